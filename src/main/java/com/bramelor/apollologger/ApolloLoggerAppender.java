/*
 * Rolling logback file appender that writes each log event through an ApolloLoggerWriter instead
 * of a plain file stream. openFile opens the configured file, resolved against the DATA_DIR
 * context property on Android when relative, and installs the writer as the output stream so every
 * encoded event is encrypted and framed.
 */
package com.bramelor.apollologger;

import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.util.EnvUtil;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.FileUtil;

import com.bramelor.apollologger.encrypt.ApolloLoggerWriter;

import java.io.File;
import java.io.IOException;

public class ApolloLoggerAppender<E> extends RollingFileAppender<E> {

    private FileSize bufferSize = new FileSize(DEFAULT_BUFFER_SIZE);

    @Override
    public void start() {
        super.start();
    }

    @Override
    protected boolean openFile(String file_name) throws IOException {
        // The passed name is ignored; the path always comes from getFile().
        return openCipherFile();
    }

    private boolean openCipherFile() throws IOException {
        File file = new File(getAbsoluteFilePath(getFile()));
        FileUtil.createMissingParentDirectories(file);
        // Appends to the existing file, using the configured buffer size.
        ApolloLoggerWriter writer = new ApolloLoggerWriter(file, true, bufferSize.getSize());

        writer.setContext(context);
        setOutputStream(writer);

        return true;
    }

    private String getAbsoluteFilePath(String currentlyActiveFile) {
        if (EnvUtil.isAndroidOS()) {
            File currentlyActiveFileFile = new File(currentlyActiveFile);
            if (!currentlyActiveFileFile.isAbsolute()) {
                // On Android a relative log path is placed under the context's DATA_DIR property.
                currentlyActiveFile = FileUtil.prefixRelativePath(this.context.getProperty("DATA_DIR"), currentlyActiveFile);
            }
        }

        return currentlyActiveFile;
    }
}
