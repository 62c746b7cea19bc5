/*
 * Locates the device's shared storage directory and copies a downloaded APK from it into the app's
 * private files area. getApk reads the file through getSDPath and writes the copy under
 * installName. It returns either the source path or the copy's path.
 */
package com.bramelor.android.newfacepass.install;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.bramelor.android.newfacepass.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 获取SD卡的根目录（Android 10 起非 legacy 存储时为应用外部文件目录）
     */
    public static File getSDPath(Context context) {
        File sdDir = Environment.getExternalStorageDirectory();//获取根目录
        // From Android 10 on, without legacy storage, the shared root is unavailable, so the
        // app-specific external directory is used instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            sdDir = context.getExternalFilesDir(null);
        }

        // The child name is empty, so this is the same directory; mkdirs creates it if it is
        // missing.
        File file = new File(sdDir, "");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public static String getApk(Context context, String fileName, String installName, boolean isSilent) {
        //临时文件路径
        String apkPath = installName;
        int mod;
        // On N and later MODE_WORLD_READABLE throws SecurityException, so the copy stays private
        // and the installer is given a content URI instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mod = Context.MODE_PRIVATE;
        } else {
            mod = Context.MODE_PRIVATE | Context.MODE_WORLD_READABLE;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        byte[] buf = new byte[4096];
        File file = new File(getSDPath(context), fileName);
        try {
            int amt;
            in = new FileInputStream(file);
            out = context.openFileOutput(installName, mod);
            while ((amt = in.read(buf)) >= 0) {
                out.write(buf, 0, amt);
            }
        } catch (IOException e) {
            Logger.i(InstallUtils.TAG, "getApk IOException:"+e);
            e.printStackTrace();
            // A failed copy removes the partial private file, but a path is still returned below.
            context.deleteFile(installName);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Silent installs use the source file on storage; otherwise the method returns the private
        // copy in getFilesDir.
        if(isSilent) {
            return  file.getAbsolutePath();
        } else {
            return new File(context.getFilesDir(), apkPath).getAbsolutePath();
        }
    }
}
