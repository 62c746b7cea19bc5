package bramelor.android.newfacepass.ui.faceCheckIn

/**
 * Calling this has no effect; it is an empty () -> Unit.
 */
private val Action1: () -> Unit = {}
