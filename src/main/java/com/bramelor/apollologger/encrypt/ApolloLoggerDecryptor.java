/*
 * Reads a log file written by ApolloLoggerWriter and recovers its plain text. The file is a series
 * of records, each a 4-byte big-endian length followed by that many encrypted bytes. transform
 * decrypts them in order and writes a header from FileHeaderConfig followed by the plain text. The
 * result goes either to a file in the app cache's "logs" directory or to a byte array, with the
 * application context found through AppGlobals by reflection.
 */
package com.bramelor.apollologger.encrypt;

import android.content.ContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class ApolloLoggerDecryptor {

    private String filePath;
    private FileHeaderConfig config;

    public ApolloLoggerDecryptor(String filePath, FileHeaderConfig config) {
        this.filePath = filePath;
        this.config = config;
        // A null config is rejected at construction, since transform needs it for the header.
        if (config == null) {
            throw new IllegalArgumentException("config must not be nil");
        }
    }

    /**
     * Returns null when the AppGlobals class or method can't be found, accessed or invoked.
     */
    private static ContextWrapper getContext() {
        ContextWrapper appContext = null;
        try {
            Class appGlobalsClass =
                    Class.forName("android.app.AppGlobals");
            Method method = appGlobalsClass.getDeclaredMethod("getInitialApplication");
            // The method is static, so the receiver passed to invoke is ignored.
            appContext = (ContextWrapper) method.invoke(appGlobalsClass);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }

        return appContext;
    }

    public File transformToFile(String fileName) throws IOException {
        File cachePath = new File(getContext().getCacheDir(), "logs");
        if (!cachePath.exists()) {
            cachePath.mkdir();
        }
        File file = new File(cachePath, fileName);
        // An existing file of the same name is kept, and the FileOutputStream below truncates it
        // before writing.
        file.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        transform(fileOutputStream);
        fileOutputStream.close();
        return file;
    }

    public byte[] transformToData() throws IOException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // transform closes the ByteArrayOutputStream, which has no effect on it, so toByteArray
        // still returns the data.
        transform(arrayOutputStream);
        byte[] data = arrayOutputStream.toByteArray();
        arrayOutputStream.close();
        return data;
    }

    /**
     * Closes the log file and outputStream in every case. Any failure is rethrown as
     * RuntimeException.
     */
    private void transform(OutputStream outputStream) {
        RandomAccessFile file = null;
        try {
            //out put header
            outputStream.write(this.config.chainAllInfo().getBytes("utf-8"));
            //out put content;
            byte[] dataLen = new byte[4];
            file = new RandomAccessFile(new File(this.filePath), "r");
            ApolloLoggerCipher cipher = new ApolloLoggerCipher();
            int st = 0;
            file.seek(st);
            int len = 0;
            // Each pass reads one record: with a length of 32 at offset st, the data is read from
            // st+4 and the next record starts at st+36; the loop ends at end of file.
            while ((len = file.read(dataLen)) != -1) {
                // ByteBuffer reads big-endian by default, matching the writer's putInt.
                int dataL = ByteBuffer.wrap(dataLen).getInt();
                byte[] loggerData = new byte[dataL];
                st += 4;
                file.seek(st);
                int loggerLen = file.read(loggerData);

                if (loggerLen != -1) {
                    // Each record is decrypted on its own with doFinal, mirroring one encryption
                    // per write in the writer.
                    loggerData = cipher.getDeCipher().doFinal(loggerData);
                    outputStream.write(loggerData);
                }
                st += dataL;
                file.seek(st);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
                outputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void cleanCacheLogs() {
        File path = new File(getContext().getCacheDir(), "logs");
        if (!path.exists()) return;
        File[] files = path.listFiles();
        // Only plain files are deleted; subdirectories of logs are left.
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

}
