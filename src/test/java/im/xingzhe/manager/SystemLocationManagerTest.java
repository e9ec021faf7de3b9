/*
 * Drives the SystemLocationManager singleton against Robolectric's shadow LocationManager and sets
 * the GPS provider's state before each open. One case keeps GPS off and expects two opens in a row
 * to fail, with the manager reporting no working GPS. The other turns GPS on, expects a GPS
 * listener to be registered, and checks that terminate removes it. The @After terminate runs even
 * when an assertion fails.
 */
package im.xingzhe.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import start.ShadowProcessUtil;

/**
 * The system GPS as SystemLocationManager opens and ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SystemLocationManagerTest {

    @After
    public void close() {
        SystemLocationManager.terminate();
    }

    /**
     * The service is looked up from the App context on each call. Its shadow is where the tests
     * set the provider state and read the registered listeners.
     */
    private static LocationManager locationManager() {
        return (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void gpsOffFailsOnEveryOpen() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SystemLocationManager manager = SystemLocationManager.getInstance();

        assertFalse(manager.openSystemGps());
        // The second call shows that a failed open leaves nothing that lets a retry succeed while
        // GPS is still off.
        assertFalse(manager.openSystemGps());
        assertFalse(manager.isSystemGpsWorked());
    }

    @Test
    public void terminateStopsTheGpsUpdates() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(SystemLocationManager.getInstance().openSystemGps());
        // A non-empty listener list is the proof that the open really requested GPS updates.
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        SystemLocationManager.terminate();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
