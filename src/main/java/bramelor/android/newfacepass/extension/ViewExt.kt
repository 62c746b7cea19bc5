/*
 * Extension that installs a SafeClickListener on a View in place of a plain click listener.
 */
package bramelor.android.newfacepass.extension

import android.view.View
import bramelor.android.newfacepass.ui.common.SafeClickListener

/**
 * 使用事件防抖的方式設定點擊事件
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    // This replaces any listener that was set earlier on the view.
    setOnClickListener(safeClickListener)
}
