package im.xingzhe.lib.devices.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bluetooth.BrytonActivity;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.igps.IgpsActivity;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.database.Device;
import start.ShadowProcessUtil;

/**
 * A bound iGPS and a bound Bryton computer, connected as the device list connects a tapped device,
 * open their own screens (as the list opens them once connected): each screen finds its device
 * among the device manager's devices and shows its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class AbstractXZDeviceManagerTest {

    @After
    public void closeDatabase() {
        SugarContext.terminate();
    }

    private static BaseActivity open(Class<? extends BaseActivity> screen, int type, String address, String name) {
        Device.storeOrReplaceDevice(type, address, name, -60, null, 1, false, App.getContext().getUserId_2());
        SmartDevice device = DeviceContext.getDeviceByAddress(address);
        DeviceFacade.connect(device);
        Intent intent = new Intent(App.getContext(), screen)
                .putExtra("EXTRA_DEVICE_ADDRESS", address).putExtra("EXTRA_DEVICE_TYPE", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void boundIgpsAndBrytonOpenTheirScreens() {
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        // the device layer starts once the user has agreed to the privacy policy
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);

        BaseActivity igps = open(IgpsActivity.class, SmartDevice.TYPE_IGPS, "C0:FF:EE:00:00:11", "iGS620");
        assertFalse(igps.isFinishing());
        assertEquals("igs620", ((TextView) igps.findViewById(R.id.nameView)).getText().toString());

        BaseActivity bryton = open(BrytonActivity.class, SmartDevice.TYPE_BRYTON, "C0:FF:EE:00:00:12", "Rider 330");
        assertFalse(bryton.isFinishing());
        assertEquals("Rider 330", ((TextView) bryton.findViewById(R.id.nameView)).getText().toString());
    }
}
