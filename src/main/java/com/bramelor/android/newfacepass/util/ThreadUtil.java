package com.bramelor.android.newfacepass.util;

/**
 * Small thread helpers.
 */
public class ThreadUtil {

    /**
     * Sleeps, returning early if the thread is interrupted.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }
}
