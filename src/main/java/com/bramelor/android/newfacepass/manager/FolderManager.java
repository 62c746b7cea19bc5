/*
 * Stores face photos as JPEG files in per-day folders under the app's internal files directory and
 * uploads them one at a time in the background. Saving runs on a background thread. It first
 * deletes day folders older than 30 days, then deletes the oldest day folders until the new photo
 * fits the 512 MiB budget. It then writes a file whose name joins capture time, MAC address,
 * company, employee, report state and picture type with underscores. The upload loop picks the
 * oldest pending file, posts it, deletes it on success and repeats, and a volatile flag keeps only
 * one loop running. On construction, photos left under the external storage location are copied
 * into the internal tree on a separate thread.
 */
package com.bramelor.android.newfacepass.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.bramelor.android.newfacepass.modle.KeepPhoto;
import com.bramelor.android.newfacepass.util.ApiUtil;
import com.bramelor.android.newfacepass.util.DateUtil;
import com.bramelor.android.newfacepass.util.Logger;
import com.bramelor.android.newfacepass.util.NetworkUtil;
import com.bramelor.android.newfacepass.util.ThreadUtil;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FolderManager {

    /**
     * Positions of the fields in a photo file name after splitting on SPLIT_SYMBOL. The seven
     * constants match the seven parts a name from createPictureFileName yields when no field
     * itself contains an underscore, which isValidFile checks against values().length.
     */
    public enum FileInfo {
        RECOGNITORY_TIME(0),
        DEVICE_CODE(1),
        COMPANY_ID(2),
        EMPLOYEE_ID(3),
        REPORT_STATE(4),
        PICTURE_TYPE(5),
        EXTENSION(6);

        private int mIndex;

        FileInfo(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private static final int UPLOAD_FAILURE_PHOTO_PERIOD_MILLISECONDS = 5000;
    private static final int UPLOAD_PHOTO_PERIOD_MILLISECONDS = 1000;
    /**
     * 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000; the long literal keeps the
     * product from overflowing int.
     */
    private static final long LIMIT_EXPIRED_TIME = 30L * 24 * 3600 * 1000;
    /**
     * 512 MiB (536,870,912 bytes), the cap on the photo tree's total size enforced by the
     * save-time cleanup.
     */
    public static final long LIMIT_BLOCK_SIZE = 512L * 1024 * 1024;
    private static final String DATE_FOLDER_FORMAT = "yyyy_MM_dd";
    private static final String DEFAULT_FOLDER_PATH = "/facepass";
    private static final String INVALID_FOLDER_PATH = "/invalid";
    public static final String SPLIT_SYMBOL = "_";
    public static final String SCALED_PICTURE_TYPE = "1";
    public static final String ORIGINAL_PICTURE_TYPE = "0";
    private static final String TAG = "FolderManager";

    private static final String IS_REPORT = "isReport";
    private static final String NOT_REPORT = "notReport";
    /**
     * Names with six underscore-separated parts are treated as the older layout and rewritten to
     * seven parts by getNewFormatFileName.
     */
    private static final int OLD_FORMAT_LENGTH = 6;

    private Context mContext;
    private ApolloTracker apolloTracker;

    /**
     * Read and written both from the caller's thread and from the upload thread; volatile makes
     * each write visible to the other thread.
     */
    private volatile boolean bIsUploadingTask;

    /**
     * The migration runs on its own thread, so the constructor returns before old photos are
     * copied.
     */
    public FolderManager(Context context) {
        mContext = context;
        moveExternalToInternal();
        apolloTracker = new ApolloTracker();
    }

    /**
     * Copies the whole file through a channel transfer, creating or truncating destFile. Both
     * channels are closed in finally, even if opening destFile or the transfer throws.
     */
    public static void copyFile(File source, File destFile) throws IOException {
        FileChannel sourceChannel = new FileInputStream(source).getChannel();
        FileChannel destChannel = null;
        try {
            destChannel = new FileOutputStream(destFile).getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destChannel != null) {
                destChannel.close();
            }
        }
    }

    public void cancelApiUploadPhotoTimeTask() {

    }

    /**
     * Starts the upload loop on a new thread unless the flag says a loop is already running. The
     * flag is set here, before the thread starts, so a second call can't start another loop.
     */
    public synchronized void apiUploadPhotoTimeTask() {
        if (bIsUploadingTask) {
            apolloTracker.debugTrace(this.getClass(), "DEBUG", "Give up Task!");
            return;
        }
        bIsUploadingTask = true;

        Thread apiUploadPhotoThread = new Thread(apiUploadPhotoRunnable());
        apiUploadPhotoThread.start();
    }

    public void savePhoto(Bitmap bitmap, String companyId, String employeeId, String scaledPicture) {
        // Both overloads build the file name on the caller's thread, so the timestamp is the call
        // time, not the time the background write happens.
        doSavePhoto(bitmap, null, createPictureFileName(companyId, employeeId, scaledPicture));
    }

    public void savePhoto(ByteArrayOutputStream stream, String companyId, String employeeId, String scaledPicture) {
        doSavePhoto(null, stream, createPictureFileName(companyId, employeeId, scaledPicture));
    }

    /**
     * Bytes used by the whole photo tree, invalid folder included, as summed by getFileSize.
     */
    public double GetAppUsedBlockSize() {
        return getFileSize(getDefaultFolder());
    }

    public double GetUnusedBlockSize() {
        return getUnusedBlockSize();
    }

    /**
     * True when the app's photos plus the free space on the data partition add up to less than 512
     * MiB, so even deleting every stored photo would not leave room for the full budget. Example:
     * 100 MiB used and 300 MiB free gives 400 MiB < 512 MiB, so true.
     */
    public boolean isInvalidUnusedBlockSize() {
        double appUsedBlockSize = getFileSize(getDefaultFolder());
        double totalUnusedBlockSize = getUnusedBlockSize();

        return appUsedBlockSize + totalUnusedBlockSize < LIMIT_BLOCK_SIZE;
    }

    /**
     * One pass uploads the oldest pending photo. On success the file is deleted and run()
     * re-enters for the next photo. On failure the loop waits 5 s and retries. The flag is cleared
     * when no photo is left or on a network failure.
     */
    private Runnable apiUploadPhotoRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                apolloTracker.debugTrace(this.getClass(), "DEBUG", "apiUploadPhotoRunnable");
                // Set again on each pass because run() is re-entered from the request callbacks.
                bIsUploadingTask = true;
                // Waits one second before every pass, which also paces successive uploads after a
                // success.
                ThreadUtil.sleep(UPLOAD_PHOTO_PERIOD_MILLISECONDS);
                countFilsAndPrint();

                // Along the way this migrates old-format names and deletes malformed or
                // undecodable files, so null means no unreported photo remains.
                final File file = getPhotoFile();
                if (file == null) {
                    bIsUploadingTask = false;
                    return;
                }

                apolloTracker.logTrace(TAG, "INFO", "Keep photo...s  size : " + getFileSizeString(file));
                apolloTracker.logTrace(TAG, "INFO", "[FileName] " + file.getName());
                // The next pass starts only when a callback calls run() again, so the loop lasts
                // exactly as long as the callbacks keep re-entering it.
                ApiUtil.getInstance().post(
                        mContext,
                        new KeepPhoto(file),
                        ApiUtil.getCurrentConnectionTimeout(),
                        ApiUtil.getCurrentReadTimeout(),
                        new ApiUtil.SimpleRequestCallback<ApiUtil.EmptyResponse>(true) {
                            @Override
                            public void onSuccess(ApiUtil.EmptyResponse data) {
                                // Deleting before re-entering run() keeps getPhotoFile from
                                // returning the same file on the next pass.
                                deleteFile(file);
                                apolloTracker.logTrace(TAG, "INFO", "Keep photo...e and delete file");
                                run();
                            }

                            @Override
                            public void onFailure(String statusCode, String errorMessage) {
                                // Status 9996 is an unreadable photo: it is reported and moved to
                                // the invalid folder, so the next pass takes the next file. Every
                                // failure then sleeps and retries.
                                if (ApiUtil.STATUS_CODE_PHOTO_READ_FAILURE.equals(statusCode)) {
                                    Logger.d("TEST", "read photo data is null, move to invalid folder" );
                                    apolloTracker.logTrace(TAG, "DEBUG", errorMessage);
                                    ReportManager.getInstance().reportError("createRequest failed",
                                            "read photo is null, moved to invalid folder");
                                    moveToInvalidFolder(file);
                                }
                                ThreadUtil.sleep(UPLOAD_FAILURE_PHOTO_PERIOD_MILLISECONDS);
                                run();
                            }

                            @Override
                            public void onNetworkFailure(String statusCode, String errorMessage) {
                                // No further pass is scheduled from here; clearing the flag lets
                                // the next apiUploadPhotoTimeTask start a new loop.
                                apolloTracker.logTrace(TAG, "DEBUG", errorMessage);
                                bIsUploadingTask = false;
                            }
                        });



            }
        };
    }

    private void renameToReported(File file) {
        String fileName = file.getName();
        String[] fileInfos = fileName.split(SPLIT_SYMBOL);
        fileInfos[FileInfo.REPORT_STATE.getIndex()] = IS_REPORT;
        File newFile = new File(file.getParent(), createPictureFileName(Arrays.asList(fileInfos)));
        file.renameTo(newFile);
    }

    /**
     * For a six-part name, overwrites the part at PICTURE_TYPE with "1" when the employee id
     * equals KeepPhoto.NULL_EMPLOYEE_ID and "0" otherwise, then appends ".jpg" as a seventh part.
     * Example: parts [t, m, c, e, s, x] with e not the null id become t_m_c_e_s_0_.jpg.
     */
    private String getNewFormatFileName(File file) {
        List<String> fileInfos = new ArrayList<>(Arrays.asList(file.getName().split(SPLIT_SYMBOL)));
        if (fileInfos.size() == OLD_FORMAT_LENGTH) {
            Logger.debug(fileInfos);
            fileInfos.set(FileInfo.PICTURE_TYPE.getIndex(), fileInfos.get(FileInfo.EMPLOYEE_ID.getIndex()).equals(KeepPhoto.NULL_EMPLOYEE_ID) ? SCALED_PICTURE_TYPE : ORIGINAL_PICTURE_TYPE);
            fileInfos.add(".jpg");
            return createPictureFileName(fileInfos);
        }
        return file.getPath();
    }

    /**
     * Does nothing unless the file's current name still has six parts.
     */
    private void renameToNewFormatFileName(File file, String newFormatFileName) {
        List<String> fileInfos = new ArrayList<>(Arrays.asList(file.getName().split(SPLIT_SYMBOL)));
        if (fileInfos.size() == OLD_FORMAT_LENGTH) {
            file.renameTo(new File(file.getParent(), newFormatFileName));
        }
    }

    /**
     * Counts every entry inside each date folder, whatever its name, so files that would fail the
     * upload checks are counted too.
     */
    public int getTotalPhotoFileCount() {
        Set<File> folders = new TreeSet<>();
        for (File file : getDefaultFolderListFile()) {
            if (isDateFolder(file)) {
                folders.add(file);
            }
        }

        int fileCount = 0;
        for (File folder : new ArrayList<>(folders)) {
            fileCount += folder.listFiles().length;
        }

        return fileCount;
    }

    /**
     * Visits date folders in TreeSet order, which sorts by path, so folders named yyyy_MM_dd come
     * oldest first; within a folder the order is whatever listFiles returns. Each file is
     * converted from the old name if needed, then must have seven parts, pass KeepPhoto's format
     * check and decode as an image, or it is deleted. The first survivor marked notReport is
     * returned, and reported files are left in place.
     */
    private File getPhotoFile() {
        Set<File> folders = new TreeSet<>();
        for (File file : getDefaultFolderListFile()) {
            if (isDateFolder(file)) {
                folders.add(file);
            }
        }

        for (File dateFolder : new ArrayList<>(folders)) {
            for (File keepPhotoFile : dateFolder.listFiles()) {
                if (isOldFormatFileName(keepPhotoFile)) {
                    String parentPath = keepPhotoFile.getParent();
                    String newFileName = getNewFormatFileName(keepPhotoFile);

                    renameToNewFormatFileName(keepPhotoFile, newFileName);

                    // The old File object still holds the pre-rename name, so the checks below
                    // need a File built from the new name.
                    keepPhotoFile = new File(parentPath, newFileName);
                }

                if (isValidFile(keepPhotoFile)) {
                    if (isFormatValidFile(keepPhotoFile)) {
                        if (isValidImageFile(keepPhotoFile)) {
                            if (notReport(keepPhotoFile)) {
                                return keepPhotoFile;
                            }
                        } else {
                            deleteFile(keepPhotoFile);
                        }
                    } else {
                        deleteFile(keepPhotoFile);
                    }
                } else {
                    deleteFile(keepPhotoFile);
                }
            }
        }

        return null;
    }

    /**
     * Saves into today's folder, created on demand under the photo root.
     */
    private void doSavePhoto(final Bitmap bitmap, final ByteArrayOutputStream stream, final String fileName) {
        doSavePhoto(bitmap, stream, getCurrentDataFolder().getAbsolutePath(), fileName);
    }

    private void doSavePhoto(final Bitmap bitmap, final ByteArrayOutputStream stream, final String folderPath, final String fileName) {
        ThreadUtil.runInBackground(
                new Runnable() {
                    @Override
                    public void run() {
                        // With neither source there is nothing to write, so the cleanup is skipped
                        // as well.
                        if (bitmap == null && stream == null) {
                            return;
                        }

                        // Expiry runs first so the space check below sees the room already freed
                        // by deleting old folders.
                        deleteExpiredPhoto();
                        // For a bitmap the estimate is its in-memory byte count, not the
                        // compressed JPEG size. Example: 500 MiB used plus a 16 MiB estimate gives
                        // 516 MiB > 512 MiB, so the oldest day folder is deleted and the check
                        // repeats.
                        deleteLastDayFolderIfNotEnoughBlock(bitmap != null ? bitmap.getByteCount() : stream.size());

                        apolloTracker.logTrace(TAG, "INFO", "Saving photo : " + fileName);

                        try {
                            File file = new File(folderPath, fileName);
                            OutputStream outStream = new FileOutputStream(file);
                            try {
                                if (bitmap != null) {
                                    // Quality 100 is the highest JPEG setting, so the saved image
                                    // is compressed as little as the format allows.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                } else {
                                    stream.writeTo(outStream);
                                }
                                outStream.flush();
                            } finally {
                                outStream.close();
                            }

                            countFilsAndPrint();

                        } catch (Exception e) {
                            Logger.exception(e);
                            Logger.e("TEST", e.toString());
                            ReportManager.getInstance().reportError("save Photo failed:" + fileName, " exception:" + e);
                            apolloTracker.logTrace(TAG, "DEBUG", " exception:" + e);
                        }
                    }
                }
        );
    }

    private void countFilsAndPrint() {
        int fileCount = getTotalPhotoFileCount();
        apolloTracker.logTrace(TAG, "INFO", "Photo saved(" + fileCount + ")");
    }

    /**
     * The timestamp contains no underscore, so it stays a single part when the name is split;
     * ZZZZZ writes the zone offset with a colon, such as +08:00. NOT_REPORT marks the new photo as
     * pending upload.
     */
    private String createPictureFileName(String companyId, String employeeId, String scaledPicture) {
        String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String now = sdf.format(new Date());
        String extension = ".jpg";
        List<String> params = new ArrayList<>(Arrays.asList(now, NetworkUtil.getMACAddress(), companyId, employeeId, NOT_REPORT, scaledPicture, extension));
        return createPictureFileName(params);
    }

    /**
     * Joins the parts with underscores. Example: [t, m, c, e, notReport, 1, .jpg] gives
     * t_m_c_e_notReport_1_.jpg, which splits back into seven parts.
     */
    private String createPictureFileName(List<String> params) {
        String photoDataString = "";
        for (String param : params) {
            photoDataString += TextUtils.isEmpty(photoDataString) ? param : (SPLIT_SYMBOL + param);
        }

        return photoDataString;
    }

    /**
     * True once the current tree size plus the incoming size would exceed 512 MiB.
     */
    private boolean notEnoughBlock(int size) {
        return GetAppUsedBlockSize() + size > LIMIT_BLOCK_SIZE;
    }

    /**
     * Each iteration rebuilds the sorted folder set and deletes its first entry, the oldest day
     * folder, until the new photo fits. It stops early when no date folder is left, even if the
     * budget is still exceeded.
     */
    private void deleteLastDayFolderIfNotEnoughBlock(int size) {
        while (notEnoughBlock(size)) {
            Set<File> folders = new TreeSet<>();
            for (File file : getDefaultFolderListFile()) {
                if (isDateFolder(file)) {
                    folders.add(file);
                }
            }

            List<File> folderList = new ArrayList<>(folders);
            if (folderList.isEmpty()) {
                return;
            }

            deleteFile(folderList.get(0));
        }
    }

    /**
     * Only the part count is checked here; field contents are checked by isFormatValidFile.
     */
    private boolean isValidFile(File file) {
        return file.getName().split(SPLIT_SYMBOL).length == FileInfo.values().length;
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixel memory is allocated; outWidth
     * and outHeight are positive only when the header decoded.
     */
    private boolean isValidImageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        return file.length() > 0 && options.outWidth > 0 && options.outHeight > 0;
    }

    private boolean isFormatValidFile(File file) {
        return new KeepPhoto(file).isValidPhoto();
    }

    /**
     * The rename happens only when the invalid folder exists, which getInvalidFolder creates on
     * demand. Any exception is reported, not thrown, so the upload loop keeps running.
     */
    private void moveToInvalidFolder(File file) {
        try {
            File invalidFolder = getInvalidFolder();
            if (invalidFolder.exists()) {
                file.renameTo(new File(invalidFolder, file.getName()));
            }
        } catch (Exception e) {
            ReportManager.getInstance().reportError("moveToInvalidFolder Exception", e.toString());
        }
    }

    /**
     * Copies each file in each date folder of the given tree into a folder of the same name under
     * the internal photo root, then deletes the whole source tree, including entries that are not
     * date folders. An exception stops the copy and is reported, and the source tree is then left
     * in place.
     */
    private void moveFile(final File moveFolder) {
        if (moveFolder.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (File existFolder : moveFolder.listFiles()) {
                            if (isDateFolder(existFolder)) {
                                for (File file : existFolder.listFiles()) {
                                    File folderFile = getFolder(DEFAULT_FOLDER_PATH + "/" + existFolder.getName());
                                    copyFile(file, new File(folderFile, file.getName()));
                                }
                            }
                        }
                        deleteFile(moveFolder);
                    } catch (Exception e) {
                        ReportManager.getInstance().reportError("moveExternalToInternal Exception", e.toString());
                    }
                }
            }).start();
        }
    }

    /**
     * Picks the source tree by storage mode; both candidate paths end in /facepass.
     */
    private void moveExternalToInternal() {
        Logger.d("nevic", "moveExternal = " + Environment.getExternalStorageDirectory());
        Logger.d("nevic", "moveExternal2 = " + mContext.getExternalFilesDir(null).getAbsolutePath() + DEFAULT_FOLDER_PATH);

        // Scoped storage: use the app-specific external directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            moveFile(new File(mContext.getExternalFilesDir(null).getAbsolutePath() + DEFAULT_FOLDER_PATH));
        } else {
            moveFile(new File(Environment.getExternalStorageDirectory().toString() + DEFAULT_FOLDER_PATH));
        }
    }

    private boolean isOldFormatFileName(File file) {
        List<String> fileInfos = new ArrayList<>(Arrays.asList(file.getName().split(SPLIT_SYMBOL)));
        return fileInfos.size() == OLD_FORMAT_LENGTH;
    }

    /**
     * Expects the name to have more than REPORT_STATE parts; getPhotoFile calls it only after
     * isValidFile has confirmed seven.
     */
    private boolean notReport(File file) {
        List<String> fileInfos = new ArrayList<>(Arrays.asList(file.getName().split(SPLIT_SYMBOL)));
        return NOT_REPORT.equals(fileInfos.get(FileInfo.REPORT_STATE.getIndex()));
    }

    private boolean isDateFolder(File file) {
        return file.isDirectory() && DateUtil.canParse(file.getName(), DateUtil.Formatter.DATE_BASELINE);
    }

    /**
     * The folder name uses the device's current local date.
     */
    private File getCurrentDataFolder() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FOLDER_FORMAT);
        return getFolder(DEFAULT_FOLDER_PATH + "/" + sdf.format(calendar.getTime()));
    }

    /**
     * Two sweeps: date folders expire by the date in their name, and files in the invalid folder
     * by their last-modified time.
     */
    private void deleteExpiredPhoto() {
        deleteExpiredValidPhoto();
        deleteExpiredInvalidPhoto();
    }

    private void deleteExpiredValidPhoto() {
        for (File file : getDefaultFolderListFile()) {
            if (isExpiredFolder(file)) {
                deleteFile(file);
            }
        }
    }

    private void deleteExpiredInvalidPhoto() {
        for (File file : getInvalidFolderListFile()) {
            if (isExpired(file.lastModified())) {
                deleteFile(file);
            }
        }
    }

    /**
     * A folder name is parsed as local midnight of its day, so the folder expires once 30 days
     * have passed since then. Plain files and names that fail to parse, such as the invalid
     * folder, are never expired here.
     */
    private boolean isExpiredFolder(File file) {
        if (file.isDirectory()) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FOLDER_FORMAT);
                return isExpired(formatter.parse(file.getName()).getTime());
            } catch (ParseException e) {
            }
        }

        return false;
    }

    /**
     * Example: a time exactly 30 days before now is not yet expired, because the sum equals now;
     * one millisecond older is.
     */
    private boolean isExpired(long time) {
        return time + LIMIT_EXPIRED_TIME < Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Walks the path segment by segment under the internal files directory, creating each missing
     * folder. Empty segments from the leading slash or from doubled slashes resolve to the current
     * folder, so "/facepass//invalid" ends at files/facepass/invalid.
     */
    private File getFolder(String path) {
        String sdPath = mContext.getFilesDir().getAbsolutePath();
        File tempFile = new File(sdPath);
        for (String name : path.split("/")) {
            tempFile = new File(tempFile.getAbsoluteFile() + "/" + name);
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }
        }

        return tempFile;
    }

    /**
     * Deletes children depth-first before the folder itself, because a directory must be empty to
     * be deleted.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                if (file.listFiles() != null) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            deleteFile(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                }
            }

            file.delete();
        }
    }

    private File getDefaultFolder() {
        return getFolder(DEFAULT_FOLDER_PATH);
    }

    /**
     * listFiles returns null when the folder can't be listed; the empty array lets callers loop
     * without a null check.
     */
    private File[] getDefaultFolderListFile() {
        File[] fileList = getDefaultFolder().listFiles();
        if (fileList == null) {
            fileList = new File[0];
        }

        return fileList;
    }

    private File getInvalidFolder() {
        return getFolder(DEFAULT_FOLDER_PATH + "/" + INVALID_FOLDER_PATH);
    }

    private File[] getInvalidFolderListFile() {
        File[] fileList = getInvalidFolder().listFiles();
        if (fileList == null) {
            fileList = new File[0];
        }

        return fileList;
    }

    /**
     * Free bytes on the data partition: block size times available blocks.
     */
    private double getUnusedBlockSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    private String getFileSizeString(final File file) {
        return Formatter.formatFileSize(mContext, getFileSize(file));
    }

    /**
     * Breadth-first walk with a queue instead of recursion. It adds length() of every entry,
     * directories included, and queues each subdirectory. A null or missing file gives 0.
     */
    private long getFileSize(final File f) {
        long size = 0;
        if (f != null) {
            if (f.exists()) {
                if (f.isDirectory()) {
                    List<File> dirs = new LinkedList<File>();
                    dirs.add(f);

                    while (!dirs.isEmpty()) {
                        final File dir = dirs.remove(0);
                        if (dir.exists()) {
                            final File[] listFiles = dir.listFiles();
                            if (listFiles != null && listFiles.length != 0) {
                                for (final File child : listFiles) {
                                    size += child.length();
                                    if (child.isDirectory()) {
                                        dirs.add(child);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    size += f.length();
                }
            }
        }

        return size;
    }
}
