/*
 * Logs the check-in state machine's current state, then triggers a picture snapshot on the
 * fragment's camera view; invoke returns before any picture is available.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import timber.log.Timber

internal class OnContinueShotTask(
    private val model: FaceCheckInViewModel,
    private val fragment: FaceCheckInFragment
) : () -> Unit {
    override fun invoke() {
        Timber.d("Continue run state shotTask : ${model.fciState.currentState}")
        fragment.binding.camera.takePictureSnapshot()

    }
}
