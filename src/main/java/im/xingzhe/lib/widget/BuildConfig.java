package im.xingzhe.lib.widget;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "im.xingzhe.lib.widget";
  public static final String BUILD_TYPE = "release";
}
