/*
 * Maps a face rectangle from detector coordinates into screen coordinates using a single reusable
 * Matrix, and writes the result into the shared rectF. Each call to updateRect overwrites both
 * matrix and rectF.
 */
package bramelor.android.newfacepass.tools

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

class FaceTools(
    val degree: Int,
    val screenWidth: Int,
    val screenHeight: Int,
    val previewWidth: Int,
    val previewHeight: Int,
    previewRatioWidth: Int = 480,
    previewRatioHeight: Int = 640
) {

    /**
     * With a 960-pixel screen width and the default 480, the ratio is 2.0.
     */
    private val ratioWidth = screenWidth.toFloat() / previewRatioWidth
    private val ratioHeight = screenHeight.toFloat() / previewRatioHeight

    val matrix = Matrix()

    val rectF = RectF()

    fun updateRect(rect: Rect) {
        rectF.apply {
            left = rect.left.toFloat()
            right = rect.right.toFloat()
            top = rect.top.toFloat()
            bottom = rect.bottom.toFloat()
        }
        // The matrix rotates around the face centre, then mirrors horizontally while scaling, then
        // shifts right. For example, with ratios of 2, degree 0 and previewWidth equal to
        // screenWidth at 960, the rect (10,20,110,120) becomes (740,40,940,240).
        matrix.setRotate(degree.toFloat(), rect.exactCenterX(), rect.exactCenterY())
        matrix.postScale(-ratioWidth, ratioHeight)
        matrix.postTranslate(previewWidth - (previewWidth - screenWidth) / ratioHeight, 0f)
        // mapRect replaces rectF with the bounding box of the transformed rectangle, so a rotated
        // rect stays axis-aligned.
        matrix.mapRect(rectF)
    }
}
