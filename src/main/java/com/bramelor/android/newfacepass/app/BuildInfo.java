/*
 * Mutable static build metadata; DEBUG is never assigned here, so it starts false.
 */
package com.bramelor.android.newfacepass.app;

public class BuildInfo {
    public static int VERSION_CODE = 90;
    public static String VERSION_NAME = "2.5.14";
    public static String TINKER_ID = "2.5.14";
    public static String PLATFORM = "all";
    public static boolean DEBUG;
}
