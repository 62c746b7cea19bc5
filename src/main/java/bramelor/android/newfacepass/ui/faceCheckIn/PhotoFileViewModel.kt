/*
 * Writes a bitmap to storage through PhotoManager on an IO coroutine, then records the returned
 * file's path in the local photo table through KeepPhotoDao. savePhoto inserts an FPKeepPhoto and
 * calls onSuccess when a file comes back, or calls onFailed when the save returns null or any step
 * throws. The callbacks are invoked from the background coroutine, so callers that touch views
 * must switch threads themselves.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.graphics.Bitmap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.io.File
import java.util.Date

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.common.PhotoManager
import bramelor.android.newfacepass.data.local.database.KeepPhotoDao
import bramelor.android.newfacepass.data.model.FPKeepPhoto
import bramelor.android.newfacepass.data.model.PhotoType

import com.bramelor.android.newfacepass.util.Logger

import timber.log.Timber

class PhotoFileViewModel(
    private val rootFolder: File,
    private val photoDao: KeepPhotoDao
) : ViewModel() {

    private val photoManager = PhotoManager(rootFolder)


    /**
     * quality is passed straight to PhotoManager, and attendanceHistoryId goes only into the
     * stored record.
     */
    fun savePhoto(
        bitmap: Bitmap,
        companyId: String,
        userId: String,
        pictureType: PhotoType,
        saveTime: Date,
        quality: Int = 100,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
        attendanceHistoryId: String
    ) {
        Timber.d("儲存 Start")
        apolloTracker.logTrace("影像", "INFO", "儲存 Start")
        // Exceptions from the preference read, the file save or the insert end here and call
        // onFailed. If viewModelScope is cancelled first, neither callback runs.
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            Logger.e("Error")
            apolloTracker.logTrace("影像", "INFO", "儲存 Error: ${exception.message}")
            onFailed()
        }) {
            val deviceId = FacePassApp.preferencesHelper.deviceCode

            // A null result stores no record and calls onFailed.
            photoManager.savePhoto(
                bitmap,
                saveTime,
                deviceId,
                companyId,
                userId,
                pictureType,
                quality
            )?.let {
                Timber.d("儲存 End: ${it.absolutePath}")
                apolloTracker.logTrace("影像", "INFO", "儲存 End: ${it.absolutePath}")
                // The id is "photo_" plus the File's hash, so saving to the same path again gives
                // the same id.
                photoDao.insertPhoto(
                    FPKeepPhoto(
                        "photo_${it.hashCode()}",
                        companyId,
                        userId,
                        deviceId,
                        saveTime,
                        pictureType.type,
                        attendanceHistoryId,
                        it.absolutePath
                    )
                )
                // onSuccess fires after the insert, so a failing insert calls only onFailed.
                onSuccess()
            } ?: onFailed()
        }
    }

}
