/*
 * Keeps the device's daily log files in check and uploads them. `checkAndDeleteOldLog` removes
 * files dated more than 14 days back. `uploadLog` collects up to 14 recent daily files through
 * `getFile`, decrypts each with `fileHeaderConfig`, and packs them into groups of about 3 MiB.
 * Each group is zipped and posted as multipart form data with its MD5, `deviceId` and a timestamp.
 * Each group's upload progress goes into one list published through `progressList`. Every lateinit
 * member must be set before `uploadLog` runs, and failures reach `onUploadComplete` as "Upload
 * error".
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.apollologger.api.upload.UploadProgressBody
import com.bramelor.apollologger.encrypt.ApolloLoggerDecryptor
import com.bramelor.apollologger.encrypt.FileHeaderConfig
import com.bramelor.apollologger.function.LoggerZipper
import java.io.File
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import bramelor.android.newfacepass.FacePassDomain
import bramelor.android.newfacepass.api.errorHandler.defaultCoroutineExceptionHandler
import bramelor.android.newfacepass.api.defaultApiService
import bramelor.android.newfacepass.extension.onApiFailed
import okhttp3.MultipartBody

class LogViewModel : ViewModel() {
    lateinit var onUploadComplete: (String) -> Unit
    lateinit var getFile: (String) -> File
    lateinit var cacheFile: File
    lateinit var fileHeaderConfig: FileHeaderConfig
    lateinit var observeProgress: () -> Unit
    lateinit var progressList: MutableLiveData<List<Int>>
    lateinit var deviceId: String

    fun checkAndDeleteOldLog(logFileList: Array<File>) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -14)
        // Zero-padded yyyy-MM-dd strings sort as text in date order, so the check below can
        // compare plain strings.
        val date = sdf.format(calendar.time)

        // Deletion runs on the IO dispatcher, so this method returns before any file is removed.
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler) {
            logFileList.forEach {
                // A file is removed when the yyyy-MM-dd date its name starts with is earlier than
                // the date 14 days ago.
                if (date > it.name.substringBefore(".")) {
                    it.delete()
                }
            }
        }
    }

    fun uploadLog() {
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler) {
            val logFileList = logFileList()
            val decodeFiles = decodeFiles(logFileList)
            val groupFileList = groupFileBySize(decodeFiles)
            val progress = MutableList(groupFileList.size) { 0 }
            // A new LiveData is created on every upload, so `observeProgress` is called right
            // after to attach to this instance.
            progressList = MutableLiveData(progress)
            observeProgress()
            for ((index, fileList) in groupFileList.withIndex()) {
                // A null zip ends the whole coroutine, so no later group is uploaded.
                val zipFile = LoggerZipper.createZipAsByteArray(cacheFile, fileList) ?: return@launch
                val filePart = MultipartBody.Part.createFormData(
                    "File",
                    "log.zip",
                    UploadProgressBody(zipFile) {
                        // Stores the value reported for this group at its own index and posts the
                        // whole list, so observers see every group's progress together.
                        progress[index] = it
                        progressList.postValue(progress)
                    }
                )
                val apiService = defaultApiService.invoke(FacePassDomain.getDomain().portalUrl)
                val request = apiService.uploadLog(
                    authorization = "abbbaaaaaa",
                    language = LanguageManager.getInstance().currentLanguage.code,
                    body =
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("MD5", calculateMD5(zipFile))
                        .addFormDataPart("DeviceId", deviceId)
                        .addFormDataPart(
                            "RequestId",
                            SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                Locale.getDefault()
                            ).format(Date())
                        )
                        .addPart(filePart)
                        .build()
                )
                // `launchIn` starts collecting without suspending, so the loop moves on to the
                // next group without waiting for this upload to finish.
                request.onApiFailed {
                    onUploadComplete("Upload error")
                }.catch {
                    it.printStackTrace()
                    onUploadComplete("Upload error")
                }.launchIn(viewModelScope + CoroutineExceptionHandler { _, throwable ->
                    throwable.printStackTrace()
                    onUploadComplete("Upload error")
                })
            }
        }
    }

    /**
     * 檢查log file，最多逐漸上溯2週的file
     **/
    fun logFileList(): List<File> {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Starting one day ahead lets the first decrement in the loop land on today, so the loop
        // covers today and the 13 days before it.
        calendar.add(Calendar.DATE, 1)

        val result = mutableListOf<File>()

        for (i in 1..14) {
            calendar.add(Calendar.DATE, -1)
            val date = sdf.format(calendar.time)
            result.add(getFile("$date.json"))
        }

        // Days with no file are dropped, and the rest stay in newest-first order.
        return result.filter {
            it.exists()
        }
    }

    private fun decodeFiles(logFileList: List<File>): List<File> {
        return logFileList.map {
            // Each file is decrypted into a new file that keeps the source's name, and the
            // grouping works on those decrypted files.
            ApolloLoggerDecryptor(it.absolutePath, fileHeaderConfig).transformToFile(it.name)
        }
    }

    /**
     * The digest of the zipped bytes is sent alongside the file as uppercase hex.
     */
    fun calculateMD5(data: ByteArray): String {
        val md = MessageDigest.getInstance("MD5")
        md.update(data)
        val digest = md.digest()
        return bytesToHex(digest)
    }

    private val hexArray = "0123456789ABCDEF".toCharArray()
    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking turns signed bytes into the range 0..255, so byte -1 becomes 255 and is
            // written as "FF".
            val v = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = hexArray[v ushr 4]
            hexChars[i * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    fun groupFileBySize(fileList: List<File>, limitSize: Long = 3145728/*1024 * 1024 * 3*/): ArrayList<ArrayList<File>> {
        val groups = arrayListOf<ArrayList<File>>()
        var tempGroup: ArrayList<File> = arrayListOf()
        var tempSize = 0L

        for (file in fileList) {
            val fileSize = file.length()
            // The comparison is strict, so a group never reaches the limit. With a 3 MiB limit,
            // files of 2, 2 and 1 MiB give three groups: 2+2 goes over, and 2+1 equals the limit.
            if (tempSize + fileSize < limitSize) {
                tempGroup.add(file)
                tempSize += fileSize
            } else {
                tempSize = fileSize

                // This is empty only when the first file alone meets the limit, and then no empty
                // group is added.
                if (tempGroup.isNotEmpty()) {
                    groups.add(tempGroup)
                }

                tempGroup = arrayListOf(file)
            }
        }

        // Flushes the last group, which the loop never closes.
        if (tempGroup.isNotEmpty()) {
            groups.add(tempGroup)
        }

        return groups
    }

    fun calculatePercentage(progress: Int, total: Int): String {
        val decimalFormat = DecimalFormat("0.##")
        // For example, a progress of 1 out of 3 gives 33.333…, which is formatted as "33.33".
        return decimalFormat.format((progress / total.toDouble()) * 100)
    }
}
