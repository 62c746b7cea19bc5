/*
 * Punch-in callback that ignores the punch card it is given.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchCard

internal val NoOpOnPunchIn: (FPPunchCard) -> Unit =
    { _ -> }
