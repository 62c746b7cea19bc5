/*
 * Data-binding adapter for the azure_type_selected attribute: a selected image gets the blue oval
 * background, otherwise the gray oval.
 */
package bramelor.android.newfacepass.ui.azure

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import com.bramelor.tube.newfacepass.R

object AzureBinding {
    @JvmStatic
    @BindingAdapter("azure_type_selected")
    fun bindAzureImgBackground(image: AppCompatImageView, selected: Boolean) {
        image.setBackgroundResource(if (selected) R.drawable.item_oval_blue else R.drawable.item_oval_gray)
    }
}
