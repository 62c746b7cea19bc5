/*
 * Contract for face check-in state, exposing LiveData holders for the detect state, the face
 * search results and message cards, plus the employee name and passing info. Its modifyState
 * method receives a CoroutineScope together with the new FaceDetectState.
 */
package bramelor.android.newfacepass.data.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch
import bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectState

interface FCIState {
    var facePassInfo: FacePassInfo?
    var employeeFace: MutableLiveData<FaceSearch?>
    val currentState: FaceDetectState
    val state: LiveData<FaceDetectState>
    val needComa: String
    val employeeName: String
    var faceSearch: MutableLiveData<FaceSearch>
    val message: MutableLiveData<MessageCard>

    fun modifyState(scope: CoroutineScope, detectState: FaceDetectState)
}
