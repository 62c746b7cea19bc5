package com.bramelor.android;

import com.bramelor.apollologger.api.upload.UploadProgressBody;
import com.bramelor.apollologger.encrypt.FileHeaderConfig;

/**
 * What a log upload asks of its caller, and tells it.
 */
public interface LogUploadDelegate extends UploadProgressBody.ProgressListener {
    FileHeaderConfig uploadFileWithHeaderConfig();

    void onUploadCompleted();

    void onError(Throwable e);
}
