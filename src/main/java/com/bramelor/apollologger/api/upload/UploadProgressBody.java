package com.bramelor.apollologger.api.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

import java.io.IOException;

/**
 * A request body of bytes that reports how much of it has been sent, in percent.
 */
public class UploadProgressBody extends RequestBody {
    private static final int SEGMENT_SIZE = 2048;
    private final byte[] data;
    private final ProgressListener listener;

    public interface ProgressListener {
        void progress(int progressPercent);
    }

    public UploadProgressBody(byte[] data, ProgressListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/zip");
    }

    @Override
    public long contentLength() {
        return data.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (sink instanceof Buffer) {
            // a copy in memory (the BODY logging interceptor's), not the upload: no progress
            sink.write(data);
            return;
        }
        int sent = 0;
        while (sent < data.length) {
            int count = Math.min(SEGMENT_SIZE, data.length - sent);
            sink.write(data, sent, count);
            sent += count;
            listener.progress((int) (100L * sent / data.length));
        }
        if (data.length == 0) {
            listener.progress(100);
        }
    }
}
