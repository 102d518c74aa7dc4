package cn.com.garrivik.sdk.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "cn.com.garrivik.sdk.core";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean IS_PRODUCTION = false;
    public static final boolean IS_UNIT_TEST = false;
    public static final String BUILD_TYPE = "release";
}
