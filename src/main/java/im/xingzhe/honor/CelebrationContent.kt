/*
 * Holds the title, the items and the two button labels for a celebration; it is Serializable so it
 * can go into a fragment arguments bundle.
 */
package im.xingzhe.honor

import java.io.Serializable

data class CelebrationContent(
    val title: String,
    val items: List<CelebrationItem>,
    val primaryLabel: String,
    val closeLabel: String,
) : Serializable
