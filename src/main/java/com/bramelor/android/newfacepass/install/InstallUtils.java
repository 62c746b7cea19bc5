/*
 * Wraps the package tools used for updates. Install, uninstall and install-location queries run pm
 * through ShellUtils, while installNormal and uninstallNormal hand the work to system activities
 * through intents. getAppNameByReflection parses an archive with the hidden PackageParser and
 * loads its resources to read the label. getAppNameByPackage finds the label of an installed
 * package. The shell install and uninstall helpers return nothing and only log success.
 */
package com.bramelor.android.newfacepass.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bramelor.android.newfacepass.util.Logger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class InstallUtils {
    /**
     * Log tag shared with InstallManager and FileUtils.
     */
    public static final String TAG = "TEST";

    /**
     * 静默安装
     *
     * @param filePath 文件路径
     */
    public static void installSilent(String filePath) {
        // -r asks pm to replace an existing install; the location flag comes from the device
        // setting, and the empty restart command means nothing is chained.
        StringBuilder command = new StringBuilder()
                .append("-r ")
                .append(getInstallLocationParams());
        installSilent(filePath, command.toString(), "");
    }

    /**
     * 静默安装
     *
     * @param filePath 文件路径
     */
    public static void installSilent(String filePath, String restartCmd) {
        StringBuilder command = new StringBuilder()
                .append("-r ")
                .append(getInstallLocationParams());
        installSilent(filePath, command.toString(), restartCmd);
    }


    /**
     * 静默安装
     *
     * @param filePath   文件路径
     * @param pmParams   安装参数
     */
    private static void installSilent(String filePath, String pmParams, String restartCmd) {
        // restartCmd must not be null because isEmpty is called on it; the public overloads pass
        // either "" or a command.
        Logger.d(TAG, "filePath:" + filePath + ", pmParams:" + pmParams + ",restartCmd:" + restartCmd);
        if (filePath == null || filePath.length() == 0) {
            Log.i(TAG, "installSilent: error path");
            return;
        }
        File file = new File(filePath);
        // A missing file has length 0, so the first test already rejects it; isFile rejects
        // directories.
        if (file.length() <= 0 || !file.exists() || !file.isFile()) {
            Log.i(TAG, "installSilent:  error file");
            return;
        }
        // Spaces in the path are escaped for the shell; for example, pmParams "-r -f" and
        // /sdcard/my app.apk give pm install -r -f /sdcard/my\ app.apk.
        StringBuilder command = new StringBuilder()
                .append("pm install").append(" ")
                .append(pmParams == null ? "" : pmParams)
                .append(" ")
                .append(filePath.replace(" ", "\\ "));

        String cmd = command.toString();
        // Joined with ';' so the shell runs the restart command after pm returns, whether or not
        // the install succeeded.
        if(!restartCmd.isEmpty())
            cmd = cmd + ";" + restartCmd;

        ShellUtils.CommandResult commandResult = ShellUtils.execCommand(cmd, true, true);
        // Success is judged only from pm's output text containing Success or success; any other
        // outcome passes without notice.
        if (commandResult.successMsg != null && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"))) {
            Log.i(TAG, "installSilent: success");
        }
    }

    /**
     * 静默卸载
     *
     * @param packageName 包名
     * @param isKeepData  是否保留数据
     */
    public static void uninstallSilent(String packageName, boolean isKeepData) {
        if (packageName == null) {
            Log.i(TAG, "uninstallSilent: error package");
            return;
        }
        // -k keeps the app's data and cache directories; the LD_LIBRARY_PATH prefix sets library
        // paths for the pm process only.
        StringBuilder command = new StringBuilder()
                .append("LD_LIBRARY_PATH=/vendor/lib:/system/lib ")
                .append("pm uninstall")
                .append(isKeepData ? " -k " : " ")
                .append(packageName.replace(" ", "\\ "));


        ShellUtils.CommandResult commandResult = ShellUtils.execCommand(command.toString(), true, true);
        if (commandResult.successMsg != null && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"))) {
            Log.i(TAG, "uninstallSilent: success");
        }
    }

    /**
     * Values reported by pm get-install-location, which getInstallLocationParams maps to pm
     * install flags.
     */
    public static final int APP_INSTALL_AUTO = 0;
    public static final int APP_INSTALL_INTERNAL = 1;
    public static final int APP_INSTALL_EXTERNAL = 2;

    /**
     * 获取设备的安装位置
     *
     * @return 0：自动选择；1：手机内存；2：SD卡
     */
    public static int getInstallLocation() {
        // Only the first character of the output is parsed, so output beginning with 2 gives
        // APP_INSTALL_EXTERNAL. A non-zero exit, empty output, a non-digit or an unknown digit all
        // fall back to APP_INSTALL_AUTO.
        ShellUtils.CommandResult commandResult = ShellUtils.execCommand("pm get-install-location", false, true);
        if (commandResult.result != 0 || commandResult.successMsg == null || commandResult.successMsg.length() <= 0) {
            return APP_INSTALL_AUTO;
        }
        try {
            int flag = Integer.parseInt(commandResult.successMsg.substring(0, 1));
            switch (flag) {
                case APP_INSTALL_AUTO:
                    return APP_INSTALL_AUTO;
                case APP_INSTALL_INTERNAL:
                    return APP_INSTALL_INTERNAL;
                case APP_INSTALL_EXTERNAL:
                    return APP_INSTALL_EXTERNAL;
                default:
                    return APP_INSTALL_AUTO;
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "pm get-install-location error!!!  NumberFormatException :", e);
            return APP_INSTALL_AUTO;
        }
    }

    /**
     * Maps the location to a pm install flag: -f for internal, -s for external, nothing for
     * automatic. Each call runs a shell command.
     */
    private static String getInstallLocationParams() {
        switch (getInstallLocation()) {
            case APP_INSTALL_AUTO:
                return "";
            case APP_INSTALL_INTERNAL:
                return "-f";
            case APP_INSTALL_EXTERNAL:
                return "-s";
            default:
                return "";
        }
    }

    /**
     * 安装apk
     *
     * @param fileName 应用私有目录下的apk文件名
     */
    public static boolean installNormal(AppCompatActivity activity, String fileName) {
        // fileName is resolved under getFilesDir in both branches, matching where FileUtils.getApk
        // writes the copy; the method returns true once the intent is sent.
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this app whose paths cover the
            // files directory, or getUriForFile throws IllegalArgumentException.
            data = FileProvider.getUriForFile(activity, "com.bramelor.tube.newfacepass", new File(activity.getFilesDir(), fileName));
        } else {
            // Before N a file URI works because getApk made the copy world-readable.
            data = Uri.fromFile(activity.getFileStreamPath(fileName));
        }

        //开始安装
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(data);
        // 以新任务启动并授予URI读取权限
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant set above lets the installer open the content URI; setFlags replaces any
        // earlier flags.
        activity.startActivityForResult(intent, InstallManager.REQUEST_INSTALL_APK_CODE);
        return true;
    }

    /**
     * 卸载指定包名
     */
    public static boolean uninstallNormal(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        // The package: URI names the app, and the system shows its uninstall confirmation;
        // NEW_TASK is needed when context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * 通过反射获取APP名字
     *
     * @param ctx     Context
     * @param apkPath apk路径
     * @return 获取失败时返回null，否则返回app名字
     */
    public static String getAppNameByReflection(Context ctx, String apkPath) {
        // Returns null when the file is missing, parsing yields nothing, or any reflective step
        // throws, since the catch below takes every exception.
        File mfile = new File(apkPath);
        if (mfile.exists()) {
            try {
                Object pkg = getPackage(apkPath);
                if (pkg == null) {
                    return null;
                }
                // The parsed package object is read through its applicationInfo field.
                Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
                if (appInfoFld.get(pkg) == null) {
                    return null;
                }
                ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);

                // 用apk路径构造AssetManager，以读取apk内的资源
                Class assetMagCls = Class.forName("android.content.res.AssetManager");
                // newInstance uses AssetManager's no-argument constructor, and addAssetPath adds
                // the archive so its resources can be looked up.
                Object assetMag = assetMagCls.newInstance();
                Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
                assetMag_addAssetPathMtd.invoke(assetMag, apkPath);
                Class<?> resCls = Resources.class;
                Resources res = ctx.getResources();
                // Resources(AssetManager assets, DisplayMetrics metrics, Configuration config)
                Constructor<?> mConstructor = resCls.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
                // Display metrics and configuration come from the running app, so a localised
                // label follows the current locale.
                res = (Resources) mConstructor.newInstance(assetMag, res.getDisplayMetrics(), res.getConfiguration());

                final PackageManager pm = ctx.getPackageManager();
                String appName;

                if (info == null) {
                    return null;
                }
                // A label resource id is looked up in the archive's resources; otherwise loadLabel
                // gives the plain label, and an empty one falls back to the file name, such as
                // update.apk.
                if (info.labelRes != 0) {
                    appName = (String) res.getText(info.labelRes);
                } else {
                    appName = info.loadLabel(pm).toString();
                    if (TextUtils.isEmpty(appName)) {
                        appName = mfile.getName();
                    }
                }
                return appName;
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
        return null;
    }

    /**
     * 根据反射获取APK包信息
     *
     * @param apkPath apk路径
     * @return 包信息
     * @throws Exception e
     */
    private static Object getPackage(String apkPath) throws Exception {
        String APK_SCAN_SERVICE = "android.content.pm.PackageParser";
        Class<?> pkgParserCls = Class.forName(APK_SCAN_SERVICE);
        // 获得PackageParser对象实例
        Object pkgParser;
        Method mtd;
        Object[] args;
        // From Lollipop a no-argument parser takes parsePackage(File, flags); before it the parser
        // is built with the path, and parsePackage also needs the path and default display
        // metrics.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 获取构造函数
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor();
            // 创建对象
            pkgParser = pkgParserCt.newInstance();

            mtd = pkgParserCls.getDeclaredMethod("parsePackage", File.class, int.class);
            args = new Object[]{new File(apkPath), 0};
        } else {
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);
            pkgParser = pkgParserCt.newInstance(apkPath);

            DisplayMetrics displayMetrics = new DisplayMetrics();

            displayMetrics.setToDefaults();

            mtd = pkgParserCls.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
            args = new Object[]{new File(apkPath), apkPath, displayMetrics, 0};
        }

        // Flags are 0 in both branches; getAppNameByReflection reads applicationInfo from the
        // returned object.
        return mtd.invoke(pkgParser, args);
    }

    /**
     * Scans every installed package and returns the label of the one whose name matches, or null
     * when none does.
     */
    public static String getAppNameByPackage(Context context, String packageName) {
        String appName = null;

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

        for(int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);

            if(packageInfo.packageName.equals(packageName))
                appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        Log.i(TAG, "getAppNameByPackage: " + appName);
        return appName;
    }
}
