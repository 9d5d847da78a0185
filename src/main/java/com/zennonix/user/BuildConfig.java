package com.zennonix.user;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
