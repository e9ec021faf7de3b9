/*
 * Turns a raw track into a downsampled track that keeps the public part of the workout marked.
 * Only points with valid coordinates are used. Extra points are placed at the head and tail split
 * positions from WorkoutSplitResolver, and their indices become publicStart and publicEnd; -1
 * means no split. Instances are built through prepare, and publicPoints and isPrivateSegment only
 * read those indices.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint

internal data class WorkoutPrivacyGeometry(
    val points: List<ITrackPoint>,
    val publicStart: Int,
    val publicEnd: Int,
) {
    /**
     * The range includes publicEnd, so both split points belong to the public part.
     */
    val publicPoints: List<ITrackPoint>
        get() = if (publicStart < 0) emptyList() else points.subList(publicStart, publicEnd + 1)

    fun isPrivateSegment(segmentIndex: Int): Boolean {
        // Segment i joins points i and i+1, so it is public only when publicStart <= i <
        // publicEnd; with 2 and 5, segments 2, 3 and 4 are public.
        return publicStart < 0 || segmentIndex < publicStart || segmentIndex >= publicEnd
    }

    companion object {
        fun prepare(
            original: List<ITrackPoint>,
            maxPoints: Int = 10000,
        ): WorkoutPrivacyGeometry {
            val valid = original.filter {
                TrackAxes.validCoordinate(it.latitude, it.longitude)
            }
            val split = WorkoutSplitResolver.resolve(
                valid.map { it.latitude }.toDoubleArray(),
                valid.map { it.longitude }.toDoubleArray(),
            )
            val positions = TrackAxes.sampleIndices(valid.size, maxPoints)
                .map { it.toDouble() }.toMutableSet()
            split?.let {
                positions += it.head.position
                positions += it.tail.position
                // The real samples on either side of each split are kept, so the path next to the
                // cut keeps its true shape.
                positions += listOf(
                    it.head.segment.toDouble(),
                    it.head.segment + 1.0,
                    it.tail.segment.toDouble(),
                    it.tail.segment + 1.0,
                )
            }
            val ordered = positions.sorted()
            val geometry = ordered.map { position ->
                val lower = kotlin.math.floor(position).toInt()
                val first = valid[lower]
                // The integer part is the sample index; a whole-number position reuses that sample
                // as it is.
                if (position == lower.toDouble()) first
                else {
                    val fraction = position - lower
                    val second = valid[lower + 1]
                    // Point interpolated between two samples; all other values come from the first one.
                    object : ITrackPoint by first {
                        override fun getLatitude(): Double =
                            first.latitude + (second.latitude - first.latitude) * fraction
                        override fun getLongitude(): Double {
                            // Interpolate along the shorter way around the antimeridian.
                            val delta = (second.longitude - first.longitude + 540) % 360 - 180
                            return (first.longitude + delta * fraction + 540) % 360 - 180
                        }
                        override fun getDistance(): Double =
                            first.distance + (second.distance - first.distance) * fraction
                        override fun getTime(): Long = first.time +
                            ((second.time - first.time) * fraction).toLong()
                    }
                }
            }
            return WorkoutPrivacyGeometry(
                points = geometry,
                publicStart = split?.let { ordered.indexOf(it.head.position) } ?: -1,
                publicEnd = split?.let { ordered.indexOf(it.tail.position) } ?: -1,
            )
        }
    }
}
