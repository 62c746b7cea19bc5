/*
 * Posts a multipart body with caller-given headers and reads the reply as ReportBackResult. The
 * leading slash resolves the path from the host root, dropping any path in the base URL.
 */
package com.bramelor.apollologger.api.upload;

import com.bramelor.apollologger.api.mappingModel.ReportBackResult;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LoggerUploadService {
    @POST("/api/app-agent/reportback")
    Observable<ReportBackResult> uploadLog(@HeaderMap Map<String, String> headers, @Body MultipartBody body);
}
