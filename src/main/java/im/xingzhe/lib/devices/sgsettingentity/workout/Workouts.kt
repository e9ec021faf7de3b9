/*
 * Groups a device's identity, its owner, a version and the raw workout rows.
 */
package im.xingzhe.lib.devices.sgsettingentity.workout

data class Workouts(var device_model: String?    = null,
                    var sn: String?              = null,
                    var updated_at: Int?         = null,
                    var user: User?              = null,
                    var version: String?         = null,
                    var workouts: List<List<Long>>? = null) {

    /**
     * Each access recomputes the list, building new Workout objects through Workout.from. When
     * workouts is null, the result is null.
     */
    val workoutList: List<Workout>?
        get() = workouts?.map { Workout.from(it) }
}
