/*
 * Holds the base Tinker ID as a mutable static string.
 */
package com.bramelor.android.newfacepass.app;

public class BaseBuildInfo {

    public static String BASE_TINKER_ID = "2.5.14";
}
