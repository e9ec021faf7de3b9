package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.common.Status

/**
 * Status and paramName are not written into the text. The builder holds only message, and callers
 * append the rest.
 */
internal object LogMessageBuilder {
    // Only requires a non-null status; the builder starts with the given message
    @JvmStatic
    fun newMessageBuilder(status: Status, paramName: String, message: String) = StringBuilder(message)
}
