/*
 * Orders track points by ascending time, casting each generic argument to ITrackPoint.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint

class TrackPointTimeComparator<T> : Comparator<T> {
    /**
     * Any argument that isn't an ITrackPoint throws ClassCastException here.
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as ITrackPoint).time, (o2 as ITrackPoint).time)
}
