/*
 * Closes the build screen by finishing the given activity instance.
 */
package im.xingzhe.lordevio.create

fun finishLordeVioBuild(activity: LordeVioBuildActivity) {
    activity.finish()
}
