/*
 * Data-binding adapters that let layout XML attributes set a view's visibility, image, background,
 * HTML or plain text, and click handling. Generated binding code calls each static function with
 * the bound value, and the functions share no state.
 */
package bramelor.android.newfacepass.ui.common

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import bramelor.android.newfacepass.extension.setSafeOnClickListener

object CommonBindings {

    @BindingAdapter("visibleGone")
    @JvmStatic
    fun showHide(view: View, show: Boolean) {
        // GONE removes the view from layout, so its siblings reflow.
        view.visibility = if (show) View.VISIBLE else View.GONE
    }
    @BindingAdapter("visibleWithInvisible")
    @JvmStatic
    fun setHideWithInVisible(view: View, isVisibility:Boolean){
        // INVISIBLE hides the view but keeps its space.
        view.visibility = if (isVisibility) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    @BindingAdapter("imageResource")
    fun setImageResource(imageView: ImageView, image: Int) {
        // A value of -1 leaves the current image in place rather than clearing it.
        if (image == -1) return
        imageView.setImageResource(image)
    }

    @JvmStatic
    @BindingAdapter("image")
    fun setImageBitmap(imageView: ImageView, image: Bitmap?) {
        // A null bitmap leaves the previous image showing.
        if (image == null) return
        imageView.setImageBitmap(image)
    }

    @JvmStatic
    @BindingAdapter("backgroundResource")
    fun setBackgroundResource(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }

    @JvmStatic
    @BindingAdapter("textFromHtml")
    fun setTextViewTextFromHtml(textView: TextView, htmlString: String) {
        // Compact mode separates block elements with a single newline.
        textView.text = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
    @JvmStatic
    @BindingAdapter("onClick")
    fun setOnClick(view: View, onClick: (() -> Unit)?) {
        // A listener is installed even when onClick is null; clicks then do nothing.
        view.setSafeOnClickListener {
            onClick?.invoke()
        }
    }

    @JvmStatic
    @BindingAdapter("android:onClick")
    fun setOnSafeClickAndroid(view: View, listener: View.OnClickListener?) {
        view.setSafeOnClickListener {
            listener?.onClick(view)
        }
    }
    @JvmStatic
    @BindingAdapter("textString")
    fun setText(textView: TextView, any: Any?) {
        // Null becomes an empty string, and other values use toString; for example, 42 shows as
        // "42".
        val text = any ?: ""
        textView.text = if (text is String) text else text.toString()
    }
}
