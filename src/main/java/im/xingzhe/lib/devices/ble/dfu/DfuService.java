/*
 * Adapts the Nordic DFU library's firmware-update service to this app by naming the activity its
 * notifications open and setting its debug flag.
 */
package im.xingzhe.lib.devices.ble.dfu;

import android.app.Activity;

import im.xingzhe.mvp.view.activity.MainTabActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // Notification taps open MainTabActivity, but DfuContext turns notifications off.
        return MainTabActivity.class;
    }

    @Override
    protected boolean isDebug() {
        // Unconditional, so the library's debug mode is on in every build.
        return true;
    }
}
