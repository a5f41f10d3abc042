package com.caltevan.cbn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltevan.cbn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appchina";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1.0";
}
