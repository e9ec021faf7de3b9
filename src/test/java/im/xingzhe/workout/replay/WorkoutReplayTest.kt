/*
 * Sets up a signed-in user through a User row, a session cookie and the preferences. It saves a
 * workout with four trackpoints 10 s apart, each 0.001 degrees further north, then arms and steps
 * a replay under Robolectric's controlled clock. After each test WorkoutReplay.clear() runs before
 * the Sugar database closes.
 */
package im.xingzhe.workout.replay

import com.orm.SugarContext
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.WorkoutContentProvider
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.ModelDatabaseRule
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.User
import im.xingzhe.model.database.Workout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

/**
 * The simulated recording: a saved ride, armed for a replay, is fed back as one location a second, placed between
 * its recorded points, until the replay's length is over.
 */
@RunWith(RobolectricTestRunner::class)
class WorkoutReplayTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @After
    fun close() {
        // Clears the replay before the database it reads from is closed.
        WorkoutReplay.clear()
        SugarContext.terminate()
    }

    @Test
    fun replayGivesOneInterpolatedPointASecond() {
        Robolectric.buildContentProvider(WorkoutContentProvider::class.java).create()
        // Replays are for signed-in riders.
        User().apply { setUid(5) }.save()
        BiciCookie().apply { name = "sessionid"; value = "s" }.save()
        // Sets user id 5 to match the saved User row.
        AppPreferences.getInstance().apply { setUserId(5); setSignoutFlag(true) }
        val workout = Workout().apply { workStatus = 32; startTime = 1_000L }
        WorkoutDatabaseHelper.save(workout)
        // The points fall at 1000, 11000, 21000 and 31000 ms, with latitudes 30.000 to 30.003, so
        // the track spans 30 s.
        for (i in 0..3) {
            WorkoutDatabaseHelper.save(Trackpoint().apply {
                workoutId = workout.id
                time = 1_000L + i * 10_000L
                latitude = 30.0 + i * 0.001
                longitude = 120.0
                heartrate = 120
            })
        }

        try {
            // 29 s is one second under the shortest replay allowed, so arming throws; the empty
            // catch accepts only IllegalStateException.
            WorkoutReplay.armWorkout(workout.id, 29)
            fail("a replay shorter than 30 s was armed")
        } catch (expected: IllegalStateException) {
        }
        WorkoutReplay.armWorkout(workout.id, 30)
        assertTrue(WorkoutReplay.begin())
        // The first point handed out is the ride's first trackpoint, at latitude 30.0.
        assertEquals(30.0, WorkoutReplay.next()!!.gpsPoint.latitude, 1e-9)
        // Once a second only.
        assertNull(WorkoutReplay.next())

        ShadowSystemClock.advanceBy(Duration.ofSeconds(15))
        val halfway = WorkoutReplay.next()!!
        // At 15 s the replay sits halfway between the points at 10 s (30.001) and 20 s (30.002),
        // giving 30.0015. The heart rate is 120 on both points, so it stays 120.
        assertEquals(30.0015, halfway.gpsPoint.latitude, 1e-9)
        assertEquals(120, halfway.heartratePoint.heartrate)

        // Past the replay's 30 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16))
        // 15 + 16 = 31 s have passed, more than the 30 s armed, so next returns null.
        assertNull(WorkoutReplay.next())
    }
}
