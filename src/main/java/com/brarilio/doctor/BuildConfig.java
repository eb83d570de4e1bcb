package com.brarilio.doctor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.brarilio.doctor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "医生正式版";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String API_HOST = "http://clinic.example/";
}
