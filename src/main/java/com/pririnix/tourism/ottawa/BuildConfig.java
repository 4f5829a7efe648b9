package com.pririnix.tourism.ottawa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
