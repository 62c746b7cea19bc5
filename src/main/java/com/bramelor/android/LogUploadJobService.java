/*
 * Schedules and runs a log upload as a JobScheduler job. createCustomJob stores the file path and
 * the Gson-serialized UploadApiConfig in the job extras. onStartJob reads them back under the same
 * literal keys that LogUploadIntentService uses and uploads that one file through
 * LogFileUploadService. The job then ends from the delegate's completion or error callback.
 */
package com.bramelor.android;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.google.gson.Gson;
import com.bramelor.apollologger.R;
import com.bramelor.apollologger.encrypt.FileHeaderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogUploadJobService extends JobService {
    /**
     * Every job built here uses this id, so scheduling a new one replaces any pending job with the
     * same id.
     */
    public static final int JOB_ID = 1;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.e("LogUploadJobService", "start job");
        try {
            final String filePath = jobParameters.getExtras().getString("KEY_ARG_FILE_PATH");
            final String configJsonString = jobParameters.getExtras().getString("KEY_ARG_API_CONFIG");
            Gson gson = new Gson();
            UploadApiConfig config = gson.fromJson(configJsonString, UploadApiConfig.class);
            LogFileUploadService service = new LogFileUploadService(config);
            List<File> fileList = new ArrayList<>();
            fileList.add(new File(filePath));

            service.execute(this, fileList, new LogUploadDelegate() {
                @Override
                public FileHeaderConfig uploadFileWithHeaderConfig() {
                    FileHeaderConfig fc = new FileHeaderConfig();
                    fc.setAppName(LogUploadJobService.this.getString(R.string.app_name));
                    fc.setPhoneModel(Build.MANUFACTURER + " " + Build.MODEL);
                    fc.setOsVersion(Build.VERSION.RELEASE);
                    return fc;
                }

                @Override
                public void progress(int progressPercent) {

                }

                @Override
                public void onUploadCompleted() {
                    Log.e("LogUploadJobService", "onUploadCompleted");
                    // Passing false to jobFinished means the job is not rescheduled, whether the
                    // upload succeeded or failed.
                    jobFinished(jobParameters, false);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("LogUploadJobService", "onError");
                    jobFinished(jobParameters, false);
                }
            });
            // Returning true tells the system the work continues after this method returns; the
            // job stays open until a delegate callback calls jobFinished.
            return true;
        } catch (Exception e) {
            Log.e("LogUploadJobService", "Exception");
            e.printStackTrace();
            // Returning false reports the job as already done, as happens when the extras are
            // missing or the config JSON cannot be parsed.
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("LogUploadJobService", "onStopJob");
        // Returning false asks the system not to reschedule a job that was stopped before it
        // finished.
        return false;
    }

    public static JobInfo createCustomJob(Context context, String filePath, final UploadApiConfig config) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, LogUploadJobService.class));
        // The job waits at least 1 s after scheduling and needs a connected network. The 10 s
        // override deadline lets it run once that time passes even if the network condition is
        // still unmet.
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(10000);
        // JobInfo.NETWORK_TYPE_ANY means any connected network.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("KEY_ARG_FILE_PATH", filePath);
        Gson gson = new Gson();
        bundle.putString("KEY_ARG_API_CONFIG", gson.toJson(config));
        builder.setExtras(bundle);
        return builder.build();
    }

}
