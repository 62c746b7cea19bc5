/*
 * Pairs a text colour with a transparent shadow and a radius: white text with radius 2, or dark
 * text with radius 0.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.annotation.ColorRes

import com.bramelor.tube.newfacepass.R

enum class TextViewStyle(
    @ColorRes val textColor: Int,
    @ColorRes val shadowColor: Int,
    val radius: Int,
) {
    WHITE(R.color.text_ffffff, android.R.color.transparent, 2),
    BLACK(R.color.text_dd000000, android.R.color.transparent, 0),
}
