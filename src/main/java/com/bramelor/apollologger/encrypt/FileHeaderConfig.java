/*
 * Holds four strings, each starting empty, set and read through plain accessors; chainAllInfo
 * turns them into the header text.
 */
package com.bramelor.apollologger.encrypt;

/**
 * Describes the device and app at the top of a decrypted log file.
 */
public class FileHeaderConfig {
    private String appName = "";
    private String appVersion = "";
    private String phoneModel = "";
    private String osVersion = "";

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String chainAllInfo() {
        // Writes one labelled line per field, then an extra newline. With only appName set to X,
        // the text is AppName: X, then empty AppVersion, PhoneModel and OSVersion lines, then a
        // blank line. A null passed to a setter prints as null.
        return "AppName: " + appName + "\n"
                + "AppVersion: " + appVersion + "\n"
                + "PhoneModel: " + phoneModel + "\n"
                + "OSVersion: " + osVersion + "\n\n";
    }
}
