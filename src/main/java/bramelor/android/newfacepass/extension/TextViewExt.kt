/*
 * Applies a TextViewStyle by setting the text colour and a glow-like shadow built from its
 * resources.
 */
package bramelor.android.newfacepass.extension

import android.widget.TextView
import androidx.core.content.ContextCompat
import bramelor.android.newfacepass.ui.faceCheckIn.TextViewStyle

fun TextView.setTextViewStyle(textViewStyle: TextViewStyle) {
    setTextColor(ContextCompat.getColor(context, textViewStyle.textColor))
    // With zero x and y offsets, the shadow spreads evenly around the glyphs, and radius sets how
    // far it blurs.
    setShadowLayer(textViewStyle.radius.toFloat(), 0f, 0f, ContextCompat.getColor(context, textViewStyle.shadowColor))
}
