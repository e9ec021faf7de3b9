package im.xingzhe.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RoutePolyline;
import im.xingzhe.nav.json.RouteStep;

/**
 * Route-book navigation as NavEngine.setupRoute(dorrorixId) joins it: PolyAnalyzer cuts a route's track into steps at its
 * turns, and NavEngine follows the rider's fixes along them to the end. An L-shaped track (1 km north, then 1 km east,
 * outside China so no coordinate offset applies).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteNavigationTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void release() {
        NavEngine.release();
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void turnsBecomeStepsAndTheRideEndsOnArrival() throws Exception {
        Route route = new PolyAnalyzer().analyse(lTrack());
        List<RouteStep> steps = route.getAllSteps();
        assertEquals(2, steps.size());
        assertTrue(steps.get(0).getHtmlInstruction().contains(App.getContext().getString(R.string.direction_north)));
        assertEquals("turn-right", steps.get(1).getManeuver());

        NavEngine engine = ride(route, steps);
        assertEquals("[setup, initialized 0 1, arrived]", events.toString());
        assertFalse(engine.isNavigating());
    }

    /**
     * An overview polyline without points: the end point comes from the last step, and the ride
     * still ends on arrival with no failure reported.
     */
    @Test
    public void anEmptyOverviewPolylineTakesTheEndFromTheSteps() throws Exception {
        Route route = new PolyAnalyzer().analyse(lTrack());
        route.setOverviewPolyline(new RoutePolyline(""));
        ride(route, route.getAllSteps());
        assertEquals("[setup, initialized 0 1, arrived]", events.toString());
    }

    /**
     * A step counts every gap up to its turn: 500 m north, a gentle bend, 500 m on, then a right
     * turn.
     */
    @Test
    public void aStepIsAsLongAsAllItsGaps() {
        List<LatLng> track = new ArrayList<>();
        track.add(new LatLng(45.75, 4.80));
        track.add(new LatLng(45.7545, 4.80));
        track.add(new LatLng(45.758932, 4.801117));
        track.add(new LatLng(45.758932, 4.807557));
        List<RouteStep> steps = new PolyAnalyzer().analyse(track).getAllSteps();
        assertEquals(2, steps.size());
        assertEquals(1000, steps.get(0).getDistance().getValue(), 10);
    }

    private static List<LatLng> lTrack() {
        List<LatLng> track = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            track.add(new LatLng(45.75 + i * 0.0015, 4.80));
        }
        for (int i = 1; i <= 6; i++) {
            track.add(new LatLng(45.759, 4.80 + i * 0.00213));
        }
        return track;
    }

    /**
     * Sets the route up and rides it: a fix at its start, then one at its end.
     */
    private NavEngine ride(Route route, List<RouteStep> steps) throws InterruptedException {
        NavEngine engine = NavEngine.getInstance();
        engine.setNavigationStatueListener(new NavEngine.NavigationStatueListener() {
            public void onInitialized(RouteStep currentStep, RouteStep nextStep) {
                events.add("initialized " + steps.indexOf(currentStep) + " " + steps.indexOf(nextStep));
            }
            public void onSetup(Route r) { events.add("setup"); }
            public void onStepChanged(RouteStep currentStep, RouteStep nextStep, boolean forecasting) { }
            public void onKeepGoing(RouteStep currentStep, double distance) { }
            public void onUpdateInfo(RouteStep currentStep, double distance) { }
            public void onArrived() { events.add("arrived"); }
            public void onYaw(RouteStep currentStep) { events.add("yaw"); }
            public void onYawBack(RouteStep currentStep) { }
            public void onNavFailed(int errCode) { events.add("failed " + errCode); }
        });
        engine.setupRoute(route);
        waitFor(1);
        engine.onRefreshLocation(45.7501, 4.80, 5);
        waitFor(2);
        Thread.sleep(1100); // fixes less than a second apart are dropped
        engine.onRefreshLocation(45.759, 4.8127, 5);
        waitFor(3);
        return engine;
    }
}
