package com.dortazo.core;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.dortazo.core";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    // Backend base addresses.
    public static final String WEB_BASE = "https://barber-app.example";
    public static final String API_BASE = "https://barber-app.example/api";
}
