package us.Zalnelin.ACRemote;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "us.Zalnelin.ACRemote";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 991;
  public static final String VERSION_NAME = "991.0";
}
