package com.ads.shops;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
