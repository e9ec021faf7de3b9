/*
 * Returns the pro flag read from the application context.
 */
package im.xingzhe.workout.detail

import im.xingzhe.App

internal suspend fun readProStatus(): Boolean =
    App.getContext().isPro()
