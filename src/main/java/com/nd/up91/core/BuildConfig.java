package com.nd.up91.core;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
