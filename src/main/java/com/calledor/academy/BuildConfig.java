package com.calledor.academy;

public final class BuildConfig {
    
    /**  This field will be set to True if you're building in Debug mode. */
    public static final boolean DEBUG = true;
}
