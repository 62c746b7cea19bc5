/*
 * Builds two OkHttp clients with the same interceptor chain that differ only in timeouts.
 * Application interceptors run in the order added, so the body-level logger sees each request
 * before headerInterceptor adds the JSON, license and language headers. The tracking interceptor
 * runs last, closest to the network.
 */
package bramelor.android.newfacepass.api.httpClient

import bramelor.android.newfacepass.FACE_PASS_CONNECTION_TIME_OUT_IN_SECONDS
import bramelor.android.newfacepass.FACE_PASS_READ_TIME_OUT_IN_SECONDS
import bramelor.android.newfacepass.FACE_PP_CONNECTION_TIME_OUT_IN_SECONDS
import bramelor.android.newfacepass.FACE_PP_READ_TIME_OUT_IN_SECONDS
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.api.interceptor.DefaultHttpLoggingInterceptor
import bramelor.android.newfacepass.api.interceptor.interceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The license key is read from FacePassApp on every request, so a key changed at runtime applies
 * to the next call without rebuilding the client.
 */
val headerInterceptor = Interceptor { chain ->
    val orig = chain.request()
    val request = orig
        .newBuilder()
        .addHeader("content-type", "application/json")
        .addHeader("HRMLicense", FacePassApp.licenseKey)
        .addHeader("Accept-Language", "zh-tw")
        .build()
    chain.proceed(request)
}

/**
 * Connect and read timeouts come from the FACE_PASS constants, with a fixed 12-second write
 * timeout; retryOnConnectionFailure lets OkHttp retry a failed connection.
 */
fun getFacePassClient() =
    OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .addInterceptor(headerInterceptor)
        .addInterceptor(DefaultHttpLoggingInterceptor())
        .retryOnConnectionFailure(true)
        .connectTimeout(FACE_PASS_CONNECTION_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .readTimeout(FACE_PASS_READ_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(12, TimeUnit.SECONDS)
        .build()

/**
 * Same chain as getFacePassClient, but with FACE_PP connect and read timeouts and a shorter
 * 8-second write timeout.
 */
fun getFacePpClient() =
    OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .addInterceptor(headerInterceptor)
        .addInterceptor(DefaultHttpLoggingInterceptor())
        .retryOnConnectionFailure(true)
        .connectTimeout(FACE_PP_CONNECTION_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .readTimeout(FACE_PP_READ_TIME_OUT_IN_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(8, TimeUnit.SECONDS)
        .build()
