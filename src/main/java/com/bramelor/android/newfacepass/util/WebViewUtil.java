package com.bramelor.android.newfacepass.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Forgets what the sign-in page left behind: cache, cookies and web storage.
 */
public class WebViewUtil {

    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        new WebView(context).clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
