/*
 * Builds a coroutine exception handler that passes each uncaught exception's message to onFailed,
 * with no status code.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine Exception Handler
 */
@Suppress("KDocUnresolvedReference")
private inline fun CoroutineExceptionHandler(
    crossinline onFailed: (String?) -> Unit
): CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
    CoroutineExceptionHandler.Key
), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message can be null, which is why the callback takes String?.
        onFailed(exception.message)
    }
}
