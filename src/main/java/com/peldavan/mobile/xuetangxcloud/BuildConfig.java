package com.peldavan.mobile.xuetangxcloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldavan.mobile.xuetangxcloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Tencent";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "v2.0.0-rel";

  // Fields from build type: release
  public static final boolean isDebug = false;
}
