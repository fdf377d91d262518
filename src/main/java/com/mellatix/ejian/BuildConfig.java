package com.mellatix.ejian;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
