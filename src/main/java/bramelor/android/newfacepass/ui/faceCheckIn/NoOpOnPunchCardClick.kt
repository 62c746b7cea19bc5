/*
 * Click callback that ignores the punch type it is given.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchType

internal val NoOpOnPunchCardClick: (FPPunchType) -> Unit =
    { _: FPPunchType -> }
