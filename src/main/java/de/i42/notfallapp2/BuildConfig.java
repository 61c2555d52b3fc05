package de.i42.notfallapp2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.i42.mdm.notfallapp.globalhealthplan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tpaLive";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2.0.5-hilferuf-business-live";
  public static final String FLAVOR_brand = "tpa";
  public static final String FLAVOR_buildType = "live";
}
