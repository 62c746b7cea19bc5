/*
 * Int extensions for converting pixels and counting digits.
 */
package bramelor.android.newfacepass.extension

import android.content.res.Resources

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * The result is the decimal string length, so 0 gives 1 and -12 gives 3.
 */
val Int.length: Int
    get() = takeIf { it == 0 }?.let { it + 1 } ?: this.toString().length
