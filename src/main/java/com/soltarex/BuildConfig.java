package com.soltarex;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.soltarex";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.0.5";

  public static final int VERSION_CODE = 6;

  // the update server the app asks for the latest versions (stubs/server runs one on this machine)
  public static final String UPDATE_SERVER_URL = "http://localhost:8470/";
}
