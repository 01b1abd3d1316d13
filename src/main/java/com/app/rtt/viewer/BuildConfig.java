package com.app.rtt.viewer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.rtt.viewer";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9.2";
  public static final int VERSION_CODE = 51;
}
