/*
 * Downloads one upgrade file as a WorkManager job and stores it at a fixed path. The constructor
 * reads the URL and download type from the input data. doWork deletes any earlier APK and patch
 * files, splits the URL into a Retrofit base URL and a relative file-plus-query part, and runs the
 * request synchronously. writeResponseBodyToDisk then streams the body to the path the type
 * selects. The job ends in success with the type as output, in retry when writing fails, or in
 * failure on an error status or exception.
 */
package com.bramelor.android.newfacepass.install;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramelor.android.newfacepass.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownloadApkWorker extends Worker {

    private static final String TEST = "TEST";

    /**
     * getString yields null when the key is absent from the input data.
     */
    private String downloadUrl ;
    /**
     * Ordinal of ScheduleManager.DownloadType, or NONE when absent; only the APK and PATCH
     * ordinals lead to a write.
     */
    private int downloadType;

    public interface DownloadService {
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
    }

    public DownloadApkWorker(Context context, WorkerParameters params) {
        super(context, params);
        downloadUrl = params.getInputData().getString(ScheduleManager.DOWNLOAD_URL);
        downloadType = params.getInputData().getInt(ScheduleManager.DOWNLOAD_TYPE, ScheduleManager.DownloadType.NONE.ordinal());
    }

    @Override
    public Result doWork() {

        // Remove files left over from a previous download.
        File downloadApkFile = new File(ScheduleManager.UPGRADE_APK_PATH);
        // Both leftover files are removed whatever the type; the result of delete is not checked.
        if(downloadApkFile.exists()) {
            Logger.i(TEST, "DownloadApkWorker -- remove apk file");
            downloadApkFile.delete();
        }

        File downloadPatchFile = new File(ScheduleManager.UPGRADE_PATCH_PATH);
        if(downloadPatchFile.exists()) {
            Logger.i(TEST, "DownloadApkWorker -- remove patch file");
            downloadPatchFile.delete();
        }


        Logger.i(TEST, "DownloadApkWorker -- doWork url:" + downloadUrl + ", type:" + downloadType);

        // Parse the download url, and extracting the file name.
        Uri downloadUrlUri = Uri.parse(downloadUrl);
        String baseUrl = downloadUrlUri.getScheme() + "://" + downloadUrlUri.getEncodedAuthority();
        String file = downloadUrlUri.getLastPathSegment();
        String urlPath = file.equals(downloadUrlUri.getPath()) ? "" : downloadUrlUri.getPath().replace(file, "");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + urlPath)
                .build();

        DownloadService downloadService = retrofit.create(DownloadService.class);

        Logger.i(TEST, "base url:" + (downloadUrlUri.getScheme() + "://" + downloadUrlUri.getHost()));
        Logger.i(TEST, "path:" + downloadUrlUri.getPath());
        Logger.i(TEST, "file name:" + downloadUrlUri.getLastPathSegment());

        try {
            // The encoded query is appended as is, keeping its escaping; in the example the call
            // path is app.apk?t=1.
            Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(downloadUrlUri.getEncodedQuery() == null
                    ? file : file + "?" + downloadUrlUri.getEncodedQuery());
            // execute blocks, which suits doWork because WorkManager runs it on a background
            // thread.
            Response<ResponseBody> response = call.execute();
            if(response.isSuccessful()){
                // The output repeats the type so observers of this work can tell which file was
                // written.
                if(writeResponseBodyToDisk(response.body(), downloadType)){
                    return Result.success(new Data.Builder().putInt(ScheduleManager.DOWNLOAD_TYPE, downloadType).build());
                } else {
                    // A write failure, including an unrecognised type, asks WorkManager to run the
                    // job again later.
                    return Result.retry();
                }

            } else {
                Logger.i(TEST, "DownloadApkWorker failure");
                return Result.failure();
            }

        } catch (Exception e) {
            Logger.i(TEST, "DownloadApkWorker exception:"+e);
            return Result.failure();
        }
    }

    /**
     * Returns true only after the whole body is written and flushed; returns false for any other
     * type or on IOException.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, int downloadType) {
        try {
            File writeTo;
            if(downloadType == ScheduleManager.DownloadType.APK.ordinal()) {
                writeTo = new File(ScheduleManager.UPGRADE_APK_PATH);
            } else if(downloadType == ScheduleManager.DownloadType.PATCH.ordinal()) {
                writeTo = new File(ScheduleManager.UPGRADE_PATCH_PATH);
            } else {
                return false;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the length is unknown; the value only feeds the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(writeTo);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TEST, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Log.d(TEST, "file download IOException" + e.toString());
                return false;
            } finally {
                // An IOException from close escapes this finally block and replaces any return
                // value; the outer handler turns it into false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.d(TEST, "file download IOException" + e.toString());
            return false;
        }
    }
}
