"""Writes target/public/values/public.xml from the hand-written R.java files (for the resources that
src/main/res defines) and target/AndroidManifest.xml: the app's manifest with the <activity> and
<meta-data> entries of each AAR's <application> (ui-test-manifest's ComponentActivity among them)."""
import glob, os, re, sys

target = sys.argv[1]
defined = set()
for path in glob.glob("src/main/res/*/*"):
    kind = os.path.basename(os.path.dirname(path)).split("-")[0]
    if kind == "values":
        for tag, name in re.findall(r'<(string|color|style|item type="id")[^>]*?name="([^"]+)"', open(path).read()):
            defined.add(("id" if tag.startswith("item") else tag, name.replace(".", "_")))
    else:
        defined.add((kind, os.path.splitext(os.path.basename(path))[0]))

entries = []
for r in ["src/main/java/com/dortazo/core/R.java", "src/main/java/com/dortazo/customer/R.java",
          "src/main/java/coil/base/R.java"]:
    kind = None
    for line in open(r):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and (kind, m.group(1)) in defined:
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            entries.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(m.group(2), 0)))
with open(os.path.join(target, "public/values/public.xml"), "w") as f:
    f.write("<resources>\n%s\n</resources>\n" % "\n".join(entries))

extra = []
for m in glob.glob(os.path.join(target, "aar-x/*/AndroidManifest.xml")):
    app = re.search(r"<application[^>]*?>(.*)</application>", open(m).read(), re.S)
    if app:
        activity = r"<activity\b[^>]*/>|<activity\b[^>]*[^/]>.*?</activity>"
        extra += re.findall(activity, app.group(1), re.S)
        extra += re.findall(r"<meta-data\b[^>]*/>", re.sub(activity, "", app.group(1), flags=re.S))
manifest = open("src/main/AndroidManifest.xml").read()
with open(os.path.join(target, "AndroidManifest.xml"), "w") as f:
    f.write(manifest.replace("</application>", "\n".join(extra) + "\n    </application>"))
