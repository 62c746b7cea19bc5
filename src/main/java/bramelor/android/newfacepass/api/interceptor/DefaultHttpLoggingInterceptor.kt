/*
 * Supplies two interceptors: a stock body-level HttpLoggingInterceptor and a custom one. The
 * custom one records each call to the Apollo tracker before and after it proceeds, then writes the
 * URL to Logger.
 */
package bramelor.android.newfacepass.api.interceptor

import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.apollologger.tracker.ApolloTrackerImpl
import bramelor.android.newfacepass.apolloTracker
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

val interceptor = HttpLoggingInterceptor().apply {
    level = HttpLoggingInterceptor.Level.BODY
}

/**
 * The tracker defaults to the app-wide apolloTracker but can be passed in instead.
 */
class DefaultHttpLoggingInterceptor(
    val tracker: ApolloTrackerImpl = apolloTracker
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request().newBuilder().build()

        tracker.addTrace(
            javaClass,
            "[${"request body=" + request.url}] "
        )

        // If proceed throws an IOException, the response trace and Logger call are skipped and the
        // exception reaches the caller.
        val response = chain.proceed(request)

        // Yields, for example, "[GET] <url>,\n Response: [success]"; isSuccessful is true only for
        // codes 200 to 299.
        tracker.addTrace(
            javaClass,
            StringBuilder().append(
                "[${request.method}] "
            ).append(request.url).append(
                ",\n Response: ${if (response.isSuccessful) "[success]" else "[fail]"} "
            ).toString()
        )
        // Concatenating response.body uses the ResponseBody object's toString and never reads its
        // stream, so the returned response body stays unread for the caller.
        Logger.api(request.url.toString() + "\n" + response.body)
        return response
    }
}
