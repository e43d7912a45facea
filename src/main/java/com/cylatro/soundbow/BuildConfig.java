package com.cylatro.soundbow;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
