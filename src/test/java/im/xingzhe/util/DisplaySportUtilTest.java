package im.xingzhe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.activity.bluetooth.display.data.GlassPanelIndicator;
import im.xingzhe.calc.data.DisplayPoint;

/**
 * The live workout data sent to display devices (DisplaySportUtil.sendWorkoutToDisplayDevices): the smart glasses'
 * panel data with every indicator is one frame of type/id/value entries while it fits the MTU, else packets of
 * at most the MTU that together hold the same entries; the other glasses get one fixed 16-byte workout frame,
 * whose speed is sent as 0xFFFF while paused.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySportUtilTest {

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }

    private static DisplayPoint point() {
        DisplayPoint point = new DisplayPoint();
        point.setSportState(18);
        point.setDuration(3600L);
        point.setDistance(12345.5);
        point.setSpeed(5.5);
        point.setAltitude(120.0);
        point.setGrade(-5f);
        point.setElevationGain(250f);
        point.setHeartrate(150);
        point.setCadence(90);
        point.setSportType(3);
        return point;
    }

    private static List<byte[]> panelData(int mtu) {
        DisplaySportUtil.Companion.setGnssOK(true);
        return BuildGlassDataUtil.Companion.convertPanelData(point(),
                new ArrayList<>(Arrays.asList(GlassPanelIndicator.PanelTypeDef.values())), mtu);
    }

    @Test
    public void panelFitsOneFrameOrSplitsByMtu() throws Exception {
        List<byte[]> single = panelData(100);
        assertEquals(1, single.size());
        String frame = "020201" + "022701" + "0504100e0000" + "050776d61200" + "03087c15" + "030f7800" + "03103421"
                + "0511a8610000" + "021596" + "021a5a";
        assertEquals(frame, hex(single.get(0)));

        List<byte[]> packets = panelData(20);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] packet : packets) {
            assertTrue(packet.length <= 20);
            joined.write(packet);
        }
        assertEquals(3, packets.size());
        assertEquals(frame, hex(joined.toByteArray()));
    }

    @Test
    public void workoutFrameHoldsFixedFields() {
        DisplaySportUtil.Companion util = DisplaySportUtil.Companion;
        String moving = hex(util.convertCombine1(util.convertDisplayPointToWorkout(point(), false)));
        assertEquals("c80300" + "100e0000" + "76d61200" + "7c15" + "7800" + "96", moving);
        String paused = hex(util.convertCombine1(util.convertDisplayPointToWorkout(point(), true)));
        assertEquals(moving.replace("7c15", "ffff"), paused);
    }
}
