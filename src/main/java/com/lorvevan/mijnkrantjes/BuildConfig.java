package com.lorvevan.mijnkrantjes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
