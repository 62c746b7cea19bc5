/*
 * Holds the check-in screen's view binding together with its FaceCheckInViewModel, and declares no
 * behaviour of its own.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import com.bramelor.android.newfacepass.databinding.FragmentFaceCheckInBinding

class UATLogViewManager(
    val binding: FragmentFaceCheckInBinding,
    val faceCheckInViewModel: FaceCheckInViewModel,
)
