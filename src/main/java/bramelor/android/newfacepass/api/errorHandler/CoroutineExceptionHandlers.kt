package bramelor.android.newfacepass.api.errorHandler

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import bramelor.android.newfacepass.apolloTracker

/**
 * Traces an uncaught exception of a coroutine instead of letting it crash the app.
 */
val defaultCoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
    apolloTracker.logTrace("CoroutineExceptionHandler", "ERROR", exception.toString())
}

/**
 * Hands the message of an uncaught exception to the caller.
 */
fun defaultMessageCoroutineExceptionHandler(onError: (CoroutineContext, String) -> Unit) =
    CoroutineExceptionHandler { context, exception ->
        apolloTracker.logTrace("CoroutineExceptionHandler", "ERROR", exception.toString())
        onError(context, exception.message.toString())
    }
