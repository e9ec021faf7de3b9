package im.xingzhe.nav.sprint;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The route file that the navigation models write for the bike computer: header, step records,
 * step points, then the altitude array, little-endian.
 */
public class SprintRouteTest {

    @Test
    public void writesHeaderStepsPointsAndAltitudesAtTheOffsetsItDeclares() throws IOException {
        SprintRoute route = new SprintRoute(7L, 1);
        route.setStepList(Arrays.asList(new SprintRouteStep(new LatLng(31.5, 121.25), new LatLng(31.75, 121.5),
                150, 2, Arrays.asList(new LatLng(31.5, 121.25), new LatLng(31.625, 121.375), new LatLng(31.75, 121.5)))));
        route.setAltitudePoints(Arrays.asList(new SprintAltitudePoint(31.5, 121.25, (short) 10),
                new SprintAltitudePoint(31.75, 121.5, (short) -5)));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        route.write(new DataOutputStream(bytes));
        ByteBuffer file = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);

        // 32 header + 28 step record + 3 points * 8 + 2 altitudes * 10
        assertEquals(104, file.capacity());
        assertEquals(route.getFileSize(), file.capacity());
        assertEquals("XZRoutes", new String(bytes.toByteArray(), 0, 8));
        assertEquals(7L, file.getLong(8));
        assertEquals(104, file.getInt(16));
        assertEquals(1, file.getShort(22));
        assertEquals(84, file.getInt(24)); // the altitude array starts after header, step and points
        assertEquals(2, file.getInt(28));
        // the last altitude entry: latitude and longitude times 1e6, then the altitude as int16
        assertEquals(31750000, file.getInt(94));
        assertEquals(121500000, file.getInt(98));
        assertEquals(-5, file.getShort(102));
    }
}
