/*
 * Orders track points by ascending time, treating equal times as equal.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint

class TimeComparator : Comparator<ITrackPoint> {
    override fun compare(o1: ITrackPoint, o2: ITrackPoint): Int {
        return compareValues(o1.time, o2.time)
    }
}
