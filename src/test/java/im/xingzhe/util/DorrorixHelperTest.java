package im.xingzhe.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

import im.xingzhe.App;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;

/**
 * A planned route from the directions service (RouteModel/LordeVioBuilder hand the reply to
 * DorrorixHelper.parseDirection): an OK reply becomes a route with the steps' points and the legs' distance, and
 * the reply is kept gzipped as the route's direction file; a reply without a route saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DorrorixHelperTest {

    /** The encoded-polyline format's worked example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453). */
    private static final String POLYLINE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    @Before
    public void open() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SugarContext.init(App.getContext());
    }

    @After
    public void close() {
        SugarContext.terminate();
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
