/*
 * Fetches a JSON config from Firebase Storage, saves it in the app's files directory and pushes
 * its values into the static holders FaceDetectConfig, FaceSearchConfig, ScheduleConfig and
 * FaceResultConfig, and into the timeout setters of ApiUtil and HttpRequest. loadConfig starts the
 * asynchronous download, and its success listener reads the file and calls setConfigData.
 * setConfigData parses the text once and hands the same JSONObject to five section appliers. Each
 * section has its own try/catch, so a bad value in one section is reported through ReportManager
 * while the other sections are still applied. Keys missing from the file leave the holders at
 * their current values, which are the built-in defaults until a load succeeds.
 */
package com.bramelor.android.newfacepass.config;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.bramelor.android.newfacepass.manager.ReportManager;
import com.bramelor.android.newfacepass.util.ApiUtil;
import com.bramelor.android.newfacepass.util.Logger;
import com.megvii.cloud.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class ConfigManager {

    private static ConfigManager mConfigManager;
    /**
     * Last parsed config, replaced as a whole on each successful parse; it stays an empty object
     * until a parse succeeds.
     */
    private static JSONObject configData = new JSONObject();

    private final String TAG = "ConfigManager";

    private final String CONFIG_LOCATION = "gs://config-bucket.example";
    /**
     * Resolves to config/prd.txt because getFlavor returns "prd"; this initializer runs during
     * construction, so getFlavor is called then.
     */
    private final String CONFIG_FILE = "config/" + getFlavor() + ".txt";

    private final String KEY_connection_timeout = "connection_timeout";
    private final String KEY_read_timeout = "read_timeout";
    private final String KEY_pt_connection_timeout = "pt_connection_timeout";
    private final String KEY_pt_read_timeout = "pt_read_timeout";

    private final String KEY_face_check_left = "face_check_left";
    private final String KEY_face_check_top = "face_check_top";
    private final String KEY_face_check_right = "face_check_right";
    private final String KEY_face_check_bottom = "face_check_bottom";
    private final String KEY_face_check_width = "face_check_width";
    private final String KEY_face_check_height = "face_check_height";
    private final String face_search_threshold_offset = "face_search_threshold_offset";
    private final String upload_photo_period_time = "upload_photo_period_time";
    private final String face_result_crop_offset = "face_result_crop_offset";

    /**
     * Checks for an instance first without taking the lock, then checks again inside the class
     * lock, so two threads that both find no instance don't each construct one.
     */
    public static ConfigManager getInstance() {
        if (mConfigManager != null) {
            return mConfigManager;
        } else {
            synchronized (ConfigManager.class) {
                if (mConfigManager != null) {
                    return mConfigManager;
                } else {
                    mConfigManager = new ConfigManager();
                    return mConfigManager;
                }
            }
        }
    }

    /**
     * Downloads the remote config file to local storage and applies it.
     */
    public void loadConfig(Context context) {
        Logger.i(TAG, "loadConfig -- start:" + CONFIG_FILE);

        // Binds to the bucket named by CONFIG_LOCATION rather than the app's default bucket, and
        // CONFIG_FILE is then resolved under that bucket's root.
        FirebaseStorage storage = FirebaseStorage.getInstance(CONFIG_LOCATION);
        StorageReference storageReference =  storage.getReference();
        StorageReference configReference = storageReference.child(CONFIG_FILE);

        String folderPath = context.getFilesDir().getAbsolutePath();
        String fileName = "/config.txt";
        String pathString = folderPath + fileName;
        // The local copy always goes to <filesDir>/config.txt whatever the flavor, and each
        // successful download overwrites it.
        final File file = new File(pathString);

        // The download is asynchronous, so loadConfig returns before any config is applied;
        // listeners added without an executor run on the main thread.
        configReference.getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Logger.i(TAG, "loadConfig onSuccess");

                // The buffer is sized to the downloaded file's length, cast to int, and filled by
                // a single read before the stream is closed.
                int size = (int) file.length();
                byte[] configBytesArray = new byte[size];

                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(configBytesArray, 0, configBytesArray.length);
                    buf.close();
                    // Reached only when opening and reading the file didn't throw; on a read
                    // failure the error is reported and the previous config stays in place.
                    setConfigData(configBytesArray);
                } catch (FileNotFoundException e) {
                    String msg = "get firebase config onSuccess but FileNotFoundException :" + e.toString();
                    ReportManager.getInstance().reportError(msg);
                } catch (IOException e) {
                    String msg = "get firebase config onSuccess but IOException :" + e.toString();
                    ReportManager.getInstance().reportError(msg);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // On a download failure nothing is applied, and the config.txt left by an earlier
                // download is not read in its place.
                Logger.i(TAG, "loadConfig addOnFailureListener:" + exception.toString());
                String msg = "get firebase config OnFailureListener:" + exception.toString();
                ReportManager.getInstance().reportError(msg);
            }
        });
    }

    private String getFlavor() {
        return "prd";
    }

    /**
     * Decodes the bytes as UTF-8 and parses them as one JSON object. If parsing fails, every
     * section is skipped and all current values are kept. Once parsing succeeds, the success log
     * is sent even if a section reports its own error, because each section catches its own
     * exceptions.
     */
    private void setConfigData(byte[] configBytesArray) {
        Logger.i(TAG, "setConfigData -- start");

        try {
            String jsonStr = new String(configBytesArray, "UTF-8");
            configData = new JSONObject(jsonStr);
            // The sections don't depend on each other, so this order only sets the order of their
            // logs and error reports.
            setFaceDetectConfig(configData);
            setTimeoutConfig(configData);
            setFaceSearchConfig(configData);
            setScheduleConfig(configData);
            setFaceResultConfig(configData);

            ReportManager.getInstance().reportLog("setConfigData success");
        } catch (Exception e) {
            String msg = "get firebase config onSuccess but setConfigData parse exception:" + e.toString();
            ReportManager.getInstance().reportError(msg);
        }

        Logger.i(TAG, "setConfigData -- end");
    }

    /**
     * Each of the four keys is checked on its own, but one try covers all of them: a non-numeric
     * connection_timeout throws from getLong, and the read and pt keys after it are then skipped.
     * isNull is true both for a missing key and for an explicit JSON null.
     */
    private void setTimeoutConfig(JSONObject jsonObject) {
        Logger.i(TAG, "setTimeoutConfig -- start");

        try {
            if (!jsonObject.isNull(KEY_connection_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_connection_timeout");
                ApiUtil.getInstance().setConnectionTimeout(jsonObject.getLong(KEY_connection_timeout));
                // The same value goes to ApiUtil as a long and to HttpRequest narrowed to int; for
                // example, 15000 reaches both as 15000.
                HttpRequest.setConnectionTimeout((int) jsonObject.getLong(KEY_connection_timeout));
            }

            if (!jsonObject.isNull(KEY_read_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_read_timeout");
                ApiUtil.getInstance().setReadTimeout(jsonObject.getLong(KEY_read_timeout));
                HttpRequest.setReadTimeout((int) jsonObject.getLong(KEY_read_timeout));
            }

            // The pt_ timeouts reach only ApiUtil, so HttpRequest keeps whatever values it already
            // had.
            if (!jsonObject.isNull(KEY_pt_connection_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_pt_connection_timeout");
                ApiUtil.getInstance().setPTConnectionTimeout(jsonObject.getLong(KEY_pt_connection_timeout));
            }

            if (!jsonObject.isNull(KEY_pt_read_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_pt_read_timeout");
                ApiUtil.getInstance().setPTReadTimeout(jsonObject.getLong(KEY_pt_read_timeout));
            }
        } catch (Exception e) {
            String msg = "setTimeoutConfig parse exception:" + e.toString();
            ReportManager.getInstance().reportError(msg);
        }

        Logger.i(TAG, "setTimeoutConfig -- end");
    }

    private void setFaceDetectConfig(JSONObject jsonObject) {
        Logger.i(TAG, "setFaceDetectConfig -- start");

        try {
            // All six keys must be present and non-null. If any one is missing, for example
            // face_check_height, both the rectangle and the size keep their previous values.
            if (!jsonObject.isNull(KEY_face_check_left) && !jsonObject.isNull(KEY_face_check_top) &&
                    !jsonObject.isNull(KEY_face_check_right) && !jsonObject.isNull(KEY_face_check_bottom) &&
                    !jsonObject.isNull(KEY_face_check_width) && !jsonObject.isNull(KEY_face_check_height)) {
                Logger.i(TAG, "setFaceDetectConfig  data");
                // Every getInt argument is evaluated before the call, so a bad value in any key
                // throws before the rectangle is replaced and leaves the old one in place.
                FaceDetectConfig.setCurrentFaceCheckRect(
                        jsonObject.getInt(KEY_face_check_left),
                        jsonObject.getInt(KEY_face_check_top),
                        jsonObject.getInt(KEY_face_check_right),
                        jsonObject.getInt(KEY_face_check_bottom),
                        jsonObject.getInt(KEY_face_check_width),
                        jsonObject.getInt(KEY_face_check_height));
            }
        } catch (Exception e) {
            String msg = "setFaceDetectConfig parse exception:" + e.toString();
            ReportManager.getInstance().reportError(msg);
        }

        Logger.i(TAG, "setFaceDetectConfig -- end");
    }

    private void setFaceSearchConfig(JSONObject jsonObject) {
        Logger.i(TAG, "setFaceSearchConfig -- start");

        try {
            if (!jsonObject.isNull(face_search_threshold_offset)) {
                Logger.i(TAG, "setFaceSearchConfig  data");
                // Read as a double, so a fractional offset such as 2.5 is kept.
                FaceSearchConfig.setOffset(jsonObject.getDouble(face_search_threshold_offset));
            }
        } catch (Exception e) {
            String msg = "setFaceSearchConfig parse exception:" + e.toString();
            ReportManager.getInstance().reportError(msg);
        }

        Logger.i(TAG, "setFaceSearchConfig -- end");
    }

    private void setScheduleConfig(JSONObject jsonObject) {
        Logger.i(TAG, "setScheduleConfig -- start");

        try {
            if (!jsonObject.isNull(upload_photo_period_time)) {
                Logger.i(TAG, "setScheduleConfig  data");
                // Stored without unit conversion, so the config value has to use the same unit as
                // ScheduleConfig's default of 600000.
                ScheduleConfig.setUploadPeriodTime(jsonObject.getInt(upload_photo_period_time));
            }
        } catch (Exception e) {
            String msg = "setScheduleConfig parse exception:" + e.toString();
            ReportManager.getInstance().reportError(msg);
        }

        Logger.i(TAG, "setScheduleConfig -- end");
    }

    private void setFaceResultConfig(JSONObject jsonObject) {
        Logger.i(TAG, "setFaceResultConfig -- start");

        try {
            if (!jsonObject.isNull(face_result_crop_offset)) {
                Logger.i(TAG, "setFaceResultConfig  data");
                // Replaces the default crop offset of 200 only when the key is present.
                FaceResultConfig.setCropOffset(jsonObject.getInt(face_result_crop_offset));
            }
        } catch (Exception e) {
            String msg = "setFaceResultConfig parse exception:" + e.toString();
            ReportManager.getInstance().reportError(msg);
        }

        Logger.i(TAG, "setFaceResultConfig -- end");
    }
}
