/*
 * A click listener that drops any click arriving within defaultInterval milliseconds of the last
 * accepted click and passes the others to onSafeCLick.
 */
package bramelor.android.newfacepass.ui.common

import android.os.SystemClock
import android.view.View
import bramelor.android.newfacepass.CLICK_INTERVAL

class SafeClickListener(
    private var defaultInterval: Int = CLICK_INTERVAL,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        // Only accepted clicks restart the interval.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
