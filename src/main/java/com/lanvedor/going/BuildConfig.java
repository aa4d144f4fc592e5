package com.lanvedor.going;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
