package com.bramelor.apollologger.api.mappingModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The back end's answer to an uploaded log report: the HR envelope, Meta and Data. The names are
 * given, so the app's UPPER_CAMEL_CASE Gson and a plain Gson read it alike.
 */
public class ReportBackResult {
    @SerializedName("Meta")
    private Meta meta;
    @SerializedName("Data")
    private Data data;

    public static class Meta {
        @SerializedName("HttpStatusCode")
        private String httpStatusCode;
    }

    public static class Data {
        @SerializedName("RequestId")
        private String requestId;
        @SerializedName("DeviceId")
        private String deviceId;
        @SerializedName("MD5")
        private String md5;
        @SerializedName("Size")
        private long size;
        @SerializedName("Entries")
        private List<String> entries;
    }
}
