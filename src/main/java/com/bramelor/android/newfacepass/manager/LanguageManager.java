/*
 * Holds the app-wide current language in a lazily created singleton. init must run first. It loads
 * the language code saved in shared preferences and falls back to the code in the string resources
 * when none is saved; until it runs, getCurrentLanguage returns null. Changing the language
 * replaces the in-memory value and writes its code under the same preference key, so the next init
 * restores it.
 */
package com.bramelor.android.newfacepass.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.android.newfacepass.R;
import com.bramelor.android.newfacepass.SharedPreferencesHelper;
import com.bramelor.android.newfacepass.util.Logger;

import java.util.List;
import java.util.Locale;

public class LanguageManager {
    private static final String PREFERENCE_LOCALE = "locale";
    private static final String PREFERENCE_LOCALE_LANGUAGE_KEY = "language";
    private static LanguageManager sLanguageManager;
    private CompanyLanguage.Language mCurrentLanguage;

    /**
     * The unlocked check skips the lock once the instance exists, and the second check inside the
     * lock keeps two threads from each creating one.
     */
    public static LanguageManager getInstance() {
        if (sLanguageManager != null) {
            return sLanguageManager;
        }
        synchronized (LanguageManager.class) {
            if (sLanguageManager != null) {
                return sLanguageManager;
            }
            sLanguageManager = new LanguageManager();
            return sLanguageManager;
        }
    }

    public static void init(Context context) {
        String locale = SharedPreferencesHelper.getInstance(context, PREFERENCE_LOCALE).getString(PREFERENCE_LOCALE_LANGUAGE_KEY);
        if (!TextUtils.isEmpty(locale)) {
            getInstance().mCurrentLanguage = new CompanyLanguage.Language(locale);
            Logger.d("TEST", "current language:" + locale);
        } else {
            getInstance().mCurrentLanguage = new CompanyLanguage.Language(context.getString(R.string.lanuage_code));
            Logger.d("TEST", "current language:" + getInstance().mCurrentLanguage.getCode());
        }
    }

    /**
     * Only the code is kept; the one-argument constructor leaves the name null.
     */
    public void setCurrentLanguageAndUpdateConfiguration(Context context, String locale) {
        mCurrentLanguage = new CompanyLanguage.Language(locale);
        SharedPreferencesHelper.getInstance(context, PREFERENCE_LOCALE).putString(PREFERENCE_LOCALE_LANGUAGE_KEY, mCurrentLanguage.getCode()).commit();
    }

    public CompanyLanguage.Language getCurrentLanguage() {
        return mCurrentLanguage;
    }

    public static class CompanyLanguage {
        private List<Language> mAvailableLanguages;
        private Language mDefault;

        private CompanyLanguage() {

        }

        public Language getDefault() {
            return mDefault;
        }

        public List<Language> getAvailableLanguages() {
            return mAvailableLanguages;
        }

        @Override
        public String toString() {
            return "CompanyLanguage{" +
                    "mAvailableLanguages=" + mAvailableLanguages +
                    ", mDefault=" + mDefault +
                    '}';
        }

        public static class Language {

            private String code;
            private String name;

            public Language(String code, String name) {
                this.code = code;
                this.name = name;
            }

            public Language(String code) {
                this.code = code;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public Locale getLocale() {
                return this.toLocale();
            }

            public String getName() {
                return name;
            }

            /**
             * A code with a hyphen is split into language and country, so "pt-BR" gives language
             * pt and country BR; without a hyphen the whole code is the language. A code such as
             * "en-" splits into one part, and the index error is caught. A null code is caught the
             * same way, and both return the device's default locale.
             */
            public Locale toLocale() {
                try {
                    Locale locale;
                    if (getCode().contains("-")) {
                        String[] localeInfo = getCode().split("-");
                        locale = new Locale(localeInfo[0], localeInfo[1]);
                    } else {
                        locale = new Locale(getCode());
                    }
                    return locale;
                } catch (Exception e) {
                    return Locale.getDefault();
                }
            }

            /**
             * This overloads rather than overrides Object.equals, so collections and
             * equals(Object) calls don't use it. It compares codes ignoring case.
             */
            public boolean equals(String code) {
                return getCode().equalsIgnoreCase(code);
            }

            @Override
            public String toString() {
                return "Language{" +
                        ", code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }
}
