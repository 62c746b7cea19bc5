/*
 * Drives installation of a downloaded APK through one shared instance. Both install paths copy the
 * file with FileUtils.getApk and read its archive metadata through PackageManager. When the
 * version differs from a fixed string, one path sends the system installer intent and the other
 * runs pm install chained with am start on a new thread. callAPK and uninstallWithRoot run shell
 * commands that start the new app or remove a fixed package.
 */
package com.bramelor.android.newfacepass.install;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bramelor.android.newfacepass.manager.ReportManager;
import com.bramelor.android.newfacepass.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class InstallManager {
    private static InstallManager mInstallManager;
    /**
     * Passed to startActivityForResult by InstallUtils.installNormal, so the install result
     * returns to the activity under this code.
     */
    public static final int REQUEST_INSTALL_APK_CODE = 1000;
    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test under the class lock stops two threads from creating two instances.
     */
    public static InstallManager getInstance() {
        if(mInstallManager != null) {
            return mInstallManager;
        } else {
            synchronized (InstallManager.class) {
                if(mInstallManager != null) {
                    return mInstallManager;
                } else {
                    mInstallManager = new InstallManager();
                    return mInstallManager;
                }
            }
        }
    }

    /**
     * getPackageArchiveInfo returns null for a file that does not parse as an APK; that case is
     * reported and treated as no update.
     */
    public boolean isNeedUpdateAPK(final AppCompatActivity activity, final String filePath) {
        PackageManager pm = activity.getPackageManager();

        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);

        // Without braces, the else below pairs with this outer if: an equal version means no
        // update, and any other version means update.
        if(info != null)
            if(info.versionName.equals("2.5.14")) {
                return false;
            } else {
                return true;
            }
        else {
            Logger.i(InstallUtils.TAG, "download apk is invalid!!");
            ReportManager.getInstance().reportError("download apk is invalid!!");
            return false;
        }

    }

    public String getAPKVersion(final AppCompatActivity activity, final String filePath) {
        PackageManager pm = activity.getPackageManager();

        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);

        if(info != null) {
            Logger.d(InstallUtils.TAG, "apk version:" + info.versionName);
            return info.versionName;
        } else {
            return "";
        }
    }

    /**
     * Only the file name of filePath is passed on, and getApk looks it up under
     * FileUtils.getSDPath, so the directory given here is not used.
     */
    public void installAPK(final AppCompatActivity activity, final String filePath, String tmpFileName, boolean isSilent) {

        if(isSilent) {
            installWithRoot(activity, new File(filePath).getName(), tmpFileName, isSilent);
        } else {
            installNormal(activity, new File(filePath).getName(), tmpFileName, isSilent);
        }

    }

    /**
     * In non-silent mode getApk returns the private copy, which is checked here and later found
     * again by InstallUtils.installNormal through installName.
     */
    public void installNormal(final AppCompatActivity activity, final String downloadName, final String installName, boolean isSilent) {
        String filePath = FileUtils.getApk(activity, downloadName, installName, isSilent);
        Logger.d(InstallUtils.TAG, "apk:" + filePath);
        boolean needUpdate = isNeedUpdateAPK(activity, filePath);

        if(needUpdate) {
            InstallUtils.installNormal(activity, installName);
        } else {
            Logger.d(InstallUtils.TAG, "no need to update apk!");
        }
    }

    /**
     * In silent mode the checked and installed path is the source file on storage, though a
     * private copy is still made.
     */
    public void installWithRoot(final AppCompatActivity activity, String downloadName, String installName, boolean isSilent) {
        final String filePath = FileUtils.getApk(activity, downloadName, installName, isSilent);
        Logger.d(InstallUtils.TAG, "apk:" + filePath);
        boolean needUpdate = isNeedUpdateAPK(activity, filePath);

        if(needUpdate) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the caller's thread because the shell call blocks until pm
                    // finishes. info is non-null here while the file is unchanged, since
                    // isNeedUpdateAPK returned true only for a parseable archive.
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
                    String new_package = info.packageName + "/bramelor.android.facepass.ui.MainActivity";

                    String startCmd = "am start -n " + new_package;

                    // The start command is chained after pm install, so the new app's activity is
                    // launched once pm returns.
                    InstallUtils.installSilent(filePath, startCmd);
                }
            })).start();

        } else {
            Logger.d(InstallUtils.TAG, "no need to update apk!");
        }
    }

    /**
     * Starts the archive's activity after a delay through an su shell; for example, delaySec 5
     * sends "sleep 5 ; am start -n <package>/<activity>" followed by exit.
     */
    public void callAPK(AppCompatActivity activity, final String filePath, int delaySec) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
        if (info == null) return;

        String new_package = info.packageName + "/bramelor.android.facepass.ui.MainActivity";

        String startCmd = "sleep " + delaySec + " ; am start -n " + new_package;

        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("su");
            DataOutputStream dout = new DataOutputStream(proc.getOutputStream());

            dout.writeBytes(startCmd +  "\n");
            // exit ends the shell, so both output streams reach end of stream and the reading
            // loops below finish.
            dout.writeBytes("exit\n");
            dout.flush();
            dout.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            String readLine;

            while((readLine = br.readLine()) != null) {
                System.out.println(readLine);
            }

            br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

            while((readLine = br.readLine()) != null) {
                System.out.println(readLine);
            }
        } catch (IOException e) {
            System.out.println(e.toString());
        } finally {
            if(proc != null) {
                proc.destroy();
            }
        }
    }

    /**
     * Uses a new thread because the shell call waits; passing false also removes the package's
     * data.
     */
    public void uninstallWithRoot() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                InstallUtils.uninstallSilent("com.bramelor.android.facepass", false);
            }
        })).start();
    }

}
