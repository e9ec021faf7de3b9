/*
 * Runs DeviceListActiviy for type 1 against a started BleService in Robolectric. It plays the
 * scanner by feeding a ScanResult, built from fixed advertisement bytes, to every scan callback
 * the list has registered. The first test taps the listed entry and waits for a GATT connection to
 * that device. The second taps it and lets the clock run past the connect timeout. The third
 * checks the scan button and the settings button before and after a manual scan. Each test inits
 * SugarContext, which the @After method closes, and destroys its service at the end.
 */
package im.xingzhe.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import im.xingzhe.R;
import im.xingzhe.ble.BleService;
import im.xingzhe.manager.AppPreferences;

/**
 * The older device list for the Bici (type 1): a Bici that its scan finds (the "bc" mark in the
 * advertisement) is listed, and tapping it has BleService connect to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActiviyTest {

    private static final String ADDRESS = "AA:BB:CC:DD:EE:06";

    @After
    public void terminate() {
        SugarContext.terminate();
    }

    @Test
    public void scannedBiciIsListedAndConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Turned on before the service and the list are built, so both see an enabled adapter from
        // the start.
        shadowOf(adapter).setEnabled(true);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);

        DeviceListActiviy activity = Robolectric.buildActivity(DeviceListActiviy.class,
                new Intent(app, DeviceListActiviy.class).putExtra("type", 1)).setup().get();
        // Lets one second pass so the list's own delayed scan starts and registers the callbacks
        // that are fed below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        shadowOf(remote).setName("BiCi-01");
        byte[] advertisement = {2, 1, 6, 9, 9, 'X', 'X', 'X', 'X', 'X', 'X', 'b', 'c'};
        ScanResult result = new ScanResult(remote, ScanRecord.parseFromBytes(advertisement), -60, 0);
        // The test does not know which callback belongs to the list, so every registered one gets
        // the same result.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        ListView list = activity.findViewById(R.id.listView);
        // Exactly one row, for the single scanned Bici.
        assertEquals(1, list.getAdapter().getCount());

        // A null view and id 0 are enough here, since position 0 selects the only row.
        list.performItemClick(null, 0, 0);
        // Polls up to 200 × 10 ms, idling the main looper each round, until the service has opened
        // a GATT to this address.
        for (int i = 0; i < 200 && shadowOf(remote).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(remote).getBluetoothGatts().isEmpty());
        service.destroy();
    }

    @Test
    public void unansweredConnectTimesOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        // Only this test also records the privacy agreement before the service starts.
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);

        DeviceListActiviy activity = Robolectric.buildActivity(DeviceListActiviy.class,
                new Intent(app, DeviceListActiviy.class).putExtra("type", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BluetoothDevice remote = adapter.getRemoteDevice(ADDRESS);
        shadowOf(remote).setName("BiCi-01");
        byte[] advertisement = {2, 1, 6, 9, 9, 'X', 'X', 'X', 'X', 'X', 'X', 'b', 'c'};
        ScanResult result = new ScanResult(remote, ScanRecord.parseFromBytes(advertisement), -60, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap shows a waiting dialog, which is read as the latest dialog Robolectric recorded.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        // the Bici never answers: after the 20 s timeout the waiting dialog closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(waiting.isShowing());
        service.destroy();
    }

    @Test
    public void biciListOffersNoSensorSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        // as the smart device screen opens it for a Bici: its scan button with its word, and no settings (a sensor's
        // wheel setting, shown only for speed/cadence, heart rate and Qi)
        DeviceListActiviy activity = Robolectric.buildActivity(DeviceListActiviy.class,
                new Intent(app, DeviceListActiviy.class).putExtra("type", 1)).setup().get();
        View scan = activity.findViewById(R.id.nextBtn);
        assertTrue(scan.isShown());
        ViewGroup bar = (ViewGroup) scan.getParent();
        // The caption is read as the next child of the button's parent, so the test depends on the
        // button and its text being siblings in that order.
        TextView word = (TextView) bar.getChildAt(bar.indexOfChild(scan) + 1);
        assertTrue(word.isShown());
        assertEquals(activity.getString(R.string.device_menu_scan), word.getText().toString());
        // a tap scans at once (the list starts its own scan a second after it opens)
        android.bluetooth.le.BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // There is no idleFor in this test, so the list's one-second scan has not started and the
        // scanner has no callbacks yet.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        scan.performClick();
        // Runs what the tap posted, so a scan that the click begins registers its callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(scanner).getScanCallbacks().isEmpty());
        // With type 1 the settings button stays hidden.
        assertFalse(activity.findViewById(R.id.settingBtn).isShown());
        service.destroy();
    }
}
