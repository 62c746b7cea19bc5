/*
 * Holds two named sets of five service base URLs, for portal, auth API, auth login, frontend and
 * PT, and exposes them through static getters. Every getter reads the set returned by getInstance,
 * which is always COM, so changing that one return changes all five at once.
 */
package com.bramelor.android.newfacepass.util;

public enum DomainUtils {

    COM("https://portal.service.example/api/", "https://auth.service.example/api/",
            "https://auth.service.example/", "https://frontend.service.example/",
            "https://pt.service.example/"),
    CN("https://portal.service-cn.example/api/", "https://auth.service-cn.example/api/",
            "https://login.service-cn.example/", "https://frontend.service-cn.example/",
            "https://pt.service-cn.example/");

    private String mPortalUrl;
    private String mAuthUrl;
    private String mAuthLoginUrl;
    private String mFrontendUrl;
    private String mPTUrl;

    /**
     * Arguments arrive in the same order as the getters: portal, auth, auth login, frontend, PT.
     */
    DomainUtils(String portalUrl, String authUrl, String authLoginUrl, String frontendUrl,
            String ptUrl) {
        mPortalUrl = portalUrl;
        mAuthUrl = authUrl;
        mAuthLoginUrl = authLoginUrl;
        mFrontendUrl = frontendUrl;
        mPTUrl = ptUrl;
    }

    public static String getPortalUrl() {
        return getInstance().mPortalUrl;
    }

    public static String getAuthUrl() {
        return getInstance().mAuthUrl;
    }

    public static String getAuthLoginUrl() {
        return getInstance().mAuthLoginUrl;
    }

    public static String getFrontendUrl() {
        return getInstance().mFrontendUrl;
    }

    public static String getPTUrl() {
        return getInstance().mPTUrl;
    }

    private static DomainUtils getInstance() {
        return COM;
    }
}
