package im.xingzhe.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.service.api.ProgressCallback2;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Workout;

/**
 * A workout's upload asked for with no user signed in: WorkoutSyncManager sends nothing and tells
 * the caller, on the main thread, which workout failed and why. Runs under the manifest's App.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSyncSignInTest {

    /** AppPreferences keeps the preferences of the App it was made for: read this test's. */
    @Before
    public void freshPreferences() {
        AppPreferences.refresh();
    }

    @Test
    public void uploadWithoutSignInIsRefused() throws InterruptedException {
        final List<String> errors = new ArrayList<>();
        WorkoutSyncManager.INSTANCE.syncWorkoutById(42L, new ProgressCallback2<Workout, Workout>() {
            @Override
            public void onProgress(Workout workout, long workoutId, long progress) {
                fail("progress without sign-in");
            }

            @Override
            public void onResult(Workout workout) {
                fail("uploaded without sign-in");
            }

            @Override
            public void onError(Workout workout, Throwable error) {
                errors.add(workout.getId() + " " + error.getMessage());
            }
        });
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[42 请先登录]", errors.toString());
    }
}
