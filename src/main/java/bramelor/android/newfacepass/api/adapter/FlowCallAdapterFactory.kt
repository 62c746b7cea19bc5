/*
 * Lets Retrofit service methods return a Flow. get reads the declared return type and picks an
 * adapter for it. ResponseCallAdapter turns each Call into a cold Flow that enqueues the call only
 * when collected and emits exactly one Response.
 */
package bramelor.android.newfacepass.api.adapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets service methods return Flow<Response<T>> (the whole response, also for error codes) or
 * Flow<T> (the body, see [BodyCallAdapter]). The call runs when the Flow is collected.
 */
class FlowCallAdapterFactory : CallAdapter.Factory() {

    /**
     * Returning null for a non-Flow type lets Retrofit try its other factories. Example:
     * Flow<Response<User>> gets a ResponseCallAdapter with response type User, while Flow<User>
     * gets a BodyCallAdapter with User.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) {
            return null
        }
        check(returnType is ParameterizedType) { "Flow return type must be parameterized as Flow<Foo> or Flow<out Foo>" }
        // getParameterUpperBound resolves a wildcard, so Flow<out Foo> yields Foo just as
        // Flow<Foo> does.
        val flowType = getParameterUpperBound(0, returnType)
        if (getRawType(flowType) != Response::class.java) {
            return BodyCallAdapter<Any>(flowType)
        }
        check(flowType is ParameterizedType) { "Response must be parameterized as Response<Foo> or Response<out Foo>" }
        return ResponseCallAdapter<Any>(getParameterUpperBound(0, flowType))
    }

    private class ResponseCallAdapter<T>(
        private val responseType: Type
    ) : CallAdapter<T, Flow<Response<T>>> {

        override fun responseType() = responseType

        override fun adapt(call: Call<T>): Flow<Response<T>> = flow {
            // The collector suspends until the callback fires. A transport failure resumes with
            // the exception, which the flow throws to its collector. Any HTTP response, error
            // codes included, is emitted as is.
            emit(suspendCancellableCoroutine { continuation ->
                call.enqueue(object : Callback<T> {
                    override fun onFailure(call: Call<T>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }

                    override fun onResponse(call: Call<T>, response: Response<T>) {
                        continuation.resume(response)
                    }
                })
                // Cancelling the collecting coroutine also cancels the in-flight call.
                continuation.invokeOnCancellation { call.cancel() }
            })
        }
    }
}
