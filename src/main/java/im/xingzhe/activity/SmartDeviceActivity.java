/*
 * Shows a smart-device hub. Each entry opens a device's own screen when that device is connected,
 * and otherwise opens DeviceListActiviy with a "type" extra naming the device kind. onResume
 * refreshes the three state labels from RemoteServiceMap.isDeviceConnected, so they follow
 * connections made on other screens. The same number ties a label, its connection check and its
 * type extra together (1 for bici, 5 for x1, 11 for igps), so changing one means changing all.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.base.Strings;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.BiciStatusActivity;
import im.xingzhe.activity.bluetooth.DeviceListActiviy;
import im.xingzhe.activity.bluetooth.XingzheX1Activity;
import im.xingzhe.fileimport.FitListActivity;
import im.xingzhe.igps.IgpsActivity;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.model.database.User;

public class SmartDeviceActivity extends BaseActivity {

    @InjectView(R.id.titleView) TextView titleView;

    @InjectView(R.id.topView) RelativeLayout topView;

    @InjectView(R.id.biciEntry) LinearLayout biciEntry;

    @InjectView(R.id.igpsEntry) LinearLayout igpsEntry;

    @InjectView(R.id.biciStateView) TextView biciStateView;

    @InjectView(R.id.igpsStateView) TextView igpsStateView;

    @InjectView(R.id.x1StateView) TextView x1StateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_device);
        ButterKnife.inject(this);

        titleView.setText("智能设备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, so coming back from a pairing
        // screen shows or hides each label anew.
        if (RemoteServiceMap.isDeviceConnected(11)) {
            igpsStateView.setVisibility(View.VISIBLE);
        } else {
            igpsStateView.setVisibility(View.GONE);
        }
        if (RemoteServiceMap.isDeviceConnected(1)) {
            biciStateView.setVisibility(View.VISIBLE);
        } else {
            biciStateView.setVisibility(View.GONE);
        }
        if (RemoteServiceMap.isDeviceConnected(5)) {
            x1StateView.setVisibility(View.VISIBLE);
        } else {
            x1StateView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.biciEntry)
    void biciEntryClick() {

        // Branches are tried in order. A debuggable build with no bici connection goes to the
        // device list even if a device is bound; otherwise a bound or connected device opens its
        // status screen.
        if (DeviceContext.isBiciDebuggable() && !RemoteServiceMap.isDeviceConnected(1)) {
            startActivity(new Intent(this, DeviceListActiviy.class).putExtra("type", 1));
        } else if (Device.isDeviceBound(1) || RemoteServiceMap.isDeviceConnected(1)) {
            startActivity(new Intent(this, BiciStatusActivity.class));
        } else {
            // With no bound or connected device, a signed-in user without a phone goes to
            // PhoneBindActivity with request code 76. A null user, or one with a phone, goes
            // straight to the device list.
            User user = App.getContext().getSigninUser();
            if (user != null && Strings.isNullOrEmpty(user.getPhone())) {
                startActivityForResult(new Intent(this, PhoneBindActivity.class).putExtra("user_id", user.getUid()), 76);
            } else {
                startActivity(new Intent(this, DeviceListActiviy.class).putExtra("type", 1));
            }
        }
    }

    @OnClick(R.id.igpsEntry)
    void igpsEntryClick() {
        // Same rule as the x1 entry: if connected, open the device screen; if not, open the list
        // for that type.
        if (RemoteServiceMap.isDeviceConnected(11)) {
            startActivity(new Intent(this, IgpsActivity.class));
        } else {
            startActivity(new Intent(this, DeviceListActiviy.class).putExtra("type", 11));
        }
    }

    @OnClick(R.id.fitImportEntry)
    void fitImportClick() {
        startActivity(new Intent(this, FitListActivity.class));
    }

    @OnClick(R.id.x1Entry)
    void x1EntryClick() {
        if (RemoteServiceMap.isDeviceConnected(5)) {
            startActivity(new Intent(this, XingzheX1Activity.class));
        } else {
            startActivity(new Intent(this, DeviceListActiviy.class).putExtra("type", 5));
        }
    }
}
