/*
 * Lists the storage roots from TrackLocalStore that are existing directories.
 */
package im.xingzhe.workout.list

import java.io.File

internal suspend fun localDirectories(activity: TrackAbnormalActivity): List<File> = TrackLocalStore.storageRoots(activity).filter(File::isDirectory)
