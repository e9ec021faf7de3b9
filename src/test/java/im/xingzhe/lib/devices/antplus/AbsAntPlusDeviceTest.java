/*
 * Builds a heart-rate ANT+ device whose requestAccessToPPC is overridden to count calls instead of
 * reaching the plugin. Each test calls connect and disconnect, then idles the main looper. The
 * count after idling shows whether a pending request was dropped or repeated.
 */
package im.xingzhe.lib.devices.antplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.common.DeviceInfo;

/**
 * An ANT+ sensor asks the plugin for access on the main looper after connect: a disconnect that
 * comes first leaves it unconnected, and a second connect asks only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsAntPlusDeviceTest {

    /**
     * Counts requestAccessToPPC calls. JUnit makes a new test instance for each test, so the count
     * starts at 0.
     */
    private int requests;

    private AbsAntPlusDevice<AntPlusHeartRatePcc> heartRateSensor() {
        DeviceInfo info = new DeviceInfo();
        info.setName("HRM");
        info.setAddress("12345");
        info.setType(3);
        info.setProtocol(2);
        return new AntPlusHearRate(RuntimeEnvironment.getApplication(), info) {
            @Override
            protected PccReleaseHandle<AntPlusHeartRatePcc> requestAccessToPPC() {
                requests++;
                return null;
            }
        };
    }

    @Test
    public void disconnectBeforeTheRequestRunsAsksForNoAccess() {
        AbsAntPlusDevice<AntPlusHeartRatePcc> sensor = heartRateSensor();
        sensor.connect();
        // connect only schedules the request, so a disconnect before the looper runs must cancel
        // it, leaving the count at 0 after idling.
        sensor.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests);
    }

    @Test
    public void connectTwiceAsksOnce() {
        AbsAntPlusDevice<AntPlusHeartRatePcc> sensor = heartRateSensor();
        sensor.connect();
        // The second connect must not schedule another request while the first is still pending.
        // One idle runs everything posted, giving 1.
        sensor.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests);
    }
}
