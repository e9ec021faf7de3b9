/*
 * Drives the dashboard edit flow end to end with Robolectric, with ShadowProcessUtil applied. It
 * hands a LocalServer.notFound() server to LocalServer.use, binds Room's invalidation service
 * in-process and signs in user 7. It opens SportActivity, and the edit button's started intent
 * builds DashboardSettingActivity. After the dashboard appears, it taps field 1, picks the first
 * item of the second category and saves. Then it drops the watch-face cache, resumes the sport
 * screen and waits until field 1 carries the picked type. The teardown resets the process-wide
 * singletons that the run touched.
 */
package im.xingzhe.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.MultiInstanceInvalidationService;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.view.sport.SportMenuItem;
import im.xingzhe.mvp.view.sport.dashboards.Dashboard;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The sport screen's edit button opens the dashboard setting; a field tapped there opens the picker over its
 * preview, the item picked takes the field's place, and once saved the sport screen's dashboard reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DashboardSettingActivityTest {

    /**
     * The workout binding, location manager, signed-in id and watch-face cache are all held
     * process-wide, so each one is reset here so that nothing carries into later tests.
     */
    @After
    public void close() {
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SystemLocationManager.terminate();
        AppPreferences.getInstance().setUserId(0);
        WatchFacesCache.clearWatchFaces();
    }

    @Test
    public void aFieldPickedIsSavedAndShownOnTheSportDashboard() throws Exception {
        // The server is stopped in the finally block even when an assertion fails.
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            Application app = RuntimeEnvironment.getApplication();
            // Any bind to Room's MultiInstanceInvalidationService gets a real instance's binder,
            // so the bind connects in-process.
            ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                    new MultiInstanceInvalidationService().onBind(new Intent()));
            // The user row, session cookie, user id, sign-out flag and signed-in user are set
            // together to sign in user 7.
            User user = new User();
            user.setUid(7);
            user.save();
            BiciCookie session = new BiciCookie();
            session.setName("sessionid");
            session.setValue("s1");
            session.save();
            AppPreferences.getInstance().setUserId(7);
            AppPreferences.getInstance().setSignoutFlag(true);
            App.getContext().setSigninUser(user);

            // setup runs create, start and resume. The edit click only records the intent, so the
            // setting screen is built from that intent to receive the same extras.
            ActivityController<SportActivity> sport = Robolectric.buildActivity(SportActivity.class).setup();
            sport.get().findViewById(R.id.dashboard_edit_btn).performClick();
            Intent intent = shadowOf(sport.get()).getNextStartedActivity();
            ActivityController<DashboardSettingActivity> setting =
                    Robolectric.buildActivity(DashboardSettingActivity.class, intent).setup();
            ViewGroup container = setting.get().findViewById(R.id.container);
            // The dashboard is added to the container asynchronously, so this polls up to 100
            // times at 50 ms each, about 5 s, until a child appears.
            for (int i = 0; i < 100 && container.getChildCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // tap a field of the dashboard: the picker opens with the field's preview shown at its size
            RecyclerView fields = (RecyclerView) container.getChildAt(0);
            // Child 1 is the dashboard's second field. Idling for a second lets the picker finish
            // opening, so the height and alpha checks see its final state.
            fields.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View preview = setting.get().findViewById(R.id.fl_sport_item_preview_container);
            assertTrue(preview.isShown() && preview.getHeight() > 0 && preview.getAlpha() == 1f);
            // The old type is read before picking, so the later assertNotEquals proves that the
            // save changed the field.
            int old = ((Dashboard) fields).getWatchFace().getSportItems()[1].getType();
            // the picker's second category (speed) brings its items up; tap the first of them
            ((RecyclerView) setting.get().findViewById(R.id.category_list)).getChildAt(1).performClick();
            // Idling lets the item list fill after the category tap.
            shadowOf(Looper.getMainLooper()).idle();
            // The first row's grid_layout holds the items. The tag of its first child is the
            // SportMenuItem whose type the dashboard must show later.
            ViewGroup row = (ViewGroup) ((RecyclerView) setting.get().findViewById(R.id.item_list)).getChildAt(0);
            View item = ((ViewGroup) row.findViewById(R.id.grid_layout)).getChildAt(0);
            assertTrue(item.isShown());
            int picked = ((SportMenuItem) item.getTag()).getType();
            item.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(preview.isShown());

            setting.get().findViewById(R.id.tv_save).performClick();
            // Saving completes asynchronously, so this polls until the screen is finishing.
            for (int i = 0; i < 100 && !setting.get().isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(setting.get().isFinishing());
            // Tearing the setting screen down leaves the sport screen on top for the resume below.
            setting.pause().stop().destroy();

            // the sport screen, back on top, reads the stored dashboard (its file, the cache dropped)
            WatchFacesCache.clearWatchFaces();
            // Pausing and resuming makes the sport screen load its dashboard again; the loop then
            // waits up to about 5 s for field 1 to reach the picked type.
            sport.pause().resume();
            ViewPager pager = sport.get().findViewById(R.id.dashboard_view_pager);
            for (int i = 0; i < 100 && ((Dashboard) pager.getChildAt(0)).getWatchFace().getSportItems()[1].getType() != picked; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotEquals(old, picked);
            assertEquals(picked, ((Dashboard) pager.getChildAt(0)).getWatchFace().getSportItems()[1].getType());
        } finally {
            server.stop(0);
        }
    }
}
