/*
 * Static upload period that starts at 10 * 60 * 1000 = 600000 and is overwritten as given by
 * setUploadPeriodTime.
 */
package com.bramelor.android.newfacepass.config;

public class ScheduleConfig {
    private static final int KEEP_PHOTO_PERIOD_MILLISECONDS = 10 * 60 * 1000;

    private static int UploadPeriodTime = KEEP_PHOTO_PERIOD_MILLISECONDS;

    public static void setUploadPeriodTime(int time) {
        UploadPeriodTime = time;
    }

    public static int getUploadPeriodTime() {
        return UploadPeriodTime;
    }
}
