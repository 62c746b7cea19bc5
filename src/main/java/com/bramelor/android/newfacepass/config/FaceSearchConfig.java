/*
 * Static search threshold offset that starts at 3.0 until setOffset replaces it with whatever
 * double it is given.
 */
package com.bramelor.android.newfacepass.config;

public class FaceSearchConfig {

    public static final double THRESHOLD_OFFSET = 3.0;

    private static double offsetValue = THRESHOLD_OFFSET;

    public static void setOffset(double offset) {
        offsetValue = offset;
    }

    public static double getOffset() {
        return offsetValue;
    }
}
