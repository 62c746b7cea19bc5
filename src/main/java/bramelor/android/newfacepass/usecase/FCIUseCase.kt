/*
 * Holds the face check-in state behind the FCIState interface. A private MutableLiveData starts at
 * FDStateNormal and is exposed read-only through state. modifyState writes new values from any
 * coroutine scope by switching to the main dispatcher. The derived getters read the latest
 * faceSearch value on each access, so they always reflect the last search result set.
 */
package bramelor.android.newfacepass.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import bramelor.android.newfacepass.data.model.FCIState
import bramelor.android.newfacepass.data.model.FacePassInfo
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch
import bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState

class FCIUseCase : FCIState {

    /**
     * Kept private so that only modifyState writes it, while other code observes the read-only
     * state.
     */
    private val _state = MutableLiveData<FaceDetectState>(
        FaceDetectState.FDStateNormal
    )
    override var state: LiveData<FaceDetectState> = _state

    override var faceSearch = MutableLiveData<FaceSearch>()
    override val employeeName: String get() = faceSearch.value?.selectResult?.name ?: ""
    /**
     * Yields a full-width comma only when a non-empty name exists, and "" for a null or empty
     * name, so display text can join name and comma without a stray separator.
     */
    override val needComa: String get() = if (faceSearch.value?.selectResult?.name.isNullOrEmpty()) "" else "，"
    override val currentState: FaceDetectState get() = state.value ?: FaceDetectState.FDStateNormal

    override var facePassInfo: FacePassInfo? = null
    override var employeeFace = MutableLiveData<FaceSearch?>()
    override val message = MutableLiveData<MessageCard>()

    override fun modifyState(scope: CoroutineScope, detectState: FaceDetectState) {
        // Setting LiveData.value must happen on the main thread, hence the Main dispatcher. The
        // update lands asynchronously, so currentState can still return the old value right after
        // this call.
        scope.launch(Dispatchers.Main) {
            _state.value = detectState
        }
    }

}
