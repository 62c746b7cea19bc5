package bramelor.android.newfacepass.ui.common.extension

import kotlin.reflect.KClass
import timber.log.Timber

/**
 * Cast object to T, logging an error if the cast fails.
 *
 * @param T the class want cast to
 * @param isDebug 'true' to use a plain cast that throws on failure, else 'false'
 * @param isLogErrorOnStandardOutput 'true' to also print the error to standard output, else 'false'
 * @return instance of T or null
 */
inline fun <reified T> Any?.`as`(isDebug: Boolean = false, isLogErrorOnStandardOutput: Boolean = false): T? {
    // The plain cast throws on a type mismatch instead of returning null.
    return if (isDebug) {
        this as T
    } else {
        (this as? T) ?: run {
            val msg = "Object cast failed, object: ${this.toString()} expect: ${T::class}"
            Timber.e(msg)
            if (isLogErrorOnStandardOutput) {
                println(msg)
            }
            // Returns null from the inline function itself, not just from run.
            return null
        }
    }
}

/**
 * To cast object to T, if failed log error.
 *
 * @param T the class want cast to
 * @param t the target class; the cast itself uses T
 * @return instance of T or null
 */
inline fun <reified T> Any?.`as`(t: KClass<*>): T? {
    return (this as? T) ?: run {
        val msg = "Object cast failed, object: ${this.toString()} expect: ${T::class}"
        Timber.e(msg)

        return null
    }
}
