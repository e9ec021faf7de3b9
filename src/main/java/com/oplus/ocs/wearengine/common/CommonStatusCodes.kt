package com.oplus.ocs.wearengine.common

/**
 * The status codes that the wear-engine requests complete with, and their text.
 */
object CommonStatusCodes {
    const val SUCCESS = 0
    /** The wear service app is installed but disabled. */
    const val SERVICE_DISABLED = 3
    /** The wear service app is not installed. */
    const val SERVICE_MISSING = 4
    /** The request threw; the status message is the exception's. */
    const val INTERNAL_ERROR = 8
    const val BIND_SERVICE_FAILED = 2001
    const val NEED_SELF_SERVICE_VERSION = 2030
    const val PERMISSION_DENIED = 2041
    const val INTERRUPTED = 3014
    const val TIMEOUT = 3015
    const val SERVICE_NOT_CONNECTED = 3020

    @JvmStatic
    fun getStatusCodeString(statusCode: Int): String = when (statusCode) {
        SUCCESS -> "SUCCESS"
        SERVICE_DISABLED -> "SERVICE_DISABLED"
        SERVICE_MISSING -> "SERVICE_MISSING"
        INTERNAL_ERROR -> "INTERNAL_ERROR"
        BIND_SERVICE_FAILED -> "BIND_SERVICE_FAILED"
        NEED_SELF_SERVICE_VERSION -> "NEED_SELF_SERVICE_VERSION"
        PERMISSION_DENIED -> "PERMISSION_DENIED"
        INTERRUPTED -> "INTERRUPTED"
        TIMEOUT -> "TIMEOUT"
        SERVICE_NOT_CONNECTED -> "SERVICE_NOT_CONNECTED"
        else -> "unknown status code: $statusCode"
    }
}
