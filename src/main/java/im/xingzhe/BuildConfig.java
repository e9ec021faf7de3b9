package im.xingzhe;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "im.xingzhe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XingZhe";
  public static final int VERSION_CODE = 2026112004;
  public static final String VERSION_NAME = "3.29.0";
  public static final int SPRINT_SUPPORTED_VERSION = 2;
  public static final String FLYVERIFY_APP_KEY = "YOUR_FLYVERIFY_APP_KEY";
  public static final String FLYVERIFY_APP_SECRET = "YOUR_FLYVERIFY_APP_SECRET";
}
