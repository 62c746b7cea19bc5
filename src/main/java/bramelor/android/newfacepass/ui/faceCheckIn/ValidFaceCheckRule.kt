/*
 * Checks a detected face by passing its bounding box through the view model's faceTools, then
 * judging the result against the crop border and the root width.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.graphics.Rect
import android.graphics.RectF
import com.google.mlkit.vision.face.Face

/**
 * Listener for face detection
 */
internal class ValidFaceCheckRule(
    private val viewModel: FaceCheckInViewModel
) : (Face) -> Boolean {

    override fun invoke(face: Face): Boolean {
        viewModel.faceTools?.updateRect(face.boundingBox)
        // Without faceTools, the rect is empty at the origin.
        val rectF = viewModel.faceTools?.rectF ?: RectF(Rect(0, 0, 0, 0))
        val faceRect = Rect()
        // roundOut rounds outward, so left 10.2 becomes 10 and right 20.7 becomes 21.
        rectF.roundOut(faceRect)

        return viewModel.isValidFaceCheck(faceRect, viewModel.cropBorderRect, viewModel.rootWidth)
    }
}
