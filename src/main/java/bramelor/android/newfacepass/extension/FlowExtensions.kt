/*
 * Extensions for Kotlin flows that push values into LiveData and sort Retrofit responses into
 * success or parsed error bodies. The onApiFailed variants pass successful responses downstream
 * and divert failed ones to callbacks. The launchIn helpers start collection in a scope that has
 * an exception handler added.
 */
package bramelor.android.newfacepass.extension

import androidx.lifecycle.MutableLiveData
import com.bramelor.android.newfacepass.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import bramelor.android.newfacepass.api.converter.defaultGson
import bramelor.android.newfacepass.api.errorHandler.defaultCoroutineExceptionHandler
import bramelor.android.newfacepass.api.errorHandler.defaultMessageCoroutineExceptionHandler
import bramelor.android.newfacepass.data.model.faceplusplus.GeneralFacePlusErrorResponse
import bramelor.android.newfacepass.data.model.response.GeneralErrorResponse
import retrofit2.Response

/**
 * Each value is written to the LiveData before onSuccess runs and before it is emitted downstream,
 * so observers see it first. LiveData.value must be set on the main thread.
 */
fun <T> Flow<T>.onEveryEachToLiveData(liveData: MutableLiveData<T>, onSuccess: () -> Unit = {}) = flow<T> {
    collect {
        liveData.value = it
        onSuccess()
        emit(it)
    }
}

// Successful responses pass through; failed ones have their error body parsed and are not emitted.
fun <T : Response<*>> Flow<T>.onApiFailed(doOnException: suspend (Throwable) -> Unit = {}, doOnApiFailed: suspend (GeneralErrorResponse) -> Unit) = flow<T> {
    collect {
        if (it.isSuccessful) {
            emit(it)
        } else runCatching {
            // The error body is read on the IO dispatcher. Read or JSON parse errors go to
            // doOnException instead of failing the flow.
            defaultGson.fromJson(withContext(Dispatchers.IO) { it.errorBody()?.string() }, GeneralErrorResponse::class.java)
        }.onFailure {
            doOnException.invoke(it)
        }.onSuccess {
            doOnApiFailed.invoke(it)
        }
    }
}

// Successful responses pass through; failed ones have their error body parsed and are not emitted.
fun <T : Response<*>> Flow<T>.onFacePlusApiFailed(doOnException: suspend (Throwable) -> Unit, doOnApiFailed: suspend (GeneralFacePlusErrorResponse) -> Unit) = flow<T> {
    collect {
        if (it.isSuccessful) {
            emit(it)
        } else runCatching {
            defaultGson.fromJson(withContext(Dispatchers.IO) { it.errorBody()?.string() }, GeneralFacePlusErrorResponse::class.java)
        }.onFailure {
            doOnException.invoke(it)
        }.onSuccess {
            doOnApiFailed.invoke(it)
        }
    }
}

/**
 * Suspends until the upstream flow completes, writing every value to the LiveData and emitting
 * nothing.
 */
suspend fun <T> Flow<T>.toLiveData(liveData: MutableLiveData<T>) {
    collect {
        liveData.value = it
    }
}

/**
 * A call with only a scope resolves to this overload, because Kotlin prefers the candidate that
 * needs no default arguments.
 */
fun <T> Flow<T>.launchInWithDefaultErrorHandler(scope: CoroutineScope): Job =
    this.launchIn(scope + defaultCoroutineExceptionHandler)

fun <T> Flow<T>.launchInWithDefaultErrorHandler(scope: CoroutineScope, onError: (String) -> Unit = {}): Job =
    this.catch {
        // it.message may be null, in which case onError receives the text "null".
        Logger.w("launchInWithDefaultErrorHandler catch", "caught $it with suppressed ${(it.suppressed ?: emptyArray()).contentToString()}")
        onError(it.message.toString())
    }.launchIn(scope + defaultMessageCoroutineExceptionHandler { _, exceptionMsg -> onError(exceptionMsg) })
