/*
 * Checks with Robolectric that the icon-only controls on the route detail and on its map preview
 * each have a text label right after them in the same parent. The label must hold the expected
 * string resource. Each test builds its activity from the intent its caller would send. It then
 * walks a table of view id and string id pairs, reading the icon's next sibling. Both tests mark
 * Room's multi-instance invalidation service unbindable before any activity starts. The detail
 * test also starts a local HTTP server and stops it in finally.
 */
package im.xingzhe.lordevio.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import im.xingzhe.R;
import start.LocalServer;
import start.ShadowProcessUtil;

/** A route's detail and its map preview, opened as their callers open them: their icon controls have their words by them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class LordeVioDetailWordsTest {

    @Test
    public void iconControlsHaveTheirWords() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            // Room's invalidation service has no binder here; unbound, Room works without it.
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, "androidx.room.MultiInstanceInvalidationService"));
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            // The detail is started from a plain caller activity, and getNextStartedActivity
            // captures that intent. The detail is then built with exactly the extras its launcher
            // sets for route 41.
            LordeVioDetailActivity.Companion.goLordeVioDetailActivity(caller, 41L);
            Activity detail = Robolectric.buildActivity(LordeVioDetailActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // Each row pairs an icon's view id with the string expected on the label after it, so
            // img_back must be followed by text equal to R.string.back.
            int[][] words = {{R.id.img_back, R.string.back}, {R.id.expand_route_map, R.string.sport_fragment_map},
                    {R.id.img_forcast_time_info, R.string.st_forecast_time}};
            for (int[] control : words) {
                View icon = detail.findViewById(control[0]);
                ViewGroup row = (ViewGroup) icon.getParent();
                // If the icon were the last child, getChildAt would return null and reading its
                // text would throw, so the test also fails when the label is missing.
                TextView word = (TextView) row.getChildAt(row.indexOfChild(icon) + 1);
                assertEquals(detail.getString(control[1]), word.getText().toString());
            }
        } finally {
            // The server is stopped with no grace period even when an assertion throws.
            server.stop(0);
        }
    }

    /** Its map preview, opened as the detail opens it: the close, tile and fit-route buttons have their words under them. */
    @Test
    public void previewMapButtonsHaveTheirWords() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "androidx.room.MultiInstanceInvalidationService"));
        Activity preview = Robolectric.buildActivity(LordeVioPreviewActivity.class,
                new Intent(app, LordeVioPreviewActivity.class).putExtra("extra_route_id", 41L)).setup().get();
        int[][] words = {{R.id.fab_map_close, R.string.close}, {R.id.fab_map_tile, R.string.lordevio_edit_map_tile},
                {R.id.fab_map_bound, R.string.map_bound}};
        for (int[] control : words) {
            View icon = preview.findViewById(control[0]);
            ViewGroup column = (ViewGroup) icon.getParent();
            TextView word = (TextView) column.getChildAt(column.indexOfChild(icon) + 1);
            // Unlike the detail test, this also requires the label to be visible with a laid-out
            // height, so a hidden or collapsed label fails.
            assertTrue(word.isShown() && word.getHeight() > 0);
            assertEquals(preview.getString(control[1]), word.getText().toString());
        }
    }
}
