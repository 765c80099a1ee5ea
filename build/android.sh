#!/usr/bin/env bash
# The Android steps of the build, run by Maven in generate-sources: the AARs' classes onto the class
# path, the resources through aapt (the hand-written R ids pinned by a generated public.xml), the
# libraries' R classes, the merged manifest and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/aar-x" "$T/gen" "$T/public/values"

res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
        done
        # framework-res is API 29: rewrite what it can't read.
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -exec sed -i \
                -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
                -e 's#android:lStar="[^"]*"##g' {} +
        fi
    fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

python3 build/android.py "$T"

rm -rf "$T/gen" && mkdir -p "$T/gen"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$T/public" "${res[@]}" \
    -F "$T/resources.ap_" -J "$T/gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# The hand-written R classes stay; the libraries' R classes are compiled beside their code.
rm -f "$T/gen/com/dortazo/core/R.java" "$T/gen/com/dortazo/customer/R.java" "$T/gen/coil/base/R.java"
find "$T/gen" -name R.java > "$T/gen/sources.txt"
javac -nowarn -d "$T/classes" @"$T/gen/sources.txt"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dortazo.customer
PROPS
