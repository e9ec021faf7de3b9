/*
 * Drives the start/stop button of SportNewActivity and the WorkoutRemoteService it starts.
 * openAndStart grants location permissions, turns the GPS provider on, opens the screen and taps
 * start. startedRecording then picks out the service start intent the tap sent, which the tests
 * build into a real service with Robolectric. The three tests check that intent and the button
 * label, feed GPS fixes and read the speed figure, and stop the ride from a second screen instance
 * bound to the same service binder.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import com.orm.SugarContext;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.service.IWorkoutRemoteService;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.view.SportMainItemView;
import start.ShadowProcessUtil;

/**
 * The older sport screen's start button: with the GPS on and no earlier workout, it starts the
 * recording service in the foreground for a new workout and turns into the stop button; while the
 * ride records, the screen's main figure shows the ride's current speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportNewActivityTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @After
    public void unbind() {
        // Unbinds the workout service and ends Sugar ORM after every test, so one test's binding
        // and database context do not carry into the next.
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SugarContext.terminate();
    }

    /**
     * Sets the privacy choice, the location permissions and an enabled GPS provider before the
     * screen is built. It then taps start and idles the looper, so the tap's posted work is done
     * before the caller inspects what was started.
     */
    private SportNewActivity openAndStart(App app) {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        app.onPrivacyPolicyResult(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SportNewActivity activity = Robolectric.buildActivity(SportNewActivity.class).setup().get();
        // the app counts as in front once its lifecycle monitor's check has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.<Button>findViewById(R.id.leftBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Drains the app's queue of started services, skipping intents until one with a start_sport
     * extra turns up. It returns null if the queue runs out first. Each call consumes every entry
     * it reads.
     */
    private static Intent startedRecording(App app) {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.hasExtra("start_sport")) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /**
     * A depth-first search of the view tree. It returns the first SportMainItemView it finds, or
     * null when there is none.
     */
    private static SportMainItemView mainItem(View view) {
        if (view instanceof SportMainItemView) return (SportMainItemView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SportMainItemView found = mainItem(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startButtonStartsRecording() {
        App app = App.getContext();
        SportNewActivity activity = openAndStart(app);

        Intent started = startedRecording(app);
        assertEquals(WorkoutRemoteService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("start_sport", false));
        // The -1 default tells a missing extra apart from the 0 that the new workout is sent with.
        assertEquals(0L, started.getLongExtra("workout_id", -1));
        assertEquals(activity.getString(R.string.stop_workout), activity.<Button>findViewById(R.id.leftBtn).getText().toString());
    }

    @Test
    public void mainFigureShowsTheRidesSpeed() throws Exception {
        App app = App.getContext();
        SportNewActivity activity = openAndStart(app);
        ServiceController<WorkoutRemoteService> service =
                Robolectric.buildService(WorkoutRemoteService.class, startedRecording(app)).create().startCommand(0, 1);
        TextView speed = mainItem(activity.getWindow().getDecorView()).findViewById(R.id.tvValue);

        // riding at 5 m/s: the GPS gives a fix each turn, the service takes one each second
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.0);
        fix.setLongitude(120.0);
        fix.setAccuracy(5f);
        fix.setSpeed(5f);
        // 5 m/s × 3.6 = 18 km/h, shown as "18.00". The loop gives up after 50 turns of about 200
        // ms each (about 10 s), and the assertion below then reports the last value shown.
        for (int turn = 0; turn < 50 && !"18.00".equals(speed.getText().toString()); turn++) {
            // Each fix moves 0.00005° north (about 5.5 m) and carries the current time, so
            // successive fixes differ in both place and time.
            fix.setLatitude(fix.getLatitude() + 0.00005);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // as the screen's stop does
        IWorkoutRemoteService.Stub.asInterface(service.get().onBind(new Intent())).stopSport();

        assertEquals("18.00", speed.getText().toString());
    }

    @Test
    public void stopOnTheScreenMadeAgainStopsTheRunningRecording() throws Exception {
        App app = App.getContext();
        openAndStart(app);
        ServiceController<WorkoutRemoteService> service =
                Robolectric.buildService(WorkoutRemoteService.class, startedRecording(app)).create().startCommand(0, 1);
        IBinder binder = service.get().onBind(new Intent());
        IWorkoutRemoteService recording = IWorkoutRemoteService.Stub.asInterface(binder);
        // Waits up to 50 × 100 ms = 5 s for the service to report that it is recording, before the
        // second screen is made.
        for (int turn = 0; turn < 50 && !recording.isSporting(); turn++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recording.isSporting());
        // the system lists the recording service as started, and binds whoever asks to it
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, WorkoutRemoteService.class);
        running.started = true;
        // setServices replaces the whole running-service list with this one entry. The bind
        // mapping then hands out the same binder the test reads isSporting from, so the new
        // screen's stop reaches the service under test.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, WorkoutRemoteService.class), running.service, binder);

        // the screen is made again while the ride records, and its stop is confirmed
        SportNewActivity again = Robolectric.buildActivity(SportNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        again.<Button>findViewById(R.id.leftBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read before the cleanup call below, so the assertion reflects only what the screen's
        // stop did.
        boolean stillRecording = recording.isSporting();
        if (stillRecording) {
            // ended here, so that a failure leaves no ride recording for the next test
            recording.stopSport();
        }
        assertFalse(stillRecording);
    }
}
