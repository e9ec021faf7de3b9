package im.xingzhe.devices.ble.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.squareup.otto.Subscribe;

import java.nio.ByteBuffer;

import org.junit.Test;

import im.xingzhe.lib.devices.bici.model.GPSData;
import im.xingzhe.util.BusProvider;

/**
 * A Bici's location record (key 9, five ints) is posted as GPSData with the coordinates the
 * device sent, also where they need more than a float's 24 bits.
 */
public class StatusCMDTest {

    public static class GpsListener {
        GPSData heard;

        @Subscribe
        public void onGps(GPSData data) {
            heard = data;
        }
    }

    @Test
    public void locationKeepsTheCoordinatesSent() {
        // lon 116.397129 and lat 39.916527 degrees, scaled by 10^6
        ByteBuffer body = ByteBuffer.allocate(23).put((byte) 9).putShort((short) 20)
                .putInt(116397129).putInt(39916527).putInt(50).putInt(0).putInt(0);
        GpsListener listener = new GpsListener();
        BusProvider.getInstance().register(listener);
        try {
            StatusCMD command = new StatusCMD(body.array());

            assertNotNull(listener.heard);
            assertEquals(116397129, listener.heard.getLon());
            assertEquals(39916527, listener.heard.getLat());
            assertEquals(116397129, command.getLon());
        } finally {
            BusProvider.getInstance().unregister(listener);
        }
    }
}
