/*
 * Runs a face check-in screen. A still photo from the camera is shrunk and given to
 * FaceDetectViewModel, which checks it against the stored face-set token. The results come back
 * through callbacks wired into FaceCheckInViewModel, and that view model reports punch success or
 * failure here. One FCIUseCase instance is handed through Koin parameters to three view models, so
 * they all read and change the same detection state. The lifecycle order matters: onCreate wires
 * the callbacks, onCreateView builds the binding and camera source, onViewCreated sets up the
 * camera, periodic upload work and the loading dialog, and onActivityCreated loads and checks the
 * local registration file. Many failure paths end in deviceUnRegistration, which deletes that file
 * and leaves the screen.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.bramelor.android.newfacepass.PrivacyAgreementActivity
import com.bramelor.android.newfacepass.app.TubeApplicationLike
import com.bramelor.android.newfacepass.databinding.FragmentFaceCheckInBinding
import com.bramelor.android.newfacepass.manager.FolderManager
import com.bramelor.android.newfacepass.manager.ReportManager
import com.bramelor.android.newfacepass.manager.TimerManager
import com.bramelor.android.newfacepass.util.DialogUtils
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.android.newfacepass.util.MediaUtil
import com.bramelor.android.newfacepass.util.NetworkUtil
import com.bramelor.android.newfacepass.util.WebViewUtil
import com.bramelor.apollologger.encrypt.FileHeaderConfig
import com.bramelor.tube.newfacepass.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.size.SizeSelectors

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import bramelor.android.newfacepass.ARG_IS_RESTART
import bramelor.android.newfacepass.CAMERA_PREVIEW_SIZE_MIN
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.apolloTracker
import bramelor.android.newfacepass.data.model.FCIState
import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.data.model.FacePassInfo
import bramelor.android.newfacepass.data.model.MessageCard
import bramelor.android.newfacepass.data.model.PhotoType
import bramelor.android.newfacepass.extension.defaultNavigateForward
import bramelor.android.newfacepass.tools.CameraSource
import bramelor.android.newfacepass.tools.FaceTools
import bramelor.android.newfacepass.ui.BaseFragment
import bramelor.android.newfacepass.ui.MainActivity
import bramelor.android.newfacepass.ui.azure.AzureFragment
import bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardFragment
import bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard.ExtendPunchCardFragmentArgs
import bramelor.android.newfacepass.usecase.FCIUseCase
import bramelor.android.newfacepass.worker.UploadWorker

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

class FaceCheckInFragment : BaseFragment() {

    private val TAG = FaceCheckInFragment::class.java.simpleName

    internal lateinit var binding: FragmentFaceCheckInBinding

    /**
     * The single shared use-case instance. The view models below that take
     * parametersOf(fciUseCase) all get this same object, so a state change made by one is seen by
     * the others.
     */
    internal val fciUseCase: FCIState = FCIUseCase()

    internal val viewModel by viewModel<FaceCheckInViewModel> { parametersOf(fciUseCase) }

    internal val faceDetectViewModel by viewModel<FaceDetectViewModel> { parametersOf(fciUseCase) }

    private val stateViewModel by viewModel<StateViewModel> { parametersOf(fciUseCase) }

    private val fileViewModel by viewModel<PhotoFileViewModel>()

    private val uatLogViewModel by viewModel<UATLogViewModel>()

    /**
     * Scoped to the activity rather than the fragment, so log upload state lives as long as the
     * activity.
     */
    private val logViewModel by activityViewModels<LogViewModel>()

    private var uatLogManager: UATLogViewManager? = null

    internal var mMediaUtil: MediaUtil? = null

    private var mFolderManager: FolderManager? = null

    private var mEveryDayTimeManager: EveryDayTimeManager? = null

    private var mLocationName: String = ""

    private var workManager: WorkManager? = null

    private var mCameraSource: CameraSource? = null

    /**
     * Receives each captured still, downscales it and starts the upload-and-detect task. The
     * loading dialog stays up until one of the result callbacks dismisses it.
     */
    private val cameraListener: CameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            result.toBitmap {
                // A failed decode is dropped quietly: no sound is played, the state is not updated
                // and no progress dialog is shown.
                if (it == null) return@toBitmap

                apolloTracker.logTrace("影像", "INFO", "舊影像 byte：${faceDetectViewModel.currentBitmap?.byteCount}")
                // The previous bitmap LiveData value is cleared before the new image is published,
                // so observers never keep the old frame.
                faceDetectViewModel.bitmap.value = null
                apolloTracker.logTrace("影像", "INFO", "取得新影像")
                mMediaUtil?.play(MediaUtil.MediaName.SHUTTER)

                apolloTracker.logTrace("影像", "INFO", "產生 Scale Bitmap")
                // Each side is cut to a third with integer division, without filtering. For
                // example, 1920x1080 becomes 640x360, which is about a ninth of the pixel bytes.
                val scaledBitmap = Bitmap.createScaledBitmap(it, it.width / 3, it.height / 3, false)
                apolloTracker.logTrace("影像", "INFO", "產生 Scale Bitmap 完畢：${scaledBitmap.byteCount}")

                // The state view model is told about the capture before the new bitmap is
                // published.
                stateViewModel.onPictureTaken()

                faceDetectViewModel.bitmap.value = scaledBitmap

                // Hands the start and failure lambdas below to the view model, which decides when
                // to call each one.
                faceDetectViewModel.updatePictureTask(
                    onUpdatePictureTaskStart,
                    onUpdatePictureTaskFailed
                )

                apolloTracker.logTrace("影像", "INFO", "取得新影像結束")
                // The dialog is shown after the task is started. It is dismissed later by the
                // failure lambda, the punch success or failure callbacks, or onStop.
                waitLoadingProgress?.show()
            }
        }
    }

    /**
     * Checks the registration data before detection. If the check fails, the device is
     * unregistered instead of calling the detection service.
     */
    private val onUpdatePictureTaskStart: () -> Unit = {
        NetworkUtil.checkNetworkToOutside(requireContext())

        val faceSetToken = fciUseCase.facePassInfo?.faceSetToken
        when {
            // Any one of three conditions unregisters the device: a missing or empty face-set
            // token, an in-memory license key that differs from the one in the file, or an empty
            // key. The last test is still needed when both keys are empty, because then the
            // mismatch test passes.
            faceSetToken.isNullOrEmpty() ||
                    FacePassApp.licenseKey != LaFileUtil.getLicenseKey(requireContext()) ||
                    FacePassApp.licenseKey.isEmpty() -> {
                ReportManager.getInstance()?.reportError(
                    "searchFaceInFaceSet",
                    "searchFaceInFaceSet is null or empty , do deviceUnRegistration"
                )
                apolloTrace("DEBUG", "searchFaceInFaceSet is null or empty")
                deviceUnRegistration()
                waitLoadingProgress?.dismiss()
            }

            else -> {
                apolloTrace("INFO", "Face++ Detect Start Call")
                apolloTracker.logTrace("影像", "INFO", "影像辨識")
                // The three callback objects get this fragment so they can report search matches,
                // punch failures and network failures back to it.
                faceDetectViewModel.detectByte(
                    DETECT_LANDMARK,
                    DETECT_ATTRIBUTES,
                    faceSetToken,
                    OnFaceSearchSelected(this@FaceCheckInFragment),
                    OnPunchResultFailed(this@FaceCheckInFragment),
                    OnNetworkFailure(this@FaceCheckInFragment)
                )
            }
        }
    }

    /**
     * Used when the upload task itself fails. It only logs, closes the loading dialog and plays
     * the failure sound; the detection state is not changed.
     */
    private val onUpdatePictureTaskFailed: (Throwable) -> Unit = { error ->
        Logger.i(TAG, "Exception: $error")
        apolloTrace("ERROR", "上傳辨識 task 特別錯誤事件：$error")
        waitLoadingProgress?.dismiss()
        mMediaUtil?.play(MediaUtil.MediaName.PUNCH_FAIL)
    }

    /**
     * Blocks the screen until the user confirms. Confirming puts the shared detection state back
     * to FDStateNormal, using a fresh main-thread coroutine scope.
     */
    internal fun showNetworkErrorDialog() {
        AlertDialog.Builder(binding.root.context)
            .setCancelable(false)
            .setMessage(R.string.SH_InternetUnstable)
            .setPositiveButton(R.string.SH_Confirm02) { dialog, _ ->
                fciUseCase.modifyState(
                    CoroutineScope(Dispatchers.Main),
                    FaceDetectState.FDStateNormal
                )
                dialog.dismiss()
            }
            .show()
    }

    internal fun apolloTrace(level: String, txt: String) {
        apolloTracker.debugTrace(this@FaceCheckInFragment.javaClass, level, txt)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportManager.getInstance()?.initUserInfo(
            "location:" + LaFileUtil.getLocationName(requireContext()) +
                    " , companyId:" + LaFileUtil.getCompanyId(requireContext())
        )

        // Without a device code, the device is unregistered and the method returns early. None of
        // the view model callbacks below are wired in that case.
        if (FacePassApp.preferencesHelper.deviceCode.isEmpty()) {
            deviceUnRegistration()
            return
        }

        viewModel.run {
            messageAssignHelper = stateViewModel
            toExtendWork = OnPunchCardSelected(this@run, this@FaceCheckInFragment)
            // The dialog is shown through runOnUiThread, so this callback works from whatever
            // thread the view model uses to call it.
            onPunchIn = {
                activity?.runOnUiThread {
                    waitLoadingProgress?.show()
                }
                fciState.faceSearch.value?.selectResult?.let { selectResult ->
                    apolloTrace(
                        "INFO",
                        viewModel.employeeName(selectResult.name)
                    )
                }
                apolloTrace("INFO", it.toString())
            }
            onSuccess = { msgResId, attendanceHistoryId ->
                onPunchCardSuccess(msgResId, attendanceHistoryId)
            }
            // Every failure closes the dialog and plays the failure sound. Only the
            // machine-not-registered status code also opens the re-login dialog.
            onFailed = { statusCode, errorMsg, punchType ->
                waitLoadingProgress?.dismiss()
                mMediaUtil?.play(MediaUtil.MediaName.PUNCH_FAIL)
                apolloTracker.debugTrace(
                    this.javaClass,
                    "DEBUG",
                    "FaceCheckInViewModel onFailed statusCode: $statusCode"
                )
                if (statusCode == StateViewModel.PT_CheckInMachineNotRegistered) {
                    AlertDialog.Builder(binding.root.context)
                        .run {
                            setMessage(getString(R.string.please_login_again, errorMsg))
                            setCancelable(false)
                            setPositiveButton(R.string.SH_Confirm02) { dialog, _ ->
                                dialog.dismiss()
                                deviceUnRegistration()
                            }
                        }
                        .show()
                    // Stops the clock, the daily timers and the camera, so nothing keeps running
                    // while the blocking dialog waits for confirmation.
                    stateViewModel.pauseClock()
                    mEveryDayTimeManager?.cancel()
                    mCameraSource?.close()
                }
            }
            onPunchCardClick = {
                activity?.runOnUiThread {
                    Timber.d("Click PunchCard: Show9: " + Thread.currentThread())
                    waitLoadingProgress?.show()
                    Timber.d("Click PunchCard: Show10: " + Thread.currentThread())
                }

                apolloTracker.debugTrace(
                    this.javaClass,
                    "DEBUG",
                    it.toString()
                )
            }
            shotTask = OnContinueShotTask(this@run, this@FaceCheckInFragment)
            showToast = {
                showToastByThrottle()
            }
            // Choosing the positive button calls punchIn again with the same card. The negative
            // button only closes the dialog.
            showOverwriteCheckOutDialog = { punchCard ->
                val message = getString(R.string.PT_OverwriteCheckOutRecord)
                DialogUtils.showMessageDialog(context, message,
                    { _, _ -> punchIn(punchCard) },
                    { dialog, _ -> dialog.dismiss() }
                )
            }
        }
        // The same stateViewModel is the message helper for both view models, so their messages go
        // to one place.
        faceDetectViewModel.messageAssignHelper = stateViewModel

        stateViewModel.run {
            // The state view model gets strings, sounds and cancellation through these lambdas
            // instead of holding the fragment itself.
            getString = {
                this@FaceCheckInFragment.getString(it)
            }
            focusTask = {
                mMediaUtil?.play(MediaUtil.MediaName.READ)
            }
            cancel = {
                viewModel.stopDelayCanceled()
            }
        }

        logViewModel.run {
            //以檔案名稱製作FILE
            getFile = {
                File(context?.filesDir, "logs/$it")
            }

            // Also resumes the camera that the long-press on the location label paused before the
            // upload began.
            onUploadComplete = { message: String ->
                progressDialog?.dismiss()
                mCameraSource?.resume()
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }

            //上傳進度
            observeProgress = {
                activity?.runOnUiThread {
                    // Each list entry is the progress of one file, out of 100. With entries 100,
                    // 100 and 40, sum is 240 and max is 300. Completion fires only when the
                    // formatted result is exactly the string "100".
                    progressList.observe(this@FaceCheckInFragment) { list ->
                        val sum = list.sum()
                        val max = list.size * 100
                        val percentage = logViewModel.calculatePercentage(sum, max)
                        progressDialog?.setMessage("Uploading $percentage%")
                        if (percentage == "100")
                            onUploadComplete("Upload success")
                    }
                }
            }

            //log 設定
            fileHeaderConfig = FileHeaderConfig().apply {
                // Header details attached to uploaded log files.
                appName = "FacePass"
                appVersion = "2.5.14_90"
                phoneModel = Build.MANUFACTURER + " " + Build.MODEL
                osVersion = Build.VERSION.RELEASE
            }

            //設送端識別，公司名及地點
            deviceId =
                LaFileUtil.getCompanyId(TubeApplicationLike.getContext()) + "_" + LaFileUtil.getLocationName(
                    TubeApplicationLike.getContext()
                )

            // The cache directory is set only while a context is available. Otherwise cacheFile
            // keeps its previous value.
            context?.let { cacheFile = it.cacheDir }

            //檢查並刪除舊Log檔
            val listFiles = File(context?.filesDir, "logs/").listFiles()
            // listFiles returns null when the logs directory is missing or unreadable, and then
            // the cleanup is skipped.
            listFiles?.let { checkAndDeleteOldLog(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This local binding hides the field. The field is set only once all bindings are ready,
        // so code reading the field never sees a half-built binding.
        val binding = FragmentFaceCheckInBinding.inflate(inflater, container, false)

        UATLogViewManager(binding, viewModel)
        apolloTrace("SYSTEM", "進入FaceCheckIn")

        setListeners(binding)

        mMediaUtil = MediaUtil(requireContext())
        // The camera source needs both the activity and the camera view from this binding, so it
        // is created again each time the view is created.
        mCameraSource = CameraSource(requireActivity(), binding.camera)

        binding.viewModel = viewModel
        binding.faceDetectViewModel = faceDetectViewModel
        binding.stateViewModel = stateViewModel
        binding.logViewModel = uatLogViewModel
        // Binds to the view lifecycle, so LiveData updates stop when the view is destroyed even if
        // the fragment itself stays.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.executePendingBindings()

        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes are zero until layout has finished. Posting defers the read of the root width and
        // the focus-border rect until after the first layout pass.
        view.post {
            viewModel.run {
                rootWidth = binding.root.width
                cropBorderRect = Rect(
                    binding.imgFaceCheckInFocusBorder.left,
                    binding.imgFaceCheckInFocusBorder.top,
                    binding.imgFaceCheckInFocusBorder.right,
                    binding.imgFaceCheckInFocusBorder.bottom
                )
            }
        }

        setFragmentResultListener(
            requestKey = ExtendPunchCardFragment.KEY_PUNCH_CARD
        ) { key, bundle ->
            val punchCard = bundle["result"] as? FPPunchCard
            Logger.d(TAG, "Result from Extend: $punchCard")
            apolloTrace("INFO", "Result from Extend: $punchCard")
            punchCard?.let {
                waitLoadingProgress?.show()
                // The extend-work step runs 200 ms later. The loading dialog is shown right away
                // so the user sees that work is in progress.
                view.postDelayed(
                    PunchExtendWorkRunnable(this, punchCard),
                    200L
                )
            } ?: run {
                stateViewModel.cancelPunchCard()
            }
        }

        binding.camera.run {
            // Snapshots are capped at the camera view's current width and height.
            setSnapshotMaxWidth(width)
            setSnapshotMaxHeight(height)
            setPreviewStreamSize {
                // Only preview sizes with at least the minimum width are kept. FaceTools is built
                // from the first of them, together with the camera rotation (0 when there is no
                // camera source) and the root and camera view sizes, so face coordinates can be
                // mapped onto the screen.
                val list = SizeSelectors.minWidth(CAMERA_PREVIEW_SIZE_MIN).select(it)
                viewModel.faceTools = FaceTools(
                    mCameraSource?.getDegree() ?: 0,
                    binding.root.width,
                    binding.root.height,
                    binding.camera.width,
                    binding.camera.height,
                    list[0].width,
                    list[0].height
                )
                list
            }
            // Full-size pictures are taken at the largest size available. The listener then
            // shrinks them to a third on each side.
            setPictureSize(SizeSelectors.biggest())

            addCameraListener(cameraListener)
        }

        // Detected faces go to the view model's observer only while the view lifecycle is active.
        mCameraSource?.faces?.observe(viewLifecycleOwner, viewModel.faceDetectObserver)

        // Asks for an upload every 15 minutes, and only while a network connection is available.
        val uploadWorkRequest =
            PeriodicWorkRequestBuilder<UploadWorker>(15, TimeUnit.MINUTES) // 排程時間
                .addTag(TAG_UPLOAD_PHOTO_WORK)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
        workManager = WorkManager.getInstance(view.context)
        // REPLACE means each new view swaps out any schedule that already exists under the same
        // unique name, so only one periodic upload is ever queued.
        workManager?.enqueueUniquePeriodicWork(
            TAG_UPLOAD_PHOTO_WORK,
            ExistingPeriodicWorkPolicy.REPLACE,
            uploadWorkRequest
        )

        // Created only here. Until then, every waitLoadingProgress?.show() or dismiss() call does
        // nothing.
        waitLoadingProgress =
            ProgressDialog(context, android.app.AlertDialog.THEME_HOLO_LIGHT).apply {
                setCancelable(false)
                setMessage(getString(R.string.loading_message))
            }
        apolloTrace("INFO", "Lifecycle onViewCreated")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFolderManager = FolderManager(context)
        mEveryDayTimeManager = EveryDayTimeManager()
        // Reads the location name from the registration file, logs it with the company ID and
        // keeps it for later log messages.
        LaFileUtil.getLocationName(requireContext()).also {
            val info = "location:" + LaFileUtil.getLocationName(requireContext()) + " , companyId:" + LaFileUtil.getCompanyId(
                requireContext()
            )
            apolloTrace("INFO", info)
            ReportManager.getInstance()?.initUserInfo(info)
            mLocationName = it
        }

        val companyId = LaFileUtil.getCompanyId(requireContext())
        val faceSetToken = LaFileUtil.getFaceSetToken(requireContext())
        // The in-memory license key is replaced with the value from the file whenever the two
        // differ. This keeps the later comparison in onUpdatePictureTaskStart in step with the
        // file.
        if (FacePassApp.licenseKey != LaFileUtil.getLicenseKey(requireContext())) {
            FacePassApp.licenseKey = LaFileUtil.getLicenseKey(requireContext())
        }

        // onUpdatePictureTaskStart and onPunchCardSuccess both read this object. Before this line
        // runs, both of them see null values and unregister the device.
        fciUseCase.facePassInfo = FacePassInfo(companyId, faceSetToken)

        apolloTrace("DEBUG", "[Location] : $mLocationName")

        apolloTrace("DEBUG", "[CompanyID] : $companyId")

        apolloTrace("DEBUG", "[FaceSetToken] : $faceSetToken")

        apolloTrace("DEBUG", "[LicenseKey] : ${maskedLicenseKey()}")

        // On a valid check, only the immersive system-UI listener is installed.
        val onValid = { initSystemUI() }

        // On an invalid check, the registration file is deleted, the error is reported with the
        // key hidden, and the device is unregistered.
        val onInValid = { companyId: String, faceToken: String ->
            Logger.i(
                TAG, "la file in valid, delete la file, companyId:" + companyId +
                        ", mLocationName:" + mLocationName +
                        ", faceToken:" + faceToken + ",mLicenseKey:" + maskedLicenseKey()
            )
            LaFileUtil.deleteFile(requireContext())
            ReportManager.getInstance()?.reportError(
                "la file in valid",
                "delete invalid file, do deviceUnRegistration, companyId:" + companyId +
                        ", mLocationName:" + mLocationName + ", faceToken:" + faceToken +
                        ",mLicenseKey:" + maskedLicenseKey()
            )
            deviceUnRegistration()
        }

        // The last lambda handles a failed company lookup. It also unregisters the device, and
        // deviceUnRegistration deletes the registration file in that case too.
        viewModel.checkFacePass(
            companyId,
            onInValid,
            onValid,
            { statusCode, errorMessage ->
                Logger.i(TAG, "la file is invalid and get companyId api failed, go to login page")
                ReportManager.getInstance()?.reportError(
                    "la file in valid",
                    "get company api failed, but no delete la file, do deviceUnRegistration"
                )
                deviceUnRegistration()
                apolloTrace("DEBUG", errorMessage)
            })
        apolloTrace("INFO", "Lifecycle onActivityCreated")
    }

    // 授權碼不寫入紀錄，只標示是否有值
    private fun maskedLicenseKey(): String =
        if (FacePassApp.licenseKey.isEmpty()) "empty" else "***"

    override fun onStart() {
        super.onStart()

        // Without a registration file, the device is unregistered at once instead of the location
        // being shown.
        if (LaFileUtil.isExists(requireContext())) {
            binding.txtFaceCheckInLocation.run {
                text = LaFileUtil.getLocationName(requireContext())
                // A long press pauses the camera and asks for confirmation. The negative button
                // resumes the camera; any other button starts the log upload, and the camera is
                // resumed later by onUploadComplete.
                setOnLongClickListener {
                    mCameraSource?.pause()
                    DialogUtils.showMessageDialog(context,
                        "開始上傳本機執行記錄檔案，供工程人員追查狀態、排除異常。",
                        { dialog, which ->
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                mCameraSource?.resume()
                                dialog.dismiss()
                            } else {
                                progressDialog = DialogUtils.newProgressDialog(
                                    context,
                                    "Uploading ",
                                    false
                                )
                                progressDialog?.show()
                                logViewModel.uploadLog()
                            }
                        })
                    // Returning false leaves the long click unconsumed.
                    false
                }
            }
        } else {
            deviceUnRegistration()
        }
        apolloTrace("INFO", "Lifecycle onStart")
    }

    override fun onResume() {
        super.onResume()
        // The camera is opened before the storage check, so it is already open if the storage
        // dialog below appears.
        mCameraSource?.open()

        val appUsedBlockSize = mFolderManager?.GetAppUsedBlockSize() ?: 0.0
        val unusedBlockSize = mFolderManager?.GetUnusedBlockSize() ?: 0.0
        // SIZE_MB is 1,048,576 bytes, so the limit is 536,870,912 bytes. For example, 100 MB
        // already used by the app plus 300 MB free gives 400 MB, which is below the limit, so the
        // dialog is shown.
        if (appUsedBlockSize + unusedBlockSize < 512.0 * SIZE_MB) { // 本程式已用空間加上剩餘空間低於512MB
            val message = getString(
                R.string.invalid_unused_block_size,
                "${Math.floor(unusedBlockSize / SIZE_MB)} MB",
                "${Math.floor(appUsedBlockSize / SIZE_MB)} MB"
            )
            apolloTrace("INFO", message)
            // When the user confirms, the activity closes. On this branch the clock and timers are
            // never started.
            DialogUtils.showOnlyMessageDialog(context, message, { _, _ ->
                activity?.finish()
            })
        } else {
            stateViewModel.onResume()
            // Any exception from initComplete is only printed, and resume goes on.
            try {
                initComplete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            apolloTrace("INFO", "Lifecycle onResume")
        }
    }

    override fun onPause() {
        super.onPause()
        stateViewModel.onPause()
        // The daily timers are cancelled here and created again by initComplete on the next
        // resume.
        mEveryDayTimeManager?.cancel()
        mCameraSource?.close()
        apolloTrace("INFO", "Lifecycle onPause")
    }

    override fun onStop() {
        super.onStop()
        // Makes sure no blocking dialog stays on screen while the fragment is not visible.
        waitLoadingProgress?.dismiss()
        apolloTrace("INFO", "Lifecycle onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener before the camera source is released, so no picture callback can
        // reach this fragment once it is destroyed.
        binding.camera.removeCameraListener(cameraListener)
        mCameraSource?.destroy()
        apolloTrace("INFO", "Lifecycle onDestroy")
    }

    override fun onDestroyView() {
        // The periodic upload is cancelled together with the view, so it runs only while this
        // screen's view exists.
        workManager?.cancelAllWorkByTag(TAG_UPLOAD_PHOTO_WORK)
        super.onDestroyView()
        apolloTrace("INFO", "Lifecycle onDestroyView")
    }

    private fun initSystemUI() {
        // The flags are set again after each visibility change. This hides the system bars again
        // whenever they appear.
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener {
            val uiOptions: Int =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                } else {
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            activity?.window?.decorView?.systemUiVisibility = uiOptions
        }
    }

    private fun setListeners(binding: FragmentFaceCheckInBinding) {
        binding.run {
            imgFaceCheckInPrivacy.setOnClickListener {
                val intent = Intent()
                intent.setClass(it.context, PrivacyAgreementActivity::class.java)
                startActivity(intent)
                activity
                    ?.overridePendingTransition(R.anim.activity_open, 0)
            }
            // Asks for confirmation. Any button except the negative one unregisters the device.
            imgFaceCheckInSetting.setOnClickListener {
                DialogUtils.showMessageDialog(context,
                    getString(R.string.ASK_LEAVE),
                    { dialog, which ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss()
                        } else {
                            deviceUnRegistration()
                        }
                    })
            }
            txtFaceCheckInVersion.run {
                visibility = View.VISIBLE
                text = getString(R.string.common_version, "2.5.14", "2020091000")
            }
        }
    }

    private fun initComplete() {
        // Does nothing while detached, because the daily task and the calendar fetch both need the
        // fragment.
        if (context == null) return

        waitLoadingProgress?.dismiss()
        // Starts the midnight timer chain, then fetches the calendars at once instead of waiting
        // for the first daily run.
        mEveryDayTimeManager?.createEveryDayTimeTask(this)
        viewModel.getTransFromCalendars()
    }

    private fun onPunchCardSuccess(msgResId: Int, attendanceHistoryId: String) {
        apolloTrace("INFO", "Punch Success")
        // Ends the delayed cancel before the success message is shown.
        viewModel.stopDelayCanceled()
        val companyId = fciUseCase.facePassInfo?.companyId

        when {
            // A missing company ID is treated like a broken registration: the dialog is closed and
            // the device is unregistered.
            companyId.isNullOrEmpty() -> {
                waitLoadingProgress?.dismiss()
                ReportManager.getInstance()?.reportError(
                    "apiPunchCard",
                    "mCompanyId is null or empty , do deviceUnRegistration"
                )
                deviceUnRegistration()
                apolloTrace("DEBUG", "mCompanyId is null or empty , do deviceUnRegistration")
            }

            else -> {
                ReportManager.getInstance()?.reportLog("EmployeeFace: " + fciUseCase.employeeFace.value)
                // A photo is saved only when both a search result and the current bitmap exist, at
                // quality 80, with the result's id as the user ID. The success message and sound
                // follow in every case.
                fciUseCase.employeeFace.value?.selectResult?.let {
                    apolloTracker.debugTrace(
                        this.javaClass,
                        "DEBUG",
                        "Prepare Save Photo 【FaceSearch】: " + it.userId
                    )

                    apolloTracker.debugTrace(
                        this.javaClass,
                        "DEBUG",
                        "Prepare Save Photo 【Bitmap】byte: " + faceDetectViewModel.currentBitmap?.byteCount
                    )

                    ReportManager.getInstance()?.reportLog("Prepare Save Photo 【FaceSearch】: " + it.userId)
                    ReportManager.getInstance()?.reportLog("Prepare Save Photo 【Bitmap】byte: " + faceDetectViewModel.currentBitmap?.byteCount)

                    faceDetectViewModel.currentBitmap?.also { bitmap ->
                        apolloTracker.debugTrace(
                            this.javaClass,
                            "DEBUG",
                            "Prepare Save Photo All have value."
                        )
                        apolloTracker.logTrace("影像", "INFO", "新影像 byte：${bitmap.byteCount}")
                        savePhoto(
                            bitmap,
                            companyId,
                            it.id,
                            PhotoType.SCALED_PICTURE_TYPE,
                            Date(),
                            80,
                            attendanceHistoryId = attendanceHistoryId
                        )
                    }
                }
                // The success message is shown in the green task colour, with a duration value of
                // 2_000.
                stateViewModel.assignMessage(
                    MessageCard(
                        getString(msgResId),
                        R.color.task_reset_6DBB48,
                        2_000
                    )
                )

                mMediaUtil?.play(MediaUtil.MediaName.PUNCH_SUCCESS)
                waitLoadingProgress?.dismiss()
            }
        }
    }

    /**
     * 儲存打卡照片
     * @param bitmap
     * @param companyId
     * @param userId
     * @param pictureType PhotoType
     * @param saveTime 儲存時間，Date Object
     */
    internal fun savePhoto(
        bitmap: Bitmap,
        companyId: String,
        userId: String,
        pictureType: PhotoType,
        saveTime: Date,
        quality: Int = 100,
        attendanceHistoryId: String
    ) {
        apolloTrace("INFO", "Save Photo: $bitmap")
        // Both the success and the failure callbacks clear currentBitmap, so a captured frame is
        // never saved a second time with a later punch.
        fileViewModel.savePhoto(
            bitmap,
            companyId,
            userId,
            pictureType,
            saveTime,
            quality,
            {
                apolloTrace("INFO", "Save Photo Success: $bitmap")
                faceDetectViewModel.currentBitmap = null
            },
            {
                apolloTrace("INFO", "Save Photo Failed: $bitmap")
                faceDetectViewModel.currentBitmap = null
            },
            attendanceHistoryId = attendanceHistoryId
        )
    }

    /**
     * 前往 延長上下班 頁面
     * @param typeFP: FPPunchType 欲進行的打卡
     * @param punchCard: FPPunchCard 卡片狀態
     */
    internal fun extendWork(typeFP: FPPunchType, punchCard: FPPunchCard) {
        // Changes the card that was passed in, setting its extend-work code before the card goes
        // into the navigation arguments.
        punchCard.extendWorkHourType = typeFP.extendWorkCode
        findNavController().defaultNavigateForward(
            R.id.extendPunchCardFragment,
            ExtendPunchCardFragmentArgs(
                punchCard,
                viewModel.punchClockCalendars.value?.getExtendWorkReasonType(
                    typeFP
                )?.toTypedArray()
            ).toBundle()
        )
        apolloTrace("INFO", "顯示延長上/下班")
    }

    internal fun deviceUnRegistration() {
        // A failure while clearing the cache is reported but does not stop the unregistration.
        try {
            WebViewUtil.clearCache(context)

        } catch (e: Exception) {
            ReportManager.getInstance()?.reportError(e, " error clearing cache. ")
        }

        LaFileUtil.deleteFile(requireContext())

        // If navigation throws for any reason, the main activity is started again instead.
        try {
            findNavController().navigate(FaceCheckInFragmentDirections.actionFaceCheckInFragmentToAzureFragment(AzureFragment.FROM_SETTING))
        } catch (e: Exception) {
            restart()
        }
    }

    private fun restart() {
        val intent = Intent(activity, MainActivity::class.java)
        // Starts MainActivity with the restart flag set, then finishes the current activity.
        intent.putExtra(ARG_IS_RESTART, true)
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Starting at -1 means the first call always passes the time check.
     */
    private var lastToast: Long = -1

    private var toast: Toast? = null

    private fun showToastByThrottle() {
        // Only the invalid-face state ever shows this hint.
        if (fciUseCase.currentState != FaceDetectState.FDStateFaceInValid) {
            return
        }

        // A toast already on screen is cancelled while the focusing text is visible. The check
        // below can still show a new one.
        if (binding.txtFaceCheckInFocusFocusing.visibility == View.VISIBLE) {
            toast?.cancel()
        }

        val nowToast = System.currentTimeMillis()
        // This limits the hint to one every 2,000 ms. For example, with the last toast at t=0, a
        // call at 1,500 ms returns here, and a call at 2,100 ms shows a new one.
        if (nowToast - lastToast < DO_TAKE_RESET_DELAY_MILLISECONDS) {
            return
        }

        toast?.cancel()
        toast = Toast.makeText(
            context,
            getString(R.string.please_input_detect_object_in_frame),
            Toast.LENGTH_SHORT
        )
        toast?.show()
        lastToast = System.currentTimeMillis()
    }

    /**
     * Left empty, so this fragment's back handling does nothing.
     */
    override fun onBackPressed() {
    }

    /**
     * An inner class, so its timer callbacks can reach the fragment's apolloTrace and viewModel.
     */
    private inner class EveryDayTimeManager {

        private var mRandomTimerManager: TimerManager? = null
        private var mNextDayTimerManager: TimerManager? = null

        /**
         * Each midnight run schedules the next midnight task first, then starts a random delay
         * before fetching the calendars. The chain keeps running until cancel is called.
         */
        fun createEveryDayTimeTask(fragment: FaceCheckInFragment): EveryDayTimeManager {
            mNextDayTimerManager =
                TimerManager().countdownTask(
                    fragment,
                    getNextDayCountdownTime()
                ) {
                    apolloTrace("INFO", "每日任務")
                    createEveryDayTimeTask(fragment)
                    apiPunchClockCalendarsByRandomCountdown(fragment)
                }
            return this
        }

        private fun apiPunchClockCalendarsByRandomCountdown(fragment: FaceCheckInFragment) {
            mRandomTimerManager =
                TimerManager().countdownTask(
                    fragment,
                    Random().nextInt(60 * 60 * 1000).toLong()
                ) {
                    apolloTrace("INFO", "取得班表任務")
                    viewModel.getTransFromCalendars()
                }
        }

        fun cancel() {
            mRandomTimerManager?.cancel()
            mNextDayTimerManager?.cancel()
        }

        private fun getNextDayCountdownTime(): Long {
            // The target is 00:00:10 tomorrow. Milliseconds are not reset, so they carry over from
            // the current time. For example, at 22:30:00 the delay is 1 h 30 min 10 s, which is
            // 5,410,000 ms.
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DATE, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 10)
            }
            return calendar.timeInMillis - Calendar.getInstance().timeInMillis
        }

    }

    companion object {
        /**
         * The minimum gap between two invalid-face hints.
         */
        private const val DO_TAKE_RESET_DELAY_MILLISECONDS: Long = 2 * 1_000
        private const val LOTTERY_DISMISS_DELAY_MILLISECONDS: Long = 5 * 1_000

        /**
         * This value and the attribute list below are passed unchanged to detectByte.
         */
        private const val DETECT_LANDMARK: Int = 0
        private const val DETECT_ATTRIBUTES = "facequality,mouthstatus,eyestatus"

        /**
         * Used both as the unique name of the periodic work and as its tag, so enqueueing and
         * cancelling refer to the same work.
         */
        private const val TAG_UPLOAD_PHOTO_WORK = "workUploadPhoto"

        private const val SIZE_MB: Long = 1024L * 1024L
    }

    /**
     * Internal so the helper classes that get this fragment can show or close the loading dialog.
     */
    internal var waitLoadingProgress: ProgressDialog? = null

    /**
     * Holds the log-upload progress dialog. It is created on a long press and closed by
     * onUploadComplete.
     */
    private var progressDialog: ProgressDialog? = null
}
