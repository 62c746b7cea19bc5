/*
 * Declares the punch-clock tablet's backend endpoints as a Retrofit interface: calendars, device
 * info, punch upload, batched photo upload, per-employee punch state, lottery awards and log
 * reporting. Methods returning Flow depend on the Flow call adapter registered in
 * defaultApiService, and send nothing until the flow is collected. The two suspend methods use
 * Retrofit's own coroutine support instead.
 */
package bramelor.android.newfacepass.api

import com.bramelor.apollologger.api.mappingModel.ReportBackResult
import kotlinx.coroutines.flow.Flow
import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.newfacepass.data.model.response.FacePassInfoResponse
import bramelor.android.newfacepass.data.model.response.GeneralSuccessResponse
import bramelor.android.newfacepass.data.model.response.PunchCardResponse
import bramelor.android.newfacepass.data.model.response.PunchedTypeResponse
import bramelor.android.newfacepass.data.model.response.UploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths without a leading slash resolve under the base URL's path. uploadLog's path starts with a
 * slash, so it resolves from the host root and drops any path given in the base URL.
 */
interface ApiService {

    // 取日曆資訊
    @GET("api/hrmlicense/TAPunchClock/Calendars")
    fun fetchCalendars(@Query("Date") date: String): Flow<Response<GeneralSuccessResponse<PunchClockCalendarsOriginal>>>

    // 取得 FacePass 相關資訊
    @GET("api/hrmlicense/TAPunchClock/FacePassInfo")
    fun fetchFacePassInfo(): Flow<Response<FacePassInfoResponse>>

    // 上傳打卡資訊
    @POST("api/hrmlicense/TAPunchClock/punch/tablet")
    fun punchCard(@Body punchCard: FPPunchCard): Flow<Response<GeneralSuccessResponse<PunchCardResponse>>>

    // 上傳照片
    @POST("api/hrmlicense/TAPunchClock/checkIn/facepass/KeepPhotoBatch")
    fun uploadPhoto(@Body body: MultipartBody): Flow<Response<GeneralSuccessResponse<UploadResponse>>>

    // 取得指定用戶的打卡狀態
    @GET("api/hrmlicense/TAPunchClock/checkIn/punchedType")
    fun fetchPunchedType(@Query("employeeId") employeeId: String): Flow<Response<GeneralSuccessResponse<PunchedTypeResponse>>>

    /**
     * Declared with no return value, so the caller sees only completion or a thrown exception.
     */
    @POST("api/hrmlicense/TAPunchClock/FacePassLottery/IsAwardsAvailable")
    suspend fun fetchAwardsAvailable()

    /**
     * Returns the raw body text, which the scalars converter reads because the declared type is
     * String.
     */
    @GET("api/hrmlicense/TAPunchClock/FacePassLottery/Awards")
    suspend fun fetchAwards(
        @Query("DeviceCode") deviceCode: String,
        @Query("Date") date: String): Response<String>

    // Log 回報
    @POST("/api/app-agent/reportback")
    fun uploadLog(
        @Header("Authorization") authorization: String,
        @Header("Accept-Language") language: String,
        @Body body: RequestBody
    ): Flow<Response<ReportBackResult>>

}
