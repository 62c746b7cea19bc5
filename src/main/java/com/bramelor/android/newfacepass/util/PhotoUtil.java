/*
 * Offers file helpers for uploads. getFile reads a whole file into a byte array, getFileMimeType
 * derives a MIME type from the extension, and getFileName returns the last path segment. getFile
 * returns null for a path that is not a regular file or on any read error; read errors are
 * reported through ReportManager and logged.
 */
package com.bramelor.android.newfacepass.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramelor.android.newfacepass.manager.ReportManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class PhotoUtil {

    @Nullable
    public static byte[] getFile(@NonNull String filePath) {
        byte[] fileByteArray = null;
        try {

            File f = new File(filePath);
            if (!f.isFile()) {
                return null;
            }
            // The buffer is sized from the file length at this moment and filled with one read
            // call.
            int size = (int) f.length();

            fileByteArray = new byte[size];

            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
            buf.read(fileByteArray);
            buf.close();
        } catch (Exception e) {
            ReportManager.getInstance().reportError("upload read input file exception", "exception:" + e);
            Logger.exception(e);
            fileByteArray = null;
        }

        return fileByteArray;
    }

    @Nullable
    public static String getFileMimeType(String fullFilePath){
        // The extension comes from the file Uri's string. "/data/x/photo.jpg" gives "jpg" and so
        // "image/jpeg", while an unknown extension gives null.
        final Uri uri = Uri.fromFile(new File(fullFilePath));
        return MimeTypeMap .getSingleton().getMimeTypeFromExtension(MimeTypeMap .getFileExtensionFromUrl(uri.toString()));
    }

    @NonNull
    public static String getFileName(String fullFilePath){
        // Only the last path segment is kept: "/a/b/c.png" gives "c.png".
        return new File(fullFilePath).getName();
    }
}
