/*
 * A WorkManager job that does nothing beyond logging and always reports success with empty output.
 */
package com.bramelor.android.newfacepass.install;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramelor.android.newfacepass.util.Logger;

public class ScheduleCallWorker extends Worker {

    private static final String TEST = "TEST";

    public ScheduleCallWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returning success lets any work chained after this job start.
     */
    @Override
    public Result doWork() {
        Logger.i(TEST, "ScheduleCallWorker -- doWork");
        return Result.success();
    }
}
