/*
 * Maps a climb category ("HC" or "1" to "4") to its badge drawable; any other category falls back
 * to the level 1 icon.
 */
package im.xingzhe.map.util

import im.xingzhe.R

object ClimbUtil {

    fun getIconRes(category: String): Int {
        return when (category) {
            "HC" -> { // 超级爬坡
                R.drawable.ic_att_level_hc
            }
            "1" -> {
                R.drawable.ic_att_level_1
            }
            "2" -> {
                R.drawable.ic_att_level_2
            }
            "3" -> {
                R.drawable.ic_att_level_3
            }
            "4" -> {
                R.drawable.ic_att_level_4
            }
            else -> {
                R.drawable.ic_att_level_1
            }
        }
    }
}
