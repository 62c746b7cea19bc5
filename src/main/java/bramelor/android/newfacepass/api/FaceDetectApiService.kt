/*
 * Declares multipart calls to the face detection service's detect and search endpoints. Both send
 * the API credentials as form parts along with an image part, and return a Flow of the parsed
 * response.
 */
package bramelor.android.newfacepass.api

import kotlinx.coroutines.flow.Flow
import bramelor.android.newfacepass.data.model.faceplusplus.FaceDetect
import bramelor.android.newfacepass.data.model.faceplusplus.FaceSearch
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FaceDetectApiService {
    /**
     * The unnamed file part must be a MultipartBody.Part, which carries its own form name. The
     * String and Int parts become plain-text parts through the scalars converter rather than
     * JSON-quoted values.
     */
    @POST(DETECT)
    @Multipart
    fun detectByte(
        @Part(KEY_FOR_APIKEY) apiKey: String,
        @Part(KEY_FOR_APISECRET) apiSecret: String,
        @Part(KEY_FOR_RETURN_LANDMARK) landmark: Int,
        @Part(KEY_FOR_RETURN_ATTRIBUTES) attributes: String,
        @Part file: MultipartBody.Part
    ): Flow<Response<FaceDetect>>

    @POST(SEARCH)
    @Multipart
    fun search(
        @Part(KEY_FOR_APIKEY) appKey: String,
        @Part(KEY_FOR_APISECRET) apiSecret: String,
        @Part(KEY_FOR_FACESET_TOKEN) faceSetToken: String,
        @Part(KEY_FOR_RETURN_RESULT_COUNT) resultCount: Int,
        @Part("face_token") faceToken: String,
        @Part file: MultipartBody.Part,
    ): Flow<Response<FaceSearch>>
}
