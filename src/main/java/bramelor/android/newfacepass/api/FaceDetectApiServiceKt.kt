/*
 * Creates the shared FaceDetectApiService instance and defines the form field names, endpoint
 * paths and base URLs that its calls use.
 */
@file:JvmName("FaceDetectApiServiceKt")

package bramelor.android.newfacepass.api

import bramelor.android.newfacepass.api.adapter.FlowCallAdapterFactory
import bramelor.android.newfacepass.api.converter.faceplusGsonConverterFactory
import bramelor.android.newfacepass.api.httpClient.getFacePpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The trailing parentheses invoke the lambda immediately, so this is built once when the file's
 * properties are initialised. Every caller shares this instance, which is always aimed at
 * WEB_BASE_OFFICIAL.
 */
val defaultFaceDetectApiService: FaceDetectApiService = {

    Retrofit
        .Builder()
        .baseUrl(WEB_BASE_OFFICIAL)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(faceplusGsonConverterFactory)
        .addCallAdapterFactory(FlowCallAdapterFactory())
        .client(getFacePpClient())
        .build()
        .create(FaceDetectApiService::class.java)

}()

const val KEY_FOR_APIKEY = "api_key"
const val KEY_FOR_APISECRET = "api_secret"
const val KEY_FOR_RETURN_LANDMARK = "return_landmark"
const val KEY_FOR_RETURN_ATTRIBUTES = "return_attributes"
const val KEY_FOR_IMAGE_FILE = "image_file"
const val KEY_FOR_FACESET_TOKEN = "faceset_token"
const val KEY_FOR_RETURN_RESULT_COUNT = "return_result_count"

/**
 * These are relative paths appended to the base URL; for example, DETECT resolves to the v3 path
 * followed by detect.
 */
const val DETECT = "detect"
const val SEARCH = "search"
const val COMPARE = "compare"

const val WEB_BASE_CN = "https://facepp-proxy.example/facepp/v3/"
const val WEB_BASE_OFFICIAL = "https://api-cn.faceplusplus.com/facepp/v3/"
