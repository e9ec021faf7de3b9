/*
 * Builds the sensor search activity with a device type extra and finds its list fragment in the
 * container. One scan result is fed into the fragment view model's arrival callback in place of a
 * real scan. After the main looper drains, the single row's name, signal and height are checked.
 * Clicking the row's root must start HeartRateStatusActivity with the scanned address as
 * EXTRA_DEVICE_ADDRESS. Preferences and the HTTP domain are prepared before the activity, and
 * Sugar's context is ended afterwards.
 */
package im.xingzhe.device.sgdevcie.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.HeartRateStatusActivity;
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.network.BiciHttpClient;
import start.ShadowProcessUtil;

/**
 * The sensor search (as the sport dashboard opens it, for all sensors): a heart rate sensor that
 * the scan finds is listed as a row with its name and signal, and a tap on the row opens that
 * sensor's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SearchBleSensorActivityTest {

    /**
     * Closes the Sugar ORM context after the test so it is not left open.
     */
    @After
    public void terminate() {
        SugarContext.terminate();
    }

    @Test
    public void foundSensorIsListedAndOpensOnTap() {
        // Reloads preferences and records the privacy agreement before anything reads them; the
        // domain set-up below then runs after both of its values are stored.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // the app's server: a port on this machine where none listens
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:9");
        BiciHttpClient.initDomain();
        App.getContext().onPrivacyPolicyResult(true);
        // setup() takes the activity to resumed, so the fragment has been attached to
        // R.id.container before the lookup below.
        SearchBleSensorActivity activity = Robolectric.buildActivity(SearchBleSensorActivity.class,
                new Intent(App.getContext(), SearchBleSensorActivity.class).putExtra("EXTRA_DEVICE_TYPE", 1000))
                .setup().get();
        BleDeviceSearchListFragment fragment =
                (BleDeviceSearchListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        // a scan result that advertises the heart rate service (0x180D)
        String address = "C0:FF:EE:00:00:03";
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // Unlike the device search case, this result carries an advertisement record. The
        // constructor's last argument is given directly rather than taken from the name.
        byte[] record = {3, 3, 0x0D, 0x18};
        fragment.getViewModel().getDeviceArrivalCallback().invoke(
                new BleDescriptionDevice(address, "HRM", -60, remote, record, "", "", "", "", "", 0, 2));
        // Runs the posted list update so the adapter count and row views reflect the new result.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_scan);
        // One result gives exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("HRM", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("-60", ((TextView) row.findViewById(R.id.tv_rssi)).getText().toString());
        // A positive height shows that the row was laid out.
        assertTrue(row.getHeight() > 0);

        // The click goes to ll_root inside the row, not to the item view itself.
        row.findViewById(R.id.ll_root).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeartRateStatusActivity.class.getName(), opened.getComponent().getClassName());
        // The started screen receives the same address the scan result carried.
        assertEquals(address, opened.getStringExtra("EXTRA_DEVICE_ADDRESS"));
    }
}
