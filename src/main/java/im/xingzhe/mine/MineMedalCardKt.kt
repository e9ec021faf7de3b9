/*
 * Sets a click listener so that any tap on the card calls `openWall`.
 */
package im.xingzhe.mine

import android.view.View

fun bindMedalCardClick(card: View, openWall: () -> Unit) {
    card.setOnClickListener { openWall() }
}
