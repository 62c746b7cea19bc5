/*
 * Holds shared constants: an argument key, response status codes, timeouts, click spacing and
 * image sizes.
 */
@file:JvmName("FacePassConstKt")

package bramelor.android.newfacepass

// Common Parameters
const val ARG_IS_RESTART = "isRestart"

const val SUCCESS_CODE = "200"

/**
 * Status codes are strings. These 999x values are local codes, distinct from the success value
 * "200".
 */
const val STATUS_CODE_JSON_RESPONSE_NULL = "9997"
const val STATUS_CODE_OK_HTTP_CLIENT_FAILURE = "9998"
const val STATUS_CODE_PHOTO_READ_FAILURE = "9996"

const val CAMERA_PREVIEW_SIZE_MIN = 480

const val CLICK_INTERVAL = 1000

const val DEFAULT_CONNECTION_TIME_OUT_IN_SECONDS = 30L
const val DEFAULT_PT_READ_TIME_OUT_IN_SECONDS = 60L
const val DEFAULT_READ_TIME_OUT_IN_SECONDS = 30L

/**
 * The face services get shorter limits than the 30-second defaults, while the PT read timeout is
 * doubled to 60.
 */
const val FACE_PP_CONNECTION_TIME_OUT_IN_SECONDS = 8L
const val FACE_PP_READ_TIME_OUT_IN_SECONDS = 8L

const val FACE_PASS_CONNECTION_TIME_OUT_IN_SECONDS = 12L
const val FACE_PASS_READ_TIME_OUT_IN_SECONDS = 12L

// Other Constants
const val FACE_CHECK_WIDTH = 135
const val FACE_CHECK_HEIGHT = 270

const val IMAGE_DENSITY = 640
