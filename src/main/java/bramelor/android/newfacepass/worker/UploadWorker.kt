/*
 * Sends stored check-in photos to the server as one multipart request and removes whatever the
 * server confirms. doWork first deletes date folders of photos older than seven days. It then
 * trims employee ids containing "|" in the Room table and starts upload in a new IO scope,
 * returning success without waiting for it. upload merges legacy photos parsed from file names
 * with database rows, fits them under the preference size limit, and hands confirmed ids to
 * deleteSuccessUploadPhoto. Failures are logged and reported, and shown as toasts in uat flavors.
 */
package bramelor.android.newfacepass.worker

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import android.widget.Toast

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.gson.internal.bind.util.ISO8601Utils
import com.bramelor.android.newfacepass.manager.FolderManager
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.Logger

import java.io.File
import java.text.ParsePosition
import java.util.Date

import kotlin.ReplaceWith

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import bramelor.android.newfacepass.BuildConfig
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.FacePassDomain
import bramelor.android.newfacepass.api.defaultApiService
import bramelor.android.newfacepass.api.converter.defaultGson
import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.common.PhotoManager
import bramelor.android.newfacepass.data.local.database.FPRoomDatabase
import bramelor.android.newfacepass.data.model.FPKeepPhoto
import bramelor.android.newfacepass.data.model.response.UploadResponse
import bramelor.android.newfacepass.extension.onApiFailed

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import timber.log.Timber

/**
 * 1024 × 1024 × 3 = 3,145,728 bytes.
 */
const val UPLOAD_LIMIT_SIZE = 1024 * 1024 * 3L

class UploadWorker(
  val context: Context,
  workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
  private val TAG = UploadWorker::class.java.simpleName
  val photoManager = PhotoManager()

  /**
   * The Room DAO is shared by the cleanup, id repair, upload filtering and deletion steps.
   */
  val photoDao = FPRoomDatabase.getDatabase(context).getKeepPhotoDao()

  override suspend fun doWork(): Result = coroutineScope {
    deleteOverWeek()
    // upload is launched only after the id repair returns, so the request carries the trimmed ids.
    // It runs in its own IO scope rather than in this coroutineScope.
    updateErrorEmployeeId { CoroutineScope(Dispatchers.IO).launch { upload(this) } }
    return@coroutineScope Result.success()
  }

  @Suppress("DEPRECATION")
  private fun updateErrorEmployeeId(onFinish: () -> Unit) {
    photoDao.apply {
      // partition puts rows whose employeeId contains "|" in first. Each is rewritten with only
      // the text before the first "|", so "A12|B7" becomes "A12". All other fields and the id are
      // kept, so updatePhoto hits the same row.
      getAllPhoto().partition { it.employeeId.contains("|") }.apply {
        if (first.isNotEmpty()) {
          first.forEach {
            updatePhoto(FPKeepPhoto(it.photoId, it.companyId, it.employeeId.split("|")[0], it.deviceCode, it.recognitoryTime, it.pictureType, it.attendanceHistoryId, it.path, it.id))
          }
        }
      }
      // This is invoked after all updates inside photoDao.apply have run.
      onFinish.invoke()
    }
  }

  private fun deleteOverWeek() {
    // 撈取超過七天的檔案
    findNewPhotoList().filter { (Date().time - it.recognitoryTime.time) / (24 * 60 * 60 * 1000) > 7 }
      .map {
        // Each stale photo maps to its date-named folder, so several photos from one day yield
        // repeated names.
        photoManager.getPhotoFolderFormatDateName(it.recognitoryTime, isNew = true)
      }
      .apply {
        // This still runs when nothing is stale, with an empty list.
        photoManager.deleteOverDayFolder(this)
      }
  }

  /**
   * 上傳
   */
  private fun upload(coroutineScope: CoroutineScope) {
    apolloTracker.debugTrace(javaClass, "DEBUG", "api Upload Photo Work")
    // 抓取page下面的空目錄，刪除
    photoManager.detectEmptyFolder()
    // 將舊格式轉換為新格式資訊
    val oldPhotoList: List<FPKeepPhoto> = photoManager.findAllOldPhoto()
        .map {
          apolloTracker.logTrace(TAG, "INFO", "[FileName] ${it.name}")
          photoFromOldFile(it)
        }
    // Legacy photos come first, so they use the size budget before database rows do.
    val list: List<FPKeepPhoto> = oldPhotoList + findNewPhotoList()
    // 抓取所有相片 檔案大小不能超過
    var totalFileSize: Long = 0
    // A greedy budget applies: each existing file is taken only if it still fits under
    // uploadSizeLimit. A file that overflows is skipped, but later smaller ones may fit, so a 5 MB
    // limit with files of 3, 4 and 1 MB takes 3 and 1. Missing files have their row deleted here.
    val photoList = list.filter {
      val file = File(it.path)
      apolloTracker.logTrace(TAG, "INFO", "[FileName] ${file.name}")
      if (!file.exists()) {
        apolloTracker.logTrace(TAG, "INFO", "File 不存在: ${file.name}")
        photoDao.deletePhoto(it)
        false
      } else if (totalFileSize + file.length() <= FacePassApp.preferencesHelper.uploadSizeLimit) {
        totalFileSize += file.length()
        true
      } else {
        false
      }
    }
      .map { Pair(it.copy(employeeId = it.employeeId.takeIf { !it.isNullOrEmpty() }
          ?: FPKeepPhoto.NULL_EMPLOYEE_ID), File(it.path)) }
    // No request is sent when nothing exists or fits. In the copies above, blank employee ids were
    // replaced by NULL_EMPLOYEE_ID for the JSON only; table rows keep their values.
    if (photoList.isEmpty()) return
    // This sums the selected file lengths, the same amount as totalFileSize, for the log line
    // only.
    val size: Long = photoList.fold(0) { acc, pair -> acc + pair.second.length() }
    val readableSize = Formatter.formatFileSize(context, size)
    apolloTracker.logTrace(TAG, "INFO", "Keep photo...s  size : $readableSize")
    val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
      // The JSON array and the photo_N parts share one order, so entry N of photoDatas describes
      // part photo_N.
      val json: String = defaultGson.toJson(photoList.map { it.first })
      this.addFormDataPart("photoDatas", json)
      photoList.forEachIndexed { index, pair ->
        Timber.d("File size: ${pair.second.length()}")
        this.addFormDataPart(
            "photo_$index",
            "photo_$index",
            pair.second.asRequestBody("image/*".toMediaType())
        )
      }
    }.build()

    // This one handler serves both the flow's catch and the scope's exception handler. It shows a
    // toast on uat flavors, then logs and reports.
    val failed = { throwable: Throwable ->
      if (BuildConfig.FLAVOR.contains("uat")) {
        coroutineScope.launch {
          withContext(Dispatchers.Main) {
            Toast.makeText(context, throwable.message.toString(), Toast.LENGTH_LONG).show()
          }
        }
      }
      apolloTracker.logTrace(TAG, "ERROR", throwable.toString())
      ReportManager.getInstance()?.reportError("createRequest failed", "read photo is null, retry next time")
    }

    // The flow is collected in the IO scope passed from doWork. onApiFailed handles error
    // responses, and only non-null bodies reach onEach.
    defaultApiService(FacePassDomain.getDomain().pTUrl).uploadPhoto(requestBody)
      .onApiFailed { response ->
        Logger.d("${response.error}")
        if (BuildConfig.FLAVOR.contains("uat")) {
          withContext(Dispatchers.Main) {
            Toast.makeText(context, response.error?.detail, Toast.LENGTH_LONG).show()
          }
        }
        apolloTracker.logTrace(TAG, "ERROR", response.error?.detail)
        ReportManager.getInstance()?.reportError("createRequest failed", "read photo is null, retry next time")
      }
      .map {
        it.body()
      }.filterNotNull()
      .onEach { uploadResponse ->
        Logger.d("$uploadResponse")
        if (BuildConfig.FLAVOR.contains("uat")) {
          withContext(Dispatchers.Main) {
            Toast.makeText(context, uploadResponse.data.toString(), Toast.LENGTH_LONG).show()
          }
        }
        // Deletion is keyed by photoId against successItems, so photos the server did not confirm
        // stay for the next run.
        deleteSuccessUploadPhoto(uploadResponse.data, oldPhotoList)
        apolloTracker.logTrace(TAG, "INFO", "Keep photo...e and delete file")
      }
      .catch {
        failed(it)
      }
      .launchIn(coroutineScope + CoroutineExceptionHandler { _, throwable ->
        Logger.d("$throwable")
        failed(throwable)
      })
  }

  /**
   * 刪除成功上傳的照片
   */
  private fun deleteSuccessUploadPhoto(uploadResponse: UploadResponse, oldPhotos: List<FPKeepPhoto>) {
    // Legacy photos have no database row, so only their files are deleted.
    oldPhotos.filter {
      uploadResponse.successItems.contains(it.photoId)
    }.forEach {
      Logger.d("delete old photo: ${it.photoId}")
      val uri: Uri = Uri.parse(it.path)
      apolloTracker.logTrace(TAG, "INFO", "上傳成功，刪除舊格式檔案: ${uri.lastPathSegment}")
      photoManager.deleteFile(File(it.path))
    }
    // The table is read again, and every row whose photoId appears in successItems is selected.
    val dbPhotoList = (findNewPhotoList()).filter {
      uploadResponse.successItems.contains(it.photoId)
    }
    dbPhotoList.forEach {
      Logger.d("delete new photo: ${it.photoId}")
      apolloTracker.logTrace(TAG, "INFO", "上傳成功，刪除檔案 -> ${it.photoId}:  ${it.path}")
      photoManager.deleteFile(File(it.path))
    }
    Logger.d("delete db photo list: ${dbPhotoList.size}")
    apolloTracker.logTrace(TAG, "INFO", "上傳成功，刪除 list in database")
    // Rows are removed in one DAO call, after their files are deleted.
    photoDao.deletePhotoList(dbPhotoList)
  }

  private fun findNewPhotoList(): List<FPKeepPhoto> {
    return photoDao.getAllPhoto()
  }

  /**
   * 由舊格式檔名建立照片資料
   */
  @Deprecated("Workaround for old rules", replaceWith = ReplaceWith("Database"))
  private fun photoFromOldFile(file: File): FPKeepPhoto {
    // Legacy names hold underscore-separated fields at positions set by FolderManager.FileInfo.
    // Too few fields, a bad timestamp or a non-numeric picture type makes this throw.
    val fileInfo: List<String> = file.name.split("_")
    // The id comes from File.hashCode, which depends on the path, so the same file gets the same
    // id on every run.
    return FPKeepPhoto(
        "photo_${file.hashCode()}",
        fileInfo[FolderManager.FileInfo.COMPANY_ID.index],
        fileInfo[FolderManager.FileInfo.EMPLOYEE_ID.index],
        fileInfo[FolderManager.FileInfo.DEVICE_CODE.index],
        ISO8601Utils.parse(fileInfo[FolderManager.FileInfo.RECOGNITORY_TIME.index], ParsePosition(0)),
        fileInfo[FolderManager.FileInfo.PICTURE_TYPE.index].toInt(),
        "",
        file.absolutePath
    )
  }
}
