/*
 * Runs a two-step runtime permission flow for external storage writes and the camera.
 * requestNecessaryPermissions calls success at once when both are granted; otherwise it asks for
 * the whole set with request code 0 and returns. The activity's result callback must then forward
 * to requestResult. For code 0, that method builds localized messages for the denied permissions
 * and calls failed with them, or calls success if none were denied. Any other request code goes
 * straight to success.
 */
package com.bramelor.android.newfacepass.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bramelor.android.newfacepass.R;

public class PermissionsUtil {

    private static final int REQUEST_CODE_NECESSARY_PERMISSIONS = 0;

    public static void requestNecessaryPermissions(@NonNull Activity activity,
                                                   @NonNull PermissionCallback callback) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };

        int permissionSize = permissions.length;
        for (int index = 0; index < permissionSize; index++) {
            int result = ContextCompat.checkSelfPermission(activity, permissions[index]);
            // The first missing permission triggers a request for the whole array, including any
            // that are already granted, and the callback is not called here.
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        permissions,
                        REQUEST_CODE_NECESSARY_PERMISSIONS);
                return;
            }
        }

        callback.success();
    }

    public static void requestResult(@NonNull Activity activity,
                                     int requestCode,
                                     @NonNull String[] permissions,
                                     @NonNull int[] grantResults,
                                     @NonNull PermissionCallback callback) {

        if (requestCode == REQUEST_CODE_NECESSARY_PERMISSIONS) {
            String errorString = getErrorString(activity, permissions, grantResults);
            if (!TextUtils.isEmpty(errorString)) {
                callback.failed(errorString);
                return;
            }
        }

        callback.success();

    }

    /**
     * permissions and grantResults are read in parallel, so grantResults must be at least as long
     * as permissions. Messages for denied entries are joined with newlines in array order; with
     * both denied, the storage message comes first and then the camera message. Empty arrays give
     * "".
     */
    public static String getErrorString(@NonNull Context context, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String errString = "";

        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                errString += (TextUtils.isEmpty(errString) ? "" : "\n") + context.getString(getErrorResString(permissions[index]));
            }
        }

        return errString;
    }

    /**
     * Maps each requested permission to the string resource that describes its denial.
     */
    private static int getErrorResString(String permission) {
        switch (permission) {

            case Manifest.permission.CAMERA:
                return R.string.SH_NoTurnOnCameraAuthorized;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.SH_StorageAccessIsDisabled;
            default:
                return -1;
        }
    }

    public interface PermissionCallback {

        public void success();

        public void failed(String errorString);

    }

}
