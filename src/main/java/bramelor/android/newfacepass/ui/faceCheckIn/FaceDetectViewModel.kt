/*
 * Sends the current picture to the Face++ detect service and, when a face is found, searches the
 * given face set for that face. The outcome is reported through three callbacks and through
 * fciState. bitmap holds the picture to check. detectByte copies it to currentBitmap, marks
 * FaceDetectUtil as detecting and sets the detecting state. end clears that flag and sets the
 * final success or error state. The two requests run in sequence in viewModelScope, with
 * ReportManager events logged at each step.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bramelor.android.newfacepass.app.TubeApplicationLike
import com.bramelor.android.newfacepass.manager.Event
import com.bramelor.android.newfacepass.manager.Parameter
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.util.FaceDetectUtil
import com.bramelor.tube.newfacepass.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.api.KEY_FOR_IMAGE_FILE
import bramelor.android.newfacepass.api.defaultFaceDetectApiService
import bramelor.android.newfacepass.data.model.FCIState
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch
import bramelor.android.newfacepass.extension.onFacePlusApiFailed
import bramelor.android.newfacepass.extension.toByteArray
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Recognises the face of the picture just taken: Face++ detect finds its face token, then search
 * looks that face up in the company's face set.
 */
class FaceDetectViewModel(val fciState: FCIState) : ViewModel() {

    /**
     * detectByte reads this value once and calls onFailed at once if it is null.
     */
    val bitmap = MutableLiveData<Bitmap?>()
    /**
     * Holds the picture being checked, even if bitmap changes later.
     */
    var currentBitmap: Bitmap? = null
    /**
     * Optional; when it is null, no no-match message is shown.
     */
    var messageAssignHelper: MessageAssignHelper? = null

    /**
     * Runs the task for the new picture; anything it throws goes to onFailed.
     */
    fun updatePictureTask(onStart: () -> Unit, onFailed: (Throwable) -> Unit) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> onFailed(throwable) }) {
            onStart()
        }
    }

    /**
     * onSuccess gets a search with a selected employee; onFailed means no face or no match;
     * onError means the service could not be reached or answered with an error.
     */
    fun detectByte(
        landmark: Int,
        attributes: String,
        faceSetToken: String,
        onSuccess: (FaceSearch) -> Unit,
        onFailed: () -> Unit,
        onError: () -> Unit
    ) {
        // This early return comes before the detecting flag or state is set, so it has nothing to
        // undo.
        val picture = bitmap.value ?: return onFailed()
        currentBitmap = picture
        FaceDetectUtil.getInstance().setFaceDetecting(true)
        fciState.modifyState(viewModelScope, FaceDetectState.FDStateFaceDetecting)
        val context = TubeApplicationLike.getContext()
        // The key and secret come from string resources and are sent with both requests.
        val apiKey = context.getString(R.string.facepp_api_key)
        val apiSecret = context.getString(R.string.facepp_api_secret)
        val image = picture.toByteArray()
        // Each call builds a new multipart part over the same JPEG bytes, so detect and search
        // each get their own part.
        val imagePart = {
            MultipartBody.Part.createFormData(KEY_FOR_IMAGE_FILE, "image.jpg", image.toRequestBody("image/jpeg".toMediaType()))
        }
        // Shared by both requests and by catch. It traces the message, ends in the error state and
        // calls onError.
        val onApiError: suspend (String?) -> Unit = { errorMessage ->
            apolloTracker.logTrace("FaceDetectViewModel", "ERROR", "Face++ error: $errorMessage")
            end(FaceDetectState.FDStateFaceDetectingError)
            onError()
        }

        ReportManager.getInstance()?.logEvent(Event.API_FACE_DETECT_START, null)
        defaultFaceDetectApiService.detectByte(apiKey, apiSecret, landmark, attributes, imagePart())
            .onFacePlusApiFailed({ onApiError(it.message) }, { onApiError(it.errorMessage) })
            .map { response -> response.body() }
            .filterNotNull()
            .flatMapConcat { detect ->
                ReportManager.getInstance()?.logEvent(Event.API_FACE_DETECT_SUCCESS, null)
                // A detect result with no faces becomes a null item, which onEach reports as a
                // failure with "no face".
                val faceToken = detect.faces.firstOrNull()?.faceToken ?: return@flatMapConcat flowOf(null)
                ReportManager.getInstance()?.logEvent(Event.API_FACE_SEARCH_START, null)
                // Search runs only after detect returns a face token, and it sends that token
                // along with the image.
                defaultFaceDetectApiService.search(apiKey, apiSecret, faceSetToken, 1, faceToken, imagePart())
                    .onFacePlusApiFailed({ onApiError(it.message) }, { onApiError(it.errorMessage) })
                    .map { response -> response.body() }
            }
            .onEach { search ->
                if (search?.selectResult == null) {
                    // search is null when no face was found or when the search body was null, and
                    // both cases are logged as "no face". A search with a null selectResult is
                    // logged as "no match".
                    ReportManager.getInstance()?.logEvent(Event.API_FACE_SEARCH_FAILURE, Bundle().apply {
                        putString(Parameter.ERROR_MESSAGE.parameterName, if (search == null) "no face" else "no match")
                    })
                    // end runs before onFailed, so the detecting flag is already cleared when the
                    // caller reacts.
                    end(FaceDetectState.FDStateFaceDetectingError)
                    onFailed()
                    messageAssignHelper?.run {
                        assignMessage(MessageCard(getString(R.string.face_search_no_match), R.color.task_reset_FF3B30))
                    }
                } else {
                    ReportManager.getInstance()?.logEvent(Event.API_FACE_SEARCH_SUCCESS, null)
                    // The same result is written to both faceSearch and employeeFace before end
                    // switches the state to success.
                    fciState.faceSearch.value = search
                    fciState.employeeFace.value = search
                    end(FaceDetectState.FDStateFaceDetectingSuccess)
                    onSuccess(search)
                }
            }
            .catch { throwable -> onApiError(throwable.toString()) }
            .launchIn(viewModelScope)
    }

    /**
     * Clears the detecting flag set by detectByte and moves fciState to the given final state.
     */
    private fun end(state: FaceDetectState) {
        FaceDetectUtil.getInstance().setFaceDetecting(false)
        fciState.modifyState(viewModelScope, state)
    }
}
