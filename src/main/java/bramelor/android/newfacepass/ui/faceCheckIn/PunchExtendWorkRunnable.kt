/*
 * A Runnable that starts the view model's extend-work punch process for the punch card captured at
 * construction.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchCard

class PunchExtendWorkRunnable(
    private val fragment: FaceCheckInFragment,
    private val punchCard: FPPunchCard
) : Runnable {
    override fun run() {
        fragment.viewModel.punchExtendWorkProcess(punchCard)
    }
}
