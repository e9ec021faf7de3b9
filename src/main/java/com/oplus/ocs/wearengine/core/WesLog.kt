/*
 * Sends all SDK log output through android.util.Log under the single tag WES-SDK, putting the
 * caller's tag in brackets before the message. For example, tag "Net" with msg "up" logs
 * "[Net]up"; an empty tag leaves the message bare. Each method maps to one Log level.
 */
package com.oplus.ocs.wearengine.core

import android.text.TextUtils
import android.util.Log

internal object WesLog {
    const val WES_SDK_TAG = "WES-SDK"

    @JvmStatic
    fun logVerbose(tag: String, msg: String) {
        Log.v(WES_SDK_TAG, if (TextUtils.isEmpty(tag)) msg else "[$tag]$msg")
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        Log.d(WES_SDK_TAG, if (TextUtils.isEmpty(tag)) msg else "[$tag]$msg")
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        Log.i(WES_SDK_TAG, if (TextUtils.isEmpty(tag)) msg else "[$tag]$msg")
    }

    @JvmStatic
    fun logWarning(tag: String, msg: String) {
        Log.w(WES_SDK_TAG, if (TextUtils.isEmpty(tag)) msg else "[$tag]$msg")
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        Log.e(WES_SDK_TAG, if (TextUtils.isEmpty(tag)) msg else "[$tag]$msg")
    }
}
