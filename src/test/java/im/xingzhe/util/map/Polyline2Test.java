/*
 * Checks that the overlay built by drawGradientWorkout paints the colours given for the track's
 * points. A 500 px MapView is laid out, and a three-point track along the equator is passed with
 * the colours red, red and blue. A Canvas subclass then records the paint colour of every drawPath
 * call made by the first returned overlay. Two paths are expected, red then blue.
 */
package im.xingzhe.util.map;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A workout track drawn with a colour per point (OsmMapUtil.drawGradientWorkout) shows each point's colour. */
@RunWith(RobolectricTestRunner.class)
public class Polyline2Test {

    @Test
    public void gradientTrackDrawsEachPointsColour() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.measure(500, 500);
        mapView.layout(0, 0, 500, 500);
        // At the map's first zoom the whole world is 256 px wide, so these points lie 64 px apart.
        List<IGeoPoint> track = Arrays.<IGeoPoint>asList(new GeoPoint(1, 0.0, -90.0),
                new GeoPoint(1, 0.0, 0.0), new GeoPoint(1, 0.0, 90.0));
        // The colour list has one entry per track point, and only the first overlay in the
        // returned list is drawn below.
        List<Overlay> overlays = OsmMapUtil.drawGradientWorkout(mapView, track, 10,
                Arrays.asList(Color.RED, Color.RED, Color.BLUE), false, false, false);

        final List<Integer> drawn = new ArrayList<>();
        // Overriding drawPath records each call's colour instead of drawing the path; all other
        // draw calls still go to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add(paint.getColor());
            }
        };
        overlays.get(0).draw(canvas, mapView, false);

        // The list must match exactly, so a third path or a different order fails the test.
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), drawn);
    }
}
