package im.xingzhe.workout.detail

// Each pin joins the nearest cluster whose first pin lies within the scaled radius; otherwise it starts a new cluster.
fun clusterPhotos(pins: List<PhotoPin>, metersPerPixel: Double): List<List<PhotoPin>> {
    val clusters = mutableListOf<MutableList<PhotoPin>>()
    // Pins within 44 px are grouped, so at 2.5 m/px the radius is 110 m. A negative scale clamps
    // to 0, so only coincident pins merge.
    val radiusMeters = metersPerPixel.coerceAtLeast(0.0) * 44.0
    for (pin in pins) {
        val matched = clusters
            .map { cluster -> cluster to WorkoutPhotoMatcher.distance(pin.lat, pin.lon, cluster.first().lat, cluster.first().lon) }
            .filter { (_, distance) -> distance <= radiusMeters }
            .minByOrNull { (_, distance) -> distance }
            ?.first
        if (matched != null) matched.add(pin) else clusters.add(mutableListOf(pin))
    }
    return clusters
}
