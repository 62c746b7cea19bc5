/*
 * Static crop offset that starts at 200 until setCropOffset replaces it; the setter stores
 * whatever value it is given.
 */
package com.bramelor.android.newfacepass.config;

public class FaceResultConfig {

    public static final int CROP_OFFSET = 200;

    private static int offsetValue = CROP_OFFSET;

    public static void setCropOffset(int offset) {
        offsetValue = offset;
    }

    public static int getCropOffset() {
        return offsetValue;
    }
}
