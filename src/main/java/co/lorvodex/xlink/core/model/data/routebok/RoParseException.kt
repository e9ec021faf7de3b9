/*
 * Unchecked exception that carries a RoParseError code together with its message and optional
 * cause.
 */
package co.lorvodex.xlink.core.model.data.routebok

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

class RoParseException @JvmOverloads constructor(
    @JvmField val error: RoParseError,
    message: String,
    cause: Throwable? = null
) : IllegalArgumentException(message, cause)
