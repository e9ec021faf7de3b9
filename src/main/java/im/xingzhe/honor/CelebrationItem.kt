/*
 * Serializable value holding one celebration entry's text, optional image and action label.
 */
package im.xingzhe.honor

import java.io.Serializable

data class CelebrationItem(
    val id: String,
    val name: String,
    val description: String,
    val image: String?,
    val actionLabel: String? = null,
    val sampleArt: Int = 0
) : Serializable
