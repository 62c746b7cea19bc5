/*
 * Maps each FaceDetectState to a View visibility constant for one part of the face check-in
 * screen: the photo result, camera, punch-card options, focus indicator and check border. Each
 * function takes the current visibility and returns the new one, so a state with no fixed mapping
 * passes the caller's value through. photoResultShown lists every state without an else, so the
 * states shown there make up the full set.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.view.View

// States not listed in a mapping keep the visibility passed in.

fun photoResultShown(visibility: Int, state: FaceDetectState): Int = when (state) {
    // The six capture-phase states hide the photo result.
    FaceDetectState.FDStateNormal,
    FaceDetectState.FDStateNoFace,
    FaceDetectState.FDStateFaceInValid,
    FaceDetectState.FDStateFaceValid,
    FaceDetectState.FDStateTakePicturePreparing,
    FaceDetectState.FDStatePictureTaking -> View.GONE
    // From PictureTaken onward, through detection and punch-card outcomes, the result is visible.
    FaceDetectState.FDStatePictureTaken,
    FaceDetectState.FDStateFaceDetectingStart,
    FaceDetectState.FDStateFaceDetecting,
    FaceDetectState.FDStateFaceDetectingEnd,
    FaceDetectState.FDStateFaceDetectingSuccess,
    FaceDetectState.FDStateFaceDetectingError,
    FaceDetectState.FDStatePunchCardState,
    FaceDetectState.FDStatePunchCardCancel,
    FaceDetectState.FDStatePunchCardRequesting,
    FaceDetectState.FDStatePunchCardSuccess,
    FaceDetectState.FDStatePunchCardFailed -> View.VISIBLE
    // While a message shows, the result keeps its visibility; passing VISIBLE returns VISIBLE.
    FaceDetectState.FDStateMessageShowing -> visibility
}

/**
 * This is the same grouping as photoResultShown with VISIBLE and GONE swapped, so outside
 * FDStateMessageShowing exactly one of the camera and the result is visible.
 */
fun cameraShown(visibility: Int, state: FaceDetectState): Int = when (state) {
    FaceDetectState.FDStateNormal,
    FaceDetectState.FDStateNoFace,
    FaceDetectState.FDStateFaceInValid,
    FaceDetectState.FDStateFaceValid,
    FaceDetectState.FDStateTakePicturePreparing,
    FaceDetectState.FDStatePictureTaking-> View.VISIBLE
    FaceDetectState.FDStatePictureTaken,
    FaceDetectState.FDStateFaceDetectingStart,
    FaceDetectState.FDStateFaceDetecting,
    FaceDetectState.FDStateFaceDetectingEnd,
    FaceDetectState.FDStateFaceDetectingSuccess,
    FaceDetectState.FDStateFaceDetectingError,
    FaceDetectState.FDStatePunchCardState,
    FaceDetectState.FDStatePunchCardCancel,
    FaceDetectState.FDStatePunchCardRequesting,
    FaceDetectState.FDStatePunchCardSuccess,
    FaceDetectState.FDStatePunchCardFailed -> View.GONE
    // A message keeps the camera's visibility as passed.
    FaceDetectState.FDStateMessageShowing -> visibility
}

/**
 * The options show only in FDStatePunchCardState and the requesting, success and failed states.
 */
fun punchCardOption(visibility: Int, state: FaceDetectState): Int = when (state) {
    FaceDetectState.FDStateNormal,
    FaceDetectState.FDStateNoFace,
    FaceDetectState.FDStateFaceInValid,
    FaceDetectState.FDStateFaceValid,
    FaceDetectState.FDStateTakePicturePreparing,
    FaceDetectState.FDStatePictureTaking,
    FaceDetectState.FDStatePictureTaken,
    FaceDetectState.FDStateFaceDetectingStart,
    FaceDetectState.FDStateFaceDetecting,
    FaceDetectState.FDStateFaceDetectingEnd,
    FaceDetectState.FDStateFaceDetectingSuccess,
    FaceDetectState.FDStateFaceDetectingError-> View.GONE
    FaceDetectState.FDStatePunchCardState -> View.VISIBLE
    // Cancel hides the options, although the punch-card states around it show them.
    FaceDetectState.FDStatePunchCardCancel -> View.GONE
    FaceDetectState.FDStatePunchCardRequesting,
    FaceDetectState.FDStatePunchCardSuccess,
    FaceDetectState.FDStatePunchCardFailed -> View.VISIBLE
    // Unlike the other mappings, a showing message hides the options instead of passing the
    // visibility through.
    FaceDetectState.FDStateMessageShowing -> View.GONE
    else -> visibility
}

/**
 * FDStateNormal is not listed, so it reaches else; focusState(View.VISIBLE, FDStateNormal) returns
 * VISIBLE.
 */
fun focusState(visibility: Int, state: FaceDetectState): Int = when (state) {
    // With no face or an invalid face, the focus indicator is hidden.
    FaceDetectState.FDStateNoFace,
    FaceDetectState.FDStateFaceInValid -> View.GONE
    // From a valid face until the picture is being taken, the focus indicator shows.
    FaceDetectState.FDStateFaceValid,
    FaceDetectState.FDStateTakePicturePreparing,
    FaceDetectState.FDStatePictureTaking -> View.VISIBLE
    FaceDetectState.FDStatePictureTaken,
    FaceDetectState.FDStateFaceDetectingStart,
    FaceDetectState.FDStateFaceDetecting,
    FaceDetectState.FDStateFaceDetectingEnd,
    FaceDetectState.FDStateFaceDetectingSuccess,
    FaceDetectState.FDStateFaceDetectingError,
    FaceDetectState.FDStatePunchCardState,
    FaceDetectState.FDStatePunchCardCancel,
    FaceDetectState.FDStatePunchCardRequesting,
    FaceDetectState.FDStatePunchCardSuccess,
    FaceDetectState.FDStatePunchCardFailed,
    FaceDetectState.FDStateMessageShowing -> View.GONE
    else -> visibility

}

/**
 * The grouping matches cameraShown, so the border is visible exactly when the camera is.
 */
fun checkBorderState(visibility: Int, state: FaceDetectState): Int = when (state) {

    FaceDetectState.FDStateNormal,
    FaceDetectState.FDStateNoFace,
    FaceDetectState.FDStateFaceInValid,
    FaceDetectState.FDStateFaceValid,
    FaceDetectState.FDStateTakePicturePreparing,
    FaceDetectState.FDStatePictureTaking-> View.VISIBLE
    FaceDetectState.FDStatePictureTaken,
    FaceDetectState.FDStateFaceDetectingStart,
    FaceDetectState.FDStateFaceDetecting,
    FaceDetectState.FDStateFaceDetectingEnd,
    FaceDetectState.FDStateFaceDetectingSuccess,
    FaceDetectState.FDStateFaceDetectingError,
    FaceDetectState.FDStatePunchCardState,
    FaceDetectState.FDStatePunchCardCancel,
    FaceDetectState.FDStatePunchCardRequesting,
    FaceDetectState.FDStatePunchCardSuccess,
    FaceDetectState.FDStatePunchCardFailed-> View.GONE
    // A message keeps the border's visibility unchanged.
    FaceDetectState.FDStateMessageShowing -> visibility
}
