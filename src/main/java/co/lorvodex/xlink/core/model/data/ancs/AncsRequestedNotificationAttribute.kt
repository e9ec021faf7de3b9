/*
 * One requested notification attribute id, with an optional maximum value length in bytes.
 */
package co.lorvodex.xlink.core.model.data.ancs

data class AncsRequestedNotificationAttribute(
    val attributeId: Int,
    val maxLength: Int? = null,
)
