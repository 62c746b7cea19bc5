/*
 * Shows and hides one shared, non-cancelable loading dialog on the UI thread of the given
 * activity. Both methods return early when CheckUtil.isInvalidActivity rejects the context;
 * otherwise the context is cast to AppCompatActivity. Work is posted with runOnUiThread so that
 * callers on any thread can use these methods.
 */
package com.bramelor.android.newfacepass.util;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bramelor.android.newfacepass.R;

public class LoadingProgress {

    /**
     * This is the single dialog shared by every caller. It is null whenever no dialog is showing
     * after a dismiss.
     */
    private static ProgressDialog progressDialog;

    public static void showLoadDialog(@NonNull final Context context) {
        if (CheckUtil.isInvalidActivity(context)) return;
        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already showing is kept, so repeated show calls do not stack
                // dialogs. Otherwise a new dialog is built for this context.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(context.getString(R.string.loading_message));
                    progressDialog.show();
                }
            }
        });
    }

    public static void dismissLoadDialog(@NonNull final Context context) {
        if (CheckUtil.isInvalidActivity(context)) return;

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared after dismissing, so the next show builds a fresh dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
