package com.zalbenia.storemerchants;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zalbenia.storemerchants";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20180418;
  public static final String VERSION_NAME = "1.0.1";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
  public static final String BASE_URL = System.getProperty("storemerchants.BASE_URL", "http://203.0.113.10:8001/c1st/");
  public static final String BASE_URL_H5 = System.getProperty("storemerchants.BASE_URL_H5", "http://www.merchant-h5.example:8001/vue/");
}
