/*
 * Holds one training FTP integer as an immutable value compared by that integer.
 */
package co.lorvodex.xlink.core.model.data

data class XossTrainingFtpStatus @JvmOverloads constructor(
    @JvmField val value: Int
)
