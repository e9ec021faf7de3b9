package im.xingzhe.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.orm.SugarContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.service.api.ProgressCallback2;
import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.service.SyncTaskService;

/**
 * A workout's upload asked for with no user signed in: WorkoutSyncManager sends nothing and tells
 * the caller, on the main thread, which workout failed and why. And the sync service's sync of a
 * signed-in user's workouts when none waits for upload. Runs under the manifest's App.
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

    /** With nothing to upload, the sync service says at once that the sync finished, none failed. */
    @Test
    public void syncWithNothingToUploadFinishes() throws InterruptedException {
        SugarContext.init(App.getContext());
        try {
            BiciCookie session = new BiciCookie();
            session.setName("sessionid");
            session.setValue("s1");
            session.save();
            User user = new User();
            user.setUid(77);
            user.save();
            AppPreferences.getInstance().setSignoutFlag(true);
            AppPreferences.getInstance().setUserId(77);

            Robolectric.buildIntentService(SyncTaskService.class, new Intent(App.getContext(), SyncTaskService.class)
                    .putExtra(SyncTaskService.EXTRA_TASK_ID, SyncTaskService.TASK_SYNC_WORKOUT)).create().handleIntent();
            Intent finish = null;
            for (int i = 0; i < 100 && finish == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent sent : shadowOf(App.getContext()).getBroadcastIntents()) {
                    if (SyncTaskService.ACTION_SYNC_WORKOUTS_FINISH.equals(sent.getAction())) {
                        finish = sent;
                    }
                }
            }
            assertNotNull(finish);
            assertEquals(0, finish.getIntExtra("fail_size", -1));
        } finally {
            AppPreferences.getInstance().setUserId(0);
            SugarContext.terminate();
        }
    }
}
