/*
 * Handles a failed punch result. It dismisses loading first, then branches on the company id from
 * the use case's face pass info. If that id is null or empty, it reports an error and unregisters
 * the device. Otherwise it writes an ERROR trace, plays the fail sound if a media util exists, and
 * saves the current face bitmap at quality 80 under the null employee id.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.MediaUtil
import java.util.Date
import bramelor.android.newfacepass.data.model.FPKeepPhoto
import bramelor.android.newfacepass.data.model.PhotoType

internal class OnPunchResultFailed(
    private val fragment: FaceCheckInFragment
) : () -> Unit {
    override fun invoke() {
        fragment.waitLoadingProgress?.dismiss()
        val mCompanyId = fragment.fciUseCase.facePassInfo?.companyId ?: ""
        if (mCompanyId.isEmpty()) {
            ReportManager.getInstance()?.reportError(
                "findSelectResult",
                "mCompanyId is null or empty , do deviceUnRegistration"
            )
            fragment.deviceUnRegistration()
        } else {
            fragment.apolloTrace("ERROR", "onGetResultFailed: Face++ 辨識失敗")
            fragment.mMediaUtil?.play(MediaUtil.MediaName.PUNCH_FAIL)

            // Copies bitmap.value into currentBitmap; when that value is null, no photo is saved.
            fragment.faceDetectViewModel.currentBitmap = fragment.faceDetectViewModel.bitmap.value
            fragment.faceDetectViewModel.currentBitmap?.let {
                fragment.savePhoto(
                    it,
                    mCompanyId,
                    FPKeepPhoto.NULL_EMPLOYEE_ID,
                    PhotoType.SCALED_PICTURE_TYPE,
                    Date(),
                    80,
                    ""
                )
            }
        }
    }
}
