package com.melvifen.cleanhands;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melvifen.cleanhands";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0";
  public static final String BASEURL = "https://backend.example/Hw_Api/data/";
  public static final String FILEURL = "https://backend.example/Hw_Api/data/";
}
