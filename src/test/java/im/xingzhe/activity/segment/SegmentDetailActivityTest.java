package im.xingzhe.activity.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The segment detail, opened signed out as a ride's segment list opens it: the map page's tile button
 * says what it does and offers both tiles by name, its full-screen button says what it does and its full-screen map shows its
 * zoom buttons over the map, and its comment bar stands under its list; its detail page hides the figures
 * a ride lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SegmentDetailActivityTest {

    private HttpServer server;
    /** The server's answer to a ride's points. */
    private String points = "{\"points\":[{\"time\":1000}],\"encoding_points\":\"_p~iF~ps|U\"}";

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The segment detail as a ride's segment list opens it, on a server on this machine that answers no data. */
    private SegmentDetailActivity openSegment() throws Exception {
        return openSegment("{\"code\":0,\"data\":{}}");
    }

    /** The same, with the server answering the segment's info as given. */
    private SegmentDetailActivity openSegment(String segmentInfo) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.contains("new_segment_info") ? segmentInfo
                    : path.contains("points") ? points
                    : "{\"code\":0,\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        TrackSegment segment = new TrackSegment();
        segment.setDorrorixId(1);
        segment.setWorkoutId(2);
        Intent intent = new Intent(App.getContext(), SegmentDetailActivity.class).putExtra("segment", segment);
        SegmentDetailActivity screen = Robolectric.buildActivity(SegmentDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void mapTileButtonOffersBothTiles() throws Exception {
        SegmentDetailActivity screen = openSegment();
        // the tile button shows on the full-screen map
        screen.findViewById(R.id.fullScreenIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the tile button, which only the full-screen map shows, says what it does
        TextView tile = screen.findViewById(R.id.mapChangeBtn);
        assertTrue(tile.isShown());
        assertEquals(screen.getString(R.string.lordevio_edit_map_tile), tile.getText().toString());
        tile.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View tiles = popup.getContentView();
        assertEquals("Normal", ((TextView) tiles.findViewById(R.id.map_tile_item_google_normal)
                .findViewById(R.id.map_tile_label)).getText().toString());
        assertEquals("Satellite", ((TextView) tiles.findViewById(R.id.map_tile_item_google_satellite)
                .findViewById(R.id.map_tile_label)).getText().toString());
        // a pop-up left showing, or the tap's debounce left unreleased, would block later tests' taps
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullScreenMapShowsItsZoomButtonsOverTheMap() throws Exception {
        SegmentDetailActivity screen = openSegment();
        View zoomIn = screen.findViewById(R.id.zoomIn);
        assertFalse(zoomIn.isShown());
        // the full-screen button says what it does
        View fullScreen = screen.findViewById(R.id.fullScreenIcon);
        ViewGroup map = (ViewGroup) fullScreen.getParent();
        TextView word = (TextView) map.getChildAt(map.indexOfChild(fullScreen) + 1);
        assertTrue(fullScreen.isShown() && word.isShown() && word.getText().length() > 0);

        fullScreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the map's zoom and tile buttons show over the map, each zoom button with its word
        for (int id : new int[]{R.id.zoomIn, R.id.zoomOut, R.id.mapChangeBtn}) {
            View button = screen.findViewById(id);
            assertTrue(button.isShown() && (button.getParent() == map || ((View) button.getParent()).getParent() == map));
        }
        ViewGroup zoom = screen.findViewById(R.id.zoomView);
        assertTrue(((TextView) zoom.getChildAt(zoom.indexOfChild(zoomIn) + 1)).getText().length() > 0);
        assertTrue(((TextView) zoom.getChildAt(zoom.indexOfChild(screen.findViewById(R.id.zoomOut)) + 1)).getText().length() > 0);
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(zoomIn.isShown());
    }

    @Test
    public void mapPageLeavesItsCommentBarRoom() throws Exception {
        SegmentDetailActivity screen = openSegment();

        // the list, with the segment's header above its comments, leaves the comment bar under it
        View bar = screen.findViewById(R.id.comment_container);
        assertTrue(bar.isShown() && bar.getHeight() > 0);
        assertTrue(screen.findViewById(R.id.segmment_comment_list).getBottom() <= bar.getTop());
    }

    @Test
    public void mapPageShowsTheSegmentsTitleInfoAndRankInTheirBlocks() throws Exception {
        SegmentDetailActivity screen = openSegment("{\"segment\":{\"workout_id\":2,\"dorrorix_id\":1,\"sport\":3,"
                + "\"workout_title\":\"Hill climb\",\"user_name\":\"Rider\",\"avs\":23.456,\"duration\":300,\"rank\":1,"
                + "\"count\":200,\"dorrorix_title\":\"Hill\"},\"best_rank\":{\"rank\":3,\"duration\":280},\"dorrorix_info\":{}}");
        // the ride's points arrive after its info, off the main thread; then the map page loads them
        for (int i = 0; i < 100 && (screen.getTrackSegment() == null || screen.getTrackSegment().getPointList() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the title stands in its block above the map (the full-screen map slides both up by its height)
        View title = screen.findViewById(R.id.segment_detail_title_container);
        assertEquals("Hill climb", ((TextView) title.findViewById(R.id.segment_detail_title)).getText().toString());
        assertTrue(title.isShown() && title.getBottom() <= screen.findViewById(R.id.map_content).getTop());
        // the map's spinner went with the loaded map; the rider's figures stand in the info block the share takes,
        // the best grade, best rank and route in their rows of the rank block
        assertTrue(screen.findViewById(R.id.map_loading_progress) == null);
        View info = screen.findViewById(R.id.segment_detail_info);
        View rank = screen.findViewById(R.id.segment_rank_dorrorix_container);
        int[][] blocks = {{R.id.segment_detail_info, R.id.segment_detail_user_name}, {R.id.segment_detail_info, R.id.segment_detail_avg_speed},
                {R.id.segment_detail_info, R.id.segment_detail_time}, {R.id.segment_detail_info, R.id.segment_detail_similarity},
                {R.id.segment_best_grade_container, R.id.segment_best_grade}, {R.id.segment_best_rank_container, R.id.segment_best_rank},
                {R.id.segment_detail_dorrorix_container, R.id.segment_dorrorix_name}};
        for (int[] block : blocks) {
            View row = block[0] == R.id.segment_detail_info ? info : rank.findViewById(block[0]);
            TextView figure = row.findViewById(block[1]);
            assertTrue(figure.isShown() && figure.getText().length() > 0);
        }
        assertEquals("23.46", ((TextView) info.findViewById(R.id.segment_detail_avg_speed)).getText().toString());
    }

    @Test
    public void detailPageHidesTheFiguresTheRideLacks() throws Exception {
        // a ride with a distance and time, but no speed or heart rate recorded
        SegmentDetailActivity screen = openSegment("{\"segment\":{\"workout_id\":2,\"dorrorix_id\":1,\"sport\":3,"
                + "\"distance\":1000,\"duration\":300,\"start_time\":1000000},\"best_rank\":{},\"dorrorix_info\":{}}");
        for (int i = 0; i < 100 && screen.getTrackSegment() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.getPager().setCurrentItem(screen.getPager().getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        // the detail page hides the speed and heart-rate blocks with their figures
        View page = (View) screen.findViewById(R.id.typeView).getParent();
        assertTrue(page.findViewById(R.id.distanceView).isShown());
        assertFalse(page.findViewById(R.id.maxSpeedView).isShown());
        assertFalse(page.findViewById(R.id.totalAvgSpeedView).isShown());
        assertFalse(page.findViewById(R.id.maxHeartrateView).isShown());
        assertFalse(page.findViewById(R.id.avgHeartrateView).isShown());
    }

    @Test
    public void segmentWithoutRouteInfoStillShows() throws Exception {
        SegmentDetailActivity screen = openSegment("{\"segment\":{\"workout_id\":2,\"dorrorix_id\":1,\"sport\":3,"
                + "\"workout_title\":\"Hill climb\",\"distance\":1000,\"duration\":300},\"best_rank\":{}}");
        for (int i = 0; i < 100 && screen.getTrackSegment() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Hill climb", ((TextView) screen.findViewById(R.id.segment_detail_title)).getText().toString());
    }

    /** A ride already stored under the segment's server id keeps its own start time and distance (its points not to be had). */
    @Test
    public void storedRideKeepsItsFigures() throws Exception {
        points = "{}";
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        WorkoutOther ride = new WorkoutOther();
        ride.setServerId(2);
        ride.setStartTime(1_000_000L);
        ride.setDistance(42_000);
        ride.save();
        SegmentDetailActivity screen = openSegment("{\"segment\":{\"workout_id\":2,\"dorrorix_id\":1,\"sport\":3,"
                + "\"distance\":1000,\"duration\":300},\"best_rank\":{},\"dorrorix_info\":{}}");
        for (int i = 0; i < 100 && screen.getTrackSegment() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WorkoutOther stored = WorkoutOther.getByServerId(2);
        assertEquals(1_000_000L, stored.getStartTime());
        assertEquals(42_000, stored.getDistance(), 0.0);
    }

    @Test
    public void finishedShareImageEndsSharingBeforeTheLapsLoad() throws Exception {
        SegmentDetailActivity screen = openSegment();
        screen.sharing = true;
        // the laps have not loaded, so the lap page does not exist yet
        new ShareSubscriber(new ShareSnapshotListener(new ShareItemListener(screen), 0), new WorkoutOther())
                .onNext(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertFalse(screen.sharing);
    }

    @Test
    public void snapshotBeforeTheSegmentLoadsEndsSharing() throws Exception {
        SegmentDetailActivity screen = openSegment();
        screen.sharing = true;
        new ShareSnapshotListener(new ShareItemListener(screen), 0)
                .onSnapShotReady(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertFalse(screen.sharing);
    }
}
