/*
 * Wraps a version-check response whose nested data holds an update level, two flags, an APK URL, a
 * version, a release note and patch URLs. Every accessor reads data directly, so a response
 * without data throws NullPointerException on any call. The update level is compared against three
 * codes; any other value makes all three checks false.
 */
package com.bramelor.android.newfacepass.modle;

import java.util.ArrayList;
import java.util.List;

public class CheckVersion {

    /**
     * Update level codes: 0 means no update, 1 an update and 2 a forced update.
     */
    private static final int NO_UPDATE = 0;
    private static final int UPDATE = 1;
    private static final int FORCE_UPDATE = 2;

    private Data data;

    public boolean isNoUpdate() {
        return data.app == NO_UPDATE;
    }

    public boolean isUpdate() {
        return data.app == UPDATE;
    }

    public boolean isForceUpdate() {
        return data.app == FORCE_UPDATE;
    }

    public String getVersion() {
        return data.version;
    }

    public String getReleaseNote() {
        return data.releaseNote;
    }

    public boolean needUpdatePunch() {
        return data.punch;
    }

    public boolean needUpdateGeneral() {
        return data.general;
    }

    public boolean isPatchUpdate() {
        return getPatchList().size() > 0;
    }

    /**
     * A null patch list becomes an empty list, so isPatchUpdate and getPatchUrl do not throw.
     */
    private List<String> getPatchList() {
        return data.patchUrl == null ? new ArrayList<String>() : data.patchUrl;
    }

    /**
     * Returns only the first patch URL, or "" when there are none.
     */
    public String getPatchUrl() {
        if (!isPatchUpdate()) return "";

        return getPatchList().get(0);
    }

    public String getApkUrl() {
        return data.apkUrl;
    }

    private class Data {

        private int app;
        private boolean punch;
        private boolean general;
        private String apkUrl;
        private String version;
        private String releaseNote;
        private List<String> patchUrl;

        @Override
        public String toString() {
            return "Data{" +
                    "app=" + app +
                    ", punch=" + punch +
                    ", general=" + general +
                    ", version='" + version + '\'' +
                    ", apkUrl='" + apkUrl + '\'' +
                    ", patchUrl='" + patchUrl + '\'' +
                    ", releaseNote='" + releaseNote + '\'' +
                    '}';
        }
    }
}
