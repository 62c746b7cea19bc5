/*
 * Runs ML Kit face detection on each CameraView preview frame and publishes the detected faces as
 * LiveData for the UI. open and resume attach this object as a frame processor, and pause and
 * close detach it. process turns each NV21 frame into an InputImage rotated by getDegree, waits
 * for the detector, and posts the result on the UI thread. close clears the published list so
 * observers drop stale faces. destroy releases both the camera and the detector.
 */
package bramelor.android.newfacepass.tools

import android.app.Activity
import android.view.Surface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.bramelor.android.newfacepass.util.Logger
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size

class CameraSource(val activity: Activity, val camera: CameraView) : FrameProcessor {

    private val TAG = CameraSource::class.java.simpleName

    private val _faces = MutableLiveData<List<Face>>()
    val faces: LiveData<List<Face>> = _faces

    private val _size = MutableLiveData<Size>()
    val size: LiveData<Size> = _size

    private val faceDetector: FaceDetector

    init {
        // Fast mode with all contours and tracking enabled; faces smaller than 5% of the image
        // width are ignored.
        faceDetector = FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .setMinFaceSize(0.05f)
                .enableTracking()
                .build()
        )
    }

    var isCameraOpened = false


    fun open() {
        resume()
        camera.open()
    }

    fun resume() {
        camera.addFrameProcessor(this)
    }

    fun pause() {
        camera.removeFrameProcessor(this)
    }

    fun close() {
        // The processor is detached before the list is cleared, so a frame still in flight is less
        // likely to re-post faces after the clear.
        pause()
        this._faces.value = listOf()

        camera.close()

    }

    fun destroy() {
        camera.destroy()
        faceDetector.close()
    }

    private fun getOrientation(): Int {
        return when (activity.windowManager.defaultDisplay.orientation) {
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_270 -> 180
            Surface.ROTATION_0 -> 90
            else -> 180
        }
    }

    /**
     * Maps the display rotation to the image rotation passed to ML Kit, for example ROTATION_0
     * gives 270 and ROTATION_180 falls to the else branch and gives 180.
     */
    fun getDegree(): Int {
        return when (activity.windowManager.defaultDisplay.orientation) {
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_270 -> 180
            Surface.ROTATION_0 -> 270
            else -> 180
        }
    }

    override fun process(frame: Frame) {

        val data: ByteArray = frame.getData()
        val inputImage = InputImage.fromByteArray(
            data,
            frame.size.width,
            frame.size.height,
            getDegree(),
            InputImage.IMAGE_FORMAT_NV21

        )

        try {

            // Tasks.await blocks this frame thread until detection finishes, and it throws if it
            // is called on the main thread.
            val faces = Tasks.await(faceDetector.process(inputImage))
            // Posts a new non-empty result, or an empty one when faces are still shown, so the
            // overlay clears. For example, 2 faces followed by 0 posts an empty list, while 0
            // followed by 0 returns early.
            if (faces.isNotEmpty() || this.faces.value.isNullOrEmpty().not()) {
                // LiveData.setValue must run on the main thread.
                activity.runOnUiThread {
                    this._faces.value = faces
                }
            } else {
                // Nothing detected and nothing shown: leave the frame as is
                return
            }

        } catch (e: Exception) {
            // Detection failures and interrupted waits are only logged, and the frame is released
            // afterwards.
            Logger.d(TAG, "facex e: $e")

        }
        frame.release()
    }


}
