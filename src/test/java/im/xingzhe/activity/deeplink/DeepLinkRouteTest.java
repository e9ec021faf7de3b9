package im.xingzhe.activity.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.room.MultiInstanceInvalidationService;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.IndoorCyclingWorkoutDetailActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.activity.segment.SegmentDetailActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import start.ShadowClassUtils;
import start.ShadowProcessUtil;

/**
 * An app link reaches its screen through ARouter: the main tabs resolve it to a route path, and the
 * route tables that the build writes from the screens' @Route find the screen (a lost route would
 * open the link's web page instead).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProcessUtil.class, ShadowClassUtils.class})
public class DeepLinkRouteTest {

    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void routeLinkOpensRouteDetail() {
        Intent next = openOnMainTabs("cyclingapp://app.cycling.example/routes?rid=57");
        assertEquals(LordeVioDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("57", next.getStringExtra("rid"));
    }

    /** The opened screen takes the route's extras (ARouter's inject): its page is the link's workout. */
    @Test
    public void indoorWorkoutLinkLoadsThatWorkoutsPage() {
        Intent next = openOnMainTabs("cyclingapp://app.cycling.example/workouts/indoor?wid=9&uid=42");
        IndoorCyclingWorkoutDetailActivity screen =
                Robolectric.buildActivity(IndoorCyclingWorkoutDetailActivity.class, next).setup().get();
        assertEquals("https://www.cycling.example/h5/app/home/#/indoor/model/9",
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * An own workout's link opens its detail; with the server out of reach the map page shows the
     * workout as stored (the average speed with its unit, which the page sizes as 5 characters).
     */
    @Test
    public void workoutLinkOpensWorkoutDetail() throws InterruptedException {
        Intent next = openOnMainTabs("cyclingapp://app.cycling.example/workouts/detail?wid=9&user_id=42");
        Workout ride = new Workout();
        ride.setServerId(9);
        ride.setUserId(42);
        ride.setDistance(10000);
        ride.setDuration(1800);
        ride.save();
        WorkoutDetailActivity screen = Robolectric.buildActivity(WorkoutDetailActivity.class, next).setup().get();
        View page = screen.findViewById(R.id.workout_comment_list);
        TextView avgSpeed = page.findViewById(R.id.workout_detail_avg_speed);
        for (int i = 0; i < 200 && avgSpeed.getText().length() == 0; i++) {
            Thread.sleep(50); // the io thread's request fails in real time
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("9", screen.workoutId);
        assertEquals("20.0 km/h", avgSpeed.getText().toString());
    }

    @Test
    public void segmentLinkOpensSegmentDetail() {
        Intent next = openOnMainTabs("cyclingapp://app.cycling.example/segments?rid=5&wid=9");
        SegmentDetailActivity screen = Robolectric.buildActivity(SegmentDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", screen.dorrorixId);
        assertEquals("9", screen.workoutId);
        assertFalse(screen.isFinishing());
    }

    /** A route path that no screen declares is lost: the link's web page opens in its place. */
    @Test
    public void lostRouteOpensTheWebFallback() {
        Intent next = openOnMainTabs("cyclingapp://app.cycling.example/workouts/rear?wid=9");
        assertEquals(GenericJSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.cycling.example/h5/workout/rear/9/", next.getStringExtra("web_url"));
    }

    /** Dispatches the link on resumed main tabs of a signed-in user; the screen that it starts. */
    private static Intent openOnMainTabs(String link) {
        Application app = App.getContext();
        AppPreferences.refresh();
        // Room's invalidation service, which Robolectric binds to nothing unless handed its binder
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        // what PrivacyActivity's accept does: App's services start, ARouter among them
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        User user = new User();
        user.setUid(42);
        user.save();
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setUserId(42);
        MainTabActivity page = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the main tabs open by themselves
        }
        DeepLinkManager.Companion.dispatch(page, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
