/*
 * Uploads a set of log files as one zipped multipart form request and reports the outcome to a
 * LogUploadDelegate. execute passes each file through ApolloLoggerDecryptor using the delegate's
 * header config, zips the results in memory, hashes the zip with MD5, and posts it with the device
 * id and a request id through a LoggerUploadService built from the configured base URL. The
 * uploadDis field holds the current subscription, so a new execute or a cancel disposes the
 * previous one. Delegate callbacks arrive on the Android main thread.
 */
package com.bramelor.android;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.apollologger.api.LoggerAPIClient;
import com.bramelor.apollologger.api.mappingModel.ReportBackResult;
import com.bramelor.apollologger.api.upload.LoggerUploadService;
import com.bramelor.apollologger.api.upload.UploadProgressBody;
import com.bramelor.apollologger.encrypt.ApolloLoggerDecryptor;
import com.bramelor.apollologger.function.LoggerZipper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class LogFileUploadService {
    private UploadApiConfig config;
    private Disposable uploadDis;

    public LogFileUploadService(UploadApiConfig config) {
        this.config = config;
    }

    /**
     * An earlier upload still running is disposed first, so only the newest call reports to its
     * delegate. Cached logs are cleared before new ones are made.
     */
    public void execute(final Context context, final List<File> logFiles, final LogUploadDelegate delegate) {
        if (uploadDis != null) {
            uploadDis.dispose();
        }
        ApolloLoggerDecryptor.cleanCacheLogs();
        // Work starts on a new thread, and the network result and any error are moved to the main
        // thread.
        final Observable<ReportBackResult> observable = Observable.just(true)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Boolean, ObservableSource<ReportBackResult>>() {
                    @Override
                    public ObservableSource<ReportBackResult> apply(Boolean aBoolean) {
                        try {
                            // Everything in this block runs on the new thread. Any exception,
                            // including a missing MD5 algorithm, is caught and returned as an
                            // error emission rather than thrown.
                            LoggerUploadService service = new LoggerAPIClient().createClient(config.getBaseURL()).create(LoggerUploadService.class);
                            Map headerConfig = config.getHeaderMap();
                            List<File> encryptedFiles = new ArrayList<>();
                            for (File logFile : logFiles) {
                                // The zip is built from the files returned by transformToFile, not
                                // from the raw logs, and each one uses the delegate's header
                                // config.
                                ApolloLoggerDecryptor decryptor = new ApolloLoggerDecryptor(logFile.getAbsolutePath(), delegate.uploadFileWithHeaderConfig());
                                encryptedFiles.add(decryptor.transformToFile(logFile.getName()));
                            }
                            byte[] zipFileBytes = LoggerZipper.createZipAsByteArray(context, encryptedFiles);
                            // A null zip result produces a "no data" error, and no request is
                            // sent.
                            if (zipFileBytes != null) {
                                UploadProgressBody progressBody = new UploadProgressBody(zipFileBytes, delegate);
                                // The default request id is the local time as year-month-day
                                // hour:minute:second; a non-empty id from the config replaces it.
                                final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String newRequestId = ISO_FORMAT.format(new Date());
                                if (!TextUtils.isEmpty(config.getRequestId())) {
                                    newRequestId = config.getRequestId();
                                }
                                // The MD5 field is the hex digest of the same byte array that
                                // progressBody sends as part File, named log.zip.
                                MultipartBody.Part upPart = MultipartBody.Part.createFormData("File", "log.zip", progressBody);
                                MultipartBody body = new MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart("MD5", calculateMD5(zipFileBytes))
                                        .addFormDataPart("DeviceId", config.getDeviceId())
                                        .addFormDataPart("RequestId", newRequestId + "")
                                        .addPart(upPart)
                                        .build();
                                return service.uploadLog(headerConfig, body);
                            }
                            return Observable.error(new RuntimeException("no data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        // The cleanup Action runs only on normal completion after the result. An error or a
        // dispose skips it, leaving the clearing to the start of the next execute.
        uploadDis = observable.subscribe(new Consumer<ReportBackResult>() {
            @Override
            public void accept(ReportBackResult apiResponse) {
                if (delegate != null) {
                    delegate.onUploadCompleted();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (delegate != null) {
                    delegate.onError(throwable);
                }
            }
        }, new Action() {
            @Override
            public void run() {
                ApolloLoggerDecryptor.cleanCacheLogs();
            }
        });
    }

    /**
     * Once disposed, no delegate callback and no completion cleanup runs for that upload.
     */
    public void cancel() {
        if (uploadDis != null) {
            uploadDis.dispose();
        }
    }

    private String calculateMD5(byte[] fileData) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(fileData);
        byte[] digest = md.digest();
        return bytesToHex(digest);
    }

    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase hex characters per byte, high nibble first, so the output is twice the
     * input length: 32 characters for an MD5 digest, and empty for an empty array. Example: byte
     * -85 masks to 171; 171>>>4 = 10 gives 'A' and 171 & 0x0F = 11 gives 'B'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
