/*
 * A background worker that asks the portal server whether this build, reported as 2.5.14 with a
 * fixed patch tag, should be updated. doWork calls getVersionCheck synchronously on the worker
 * thread. A reply yields success carrying the APK type and its URL when either update flag is set,
 * or the NONE type when neither is set. No usable reply yields failure. ScheduleManager reads this
 * output to decide whether to download.
 */
package com.bramelor.android.newfacepass.install;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramelor.android.newfacepass.modle.CheckVersion;
import com.bramelor.android.newfacepass.util.ApiUtil;
import com.bramelor.android.newfacepass.util.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class VersionCheckWorker extends Worker {

    /**
     * A Retrofit interface. The path is relative to the base URL chosen in getVersionCheck, and
     * each parameter is sent as a query item.
     */
    public interface CheckVersionService {
        @GET("publish/app")
        Call<CheckVersion> getCheckVersion(
                @Query("platform") String platform,
                @Query("appId") String appId,
                @Query("version") String version,
                @Query("patch") String patch);

    }

    /**
     * Sent as the patch query value and otherwise only logged.
     */
    private String patchVersion = "2020091000";

    public VersionCheckWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Logger.i("TEST", "VersionCheckWorker -- doWork app version:" + "2.5.14" +
                ", patch version:"+patchVersion);
        final CheckVersion versionCheck = getVersionCheck();
        if(versionCheck != null){
            boolean isAPKUpdate = versionCheck.isUpdate();
            boolean isForceUpdate = versionCheck.isForceUpdate();
            Data outputData = null;
            Logger.i("TEST", "VersionCheckWorker -- checkVersion:" + versionCheck.getVersion()
                    + ", isAsiaAPKUpdate:" + isAPKUpdate);
            Logger.i("TEST", "VersionCheckWorker -- download apk url:" + versionCheck.getApkUrl());
            // A forced update leads to a download even when isUpdate is false.
            if (isAPKUpdate || isForceUpdate) {
                String apkurl = versionCheck.getApkUrl();
                outputData = new Data.Builder()
                        .putInt(ScheduleManager.DOWNLOAD_TYPE, ScheduleManager.DownloadType.APK.ordinal())
                        .putString(ScheduleManager.DOWNLOAD_URL, apkurl)
                        .build();
            } else {
                Logger.i("TEST", "VersionCheckWorker -- no apk or no patch need to upgrade!!");
                outputData = new Data.Builder()
                        .putInt(ScheduleManager.DOWNLOAD_TYPE, ScheduleManager.DownloadType.NONE.ordinal())
                        .build();
            }
            Logger.i("TEST", "VersionCheckWorker -- return success");
            return Result.success(outputData);
        }else{
            Logger.i("TEST", "checkVersion failure");
            // A failure carries no output, so ScheduleManager's observer schedules no download.
            return Result.failure();
        }

    }

    private boolean compareCurrentHour(int needHour) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour == needHour ? true : false;
    }

    public CheckVersion getVersionCheck() {
        // Timeouts are read from ApiUtil on each call, so every check uses the current settings.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(ApiUtil.getCurrentConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(ApiUtil.getCurrentReadTimeout(), TimeUnit.MILLISECONDS)
                .build();

        String baseUrl = ApiUtil.DomainUrl.PORTAL.getUrl();
        // The marker file's location follows the same scoped-storage rule as ScheduleManager's
        // download paths.
        File testurl = new File(Environment.getExternalStorageDirectory() +"/testurl.txt");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            testurl = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() +"/testurl.txt");
        }
        // a marker file switches the check to a test server
        if(testurl.exists()){
            baseUrl = "https://mock-api.example/api/";
        }

        CheckVersionService service = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(CheckVersionService.class);

        try {
            // execute() blocks until the reply arrives, which is acceptable because doWork already
            // runs off the main thread.
            Response<CheckVersion> versionResponse = service.getCheckVersion("android", "facepass",
                    "2.5.14", patchVersion).execute();

            if (versionResponse.isSuccessful()) {
                // A successful status with a null version is treated as failure. A non-2xx status,
                // a missing body or any thrown exception also ends in null.
                if (versionResponse.body().getVersion() != null) {
                    return versionResponse.body();
                }

            }
            Logger.i("TEST", "checkVersion failure");
            return null;
        }catch (Exception e){
            Logger.i("TEST", "checkVersion exception:" + e);
            return null;
        }
    }

}
