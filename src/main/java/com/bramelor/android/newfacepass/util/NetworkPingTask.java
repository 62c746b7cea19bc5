/*
 * An AsyncTask that checks on a background thread whether the device reaches the outside network.
 * It checks that an active network exists and is connected and available, then runs the system
 * ping binary with four echo requests to a fixed remote host. The result is true only when ping's
 * output contains "ttl"; every other path returns false. Each step is traced through
 * ApolloTracker.debugTrace.
 */
package com.bramelor.android.newfacepass.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class NetworkPingTask extends AsyncTask<Context, Void, Boolean> {

    private static final String TAG = "NetworkPingTask";

    @Override
    protected Boolean doInBackground(Context... params) {
        // The task must be executed with at least one Context, since only params[0] is used.
        Context context = params[0];
        ApolloTracker tracker = new ApolloTracker();

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if ((info != null) && info.isConnected()) {
            if (info.isConnected()) {
                tracker.debugTrace(getClass(), "DEBUG", "info connected");
            } else {
                tracker.debugTrace(getClass(), "DEBUG", "info disconnected");
            }

            if (info.isAvailable()) {
                try {
                    tracker.debugTrace(getClass(), "DEBUG", "info is available");
                    ProcessBuilder builder = new ProcessBuilder();

                    builder.command("/system/bin/ping", "-c 4", "api-cn.faceplusplus.com");
                    // stderr is merged into stdout, so error text such as an unknown-host message
                    // also ends up in strPing. Such text has no "ttl", so the result is false.
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    try{
                        //Returned string
                        String strPing = "";

                        InputStream stdout = process.getInputStream();
                        OutputStream outputStream = process.getOutputStream();
                        InputStreamReader stdoutreader = new InputStreamReader(stdout,"utf-8");
                        int c;
                        tracker.debugTrace(getClass(), "DEBUG", "read instream");
                        // Each byte is cast to a char. The loop blocks until ping exits and closes
                        // its output, so this step lasts as long as the four pings.
                        while ((c = stdout.read()) != -1) {
                            strPing += ((char) c);
                        }
                        outputStream.close();
                        stdout.close();
                        stdoutreader.close();
                        tracker.debugTrace(getClass(), "DEBUG", "strPing ==== " + strPing);
                        // Ping reply lines carry a "ttl=" field, so a single reply out of four is
                        // enough for true.
                        if (strPing.indexOf("ttl") >= 0) {
                            tracker.debugTrace(getClass(), "DEBUG", "strPing 字串中有 ttl");
                            return true;
                        } else {
                            tracker.debugTrace(getClass(), "DEBUG", "Ping 沒回應");
                            return false;
                        }

                    }
                    catch(Exception e){
                        return false;
                    }
                    finally{
                        // Runs on every exit from the inner try, including both returns, so the
                        // ping process is always destroyed.
                        process.destroy();
                    }
                } catch (Exception e) {
                    tracker.debugTrace(getClass(), "DEBUG", "Exception--> " + e.getMessage());
                }
            } else {
                tracker.debugTrace(getClass(), "DEBUG", "網路不可用");
            }
        } else {
            tracker.debugTrace(getClass(), "DEBUG", "網路 不通");
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean isAvailable) {
        super.onPostExecute(isAvailable);
    }

}
