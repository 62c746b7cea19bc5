/*
 * Wraps java.util.Timer to run a callback on a fragment's UI thread, either once after a delay or
 * repeatedly at a fixed rate. Each scheduling call cancels the previous timer before creating a
 * new one, so one manager drives at most one schedule at a time. The callback is skipped at each
 * firing when the fragment or its activity is gone.
 */
package com.bramelor.android.newfacepass.manager;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 計時器管理者。
 *
 */
public class TimerManager {

    private Timer mTimer;

    /**
     * 倒數特定時間之後執行。
     *
     * @param delayTime 倒數時間
     * @param callback 倒數完執行的事件
     * @return TimerManager
     */
    public TimerManager countdownTask(final Fragment fragment, final long delayTime, final TimerCallback callback) {
        // Without this the earlier Timer's thread would keep firing alongside the new one.
        cancel();
        mTimer = new Timer();
        // delayTime is in milliseconds.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                doCallback(fragment, callback);
            }
        }, delayTime);
        return this;
    }

    /**
     * 倒數特定時間之後執行。
     *
     * @param delayTime 倒數時間
     * @param callback 倒數完執行的事件
     * @return TimerManager
     */
    public TimerManager countdownTask(final Fragment fragment, final int delayTime, final TimerCallback callback) {
        // Widens to long and delegates, so both overloads share the same cancel-and-reschedule
        // logic.
        return countdownTask(fragment, (long) delayTime, callback);
    }

    /**
     * 每隔特定時間執行。
     *
     * @param period 間隔時間
     * @param callback 每隔特定時間執行的事件
     * @return TimerManager
     */
    public TimerManager circulatoryTask(final Fragment fragment, final long period, final TimerCallback callback) {
        cancel();
        mTimer = new Timer();
        // The first run starts immediately (delay 0), then repeats every period milliseconds.
        // Fixed-rate scheduling runs late executions back to back to catch up.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                doCallback(fragment, callback);
            }
        }, 0, period);
        return this;
    }

    /**
     * 執行回調函數。
     *
     * @param callback 執行的事件
     */
    private void doCallback(final Fragment fragment, final TimerCallback callback) {
        // Checked on the timer thread at each firing. A skipped firing does not stop the timer;
        // only cancel does.
        if (callback == null || fragment == null || fragment.getActivity() == null) return;

        // doTask is posted to the UI thread and runs after this method returns, not inside the
        // timer thread.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.doTask();
            }
        });
    }

    /**
     * 中斷計時器。
     */
    public void cancel() {
        if (mTimer != null) mTimer.cancel();
    }

    public interface TimerCallback {

        /**
         * 倒數完或每次間隔時間之後執行的事件。
         */
        void doTask();
    }
}
