/*
 * Singleton states for a detection, picture and punch-card flow, held in a sealed class so a
 * `when` over them can be exhaustive without an else branch. Being objects, they carry no data and
 * are compared by identity.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

sealed class FaceDetectState {
    object FDStateNormal: FaceDetectState()
    object FDStateNoFace: FaceDetectState()
    object FDStateFaceInValid: FaceDetectState()
    object FDStateFaceValid: FaceDetectState()
    object FDStateTakePicturePreparing: FaceDetectState()
    object FDStatePictureTaking: FaceDetectState()
    object FDStatePictureTaken: FaceDetectState()
    object FDStateFaceDetectingStart: FaceDetectState()
    object FDStateFaceDetecting : FaceDetectState()
    object FDStateFaceDetectingEnd: FaceDetectState()
    object FDStateFaceDetectingSuccess : FaceDetectState()
    object FDStateFaceDetectingError : FaceDetectState()  // this error is face detection error.
    object FDStatePunchCardState : FaceDetectState()
    object FDStatePunchCardCancel : FaceDetectState()
    object FDStatePunchCardRequesting : FaceDetectState()
    /**
     * punchInSuccess sets this through fciState.modifyState when the reply offers no override of a
     * check-out.
     */
    object FDStatePunchCardSuccess : FaceDetectState()
    object FDStatePunchCardFailed : FaceDetectState()
    object FDStateMessageShowing: FaceDetectState()
}
