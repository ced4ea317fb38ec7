package com.altatia.android.musicplayer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
