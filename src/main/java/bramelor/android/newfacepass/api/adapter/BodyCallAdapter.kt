/*
 * Adapts a Retrofit Call into a cold Flow that enqueues the call when collected, suspends until
 * the callback fires and then emits only the body. A failure, or a response without a body, ends
 * the flow with an exception, and cancelling the collector cancels the HTTP call.
 */
package bramelor.android.newfacepass.api.adapter

import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * Collect each returned flow only once, because a Retrofit Call can be enqueued a single time.
 */
internal class BodyCallAdapter<T>(
    private val responseType: Type,
) : CallAdapter<T, Flow<T>> {

    override fun responseType() = responseType

    /**
     * 呼叫 call，並把結果以 [suspendCancellableCoroutine] 的方式轉為 Flow
     */
    override fun adapt(call: Call<T>): Flow<T> = flow {
        val response = suspendCancellableCoroutine { continuation ->
            request(call, continuation)
        }
        emit(response)
    }

    /**
     * @see Call.enqueue
     */
    private fun request(call: Call<T>, continuation: CancellableContinuation<T>) {
        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) = try {
                // Retrofit gives unsuccessful HTTP responses a null body, so error status codes
                // also surface here as exceptions.
                continuation.resume(response.body()!!) // body 為 null 時拋出 NPE
            } catch (e: Exception) {
                // 取得 body 失敗時以例外結束
                continuation.resumeWithException(e)
            }
        })
        continuation.invokeOnCancellation { call.cancel() }
    }

}
