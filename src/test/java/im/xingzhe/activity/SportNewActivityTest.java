package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.service.WorkoutRemoteService;
import start.ShadowProcessUtil;

/**
 * The older sport screen's start button: with the GPS on and no earlier workout, it starts the
 * recording service in the foreground for a new workout and turns into the stop button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportNewActivityTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @After
    public void unbind() {
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SugarContext.terminate();
    }

    @Test
    public void startButtonStartsRecording() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SportNewActivity activity = Robolectric.buildActivity(SportNewActivity.class).setup().get();
        // the app counts as in front once its lifecycle monitor's check has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Button startStop = activity.findViewById(R.id.leftBtn);
        startStop.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.hasExtra("start_sport")) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(WorkoutRemoteService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("start_sport", false));
        assertEquals(0L, started.getLongExtra("workout_id", -1));
        assertEquals(activity.getString(R.string.stop_workout), startStop.getText().toString());
    }
}
