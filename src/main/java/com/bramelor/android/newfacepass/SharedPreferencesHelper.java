/*
 * Opens one SharedPreferences file in private mode through the application context and passes
 * reads and edits straight to it. Each getInstance call builds a new helper. The no-argument form
 * takes the context that TubeApplicationLike.onCreate stores, so that onCreate must have run
 * first.
 */
package com.bramelor.android.newfacepass;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramelor.android.newfacepass.app.TubeApplicationLike;

/**
 * One named preference file. Without a name, the app's default helper file.
 */
public class SharedPreferencesHelper {
    private static final String DEFAULT_PREFERENCE = "preference";
    private final SharedPreferences mPreferences;

    private SharedPreferencesHelper(Context context, String name) {
        mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance() {
        return getInstance(TubeApplicationLike.getContext(), DEFAULT_PREFERENCE);
    }

    public static SharedPreferencesHelper getInstance(Context context, String name) {
        return new SharedPreferencesHelper(context, name);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        // Only the returned editor holds the change, and nothing is saved until the caller runs
        // apply or commit on it.
        return mPreferences.edit().putString(key, value);
    }

    public SharedPreferences.Editor remove(String key) {
        return mPreferences.edit().remove(key);
    }
}
