/*
 * Writes each file as an entry, named by its file name, into log.zip in the given cache folder. It
 * then reads the finished archive into memory and deletes the file. Null or empty input, or any
 * I/O failure, gives null, and the Context form only supplies getCacheDir.
 */
package com.bramelor.apollologger.function;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs log files into one zip archive, built in the cache folder and returned as bytes.
 */
public class LoggerZipper {

    public static byte[] createZipAsByteArray(Context context, List<File> files) {
        return createZipAsByteArray(context.getCacheDir(), files);
    }

    /**
     * Returns null when there is nothing to pack or the archive can't be written.
     */
    public static byte[] createZipAsByteArray(File cacheDir, List<File> files) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        File zipFile = new File(cacheDir, "log.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Only the file name is kept, so two files with the same name in different folders
                // make putNextEntry throw, and the result is null.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream input = new FileInputStream(file)) {
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        zip.write(buffer, 0, len);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Removes the partial archive before returning null.
            zipFile.delete();
            return null;
        }
        try {
            // java.nio.file.Files needs Android API 26 or later.
            return Files.readAllBytes(zipFile.toPath());
        } catch (IOException e) {
            return null;
        } finally {
            zipFile.delete();
        }
    }
}
