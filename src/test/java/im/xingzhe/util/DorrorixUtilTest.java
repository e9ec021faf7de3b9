package im.xingzhe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import im.xingzhe.App;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.database.Workout;

/**
 * A workout saved as a route (the workout detail's export, DorrorixUtil.exportWorkoutToDorrorix): its track goes
 * through a GPX file (GpxTrackWriter, SaxGpxImporter) into a route with the same points and start/end waypoints;
 * a track of two points or fewer makes no route. A planned route from the directions service (RouteModel and
 * LordeVioBuilder hand the reply to DorrorixHelper.parseDirection): an OK reply becomes a route with the steps'
 * points and the legs' distance, the reply kept gzipped as its direction file; a reply without a route saves nothing.
 * Each test has a new database (ModelDatabaseRule).
 * Android's SAX parser reports namespaces (local names) by default, the JVM's only when asked: the test hands
 * SaxGpxImporter the JVM's parser set as Android's.
 */
@RunWith(RobolectricTestRunner.class)
public class DorrorixUtilTest {

    /** The JVM's SAX parser with namespaces reported, as Android's SAXParserFactory gives it by default. */
    public static class AndroidSaxParserFactory extends SAXParserFactory {
        private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

        public AndroidSaxParserFactory() {
            jvm.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return jvm.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            jvm.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return jvm.getFeature(name);
        }
    }

    /** The encoded-polyline format's worked example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453). */
    private static final String POLYLINE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @Before
    public void open() {
        System.setProperty(SAXParserFactory.class.getName(), AndroidSaxParserFactory.class.getName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SugarContext.init(App.getContext());
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
    }

    @After
    public void close() {
        System.clearProperty(SAXParserFactory.class.getName());
        SugarContext.terminate();
    }

    private static long workoutWithPoints(int count) {
        Workout workout = new Workout();
        workout.setTitle("Evening ride");
        WorkoutDatabaseHelper.save(workout);
        for (int i = 0; i < count; i++) {
            Trackpoint point = new Trackpoint();
            point.setWorkoutId(workout.getId());
            point.setTime(1_700_000_000_000L + i * 1000L);
            point.setLatitude(30.0 + i * 0.001);
            point.setLongitude(120.0 + i * 0.002);
            WorkoutDatabaseHelper.save(point);
        }
        return workout.getId();
    }

    @Test
    public void workoutTrackBecomesRoute() {
        long id = DorrorixUtil.exportWorkoutToDorrorix(App.getContext(), workoutWithPoints(3), true);
        assertTrue(id > 0);
        Dorrorix route = Dorrorix.getById(id);
        assertTrue(route.getTitle(), route.getTitle().startsWith("Evening ride"));
        assertTrue(route.getDistance() > 200);
        List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(id);
        assertEquals(3, points.size());
        assertEquals(30.002, points.get(2).getLatitude(), 1e-6);
        assertEquals(120.004, points.get(2).getLongitude(), 1e-6);
        List<Waypoint> waypoints = Waypoint.getByDorrorixId(id);
        assertEquals(2, waypoints.size());
        assertEquals(30.0, waypoints.get(0).getLatLng().latitude, 1e-6);
    }

    @Test
    public void twoPointsMakeNoRoute() {
        assertEquals(0, DorrorixUtil.exportWorkoutToDorrorix(App.getContext(), workoutWithPoints(2), true));
        assertEquals(0, Dorrorix.count(Dorrorix.class));
        assertEquals(0, DorrorixPoint.count(DorrorixPoint.class));
    }

    @Test
    public void gpxStatedDistanceIsStored() throws Exception {
        File gpx = new File(App.getContext().getCacheDir(), "ride.gpx");
        java.nio.file.Files.write(gpx.toPath(), ("<gpx><distance>12.5</distance><trk><trkseg>"
                + "<trkpt lat=\"30.0\" lon=\"120.0\"/><trkpt lat=\"30.001\" lon=\"120.0\"/>"
                + "</trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
        long id = im.xingzhe.io.SaxGpxImporter.importGPXFile(gpx);
        assertEquals(12500, Dorrorix.getById(id).getDistance(), 0);
    }

    @Test
    public void directionsReplyBecomesRoute() throws Exception {
        String reply = "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"" + POLYLINE + "\"},"
                + "\"legs\":[{\"distance\":{\"value\":1500},\"steps\":[{\"polyline\":{\"points\":\"" + POLYLINE + "\"}}]}]}]}";
        long id = DorrorixHelper.parseDirection(reply, null, null, 0);
        Dorrorix route = Dorrorix.getById(id);
        assertEquals(1500, route.getDistance(), 0);
        List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(id);
        assertEquals(3, points.size());
        assertEquals(40.7, points.get(1).getLatitude(), 1e-5);
        assertEquals(-126.453, points.get(2).getLongitude(), 1e-5);
        File direction = new File(FileUtils.buildExternalDirectoryPath("dorrorix/direction/"), route.getUuid() + ".xz");
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(direction))) {
            assertEquals(reply, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        assertEquals(0, DorrorixHelper.parseDirection("{\"status\":\"ZERO_RESULTS\"}", null, null, 0));
        assertEquals(1, Dorrorix.count(Dorrorix.class));
    }
}
