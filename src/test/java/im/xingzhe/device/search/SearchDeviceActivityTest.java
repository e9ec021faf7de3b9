/*
 * Drives the device search screen under Robolectric. App preferences and the HTTP client are
 * prepared before the activity is built with the add-new-device extras. Two scan results are then
 * pushed straight into the view model's arrival callback, in place of a real Bluetooth scan. Once
 * the main looper has drained, the test checks the row order, each row's name, signal and laid-out
 * height, and that clicking the first row starts the update intro. Sugar's context is ended after
 * each test.
 */
package im.xingzhe.device.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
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
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity;
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.network.BiciHttpClient;
import start.ShadowProcessUtil;

/**
 * The device search (as the product list opens it to add a CL600 light): the devices that the scan
 * finds are listed, the one in firmware-update mode first, each row with its name; a tap on that
 * row opens the firmware update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SearchDeviceActivityTest {

    /**
     * Ends the Sugar ORM context that app startup opened, so a context is not left behind for the
     * next test.
     */
    @After
    public void terminate() {
        SugarContext.terminate();
    }

    /**
     * Builds a scan result for the given address with no advertisement record, empty strings and
     * zero. The view type comes from BleDescriptionDevice's companion for that name. The remote
     * device comes from the default adapter, which Robolectric shadows.
     */
    private static BleDescriptionDevice found(String address, String name, int rssi) {
        return new BleDescriptionDevice(address, name, rssi,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), null, "", "", "", "", "", 0,
                BleDescriptionDevice.Companion.getViewDeviceType(name));
    }

    @Test
    public void foundDevicesAreListedAndTheUpdateOneOpensTheUpdate() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // the app's server: a port on this machine where none listens
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:9");
        // Runs after both values are stored, so the domain set-up can see the manual domain and
        // base URL.
        BiciHttpClient.initDomain();
        App.getContext().onPrivacyPolicyResult(true);
        // setup() takes the activity through create, start and resume, so the view model and list
        // exist before scan results are fed in.
        SearchDeviceActivity activity = Robolectric.buildActivity(SearchDeviceActivity.class,
                new Intent(App.getContext(), SearchDeviceActivity.class)
                        .putExtra("EXTRA_DEVICE_TYPE", 27).putExtra("add_new_device", true))
                .setup().get();

        // CL_600 arrives first and with the stronger signal (-50 against -70), yet the assertions
        // below expect DFU_600 in row 0, so the update-mode device is placed first regardless of
        // arrival order or signal.
        activity.getViewModel().getDeviceArrivalCallback().invoke(found("C0:FF:EE:00:00:27", "CL_600", -50));
        activity.getViewModel().getDeviceArrivalCallback().invoke(found("C0:FF:EE:00:00:28", "DFU_600", -70));
        // Runs the list updates that the callbacks posted to the main thread before the
        // RecyclerView is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt follows layout order, which matches adapter order here because both rows fit
        // on screen.
        View update = list.getChildAt(0);
        View light = list.getChildAt(1);
        assertEquals("DFU_600", ((TextView) update.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("CL_600", ((TextView) light.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("-50", ((TextView) light.findViewById(R.id.tv_rssi)).getText().toString());
        // A positive height shows that the rows were really laid out, not just bound.
        assertTrue(update.getHeight() > 0 && light.getHeight() > 0);

        update.performClick();
        assertEquals(UpdateDeviceIntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
