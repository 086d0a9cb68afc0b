package com.syvefen.hffha;

/**
* Automatically generated file. DO NOT MODIFY
*/
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvefen.hffha";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bravitor_";
  public static final int VERSION_CODE = 729010;
  public static final String VERSION_NAME = "7.29.5";
}
