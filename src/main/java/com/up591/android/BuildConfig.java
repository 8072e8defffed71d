package com.up591.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nd.up91.p3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "p3";
  public static final int VERSION_CODE = 620200;
  public static final String VERSION_NAME = "6.2.2";
}
