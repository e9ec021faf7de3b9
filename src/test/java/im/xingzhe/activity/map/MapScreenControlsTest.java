package im.xingzhe.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.baidu.mapapi.model.LatLng;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BiCiCoorConverter;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The map screens, opened as their callers open them (the team's map from a club, a chat message's
 * location, a chat's place to send), show their map switch and zoom buttons as icons that can be seen
 * and tapped, each with its word beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MapScreenControlsTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    private HttpServer server;
    /** The app's own client, put back after each test: a test may answer for the geocoder. */
    private final OkHttpClient appClient = BiciHttpClient.client;

    @After
    public void stopServer() {
        BiciHttpClient.client = appClient;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void mapScreensShowTheirMapButtons() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);

        shows(Robolectric.buildActivity(TeamLocationActivity.class,
                new Intent(app, TeamLocationActivity.class).putExtra("team_id", 5L)).setup().get());
        shows(Robolectric.buildActivity(MultiMapPointDisplayActivity.class,
                new Intent(app, MultiMapPointDisplayActivity.class).putExtra("latitude", 30.0)
                        .putExtra("longitude", 120.0).putExtra("address", "West Lake")).setup().get());
        // as a chat opens it to pick a place to send
        shows(Robolectric.buildActivity(MultiMapPointSelectActivity.class,
                new Intent(app, MultiMapPointSelectActivity.class)).setup().get());
    }

    /** A place searched on the point picker is centred on the map, shown there, and picked. */
    @Test
    public void pointPickerMovesToTheSearchedPlace() throws InterruptedException {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        // the geocoder answers once the screen has settled after the tap
        CountDownLatch settled = new CountDownLatch(1);
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            try {
                settled.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return new Response.Builder()
                    .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"),
                            "{\"status\":0,\"result\":{\"location\":{\"lat\":31.0,\"lng\":121.0}}}"))
                    .build();
        }).build();
        MultiMapPointSelectActivity picker = Robolectric.buildActivity(MultiMapPointSelectActivity.class,
                new Intent(app, MultiMapPointSelectActivity.class).putExtra("latitude", 30.0)
                        .putExtra("longitude", 120.0)).setup().get();

        ((TextView) picker.findViewById(R.id.searchText)).setText("West Lake");
        picker.findViewById(R.id.searchBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settled.countDown();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                && Math.abs(picker.mapFragment.getCenter().toBaidu().getLatitude() - 31.0) > 1e-4; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // the map is at the place and laid out again there, its screen not left waiting for a layout
        assertEquals(121.0, picker.mapFragment.getCenter().toBaidu().getLongitude(), 1e-4);
        assertFalse(picker.getWindow().getDecorView().isLayoutRequested());
        shadowOf(picker).clickMenuItem(R.id.point_select_confirm);
        LatLng picked = BiCiCoorConverter.baidu2Earth(new LatLng(31.0, 121.0));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(picked.latitude, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(picked.longitude, result.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void routeMapSwitchesTilesAndMeasuresAltitude() throws IOException {
        // the app's server on this machine, for what the map asks of it (the route's altitudes are stored)
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"data\":{}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        App app = App.getContext();
        Dorrorix route = new Dorrorix();
        route.setTitle("river loop");
        route.setSourceType(2);
        route.setAltitudeString("[{\"elevation\":10,\"location\":{\"lat\":30,\"lng\":120}},"
                + "{\"elevation\":40,\"location\":{\"lat\":30.01,\"lng\":120}}]");
        route.save();
        // as the route list opens a stored route's map
        Activity map = Robolectric.buildActivity(RouteDetailMultiMapActivity.class,
                new Intent(app, RouteDetailMultiMapActivity.class).putExtra("dorrorix_id", (long) route.getId())).setup().get();
        // the route's stored altitudes open its chart over the map, within the screen
        seen(map, R.id.altitudeChart);

        // the stored route may be edited: its edit control shows, saying Edit
        TextView edit = map.findViewById(R.id.nextBtn);
        assertTrue(edit.isShown() && map.getString(R.string.edit).contentEquals(edit.getText()));
        edit.performClick();
        assertEquals("im.xingzhe.activity.DorrorixEditActivity", shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        // its zoom buttons say what they do beside their icon
        for (int id : new int[]{R.id.zoomIn, R.id.zoomOut}) {
            View zoom = map.findViewById(id);
            ViewGroup column = (ViewGroup) zoom.getParent();
            TextView word = (TextView) column.getChildAt(column.indexOfChild(zoom) + 1);
            assertTrue(zoom.isShown() && word.isShown() && word.getText().length() > 0);
        }

        // the map type control lists the tiles, each tile a tap target with its name
        View mapType = map.findViewById(R.id.mapChangeBtn);
        assertTrue(mapType.isShown() && mapType.getHeight() > 0);
        mapType.performClick();
        PopupWindow tiles = latestPopup();
        View satellite = ((RecyclerView) tiles.getContentView().findViewById(R.id.rv_map)).getChildAt(1)
                .findViewById(R.id.ll_choose_map);
        TextView name = satellite.findViewById(R.id.tv_tile_label);
        assertTrue(name.getText().length() > 0 && satellite.getHeight() > name.getHeight());
        satellite.performClick();
        assertFalse(tiles.isShowing());

        // the tool box's altitude row says what it is, and a tap starts measuring altitude
        map.findViewById(R.id.toolBoxBtn).performClick();
        View tools = latestPopup().getContentView();
        // the tool box dims the map under it
        assertTrue(((ViewGroup) map.findViewById(R.id.content_view)).getChildAt(0).getHeight()
                >= map.findViewById(R.id.map_container).getHeight());
        View altitude = tools.findViewById(R.id.altitudeBtn);
        assertTrue(altitude.getHeight() > 0
                && ((TextView) tools.findViewById(R.id.altitudeText)).getText().length() > 0);
        altitude.performClick();
        assertEquals(map.getString(R.string.map_measure_altitude_text),
                ((TextView) map.findViewById(R.id.measure_info_text)).getText().toString());
        // and its panel, with the control that quits measuring, shows within the screen
        seen(map, R.id.map_quit_measure);
    }

    @Test
    public void rideMapOpensItsToolBoxAndPlaceSearch() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        // as the ride's sport page opens its map
        Activity map = Robolectric.buildActivity(SportMultiMapActivity.class,
                new Intent(app, SportMultiMapActivity.class).putExtra("message", "")).setup().get();
        // its zoom and location buttons have their words under them
        int[][] words = {{R.id.zoomIn, R.string.zoom_in}, {R.id.zoomOut, R.string.zoom_out}, {R.id.locationBtn, R.string.my_location}};
        for (int[] button : words) {
            View icon = map.findViewById(button[0]);
            ViewGroup column = (ViewGroup) icon.getParent();
            TextView word = (TextView) column.getChildAt(column.indexOfChild(icon) + 1);
            assertTrue(word.isShown() && map.getString(button[1]).contentEquals(word.getText()));
        }
        // no destination is being planned, so the tool box opens, its SOS row within it
        map.findViewById(R.id.toolBoxBtn).performClick();
        PopupWindow tools = latestPopup();
        View sos = tools.getContentView().findViewById(R.id.sosBtn);
        Rect at = new Rect(0, 0, sos.getWidth(), sos.getHeight());
        ((ViewGroup) tools.getContentView()).offsetDescendantRectToMyCoords(sos, at);
        assertTrue(tools.isShowing() && sos.isShown() && at.height() > 0 && at.bottom <= tools.getHeight());
        tools.dismiss();
        // the place search opens over the map, its confirm control saying Cancel until a place is typed
        map.findViewById(R.id.searchView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView confirm = map.findViewById(R.id.poi_search_confirm);
        assertTrue(confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0
                && map.findViewById(R.id.poi_search_input).getWidth() > 0);
        assertEquals(map.getString(R.string.cancel), confirm.getText().toString());
    }

    /** The ride map's route chooser (as its route button opens it): a stored route's check box says that it shows the route on the map. */
    @Test
    public void routeChooserCheckBoxSaysWhatItDoes() throws InterruptedException {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setTitle("river loop");
        route.save();

        Activity chooser = Robolectric.buildActivity(DorrorixChooserActivity.class,
                new Intent(app, DorrorixChooserActivity.class)).setup().get();
        android.widget.ListView list = chooser.findViewById(R.id.dorrorix_list);
        for (int wait = 0; wait < 50 && list.getAdapter().getCount() < 1; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(0, null, list);
        TextView check = row.findViewById(R.id.dorrorix_check_btn);
        assertTrue(check.getVisibility() == View.VISIBLE);
        assertEquals(chooser.getString(R.string.dorrorix_item_show_on_map), check.getText().toString());
    }

    /** The view, once its slide ends, is shown whole within the screen. */
    private static void seen(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = screen.findViewById(id);
        Rect seen = new Rect();
        assertTrue(view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.height() == view.getHeight());
    }

    /** The pop-up last shown, laid out. */
    private static PopupWindow latestPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return popup;
    }

    private static void shows(Activity screen) {
        for (int id : new int[]{R.id.mapChangeBtn, R.id.zoomIn, R.id.zoomOut}) {
            ImageButton button = screen.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.hasOnClickListeners());
            assertNotNull(button.getDrawable());
            assertNotNull(button.getContentDescription());
            // and says what it does beside its icon
            ViewGroup column = (ViewGroup) button.getParent();
            TextView word = (TextView) column.getChildAt(column.indexOfChild(button) + 1);
            assertTrue(word.isShown() && word.getText().length() > 0);
        }
    }
}
