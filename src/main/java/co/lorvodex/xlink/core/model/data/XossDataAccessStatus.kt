/*
 * Wraps a single access permission as a status value.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField

data class XossDataAccessStatus(
    @JvmField val permission: XossDataAccessPermission
)
