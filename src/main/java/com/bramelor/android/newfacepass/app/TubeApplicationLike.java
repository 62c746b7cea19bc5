/*
 * Tinker's application delegate. Its onCreate keeps the Application in a static field and hands it
 * to LanguageManager.init; getContext reads that field, and so does
 * SharedPreferencesHelper.getInstance(). The nested LanguageContextWrapper builds a context whose
 * resources use a given locale, starting from a copy of the base context's configuration.
 */
package com.bramelor.android.newfacepass.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.bramelor.android.newfacepass.manager.LanguageManager;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.Locale;

/**
 * The application delegate that TubeApplication names to Tinker: Tinker creates it with this
 * constructor and hands it the application's start.
 */
public class TubeApplicationLike extends DefaultApplicationLike {
    /**
     * Null until onCreate runs, and getContext returns it unchecked.
     */
    private static Context sContext;

    public TubeApplicationLike(Application application, int tinkerFlags,
                               boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                               long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The language must be known before the first activity attaches its base context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before LanguageManager.init runs, so getContext is no longer null during that
        // call.
        sContext = getApplication();
        LanguageManager.init(sContext);
    }

    /**
     * Gives an activity's base context the chosen locale.
     */
    public static class LanguageContextWrapper extends ContextWrapper {

        public LanguageContextWrapper(Context base) {
            super(base);
        }

        public static ContextWrapper wrap(Context context, Locale locale) {
            // A copy, so the base context's own configuration object is left unchanged.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            // This also changes the process-wide default locale, which locale-sensitive formatting
            // uses outside these resources.
            Locale.setDefault(locale);
            // API 24 and up use setLocale, which also sets the locale list; older versions only
            // have the plain locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLocaleForApi24(configuration, locale);
            } else {
                configuration.locale = locale;
            }
            return new LanguageContextWrapper(context.createConfigurationContext(configuration));
        }

        @TargetApi(Build.VERSION_CODES.N)
        private static void setLocaleForApi24(Configuration configuration, Locale locale) {
            configuration.setLocale(locale);
        }
    }
}
