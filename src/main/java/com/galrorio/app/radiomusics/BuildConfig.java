package com.galrorio.app.radiomusics;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
