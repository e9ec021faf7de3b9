/*
 * Checks the main presenter's check for workouts left in working status: it must delete such a
 * workout when it has no trackpoint and offer it when it has one. The test first binds the
 * process-wide RemoteServiceManager to an in-process WorkoutRemoteService binder. It then saves
 * workouts through WorkoutDatabaseHelper and runs the presenter's check against a proxy view. The
 * proxy writes each onUnfinished callback into the shared calls list, which every run clears
 * first. The teardown unbinds the service and ends the Sugar context so that the next test starts
 * without them.
 */
package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.contract.UnfinishedSportView;
import im.xingzhe.App;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.Enums;

/**
 * The main screen's check for a workout that stopped abnormally (MainTabActivity's
 * MainPresenterImpl.checkUnfinishedState, run once the workout service is bound): the newest such workout is offered
 * only when it has a trackpoint; one without is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterImplTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    /**
     * Holds the view's onUnfinished callbacks in the order they arrive, each as the method name
     * followed by its first argument (for example "onUnfinishedSport 5"); the assertions compare
     * its toString, such as "[onUnfinishedCheckComplete]".
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void unbind() {
        // The manager is a singleton shared across the process, so a binding left here would still
        // be in place in later tests.
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SugarContext.terminate();
    }

    private void checkUnfinishedState() {
        // The proxy implements the view interface with no class of its own. Boolean methods answer
        // false because a null returned for a primitive return type throws NullPointerException
        // when it is unboxed; every other method answers null.
        UnfinishedSportView view = (UnfinishedSportView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UnfinishedSportView.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onUnfinished")) {
                        // A method with no arguments gets args == null, so it is recorded by its
                        // bare name.
                        calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // Clearing first means each assertion sees only the callbacks of its own run.
        calls.clear();
        new MainPresenterImpl(view).checkUnfinishedState();
        // The check finishes asynchronously, so this polls until the completion callback arrives:
        // up to 500 rounds of idling the main looper and sleeping 10 ms, which is about 5 s. If
        // the callback never comes, the loop just ends and the assertion reports what was
        // recorded.
        for (int i = 0; i < 500 && !calls.contains("onUnfinishedCheckComplete"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Saves a workout left in working status and not uploaded, and returns it so that its id can
     * be matched against the view's callback.
     */
    private static Workout abnormallyStopped(long startTime) {
        Workout workout = new Workout();
        workout.setLocSource(1);
        workout.setWorkStatus(Workout.STATUS_WORKING);
        workout.setUploadStatus(Enums.UploadStatus.NotUpload);
        workout.setStartTime(startTime);
        WorkoutDatabaseHelper.save(workout);
        return workout;
    }

    @Test
    public void unfinishedWorkoutIsOfferedOnlyWithATrackpoint() {
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        App app = App.getContext();
        // Unbinding first makes the bind below start from no binding, whatever earlier tests left
        // in the singleton.
        RemoteServiceManager.getInstance().unbindWorkoutService();
        // Robolectric answers a bind to this intent with the real service's binder, so
        // bindWorkoutService connects in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WorkoutRemoteService.class),
                new ComponentName(app, WorkoutRemoteService.class),
                Robolectric.buildService(WorkoutRemoteService.class).get().onBind(new Intent()));
        RemoteServiceManager.getInstance().bindWorkoutService();
        // Idling delivers the connection callback that the bind posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // With no trackpoint, the only expected callback is completion, and the query then returns
        // null because the workout was deleted.
        abnormallyStopped(1000L);
        checkUnfinishedState();
        assertEquals("[onUnfinishedCheckComplete]", calls.toString());
        assertNull(WorkoutDatabaseHelper.queryLastExceptionWorkout(0));

        // The later start time (2000) and one trackpoint make this workout the one offered; its id
        // must appear in onUnfinishedSport before completion, and the abnormal-stop preference
        // must be set.
        Workout recorded = abnormallyStopped(2000L);
        Trackpoint point = new Trackpoint();
        point.setWorkoutId(recorded.getId());
        point.setTime(2000L);
        WorkoutDatabaseHelper.save(point);
        checkUnfinishedState();
        assertEquals("[onUnfinishedSport " + recorded.getId() + ", onUnfinishedCheckComplete]", calls.toString());
        assertTrue(AppPreferences.getInstance().isFromAbnormalStopWorkout());
    }
}
