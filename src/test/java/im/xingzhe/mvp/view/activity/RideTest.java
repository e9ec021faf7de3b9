package im.xingzhe.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.service.DeviceService;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.Enums;
import im.xingzhe.view.sport.DragStopView;
import start.ShadowProcessUtil;

/**
 * A ride as a signed-in user has it: the main tab's sport button opens the sport screen, its start
 * button (tapped again after the first ride's notice) starts the recording service, GPS fixes come
 * in, dragging the stop control to its end stops the ride, and the finish screen opens with the
 * ride; its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class RideTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    private HttpServer server;

    @After
    public void close() {
        server.stop(0);
        RemoteServiceManager.getInstance().unbindWorkoutService();
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis / 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rideFromTheMainTabStopsByDragAndOpensTheFinishScreen() throws Exception {
        // the process's singletons still hold what earlier tests' apps left them: the workout
        // service's binding and the GPS reader's location manager
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SystemLocationManager.terminate();
        // the app's server: one on this machine, answering an empty object
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:" + server.getAddress().getPort());
        BiciHttpClient.initDomain();
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        // the ride is offline: its remaining track is worked out on the phone
        App.networkState = Enums.NetworkState.disable;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // signed in, as AccountNumLoginActivity.loginSuccess leaves it
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        User user = new User();
        user.setUid(77);
        user.setName("Rider");
        user.save();
        AppPreferences.getInstance().setSignoutFlag(true);
        app.setSigninUser(user);
        AppPreferences.getInstance().setUserId(77);
        // the binders of the services that the app binds: the workout, device and Room ones
        ServiceController<WorkoutRemoteService> service = Robolectric.buildService(WorkoutRemoteService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WorkoutRemoteService.class),
                new ComponentName(app, WorkoutRemoteService.class), service.get().onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("im.xingzhe.devices.service").setPackage(app.getPackageName()),
                new ComponentName(app, DeviceService.class),
                Robolectric.buildService(DeviceService.class).create().get().onBind(new Intent()));
        ComponentName room = new ComponentName(app, androidx.room.MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new androidx.room.MultiInstanceInvalidationService().onBind(new Intent()));

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        main.findViewById(R.id.btn_start_sport).performClick();
        Intent sportIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SportActivity.class.getName(), sportIntent.getComponent().getClassName());
        SportActivity sport = Robolectric.buildActivity(SportActivity.class, sportIntent).setup().get();
        idle(1000);
        View start = sport.findViewById(R.id.dashboard_start_sport);
        start.performClick(); // a first ride: the notice on running in the background
        start.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.hasExtra("start_sport")) {
            started = shadowOf(app).getNextStartedService();
        }
        service.withIntent(started).startCommand(0, 1);
        for (int i = 0; i < 40 && !RemoteServiceManager.getInstance().isSporting(); i++) {
            idle(200);
        }
        assertTrue(RemoteServiceManager.getInstance().isSporting());
        // riding north, a GPS fix a second, about 17 m apart
        for (int i = 0; i < 12; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.0 + i * 0.00015);
            fix.setLongitude(120.0);
            fix.setAccuracy(5f);
            fix.setSpeed(17f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            idle(4000);
        }

        // the finger takes the stop control's thumb and drags it to the far end
        DragStopView stop = sport.findViewById(R.id.dashboard_stop_sport);
        View thumb = stop.getChildAt(1);
        float x = thumb.getLeft() + thumb.getWidth() / 2f;
        float y = thumb.getTop() + thumb.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            stop.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    x + stop.getWidth() * i / 10f, y, 0));
        }
        stop.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + stop.getWidth(), y, 0));
        assertEquals(DragStopView.STATE_END, stop.getState());

        Intent finish = null;
        // the ride is stored in the background before the finish screen opens: on a loaded machine that takes a while
        for (int i = 0; i < 300 && finish == null; i++) {
            idle(400);
            finish = shadowOf(sport).getNextStartedActivity();
        }
        assertNotNull(finish);
        assertEquals(SportFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(((Workout) finish.getParcelableExtra("workout")).getDistance() > 50);
        assertFalse(RemoteServiceManager.getInstance().isSporting());
        SportFinishActivity screen = Robolectric.buildActivity(SportFinishActivity.class, finish).setup().get();
        idle(2000);
        View close = screen.findViewById(R.id.iv_close);
        assertTrue(close.isShown() && close.getWidth() > 0);
        // its close and share icons say what they do
        for (int word : new int[]{R.string.close, R.string.dialog_btn_share}) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(word), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(screen.getString(word), found.stream().anyMatch(View::isShown));
        }
        close.performClick();
        assertTrue(screen.isFinishing());
    }
}
