package cn.com.garrivik.aiananas.parent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.garrivik.aiananas.parent";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2378;
  public static final String VERSION_NAME = "1.2.2378";

  public static final boolean IS_PRODUCTION = true;

  public static final boolean UPDATE_SUPPORT = true;
  public static final boolean IS_ABROAD_VERSION = false;
  public static final boolean IS_VIVO_APP_STORE_VERSION = false;

}
