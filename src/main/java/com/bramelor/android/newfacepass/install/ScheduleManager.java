/*
 * Runs the app's self-update cycle through WorkManager. A delayed timer request leads to a Play
 * Store version comparison. When that comparison allows it, a version-check worker runs, and its
 * output decides whether a download worker is enqueued; a downloaded APK is then offered for
 * install through a dialog. Each stage is a unique one-time request using the REPLACE policy, and
 * an observer tied to the given LifecycleOwner enqueues the next stage, so results arrive only
 * while that owner is active. The static download paths are rewritten by the constructor, which is
 * why checkVersion calls getInstance before anything else runs.
 */
package com.bramelor.android.newfacepass.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bramelor.android.newfacepass.R;
import com.bramelor.android.newfacepass.util.CheckGoogleAppVersion;
import com.bramelor.android.newfacepass.util.DialogUtils;
import com.bramelor.android.newfacepass.util.FaceDetectUtil;
import com.bramelor.android.newfacepass.util.Logger;
import com.bramelor.apollologger.tracker.ExceptionTracker;

import java.util.concurrent.TimeUnit;

/**
 * 排程作業, 管理 check version /download /install
 */
public class ScheduleManager {
    /**
     * 下載檔案路徑
     */
    public static String UPGRADE_APK_PATH = Environment.getExternalStorageDirectory() +"/upgrade.apk";
    /**
     * Both paths start at the root of external storage and are not final, because the constructor
     * replaces them with the app-specific files directory on scoped storage.
     */
    public static String UPGRADE_PATCH_PATH = Environment.getExternalStorageDirectory() +"/upgrade.patch";

    /**
     * 首次啟動後，延遲  執行 Version Check (秒)
     */
    private static final int FIRST_DELAY_TIME = 1 * 60 * 15;

    /**
     * 連續兩次 version check 之間時間(秒)
     */
    private static final int CHECK_VERSION_TIME = 1 * 60 * 60 * 24;

    /**
     * check version 與 download 之間時間(秒)
     */
    private static final int CHECK_PERIOD_TIME =  1 * 60 * 15;

    /**
     * These are keys into WorkManager Data that are shared with VersionCheckWorker and the
     * download worker. The type is stored as a DownloadType ordinal, so reordering the enum
     * changes what stored values mean.
     */
    public final static String DOWNLOAD_TYPE = "DownloadType";
    public final static String DOWNLOAD_URL = "DownloadUrl";

    /**
     * These are unique-work names. Enqueuing under a name with REPLACE cancels any pending request
     * of that stage, so at most one request per stage is queued.
     */
    private final static String SCHEDULE_CALL_WORKER = "scheduleCallWorker";
    private final static String VERSION_WORKER = "versionWorker";
    private final static String DOWNLOAD_WORKER = "downloadWorker";

    /**
     * The instance is created once, lazily. Creating it has the side effect of adjusting the
     * static paths.
     */
    private static ScheduleManager mScheduleManager;

    /**
     * 對話框
     */
    private static AlertDialog versionUpgradeDialog = null;

    /**
     * Asia 下載類型
     */
    public enum DownloadType {
        /**
         * NONE means nothing is downloaded. VersionCheckWorker only emits APK or NONE, and the
         * install step acts only on APK.
         */
        NONE,
        APK,
        PATCH
    }


    /**
     * On Android 10 and later without legacy storage, the app cannot write to the storage root, so
     * both paths move to getExternalFilesDir(null). This changes the shared statics for every
     * caller.
     */
    public ScheduleManager(Context context){
        //android 10 要換地方
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            UPGRADE_APK_PATH = context.getExternalFilesDir(null).getAbsolutePath() +"/upgrade.apk";
            UPGRADE_PATCH_PATH = context.getExternalFilesDir(null).getAbsolutePath() +"/upgrade.patch";
        }
        Logger.d("nevic", "file = " + UPGRADE_APK_PATH);
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building one. Only the first caller's context
     * is ever used.
     */
    public static ScheduleManager getInstance(Context context) {
        if (mScheduleManager != null) {
            return mScheduleManager;
        }

        synchronized (ScheduleManager.class) {
            if (mScheduleManager != null) {
                return mScheduleManager;
            }
            mScheduleManager = new ScheduleManager(context);
        }
        return mScheduleManager;
    }

    /**
     * Restarts the whole cycle: it cancels all three stages, including a running download, then
     * arms the timer with the first delay of 15 * 60 = 900 seconds.
     */
    public static void scheduleTask(final LifecycleOwner lifecycleOwner,final AppCompatActivity activity) {
        WorkManager.getInstance().cancelUniqueWork(SCHEDULE_CALL_WORKER);
        WorkManager.getInstance().cancelUniqueWork(VERSION_WORKER);
        WorkManager.getInstance().cancelUniqueWork(DOWNLOAD_WORKER);
        doCycleScheduleCallWorker(lifecycleOwner,activity, FIRST_DELAY_TIME);
    }

    public static void checkVersion(final LifecycleOwner lifecycleOwner,final AppCompatActivity activity){
        // Called only for its side effect, so that the download paths are final before
        // doInstallAPK reads them.
        getInstance(activity);
        // The comparison runs on a new thread, and every UI step is posted back to the main
        // thread.
        Thread thread = new Thread (new Runnable() {
            @Override
            public void run() {
                try {
                    PackageInfo packageInfo = null;
                    try {
                        // Used only to tell whether the Play Store package is installed; a
                        // NameNotFoundException leaves it null.
                        packageInfo = activity.getPackageManager().getPackageInfo( "com.android.vending", 0 );
                    } catch ( PackageManager.NameNotFoundException e ) {
                        // no Google Play on this device
                    }
                    String googleVersion = CheckGoogleAppVersion.parse(activity.getPackageName());
                    String version = "2.5.14";
                    // Goes to the server check when the Play version is unknown, when this build's
                    // 2.5.14 is equal or newer, or when there is no Play Store. For example, a
                    // Play version of 2.5.9 compares 14 against 9, giving a positive result, so
                    // the server check runs. A Play version of 2.6.0 compares 5 against 6, giving
                    // a negative result, so the update dialog shows instead.
                    if(googleVersion == null || compareVersion(version, googleVersion) >= 0 || packageInfo == null){
                        //with out google play, or google version is ok.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // LiveData.observe must be called on the main thread, which is why
                                // this call is posted to the main looper.
                                doCheckVersionWorker(lifecycleOwner,activity);
                            }
                        });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showCheckVerAppDialog(activity,
                                        activity.getString(R.string.SH_VersionUpgradeNotification),
                                        activity.getString(R.string.SH_PlsUpdateLatestVersion),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The negative button only closes the dialog; any
                                            // other button opens the store listing.
                                            if(which == DialogInterface.BUTTON_NEGATIVE){
                                                dialog.dismiss();
                                            }else{
                                                showGooglePlay(activity);
                                            }
                                        }
                                    });
                            }
                        });
                    }
                } catch ( Exception e ) {
                    // Any exception, including one from parse, is only printed. Neither branch
                    // runs, and the timer cycle continues unchanged.
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    /**
     * Compares dotted versions segment by segment, numeric segments as numbers, so 2.5.14 is newer
     * than 2.5.9.
     */
    private static int compareVersion(String version, String other) {
        // split takes a regex, so the dot is escaped.
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) {
                // Differing segments compare as numbers when both are all digits, otherwise as
                // strings. For example, "14" against "9" gives 1, where string order would give
                // -1.
                return a[i].matches("\\d+") && b[i].matches("\\d+")
                        ? Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i])) : a[i].compareTo(b[i]);
            }
        }
        return Integer.compare(a.length, b.length);
    }

    /**
     * Arms the timer and chains the next round from its observer. SUCCEEDED runs checkVersion and
     * re-arms after 24 * 60 * 60 = 86400 seconds. FAILED re-arms without checking. CANCELLED ends
     * the cycle until scheduleTask runs again.
     */
    private static void doCycleScheduleCallWorker(final LifecycleOwner lifecycleOwner,final AppCompatActivity activity,int delayTime){
        Logger.i("TEST", "doCycleScheduleCallWorker delayTime:"+delayTime);
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ScheduleCallWorker.class)
                .setInitialDelay(delayTime, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(SCHEDULE_CALL_WORKER, ExistingWorkPolicy.REPLACE, request);

        // The observer is bound to this request's id, so each re-armed request gets its own
        // observer.
        WorkManager.getInstance().getWorkInfoByIdLiveData(request.getId())
                .observe(lifecycleOwner, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo != null) {
                            Logger.i("TEST", " doCycleScheduleCallWorker -- state:" + workInfo.getState());
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED){
                                checkVersion(lifecycleOwner,activity);
                                doCycleScheduleCallWorker(lifecycleOwner,activity,CHECK_VERSION_TIME);
                            }else if(workInfo.getState() == WorkInfo.State.FAILED){
                                doCycleScheduleCallWorker(lifecycleOwner,activity,CHECK_VERSION_TIME);
                            }

                        }
                    }
                });
    }

    /**
     * Has no delay or constraints, so it runs as soon as WorkManager allows. Its observer turns a
     * successful result into a download, while a failure schedules nothing.
     */
    private static void doCheckVersionWorker(final LifecycleOwner lifecycleOwner,final AppCompatActivity activity){
        Logger.i("TEST", "doCheckVersionWorker");
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VersionCheckWorker.class).build();
        WorkManager.getInstance().enqueueUniqueWork(VERSION_WORKER, ExistingWorkPolicy.REPLACE, request);

        WorkManager.getInstance().getWorkInfoByIdLiveData(request.getId())
                .observe(lifecycleOwner, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo != null) {
                            Logger.i("TEST", " doCheckVersionWorker -- state:" + workInfo.getState());
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                // The type defaults to NONE when the key is absent, and otherwise
                                // must be a valid DownloadType ordinal, which VersionCheckWorker
                                // writes.
                                DownloadType type = DownloadType.values()[workInfo.getOutputData().getInt(
                                        ScheduleManager.DOWNLOAD_TYPE, DownloadType.NONE.ordinal())];
                                if(type != DownloadType.NONE){
                                    doDownloadWorker(workInfo.getOutputData().getString(ScheduleManager.DOWNLOAD_URL),
                                            type,lifecycleOwner,activity);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Tries the market: scheme first. If no app handles it, the exception is logged and the web
     * listing opens instead.
     */
    public static void showGooglePlay(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            ExceptionTracker.logHandledException(e);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }


    /**
     * Passes the URL and the type ordinal to DownloadApkWorker. After a success it installs only
     * when no face detection is running; otherwise the install is skipped until a later cycle
     * downloads again.
     */
    private static void doDownloadWorker(final String downloadUrl,final DownloadType downloadType,
                                         final LifecycleOwner lifecycleOwner,final AppCompatActivity activity){
        // The path is read when the download is scheduled, and that value is the one passed on to
        // doInstallAPK.
        final String downLoadPath = UPGRADE_APK_PATH;
        Data inputData = new Data.Builder()
                .putString(DOWNLOAD_URL, downloadUrl)
                .putInt(DOWNLOAD_TYPE, downloadType.ordinal())
                .build();

        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadApkWorker.class)
                .setInputData(inputData)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(DOWNLOAD_WORKER, ExistingWorkPolicy.REPLACE, request);

        WorkManager.getInstance().getWorkInfoByIdLiveData(request.getId())
                .observe(lifecycleOwner, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        if (workInfo != null ) {
                            /** 最後一次成功才執行install 流程*/
                            if(workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                Logger.i("TEST", "DownloadApkWorker -- isFinished:" + FaceDetectUtil.getInstance().isIsFaceDetecting());
                                if (!FaceDetectUtil.getInstance().isIsFaceDetecting()) {
                                    Logger.i("TEST","start upgrading!!! ");
                                    // The type is read from the worker's output data, not from the
                                    // input built above, and only APK leads to an install prompt.
                                    DownloadType type = DownloadType.values()[workInfo.getOutputData().getInt(
                                            ScheduleManager.DOWNLOAD_TYPE, DownloadType.NONE.ordinal())];
                                    if (type == DownloadType.APK) {
                                        doInstallAPK(activity,downLoadPath);
                                    }
                                } else {
                                    Logger.i("TEST","IS_FACE_DETECTING, wait next time to download! ");
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Returns true only while the install prompt is on screen, and false before any prompt has
     * been created.
     */
    public static boolean isUpgrading() {
        if(versionUpgradeDialog != null){
            return versionUpgradeDialog.isShowing();
        }
        return false;
    }

    /**
     * Prompts only when InstallManager reports that the file at upgradePath needs updating. Any
     * earlier prompt is dismissed first, so versionUpgradeDialog holds just the latest one.
     */
    private static void doInstallAPK(final AppCompatActivity activity,String upgradePath){
        final String downLoadPath = UPGRADE_APK_PATH;
        final boolean isNeedUpdate = InstallManager.getInstance().isNeedUpdateAPK(activity, upgradePath);
        if (isNeedUpdate) {
            if(versionUpgradeDialog != null){
                versionUpgradeDialog.dismiss();
            }

            versionUpgradeDialog =
                    DialogUtils.showOnlyMessageDialog(activity,
                            "版本更新:" + InstallManager.getInstance().getAPKVersion(activity, upgradePath) + ", 請進行安裝!",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.i("TEST", "onClick:" + which);
                                    versionUpgradeDialog.dismiss();
                                    // The install starts only from this click, never
                                    // automatically.
                                    InstallManager.getInstance().installAPK(activity, downLoadPath, "tmp.apk", true);
                                }
                            });
        }
    }
}
