/*
 * Checks that a Context is an AppCompatActivity that is neither finishing nor destroyed;
 * isInvalidActivity is simply the negation.
 */
package com.bramelor.android.newfacepass.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class CheckUtil {
    /**
     * 判斷Activity是否有效，true為無效
     * */
    public static boolean isInvalidActivity(Context activity) {
        return !isValid(activity);
    }

    /**
     * 判斷Activity是否有效，true為有效
     * */
    public static boolean isValid(Context activity) {

        if (activity == null) {
            return false;
        }

        // Any other Context, such as an Application or an activity that does not extend
        // AppCompatActivity, counts as invalid.
        if (!(activity instanceof AppCompatActivity)) {
            return false;
        }

        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        // An activity that has called finish() but has not yet been destroyed is already treated
        // as invalid.
        if (appCompatActivity.isFinishing() || appCompatActivity.isDestroyed()) {
            return false;
        }

        return true;
    }

}
