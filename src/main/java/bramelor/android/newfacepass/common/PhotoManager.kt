/*
 * Stores photos under rootFolder in one subfolder per day. New folders are named yyyyMMdd; old
 * ones used yyyy_MM_dd and are told apart by their underscore. savePhoto creates today's folder
 * before writing the bitmap there. The other methods list photos in old folders and remove empty
 * or expired folders.
 */
package bramelor.android.newfacepass.common

import android.graphics.Bitmap
import com.bramelor.android.newfacepass.util.Logger
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.data.model.PhotoType
import bramelor.android.newfacepass.extension.saveToFile
import bramelor.android.newfacepass.tools.formatDateTimeISO8601
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class PhotoManager(
    val rootFolder: File = FacePassApp.photoDir
) {
    companion object {
        const val DATE_FORMAT_FOLDER_NEW = "yyyyMMdd"
        const val DATE_FORMAT_FOLDER_OLD = "yyyy_MM_dd"
    }

    fun getDayPhotoFolder(): String {
        return "${rootFolder.absolutePath}/${getPhotoFolderFormatDateName(isNew = true)}"
    }

    /**
     * Looks only one level inside each old-style folder. Any root entry whose name has an
     * underscore passes the filter; a plain file lists as null and contributes nothing. An
     * unreadable root gives an empty list.
     */
    fun findAllOldPhoto(): List<File> {
        return rootFolder.listFiles()
            ?.filter {
                isOldFolder(it.name)
            }?.flatMap {
                it.listFiles()?.toList() ?: emptyList()
            } ?: emptyList()
    }

    /**
     * Defaults to the old underscore format unless isNew is true. A new SimpleDateFormat is made
     * on each call, so no formatter instance is shared between threads.
     */
    fun getPhotoFolderFormatDateName(date: Date = Date(), isNew: Boolean = false): String {
        return SimpleDateFormat(
            if (isNew) DATE_FORMAT_FOLDER_NEW else DATE_FORMAT_FOLDER_OLD
        ).format(date)
    }

    fun formatPictureFileName(
        dateTime: Date,
        macAddress: String,
        companyId: String,
        employeeId: String,
        pictureType: Int
    ): String {
        return "${formatDateTimeISO8601(dateTime)}_$macAddress" +
                "_${companyId}_${employeeId}" +
                "_${pictureType}.jpg"
    }

    /**
     * Unlike formatPictureFileName, this inserts "_notReport" before the type and ends with
     * "_.jpg".
     */
    fun formatOldPictureFileName(
        dateTime: Date,
        macAddress: String,
        companyId: String,
        employeeId: String,
        pictureType: Int
    ): String {
        return "${formatDateTimeISO8601(dateTime)}_$macAddress" +
                "_${companyId}_${employeeId}" +
                "_notReport" +
                "_$pictureType" + "_" +
                ".jpg"
    }

    // Old-style folders are named with DATE_FORMAT_FOLDER_OLD, which contains underscores
    fun isOldFolder(folderName: String): Boolean {
        // Any name containing an underscore counts, whatever its date part.
        return folderName.contains("_")
    }

    /**
     * The folder always comes from the current day, not from date; date only feeds the file name.
     * With a null bitmap the folder is still created and null is returned.
     */
    fun savePhoto(
        bitmap: Bitmap?,
        date: Date,
        deviceCode: String,
        companyId: String,
        userId: String,
        pictureType: PhotoType,
        quality: Int
    ): File? {
        val folderPath = getDayPhotoFolder()
        makeFolder(folderPath)
        return bitmap?.saveToFile(
            folderPath,
            formatPictureFileName(
                date,
                deviceCode,
                companyId,
                userId,
                pictureType.type
            ),
            quality
        )
    }

    private fun makeFolder(path: String) {
        with(File(path)) {
            if (!this.exists()) {
                // mkdirs also creates missing parents; its boolean result is ignored.
                mkdirs()
            }
        }
    }

    fun detectEmptyFolder() {
        rootFolder.listFiles()?.forEach { folder ->
            Logger.d(folder.name)
            // isNullOrEmpty is also true for plain files, whose listFiles is null, so files lying
            // directly in rootFolder are deleted too.
            if (folder.listFiles().isNullOrEmpty()) {
                deleteFile(folder)
            }
        }
    }

    fun deleteFile(file: File) {
        file.delete()
    }

    /**
     * Names are resolved against rootFolder. File.delete removes only files or empty directories,
     * so a folder still holding photos stays. The delete results are ignored, and the list is
     * returned unchanged.
     */
    fun deleteOverDayFolder(overDayList: List<String>): List<String> {
        overDayList.forEach {
            File("${rootFolder.absoluteFile}/$it").apply {
                if (this.exists()) {
                    this.delete()
                }
            }
        }
        return overDayList
    }
}
