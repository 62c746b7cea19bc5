/*
 * Callback for failure reports that ignores both strings and the punch type.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.data.model.FPPunchType

internal val NoOpOnFailed: (String, String, FPPunchType) -> Unit =
    { _, _, _ -> }
