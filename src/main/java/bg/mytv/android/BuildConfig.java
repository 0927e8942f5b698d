package bg.mytv.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "bg.mytv.android";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 1036;
  // Field from default config.
  public static final String VERSION_NAME = "Mobile v.1036";
}
