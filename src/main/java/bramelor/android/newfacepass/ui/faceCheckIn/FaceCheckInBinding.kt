/*
 * Data binding adapters that turn a MessageCard, a FaceDetectState, a FaceSearchResult, a
 * PunchOptionState or a Date into visibility, text, icons and text styles on the face check-in
 * screen's views. Layouts name these adapters by attribute, and the generated binding code calls
 * them whenever a bound value changes; each adapter writes only to the view it is handed. The
 * state-driven adapters pass the view's current visibility, together with the state, to a mapping
 * helper, so the result can depend on what the view showed before. The three message adapters
 * share one rule: a null card or an empty message hides the view.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.tube.newfacepass.R
import com.otaliastudios.cameraview.CameraView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.data.model.faceplusplus.FaceSearchResult
import bramelor.android.newfacepass.extension.setTextViewStyle
import timber.log.Timber

// 訊息含此字串時顯示成功圖示
private const val SUCCESS = "成功"

object FaceCheckInBinding {
    @BindingAdapter("showOnMessageLayout")
    @JvmStatic
    fun bindMessageCardLayout(cardView: CardView, messageCard: MessageCard?){

        // The safe call gives null for a null card, so isNullOrEmpty covers both a missing card
        // and an empty message; the else branch therefore always has a non-null card.
        if (messageCard?.message.isNullOrEmpty()){
            Logger.w("StateViewModel Message GONE")
            cardView.visibility = View.GONE
        }else{
            messageCard?.let {
                Logger.w("StateViewModel Message VISIBLE")
                cardView.visibility = View.VISIBLE
            }
        }
    }

    @BindingAdapter("showOnMessageIcon")
    @JvmStatic
    fun bindMessageCardIcon(imageView: AppCompatImageView, messageCard: MessageCard?){

        if (messageCard?.message.isNullOrEmpty()){
            Logger.w("StateViewModel Message GONE")
            imageView.visibility = View.GONE
        }else{
            messageCard?.let {
                Logger.w("StateViewModel Message VISIBLE")
                // A message containing SUCCESS anywhere gets the check icon; any other non-empty
                // message, such as a failure notice, gets the cross icon.
                if (messageCard.message.toLowerCase(Locale.ROOT).contains(SUCCESS)){

                    imageView.setImageResource(R.drawable.ic_icon_check_circle)

                }else{
                    imageView.setImageResource(R.drawable.ic_icon_cross_circle)
                }

                imageView.visibility = View.VISIBLE
            }
        }
    }

    @BindingAdapter("showOnMessage")
    @JvmStatic
    fun bindMessageCard(text: AppCompatTextView, messageCard: MessageCard?){

        if (messageCard?.message.isNullOrEmpty()){
            Logger.w("StateViewModel Message GONE")
            text.visibility = View.GONE
        }else{
            messageCard?.let {
                Logger.w("StateViewModel Message VISIBLE")
                text.visibility = View.VISIBLE
                text.text = messageCard.message
                // backgroundColorRes is a color resource id, resolved through the text view's own
                // context before it is applied.
                text.setBackgroundColor(ContextCompat.getColor(text.context,messageCard.backgroundColorRes))
            }

        }
    }

    @BindingAdapter("showOnFocusImg")
    @JvmStatic
    fun bindFocusImg(image: AppCompatImageView, state: FaceDetectState){
        Timber.d("$state")
        // The view's current visibility goes in with the state, so the same state can give
        // different results for views that start out differently.
        image.visibility = focusState(image.visibility, state)
    }

    @BindingAdapter("showOnFocusTxt")
    @JvmStatic
    fun bindFocusTxt(text: AppCompatTextView, state: FaceDetectState){
        Timber.d("$state")
        text.visibility = focusState(text.visibility, state)
    }

    @BindingAdapter("showOnFocus")
    @JvmStatic
    fun bindFocus(text: AppCompatTextView, state: FaceDetectState){
        Timber.d("$state")
        text.visibility = focusState(text.visibility, state)
    }

    /**
     * Because two attributes are listed, this adapter is chosen only when a ConstraintLayout sets
     * both showOnPunchOption and faceSearchResult.
     */
    @BindingAdapter("showOnPunchOption", "faceSearchResult")
    @JvmStatic
    fun bindPunchOption(content: ConstraintLayout, state: FaceDetectState, faceResult: FaceSearchResult?){
        Timber.v("Result: $faceResult state: $state")
        // With no search result the option panel is always hidden, whatever the state; the state
        // decides only once a result exists.
        content.visibility = if (faceResult == null){
            View.GONE
        } else{
            punchCardOption(content.visibility, state)
        }
    }


    @BindingAdapter("workStartVisibleGone")
    @JvmStatic
    fun setWorkStartVisibleGone(view: View, punchOptionState: PunchOptionState?) {
        // Only WORK_START_ONLY shows the work start control; a null state hides it.
        view.visibility = if (punchOptionState == PunchOptionState.WORK_START_ONLY) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @BindingAdapter("workStopVisibleGone")
    @JvmStatic
    fun setWorkStopVisibleGone(view: View, punchOptionState: PunchOptionState?) {
        // The work stop control shows in three states, so it can appear by itself or beside rest
        // start or rest end; for example, WORK_STOP_N_REST_START shows both work stop and rest
        // start.
        view.visibility = if (punchOptionState == PunchOptionState.WORK_STOP_ONLY ||
            punchOptionState == PunchOptionState.WORK_STOP_N_REST_START ||
            punchOptionState == PunchOptionState.WORK_STOP_N_REST_END) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @BindingAdapter("restStartVisibleGone")
    @JvmStatic
    fun setRestStartVisibleGone(view: View, punchOptionState: PunchOptionState?) {
        view.visibility = if (punchOptionState == PunchOptionState.WORK_STOP_N_REST_START) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @BindingAdapter("restEndVisibleGone")
    @JvmStatic
    fun setRestEndVisibleGone(view: View, punchOptionState: PunchOptionState?) {
        view.visibility = if (punchOptionState == PunchOptionState.WORK_STOP_N_REST_END) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }







    /**
     * This reuses the showOnPunchOption name, but data binding picks between the two adapters by
     * view type: a FrameLayout with only this attribute lands here.
     */
    @BindingAdapter("showOnPunchOption")
    @JvmStatic
    fun bindPunchOptionCameraResult(content: FrameLayout, state: FaceDetectState){

        Timber.d("$state")

        content.visibility = photoResultShown(content.visibility,state)
    }

    @BindingAdapter("showOnCheckBorder")
    @JvmStatic
    fun bindCheckBorder(image: AppCompatImageView, state: FaceDetectState){


        image.visibility = checkBorderState(image.visibility,state)


    }

    @BindingAdapter("showOnCheckBorder")
    @JvmStatic
    fun bindCheckBorderTxt(text: AppCompatTextView, state: FaceDetectState){


        text.setTextViewStyle(
            if (checkBorderState(View.VISIBLE,state) == View.VISIBLE){
                TextViewStyle.WHITE
            }else{
                TextViewStyle.BLACK
            }
            )

    }

    @BindingAdapter("showOnCheckCameraResult")
    @JvmStatic
    fun bindCheckCameraResult(text: AppCompatTextView, state: FaceDetectState){


        text.setTextViewStyle(
            if (photoResultShown(View.VISIBLE,state) == View.GONE){
                TextViewStyle.WHITE
            }else{
                TextViewStyle.BLACK
            }
            )

    }

    @BindingAdapter("showOnCamera")
    @JvmStatic
    fun bindCamera(camera: CameraView, state: FaceDetectState){


        camera.visibility = cameraShown(camera.visibility,state)

    }

    @BindingAdapter("faceCheckResult")
    @JvmStatic
    fun bindSearchResult(text: AppCompatTextView, faceResult: FaceSearchResult?){

        // A null result leaves whatever text was there before instead of clearing it.
        faceResult?.let {
            text.text = it.name
        }
    }

    @BindingAdapter("formatFCIDate")
    @JvmStatic
    fun bindDate(text: AppCompatTextView, date: Date){

        // Prints a two-digit month and day followed by the full weekday name; no Locale is passed,
        // so the weekday follows the device's default locale.
        text.text = SimpleDateFormat("MM/dd EEEE").format(date)
    }

    @BindingAdapter("formatFCITime")
    @JvmStatic
    fun bindTime(text: AppCompatTextView, date: Date){

        // Uses the 24-hour clock, so 2:05 PM shows as 14:05.
        text.text = SimpleDateFormat("HH:mm").format(date)
    }
}
