/*
 * Holds an error status string and turns it into an HTTP-style code string. isError and
 * isConcurrencyLimitExceeded test the same value.
 */
package com.bramelor.android.newfacepass.modle

open class FaceErrorMessage {
    var errorMsg: String? = null
        private set

    companion object {
        private const val ERROR_STATUS_CONCURRENCY_LIMIT_EXCEEDED = "CONCURRENCY_LIMIT_EXCEEDED"
        private const val ERROR_STATUS_INTERNAL_ERROR = "INTERNAL_ERROR"
        private const val ERROR_STATUS_API_NOT_FOUND = "API_NOT_FOUND"
        private const val ERROR_STATUS_AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR"
        private const val ERROR_STATUS_TOO_LARGE = "Request Entity Too Large"
    }

    fun isConcurrencyLimitExceeded(): Boolean {
        return ERROR_STATUS_CONCURRENCY_LIMIT_EXCEEDED == this.errorMsg
    }

    fun isError(): Boolean {
        return !(errorMsg.isNullOrEmpty())
    }

    /**
     * Checks run in order. A null message gives "-1". Exact matches give 403, 500 and 404.
     * AUTHENTICATION_ERROR anywhere in the text gives "401,3". Everything else gives "400",
     * including the too-large status, so "INTERNAL_ERROR" maps to "500" and any unknown text maps
     * to "400".
     */
    fun getErrorStatusCode(): String {
        return if (errorMsg == null) {
            "-1"
        } else if (isConcurrencyLimitExceeded()) {
            "403"
        } else if (ERROR_STATUS_INTERNAL_ERROR == errorMsg) {
            "500"
        } else if (ERROR_STATUS_API_NOT_FOUND == errorMsg) {
            "404"
        } else if (errorMsg!!.contains(ERROR_STATUS_AUTHENTICATION_ERROR)) {
            "401,3"
        } else if (ERROR_STATUS_TOO_LARGE == errorMsg) {
            "400"
        } else {
            "400"
        }
    }
}
