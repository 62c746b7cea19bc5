/*
 * Builds a coroutine exception handler that reports each uncaught exception to onFailed, with a
 * fixed client failure status code and the exception's text.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import bramelor.android.newfacepass.STATUS_CODE_OK_HTTP_CLIENT_FAILURE
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine Exception Handler
 */
@Suppress("KDocUnresolvedReference")
private inline fun CoroutineExceptionHandler(
    crossinline onFailed: (String, String) -> Unit
): CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
    CoroutineExceptionHandler.Key
), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // toString gives the class name and the message, so the text is never empty, even when the
        // message is null.
        onFailed(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, exception.toString())
    }
}
