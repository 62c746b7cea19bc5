/*
 * Runs one log upload for an Intent that carries a file path and a Gson-serialized UploadApiConfig
 * under the keys defined here. It rebuilds the config, wraps the single file in a list, and hands
 * it to LogFileUploadService. The delegate it passes fills the header config with the app name,
 * the device maker and model, and the OS release.
 */
package com.bramelor.android;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.bramelor.apollologger.R;
import com.bramelor.apollologger.encrypt.FileHeaderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUploadIntentService extends IntentService {
    public static final String KEY_ARG_FILE_PATH = "KEY_ARG_FILE_PATH";
    public static final String KEY_ARG_API_CONFIG = "KEY_ARG_API_CONFIG";

    public LogUploadIntentService() {
        super("LogUploadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.e("LogUploadIntentService", "onHandleIntent");
            // If the path extra is missing, new File(null) throws; that exception is caught below
            // and only printed.
            final String filePath = intent.getStringExtra(KEY_ARG_FILE_PATH);
            final String configJsonString = intent.getStringExtra(KEY_ARG_API_CONFIG);
            Gson gson = new Gson();
            UploadApiConfig config = gson.fromJson(configJsonString, UploadApiConfig.class);
            LogFileUploadService service = new LogFileUploadService(config);
            List<File> fileList = new ArrayList<>();
            fileList.add(new File(filePath));
            // execute only sets the upload in motion, so onHandleIntent returns before it ends.
            // Progress is ignored, and completion or an error is only logged later on the main
            // thread.
            service.execute(LogUploadIntentService.this, fileList, new LogUploadDelegate() {
                @Override
                public FileHeaderConfig uploadFileWithHeaderConfig() {
                    FileHeaderConfig fc = new FileHeaderConfig();
                    fc.setAppName(LogUploadIntentService.this.getString(R.string.app_name));
                    fc.setPhoneModel(Build.MANUFACTURER + " " + Build.MODEL);
                    fc.setOsVersion(Build.VERSION.RELEASE);
                    return fc;
                }

                @Override
                public void progress(int progressPercent) {

                }

                @Override
                public void onUploadCompleted() {
                    Log.e("LogUploadIntentService", "onUploadCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("LogUploadIntentService", "onError");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
