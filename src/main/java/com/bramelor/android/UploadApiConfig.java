package com.bramelor.android;

import java.util.Map;

/**
 * Where and as whom a log upload reports; passed to the upload services as JSON.
 */
public class UploadApiConfig {
    private String baseURL;
    private Map<String, String> headerMap;
    private String requestId;
    private String deviceId;

    public String getBaseURL() {
        return baseURL;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
