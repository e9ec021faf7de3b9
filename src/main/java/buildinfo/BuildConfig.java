package buildinfo;

public final class BuildConfig {
  @Deprecated
  public static final String PACKAGE_NAME_LEGACY = "com.huawei.secure.android.common.encrypt";
  public static final String PACKAGE_NAME = "com.huawei.secure.android.common.encrypt";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "1.2.0.307";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10200303;
}
