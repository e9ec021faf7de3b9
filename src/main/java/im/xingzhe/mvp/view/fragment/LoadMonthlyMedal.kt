/*
 * Returns the user's medal, or null when the user is null.
 */
package im.xingzhe.mvp.view.fragment

import im.xingzhe.model.database.Medal
import im.xingzhe.model.database.User

internal suspend fun loadMonthlyMedal(user: User?): Medal? = user?.medal
