package com.taltavik.riextensions;

public final class BuildConfig {
    static {
        Boolean.parseBoolean("true");
    }
}
