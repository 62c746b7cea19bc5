/*
 * Sends HTTP requests with OkHttp, taking the target URL and the response type from the ApiRequest
 * annotation on a model class. get and post read that annotation, getRequestUrl joins domain, path
 * and query, createRequest adds headers and a JSON or multipart body, and executeApi enqueues the
 * call and passes the parsed outcome to a RequestCallback. A JSON object reply may carry a Meta
 * status and a Data payload, while an array reply is judged by the HTTP code alone. Callbacks run
 * on the main thread unless the callback asks to stay on the background thread. The timeout
 * settings are static and shared, and getInstance hands out one shared object.
 */
package com.bramelor.android.newfacepass.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bramelor.android.newfacepass.R;
import com.bramelor.android.newfacepass.manager.ReportManager;
import com.bramelor.android.newfacepass.modle.PhotoRequest;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bramelor.android.newfacepass.FacePassApp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Api 通用 parameter 設定
 */
public class ApiUtil {

    /**
     * These three codes are made up on the client and reach onFailure in place of an HTTP status.
     */
    public static final String STATUS_CODE_OK_HTTP_CLIENT_FAILURE = "9998";
    public static final String STATUS_CODE_PHOTO_READ_FAILURE = "9996";
    public static final String STATUS_CODE_JSON_RESPONSE_NULL = "9997";
    /**
     * Compared as a string with either the HTTP code or the Meta.HttpStatusCode value.
     */
    public static final String SUCCESS_CODE = "200";

    /**
     * All in milliseconds: 30 * 1000 is 30 seconds, and the PT read default is 60 seconds.
     */
    public static final long READ_TIME_OUT_DEFAULT = 30 * 1000;
    public static final long CONNECTION_TIME_OUT_DEFAULT = 30 * 1000;
    public static final long PT_READ_TIME_OUT_DEFAULT = 60 * 1000;

    /**
     * Static, so the instance setters below change them for every caller; executeApi uses the
     * timeouts passed to it, so these take effect only where a caller reads them through the
     * getters.
     */
    private static long currentReadTimeout = READ_TIME_OUT_DEFAULT;
    private static long currentConnectionTimeout = CONNECTION_TIME_OUT_DEFAULT;
    private static long currentPTReadTimeout = PT_READ_TIME_OUT_DEFAULT;
    private static long currentPTConnectionTimeout = CONNECTION_TIME_OUT_DEFAULT;

    private ApolloTracker tracker = new ApolloTracker();

    public void setConnectionTimeout(long time) {

        currentConnectionTimeout = time;
    }

    public void setReadTimeout(long time) {

        currentReadTimeout = time;
    }

    public static long getCurrentConnectionTimeout() {

        return currentConnectionTimeout;
    }

    public static long getCurrentReadTimeout() {

        return currentReadTimeout;
    }

    public static long getCurrentPTConnectionTimeout() {

        return currentPTConnectionTimeout;
    }

    public static long getCurrentPTReadTimeout() {

        return currentPTReadTimeout;
    }

    public static void setPTConnectionTimeout(long time) {

        currentPTConnectionTimeout = time;
    }

    public static void setPTReadTimeout(long time) {

        currentPTReadTimeout = time;
    }

    /**
     * Each constant captures a URL when the enum is loaded, but getUrl asks DomainUtils again on
     * every call, so later domain changes reach new requests.
     */
    public enum DomainUrl {
        PORTAL(DomainUtils.getPortalUrl()),
        PT(DomainUtils.getPTUrl()),
        FRONT(DomainUtils.getFrontendUrl()),
        AUTH(DomainUtils.getAuthUrl());


        private String url;

        DomainUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            // 在此重新獲取URL
            if (this == PORTAL) {
                return DomainUtils.getPortalUrl();
            } else if (this == PT) {
                return DomainUtils.getPTUrl();
            } else if (this == FRONT) {
                return DomainUtils.getFrontendUrl();
            } else if (this == AUTH) {
                return DomainUtils.getAuthUrl();
            } else {
                return url;
            }
        }
    }

    public enum RequestType {GET, PUT, POST, DELETE}

    /**
     * executeApi's callbackSent flag keeps a failure from being reported after a callback has
     * already run.
     */
    public interface RequestCallback<T> {
        void onSuccess(T response);

        void onFailure(String statusCode, String message);

        void onNetworkFailure(String statusCode, String errorMessage);

        /**
         * True means the callbacks run on OkHttp's worker thread; false means they are posted to
         * the main looper.
         */
        boolean isKeepBackgroundThread();
    }

    /**
     * Forwards network failures to onFailure, so a subclass need only handle success and failure;
     * the no-argument constructor leaves the flag false, giving main-thread delivery.
     */
    public static abstract class SimpleRequestCallback<T> implements ApiUtil.RequestCallback<T> {
        private boolean mKeepBackgroundThread;

        public SimpleRequestCallback() {

        }

        public SimpleRequestCallback(boolean keepBackgroundThread) {
            mKeepBackgroundThread = keepBackgroundThread;
        }

        @Override
        public void onNetworkFailure(String statusCode, String errorMessage) {
            onFailure(statusCode, errorMessage);
        }

        @Override
        public boolean isKeepBackgroundThread() {
            return mKeepBackgroundThread;
        }
    }

    /**
     * Runtime retention is required because get and post read the annotation by reflection.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ApiRequest {
        String path() default "";

        DomainUrl domain() default DomainUrl.PT;

        Class get() default EmptyResponse.class;

        Class post() default EmptyResponse.class;

        Class delete() default EmptyResponse.class;
    }

    public static class EmptyResponse {
    }

    private static ApiUtil sApiUtil;

    /**
     * The fast path reads a local copy without locking; only when it is null is the instance
     * created under the class lock, after a second check.
     */
    public static ApiUtil getInstance() {
        ApiUtil localRef = sApiUtil;
        if (localRef != null)
            return localRef;
        synchronized (ApiUtil.class) {
            if (sApiUtil != null) {
                return sApiUtil;
            }
            sApiUtil = new ApiUtil();
        }
        return sApiUtil;
    }

    private static String mLicenseKey = "";


    public static void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    /**
     * The response type is apiRequest.get(), not clazz itself. If clazz has no annotation,
     * apiRequest is null and the call fails inside the try, so onFailure receives 9998 on the
     * calling thread.
     */
    public <T> void get(final Context context, Class<T> clazz, Map<String, String> parameter, long connectionTimeOut, long readTimeOut,
                        final RequestCallback<T> apiCallbacks) {
        ApiRequest apiRequest = clazz.getAnnotation(ApiRequest.class);
        try {
            executeApi(context, RequestType.GET, getRequestUrl(apiRequest, parameter), null, apiRequest.get(),
                    connectionTimeOut, readTimeOut, apiCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
            apiCallbacks.onFailure(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, e.toString());
        }
    }

    /**
     * Unlike get, nothing is caught here, so a missing annotation or a failing URL build throws to
     * the caller; the response type comes from post().
     */
    public <T> void post(final Context context, Object object, long connectionTimeOut, long readTimeOut,
                         final RequestCallback<T> apiCallbacks) {
        ApiRequest apiRequest = object.getClass().getAnnotation(ApiRequest.class);
        executeApi(context, RequestType.POST, getRequestUrl(apiRequest, null), object, apiRequest.post(),
                connectionTimeOut, readTimeOut, apiCallbacks);
    }

    private <T> void executeApi(final Context context, final RequestType requestType, final String requestUrl, Object requestBody,
                                final Class responseClass, long connectionTimout, long readTimeOut,
                                final RequestCallback<T> apiCallbacks) {
        // Logs the URL before the request is even built.
        ReportManager.getInstance().reportLog(requestUrl);
        final String networkErrorMessage = context.getString(R.string.network_error_fragment_contact_manager);
        final String unKnowErrorMessage = context.getString(R.string.SH_SystemUnableOperate);
        // The request is built twice, once for this check and again for the call, so a photo file
        // is read twice. Null means only that the photo bytes could not be read, and that failure
        // is delivered synchronously on the calling thread, whatever isKeepBackgroundThread says.
        if (createRequest(requestType, requestUrl, requestBody) == null) {
            apiCallbacks.onFailure(STATUS_CODE_PHOTO_READ_FAILURE, "photo read failed!");
            return;
        }
        tracker.addTrace(getClass(), String.format("[%s] ", "request body=" + requestBody));
        // A new client is made for each call, with the given connect and read timeouts and a fixed
        // 30-second write timeout.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // Current Read And Connection Timeout Default is 30 sec;
                .connectTimeout(connectionTimout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(READ_TIME_OUT_DEFAULT, TimeUnit.MILLISECONDS)
                .build();

        okHttpClient.newCall(createRequest(requestType, requestUrl, requestBody)).enqueue(new Callback() {
            // Each of the three dispatch helpers sets this before invoking the caller, so the
            // catch block below can tell whether an outcome has already been delivered.
            private boolean callbackSent;

            @Override
            public void onFailure(final Call call, final IOException e) {
                // Transport errors with no HTTP response are first posted to the main thread;
                // onFailedCallback then runs there, so even a keep-background callback receives
                // them on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onFailedCallback(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Starts empty so the catch block can use both even when the failure comes before
                // they are assigned.
                String statusCode = "";
                String responseBody = "";
                try {
                    statusCode = response.code() + "";
                    responseBody = response.body().string();
                    Logger.api(response.request().url() + "\n" + responseBody);

                    ReportManager.getInstance().reportLog(responseBody);

                    // For an empty body nextValue throws, so the catch block reports failure with
                    // the generic message. Text that is not an object or array (a bare string,
                    // number or boolean) reaches the last branch and fails with the raw body.
                    Object json = new JSONTokener(responseBody).nextValue();
                    if (json == null) {
                        onFailedCallback(STATUS_CODE_JSON_RESPONSE_NULL, "");
                    } else if (json instanceof JSONObject) {
                        doJsonObject(response, json, statusCode);
                    } else if (json instanceof JSONArray) {
                        doJsonArray(response, responseBody, json, statusCode);

                    } else {
                        onFailedCallback(statusCode, responseBody);
                    }
                    // Success or fail in the trace follows the HTTP code only, not the Meta code.
                    if (statusCode.equals(SUCCESS_CODE)) {
                        tracker.addTrace(getClass(), String.format("[%s] ", requestType.toString()) + requestUrl + ",\n " + responseBody + " [success] ");
                    } else {
                        tracker.addTrace(getClass(), String.format("[%s] ", requestType.toString()) + requestUrl + ",\n " + responseBody + " [fail] ");
                    }
                } catch (Exception e) {
                    ReportManager.getInstance().reportError(e);
                    Logger.exception(e);
                    // Parse and mapping errors end up here. The raw body becomes the message, or
                    // the generic text when the body is empty. An error thrown by a callback that
                    // has already run is not reported to the caller a second time.
                    if (!callbackSent) onFailedCallback(statusCode, TextUtils.isEmpty(responseBody) ? unKnowErrorMessage : responseBody);
                }
            }

            private void doJsonArray(Response response, String responseBody, Object json, String statusCode) {

                // Arrays carry no Meta envelope, so only an HTTP 2xx counts as success.
                if (response.isSuccessful()) {
                    onSuccessCallback(GsonHelper.fromJson(json.toString(), responseClass));
                } else {
                    // HTTP 408 and 504 become network failures with the localized network message;
                    // any other error passes on the raw body.
                    if (isNetworkFailure(response.code())) {
                        onNetworkFailedCallback(statusCode, networkErrorMessage);
                    } else {
                        onFailedCallback(statusCode, responseBody);
                    }
                }
            }

            private void doJsonObject(Response response, Object json, String statusCode) throws JSONException {
                JSONObject jsonObject = (JSONObject) json;
                // A Meta.HttpStatusCode overrides the HTTP code; for example HTTP 200 with Meta
                // "400" is a failure reported as "400". A Meta lacking that key throws, and the
                // catch block handles it.
                if (jsonObject.has("Meta")) {
                    statusCode = jsonObject.getJSONObject("Meta").getString("HttpStatusCode");
                }
                // Both must hold: for example HTTP 201 without Meta leaves statusCode "201", which
                // is not "200", so the reply is treated as a failure.
                if (response.isSuccessful() && SUCCESS_CODE.equals(statusCode)) {
                    // Data must be a JSON object; an array there makes getJSONObject throw and
                    // ends in the catch block with the raw body as the message.
                    if (jsonObject.has("Data")) {
                        onSuccessCallback(GsonHelper.fromJson(jsonObject.getJSONObject("Data").toString(), responseClass));
                    } else {
                        onSuccessCallback(GsonHelper.fromJson(json.toString(), responseClass));
                    }
                } else {
                    // The network check looks at the HTTP code, not at the Meta code.
                    if (isNetworkFailure(response.code())) {
                        onNetworkFailedCallback(statusCode, networkErrorMessage);
                    } else {
                        // The message is Error.Title when Error exists, otherwise Message,
                        // otherwise empty.
                        onFailedCallback(statusCode, getErrorMessage(jsonObject));
                    }
                }
            }

            private void onSuccessCallback(final T response) {
                callbackSent = true;
                if (apiCallbacks.isKeepBackgroundThread()) {
                    apiCallbacks.onSuccess(response);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apiCallbacks.onSuccess(response);
                        }
                    });

                }

            }

            private void onFailedCallback(final String statusCode, final String message) {
                callbackSent = true;
                reportError(statusCode, message);
                if (apiCallbacks.isKeepBackgroundThread()) {
                    apiCallbacks.onFailure(statusCode, message);
                } else {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apiCallbacks.onFailure(statusCode, message);
                        }
                    });

                }

            }

            private void onNetworkFailedCallback(final String statusCode, final String errorMessage) {
                callbackSent = true;
                // The report records "networkFailed" rather than the message the caller gets.
                reportError(statusCode, "networkFailed");
                if (apiCallbacks.isKeepBackgroundThread()) {
                    apiCallbacks.onNetworkFailure(statusCode, errorMessage);
                } else {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            apiCallbacks.onNetworkFailure(statusCode, errorMessage);
                        }
                    });
                }

            }

            private void reportError(String statusCode, String message) {
                ReportManager.getInstance().reportError(requestUrl, "  statusCode:" + statusCode + "  message:" + message);
                Logger.debug(message);
            }

            private String getErrorMessage(JSONObject jsonObject) throws JSONException {
                return jsonObject.has("Error") ? jsonObject.getJSONObject("Error").getString("Title")
                        : jsonObject.has("Message") ? jsonObject.getString("Message") : "";
            }

            private boolean isNetworkFailure(int httpStatusCode) {
                return httpStatusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT || httpStatusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            }
        });
    }

    /**
     * Returns null only when a PhotoRequest file cannot be read; every other body is serialized to
     * JSON.
     */
    private Request createRequest(RequestType requestType, String requestUrl, Object requestBody) {
        Request.Builder builder = new Request.Builder();
        builder.url(requestUrl);
        builder.addHeader("content-type", "application/json");
        builder.addHeader("HRMLicense", FacePassApp.licenseKey);
        builder.addHeader("Accept-Language", "zh-tw");
        // A photo request becomes multipart and skips GET handling, so its method comes from the
        // multipart setBody below.
        if (requestBody instanceof PhotoRequest) { // file
            String path = ((PhotoRequest) requestBody).getFilePath();
            String mimeType = PhotoUtil.getFileMimeType(path);
            byte[] file = PhotoUtil.getFile(path);
            if (file == null)
                return null;
            setBody(requestType, builder, createMultipartBody(requestBody, mimeType, file));
        } else {
            setBody(requestType, builder, GsonHelper.toJson(requestBody));
        }
        return builder.build();
    }

    private MultipartBody createMultipartBody(Object requestBody, String mimeType, byte[] file) {

        // Uses a fixed boundary; the file is sent as part "0" with filename "0" and the type found
        // for the file, and the request object goes as JSON in the photoData field.
        return new MultipartBody.Builder("------WebKitFormBoundary7MA4YWxkTrZu0gW")
                .setType(MultipartBody.FORM)
                .addFormDataPart("0", "0", RequestBody.create(MediaType.parse(mimeType), file))
                .addFormDataPart("photoData", GsonHelper.toJson(requestBody))
                .build();
    }

    /**
     * GET has no case here, so a multipart body is dropped and the builder keeps OkHttp's default
     * method, GET.
     */
    private void setBody(RequestType requestType, Request.Builder builder, MultipartBody requestBody) {
        switch (requestType) {
            case POST:
                builder.post(requestBody);
                break;
            case PUT:
                builder.put(requestBody);
                break;
            case DELETE:
                builder.delete(requestBody);
                break;
            default:
                break;
        }
    }

    private void setBody(RequestType requestType, Request.Builder builder, String requestBody) {
        switch (requestType) {
            case POST:
                builder.post(createJsonRequestBody(requestBody));
                break;
            case PUT:
                builder.put(createJsonRequestBody(requestBody));
                break;
            case DELETE:
                builder.delete(createJsonRequestBody(requestBody));
                break;
            case GET:
                builder.get();
                break;
            default:
                break;
        }
    }

    private RequestBody createJsonRequestBody(String jsonString) {
        return RequestBody.create(MediaType.parse("application/json"), jsonString);
    }

    /**
     * The domain is read fresh, the path is appended without further encoding so its slashes stay,
     * and each parameter is encoded as a query pair; for example {EmployeeId="A 1"} adds
     * "?EmployeeId=A%201".
     */
    private static String getRequestUrl(ApiRequest apiRequest, Map<String, String> parameter) {
        Uri.Builder builder = Uri.parse(apiRequest.domain().getUrl())
                .buildUpon()
                .appendEncodedPath(apiRequest.path());
        if (parameter != null) {
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.toString();
    }
}
