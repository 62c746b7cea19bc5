/*
 * Gives every caller the same SharedPreferences file, face_pass, opened with MODE_PRIVATE so only
 * this app can use it.
 */
package com.bramelor.android.newfacepass.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedPreferencesUtil {

    private static final String KEY_NAME = "face_pass";

    @NonNull
    public static SharedPreferences newInstance(@NonNull Context context) {

        return context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
    }
}
