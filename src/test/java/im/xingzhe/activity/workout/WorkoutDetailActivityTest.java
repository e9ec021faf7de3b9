/*
 * Robolectric tests of a ride's detail screen and the screens it leads to: the first-open guide,
 * the edit screen, the map buttons and tile chooser, the Pro dialog for GPX export, the chart,
 * lap, figures and slope pages, and the slope chart. Most tests save a Workout through
 * WorkoutDatabaseHelper and open it through WorkoutDetailActivity.loadDetail. They replay the
 * started intent into TrackDetailActivity and step the main looper until the background loads have
 * shown. Tests that need answers from the network start a local HttpServer and hand it to
 * LocalServer. The server is kept in a field so that close can stop it after each test, and close
 * also terminates SugarContext.
 */
package im.xingzhe.activity.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.findText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.SportEditActivity;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.activity.slope.SlopeChartActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutLap;
import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.view.ProDialog;
import im.xingzhe.workout.detail.TrackDetailActivity;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * A ride's detail, opened for the first time as the app opens it after a ride, shows the power
 * tab's guide over the screen; its edit menu opens the edit screen on that ride, with the photo
 * editor and the save button to tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WorkoutDetailActivityTest {

    /**
     * JUnit applies this rule around every test in the class, including those that never save a
     * ride.
     */
    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    /** The app's server, on this machine, for the tests that start one: it answers every request with no data. */
    private HttpServer server;

    /**
     * close runs after every test, a failed one included. server is null when the test never
     * started one, and stop(0) returns without waiting for open exchanges.
     */
    @After
    public void close() {
        SugarContext.terminate();
        if (server != null) {
            server.stop(0);
        }
    }

    private void useLocalServer() throws IOException {
        // Port 0 lets the system pick a free port, so tests never fight over a fixed one; a
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets this same answer: code 200 with an empty data object.
            byte[] body = "{\"code\":200,\"data\":{}}".getBytes();
            // The length given is the body's exact byte count, so the client reads a fixed-length
            // reply; a length of 0 would mean a chunked reply instead.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the reply; without it the client would wait for more of
            // the body.
            exchange.close();
        });
        server.start();
        // LocalServer is handed the server only after start, once its port is bound.
        LocalServer.use(server);
    }

    @Test
    public void firstRideDetailShowsItsGuideAndEditsTheRide() throws InterruptedException {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout ride = new Workout();
        ride.setSport(3);
        ride.setStartTime(1_000L);
        ride.setDistance(1400);
        ride.setDuration(300);
        WorkoutDatabaseHelper.save(ride);

        // loadDetail is started from the app itself, so the intent is taken from the application's
        // shadow rather than from an activity's.
        WorkoutDetailActivity.loadDetail(app, ride, true);
        Activity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup guide = detail.findViewById(R.id.guide_container);
        // The guide is added after setup, so the test waits up to 50 rounds of 20 ms and stops as
        // soon as a child appears.
        for (int i = 0; i < 50 && guide.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(guide.getChildCount() > 0 && guide.getChildAt(0).isShown());

        // Clicking the edit menu item must start the edit screen at once; the intent is read
        // without idling the looper.
        shadowOf(detail).clickMenuItem(R.id.workout_edit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The -1 default makes the check fail when the id is missing. The cast picks the long
        // overload of assertEquals.
        assertEquals((long) ride.getId(), edit.getLongExtra("workout_id", -1));
        // The edit intent is replayed into SportEditActivity, so the editor opens on the same
        // ride.
        SportEditActivity editor = Robolectric.buildActivity(SportEditActivity.class, edit).setup().get();
        assertTrue(editor.findViewById(R.id.workout_photo_add_button).isShown());
        assertTrue(editor.findViewById(R.id.saveBtn).isShown());
    }

    @Test
    public void rideDetailMapButtonsShowTheirIcons() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout ride = new Workout();
        ride.setSport(3);
        ride.setStartTime(1_000L);
        ride.setDistance(1400);
        ride.setDuration(300);
        WorkoutDatabaseHelper.save(ride);

        WorkoutDetailActivity.loadDetail(app, ride, true);
        Activity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // A single idle is enough here, because the zoom buttons and their listeners are checked
        // without waiting for any load.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.zoomIn, R.id.zoomOut}) {
            ImageButton button = detail.findViewById(id);
            assertTrue(button.isShown() && button.hasOnClickListeners());
            assertNotNull(button.getDrawable());
        }
        // the full-screen button says so, and moves itself and the zoom buttons over the map it enlarges
        TextView fullScreen = detail.findViewById(R.id.fullScreenIcon);
        assertEquals(detail.getString(R.string.full_screen), fullScreen.getText().toString());
        fullScreen.performClick();
        // idleFor runs everything posted within one second, so delayed moves and animations after
        // the click have finished before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(detail.findViewById(R.id.zoomIn).isShown());
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow reports the resource
        // it was made from.
        assertEquals(R.drawable.fullscreen_back_icon, shadowOf(fullScreen.getCompoundDrawables()[1]).getCreatedFromResId());
        // each zoom button has its word beside it
        int[][] words = {{R.id.zoomIn, R.string.zoom_in}, {R.id.zoomOut, R.string.zoom_out}};
        for (int[] button : words) {
            // Each zoom button's word is taken as the first child of the button's parent, so the
            // word is checked by its position in the layout.
            TextView word = (TextView) ((ViewGroup) detail.findViewById(button[0]).getParent()).getChildAt(0);
            assertTrue(word.isShown() && detail.getString(button[1]).contentEquals(word.getText()));
        }
    }

    @Test
    public void exportGpxOffersProToThoseWithout() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout ride = new Workout();
        ride.setSport(3);
        ride.setStartTime(1_000L);
        // No distance or duration is set here, unlike the other stored rides.
        WorkoutDatabaseHelper.save(ride);
        WorkoutDetailActivity.loadDetail(app, ride, true);
        Activity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the more menu's Export GPX, for a rider who is not Pro: the Pro dialog's button says what it leads to
        shadowOf(detail).clickMenuItem(R.id.workout_menu_more);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(detail.getWindow().getDecorView(), detail.getString(R.string.st_export_gpx)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the last dialog shown; the check below fails unless that dialog
        // is a ProDialog still showing.
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro instanceof ProDialog && pro.isShowing());
        TextView goPro = findText(pro.getWindow().getDecorView(), detail.getString(R.string.dialog_btn_pro));
        // A width above 0 shows the button was laid out, not only inflated.
        assertTrue(goPro.isShown() && goPro.getWidth() > 0 && goPro.hasOnClickListeners());
    }

    @Test
    public void chartPageOfARideWithoutHeartRateOffersTheHeartRateShop() throws InterruptedException, IOException {
        // as the history list opens a ride without heart rate: its chart page offers the heart-rate belts
        Activity detail = openStoredRide();
        ((ViewPager) detail.findViewById(R.id.workout_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View shop = detail.findViewById(R.id.img_none_heart_rate);
        assertTrue(shop.isShown() && shop.getHeight() > 0);
        shop.performClick();
        // The shop is started from the application context, so the intent is read from the app's
        // shadow.
        assertNotNull(shadowOf(App.getContext()).getNextStartedActivity());
    }

    @Test
    public void chartPageOfARideWithCadenceShowsItsCadenceZones() throws InterruptedException, IOException {
        Workout ride = new Workout();
        ride.setMaxCadence(90);
        // The ride has cadence: a maximum of 90 and a segment string with four section values,
        // which is what gives the cadence zones something to show.
        ride.setSegmentCa("{\"sections\":[0,60,80,100]}");
        Activity detail = openStoredRide(ride);
        ((ViewPager) detail.findViewById(R.id.workout_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // the cadence zones below the charts, worked out off the main thread (again once the training
        // profile arrives, the zones hidden meanwhile): Z1's row shows its range
        View zones = detail.findViewById(R.id.cadenceIntervalView);
        TextView z1 = zones.findViewById(R.id.tv_cadence_zone_z1);
        // The wait lasts up to 250 rounds of 20 ms, about five seconds. It ends early when Z1's
        // row is missing, so that case fails at the assertion instead of looping.
        for (int i = 0; i < 250 && z1 != null && !(z1.isShown() && z1.getText().length() > 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(z1 != null && z1.isShown() && z1.getText().toString().startsWith("Z1 "));
        // The row must be taller than its Z1 text, so the row is more than a bare label.
        assertTrue(zones.findViewById(R.id.ll_select_view_z1).getHeight() > z1.getHeight());
    }

    @Test
    public void mapPageCommentBarLikesTheRide() throws InterruptedException, IOException {
        Activity detail = openStoredRide();
        // the comment bar below the map page's list, with the like beside its input
        View like = detail.findViewById(R.id.comment_like);
        assertTrue(like.isShown() && like.getHeight() > 0 && like.getContentDescription() != null);
        assertTrue(detail.findViewById(R.id.comment_edit).getHeight() > 0);
        like.performClick();
        // The like's toast text is compared with the string resource, and ShadowToast keeps the
        // latest toast's text.
        assertEquals(detail.getString(R.string.mine_history_toast_upload_first), ShadowToast.getTextOfLatestToast());
        // the hide-map row says what it does
        TextView hideMap = detail.findViewById(R.id.tv_map_hide);
        assertTrue(hideMap.isShown());
        assertEquals(detail.getString(R.string.history_map_hide), hideMap.getText().toString());
        // the 3D view of the ride: signed out, a tap sends the rider to sign in
        TextView threeD = detail.findViewById(R.id.dorrorix3DBtn);
        assertTrue(threeD.isShown() && threeD.getText().length() > 0);
        threeD.performClick();
        // No user is signed in during this test, so the 3D button is expected to start the account
        // login screen.
        assertEquals(AccountNumLoginActivity.class.getName(),
                shadowOf(App.getContext()).getNextStartedActivity().getComponent().getClassName());
        // the hot row's help says so and opens the hot value's help page
        TextView hotHelp = detail.findViewById(R.id.iv_hot_what);
        assertTrue(hotHelp.isShown());
        assertEquals(detail.getString(R.string.more_help), hotHelp.getText().toString());
        hotHelp.performClick();
        assertNotNull(shadowOf(App.getContext()).getNextStartedActivity());
    }

    @Test
    public void hikeDetailPaceSwitchSaysPaceAndTurnsTheMarksOff() throws InterruptedException, IOException {
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        PacePoint kilometre = new PacePoint();
        // The pace point's workout uuid matches the hike's uuid "hike", so it is the mark that
        // gets read for this hike.
        kilometre.setWorkoutUuid("hike");
        kilometre.setLatitude(30);
        kilometre.setLongitude(120);
        WorkoutDatabaseHelper.save(kilometre);
        Workout hike = new Workout();
        hike.setUuid("hike");
        // Sport 4 is kept, because openStoredRide replaces the sport only when it is 0.
        hike.setSport(4);
        Activity detail = openStoredRide(hike);
        // a hike with a kilometre mark: the marks are read off the main thread, then the switch shows, turned on
        // (the switch stands on the map from the start: wait for the marks, not for the switch)
        TextView pace = detail.findViewById(R.id.paceSwitchBtn);
        // The loop waits for the switch's top drawable to become pace_switch_on, which happens
        // once the marks are read: up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && shadowOf(pace.getCompoundDrawables()[1]).getCreatedFromResId() != R.drawable.pace_switch_on; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pace.isShown());
        assertEquals(detail.getString(R.string.pace), pace.getText().toString());
        assertEquals(R.drawable.pace_switch_on, shadowOf(pace.getCompoundDrawables()[1]).getCreatedFromResId());
        // The switch must turn off on the click itself; the drawable is read without idling the
        // looper.
        pace.performClick();
        assertEquals(R.drawable.pace_switch_off, shadowOf(pace.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void mapPageAttachesItsMapAndSwitchesTiles() throws InterruptedException, IOException {
        Activity detail = openStoredRide();
        // the ride reached the screen before its map page was made: the page still shows the map
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.map_container)).getChildCount());
        // the map type control lists the tiles, each tile a tap target with its name
        detail.findViewById(R.id.mapChangeBtn).performClick();
        // The tile chooser's popup is taken from the application's shadow, as the latest popup
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View chooser = popup.getContentView();
        // The popup's content is measured and laid out by hand, at the popup's width and at most
        // 2000 px high, so the row heights below hold real numbers.
        chooser.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        chooser.layout(0, 0, chooser.getMeasuredWidth(), chooser.getMeasuredHeight());
        // Child 1 is the second tile row; its ll_choose_map is the tap target being checked.
        View satellite = ((RecyclerView) chooser.findViewById(R.id.rv_map)).getChildAt(1).findViewById(R.id.ll_choose_map);
        TextView name = satellite.findViewById(R.id.tv_tile_label);
        assertTrue(name.getText().length() > 0 && satellite.getHeight() > name.getHeight());
        assertTrue(satellite.hasOnClickListeners());
        popup.dismiss();
    }

    @Test
    public void lapPageListsTheLapsAndFiguresPageHidesWhatTheRideLacks() throws InterruptedException, IOException {
        Activity detail = openStoredRide();
        // the lap request's answer: three laps, no slopes
        WorkoutLapBean laps = new WorkoutLapBean();
        laps.setLaps(Arrays.asList(new WorkoutLap(), new WorkoutLap(), new WorkoutLap()));
        ((WorkoutDetailActivity) detail).loadLapInfo(laps);
        ViewPager pager = detail.findViewById(R.id.workout_pager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lapRows = detail.findViewById(R.id.rv_lap);
        assertEquals(3, lapRows.getChildCount());
        assertTrue(lapRows.getChildAt(2).isShown() && lapRows.getChildAt(2).getHeight() > 0);
        // With laps but no slope answer, neither the Pro tip nor the slope analysis may show.
        assertFalse(detail.findViewById(R.id.im_goPro).isShown());
        assertFalse(detail.findViewById(R.id.tv_slope_analysis).isShown());
        // the figures page: a ride without heart rate shows no heart-rate values
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.findViewById(R.id.distanceView).isShown());
        assertFalse(detail.findViewById(R.id.maxHeartrateView).isShown());
    }

    @Test
    public void slopeChartOfARideShowsItsChartAndOpensTheLevelHelp() throws IOException {
        // Every request gets the empty answer, so the chart draws from the slopes in the intent.
        useLocalServer();
        // as the detail's slope analysis opens it: the ride's slopes and its server id
        ArrayList<WorkoutSlopeBean.SlopesBean> slopes = new ArrayList<>();
        slopes.add(new WorkoutSlopeBean.SlopesBean());
        // The intent carries one empty slope and the server id 7, as the slope analysis passes
        // them.
        Intent intent = new Intent(App.getContext(), SlopeChartActivity.class)
                .putParcelableArrayListExtra("slopes", slopes).putExtra("workout_id", 7L);
        SlopeChartActivity chart = Robolectric.buildActivity(SlopeChartActivity.class, intent).setup().get();
        assertTrue(chart.findViewById(R.id.route_altitude_chart_view).getHeight() > 0);
        TextView levels = chart.findViewById(R.id.route_level_info);
        assertTrue(levels.isShown() && levels.getWidth() > 0 && levels.getText().length() > 0);
        levels.performClick();
        // Clicking the level info must start a screen, which is read from the chart's shadow.
        assertNotNull(shadowOf(chart).getNextStartedActivity());
    }

    /** A slope chart turned before its points came draws them once the turned screen has asked again. */
    @Test
    public void slopeChartTurnedBeforeItsPointsCameStillDrawsThem() throws Exception {
        // The latch holds back the first slope_points answer until the screen has turned, and
        // asked counts those requests so that only the first is held.
        java.util.concurrent.CountDownLatch turned = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached thread pool lets the later request be answered while the first exchange still
        // waits on the latch, which the default single-thread executor could not do.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // the first answer for the points comes only after the screen has turned
            if (exchange.getRequestURI().getPath().contains("slope_points") && asked.getAndIncrement() == 0) {
                try {
                    // The five-second limit keeps the server from hanging when no second request
                    // ever arrives.
                    turned.await(5, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Code 0 with two altitude and distance points each: the data the chart is expected to
            // draw.
            byte[] body = "{\"code\":0,\"data\":{\"altitude\":[10,20],\"distance\":[0,100]}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        ArrayList<WorkoutSlopeBean.SlopesBean> slopes = new ArrayList<>();
        slopes.add(new WorkoutSlopeBean.SlopesBean());
        Intent intent = new Intent(App.getContext(), SlopeChartActivity.class)
                .putParcelableArrayListExtra("slopes", slopes).putExtra("workout_id", 7L);
        org.robolectric.android.controller.ActivityController<SlopeChartActivity> controller =
                Robolectric.buildActivity(SlopeChartActivity.class, intent).setup();

        // recreate turns the screen while the first activity's request is still held.
        controller.recreate();
        // The held answer is released only after the recreate, so it reaches the first activity,
        // which is already gone.
        turned.countDown();
        // The chart is looked up on the new activity from controller.get(), not on the first one.
        com.github.mikephil.charting.charts.LineChart chart =
                controller.get().findViewById(R.id.route_altitude_chart_view);
        // The test waits up to 100 rounds of 20 ms for the new screen's own request to fill the
        // chart.
        for (int i = 0; i < 100 && chart.getData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(chart.getData());
    }

    /** A stored ride opened as the ride list opens it, once its pages have loaded it. */
    /** A signed-in rider without Pro sees, on a ride's slope page, the pro tip's word beside its picture. */
    @Test
    public void slopePageProTipSaysWhatItOpens() throws InterruptedException, IOException {
        WorkoutDetailActivity detail = (WorkoutDetailActivity) openStoredRide();
        im.xingzhe.model.database.User rider = new im.xingzhe.model.database.User();
        rider.setUid(7);
        rider.save();
        im.xingzhe.model.database.BiciCookie session = new im.xingzhe.model.database.BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        // The user id 7 matches the stored rider's uid, and the session cookie is stored before
        // the rider is signed in.
        AppPreferences.getInstance().setUserId(7);
        AppPreferences.getInstance().setSignoutFlag(true);
        App.getContext().setSigninUser(rider);
        WorkoutLapBean laps = new WorkoutLapBean();
        laps.setLaps(Arrays.asList(new WorkoutLap(), new WorkoutLap()));
        // Laps, slopes and slope points are loaded directly in place of their network answers; the
        // slope overview holds one slope of category "2" and no slope entries.
        detail.loadLapInfo(laps);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        detail.loadSlopeInfo(gson.fromJson("{\"slopes\":[],\"slope_thumbnails\":{},\"slope_overview\":[{\"count\":1,\"category\":\"2\"}]}", im.xingzhe.model.json.WorkoutSlopeBean.class));
        detail.loadSlopePointInfo(gson.fromJson("{\"altitude\":[10,20],\"distance\":[0,100]}", im.xingzhe.model.json.WorkoutSlopePointBean.class));
        ((ViewPager) detail.findViewById(R.id.workout_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View goPro = detail.findViewById(R.id.im_goPro);
        ViewGroup tip = (ViewGroup) goPro.getParent();
        // The tip's word is the sibling just after the picture in the same parent, so the check
        // depends on that order.
        TextView word = (TextView) tip.getChildAt(tip.indexOfChild(goPro) + 1);
        assertTrue(goPro.isShown() && word.isShown());
        assertEquals(detail.getString(R.string.workout_climb_go_pro), word.getText().toString());
    }

    private Activity openStoredRide() throws InterruptedException, IOException {
        // A fresh Workout gets the defaults of the overload below.
        return openStoredRide(new Workout());
    }

    /**
     * The ride is saved and then opened as the ride list opens it. The local server starts first,
     * so the detail's requests get the empty answer. The sport becomes 3 only when it is unset
     * (0). Start time, distance and duration always overwrite whatever the caller set.
     */
    private Activity openStoredRide(Workout ride) throws InterruptedException, IOException {
        useLocalServer();
        App app = App.getContext();
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        if (ride.getSport() == 0) {
            ride.setSport(3);
        }
        ride.setStartTime(1_000L);
        ride.setDistance(1400);
        ride.setDuration(300);
        WorkoutDatabaseHelper.save(ride);
        WorkoutDetailActivity.loadDetail(app, ride, true);
        Activity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The loop waits up to 100 rounds of 10 ms for the detail to hold its ride. The extra idle
        // afterwards runs what was posted once the ride arrived.
        for (int i = 0; i < 100 && ((WorkoutDetailActivity) detail).getWorkout() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }
}
