/**
 * Automatically generated file. DO NOT MODIFY
 */
package bramelor.android.newfacepass;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bramelor.tube.newfacepass";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "2.5.14";
}
