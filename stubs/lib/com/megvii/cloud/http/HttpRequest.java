/*
 * Stand-in for the HTTP helper of the Face++ SDK (com.megvii.cloud.http.HttpRequest), which is not
 * served: only the timeouts the app sets. The app's own Face++ calls go through Retrofit.
 */
package com.megvii.cloud.http;

public class HttpRequest {
    private static int connectionTimeout = 30000;
    private static int readTimeout = 50000;

    public static void setConnectionTimeout(int timeout) {
        connectionTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }
}
