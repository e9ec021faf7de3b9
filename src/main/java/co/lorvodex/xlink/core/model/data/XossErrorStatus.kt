/*
 * Wraps one error type as an error status value.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class XossErrorStatus(
    @JvmField val xossErrorType: XOSSErrorType,
)
