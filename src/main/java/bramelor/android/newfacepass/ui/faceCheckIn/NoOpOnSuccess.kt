/*
 * Success callback that ignores both its integer and string arguments.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

internal val NoOpOnSuccess: (Int, String) -> Unit =
    { _, _ -> }
