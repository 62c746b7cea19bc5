/*
 * Extensions that encode a Bitmap as JPEG, either to a file on disk or to an in-memory byte array.
 * Both take a quality that goes straight to Bitmap.compress and defaults to 100.
 */
package bramelor.android.newfacepass.extension

import android.graphics.Bitmap
import com.bramelor.android.newfacepass.manager.ReportManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import bramelor.android.newfacepass.apolloTracker

/**
 * 保存成檔案
 *
 * @param filePath 完整儲存檔案的文件夾路徑
 * @param fileName 文件名
 */
fun Bitmap.saveToFile(filePath: String, fileName: String, quality: Int = 100): File? {
    var file: File? = null
    try {
        file = File(filePath, fileName)
        // FileOutputStream replaces any existing file with that name, and use closes the stream
        // even when compress or flush throws.
        FileOutputStream(file).use { fileOutputStream ->
            this.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
            fileOutputStream.flush()
        }
    } catch (e: Exception) {

        ReportManager.getInstance()?.reportError("save Photo failed, exception: $e")
        apolloTracker.logTrace("FolderManager", "ERROR", " exception: $e")
        // The File object already exists by this point, so it is cleared here so that callers get
        // null rather than a path to a partial or missing file.
        file = null

    }
    return file
}

fun Bitmap.toByteArray(quality: Int = 100): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // Compression runs entirely in memory, and the returned array is a copy of the stream's
    // buffer.
    compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
    return byteArrayOutputStream.toByteArray()
}
