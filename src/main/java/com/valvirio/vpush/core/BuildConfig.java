package com.valvirio.vpush.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvirio.vpush.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "3.0.3.27";
  public static final String DEV_CONFIG_URL = "https://config-dev.example/v2/api/app/cfg";
  public static final String TEST_CONFIG_URL = "https://config-test.example/v2/api/app/cfg";
  public static final String CONFIG_URL = "https://config.example/v2/api/app/cfg";
  public static final int FORMAT_VERSION = 1;
  public static final boolean ENABLED_FLAG = true;
}
