/*
 * Screen for a connected iGPSport device. onCreate takes the device from the device manager and
 * finishes at once if there is none. Otherwise it shows the device's lowercase name and a model
 * image chosen by name prefix. Buttons start web account binding, clear the stored binding, offer
 * disconnect, or open file sync. The bind buttons reflect IgpsUserInfo's stored state and are
 * refreshed after each bind or unbind. On destroy the device is closed unless a sync is running
 * for its address.
 */
package im.xingzhe.igps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bluetooth.GenericSyncActivity;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.igpsport.IGPSportDevice;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.Locale;

/**
 * iGPS绑定
 */

public class IgpsActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the result from IgpsAuthActivity.
     */
    private static final int REQUEST_BIND = 0x22;

    private Button bindAccountBtn;
    private Button unbindAccountBtn;
    private TextView nameView;
    private ImageView deviceImage;

    /**
     * bindAccountView and unbindAccountView look up the same ids as the two buttons above. The
     * other two views are the disconnect and file list buttons.
     */
    private View bindAccountView, unbindAccountView, disconnectView, fileListView;


    /**
     * 当前正在使用的设备.
     */
    private IGPSportDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceManager manager = DeviceFacade.getDeviceManager();
        // Null when there is no device manager, which leads to the early finish below.
        this.device = manager != null
                ? (IGPSportDevice) manager.getDevice(1, 11) : null;

        // Finishing before setContentView leaves every view unbound. onDestroy still runs but sees
        // a null device and closes nothing.
        if (this.device == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_igps);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        // Lowercased and trimmed so the prefix checks below are case-insensitive. A null name
        // becomes empty and falls through to the default image.
        String deviceName = this.device.getName() != null ? this.device.getName().toLowerCase(Locale.ROOT).trim() : "";
        nameView.setText(deviceName);
        // "igs20p" is tested before the fallback. Any name matching none of the four prefixes,
        // including a plain "igs20", gets the igs20 image. For example, "iGS216 " becomes "igs216"
        // and shows the igs216 image.
        if (deviceName.toLowerCase(Locale.ROOT).startsWith(IgpsConstants.DEVICE_20P)) {
            deviceImage.setImageResource(R.drawable.igps20p);
        } else if (deviceName.toLowerCase(Locale.ROOT).startsWith(IgpsConstants.DEVICE_60)) {
            deviceImage.setImageResource(R.drawable.igps60);
        } else if (deviceName.startsWith(IgpsConstants.DEVICE_50)) {
            deviceImage.setImageResource(R.drawable.igps50);
        } else if (deviceName.startsWith(IgpsConstants.DEVICE_216)) {
            deviceImage.setImageResource(R.drawable.igps216);
        } else {
            deviceImage.setImageResource(R.drawable.igps20);
        }

        refreshBindState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the connection open while a sync for this address is running, so leaving the
        // screen does not cut it off.
        if (device != null && !SyncHelper.isSynchronising(device.getAddress())) {
            device.closeImmdately();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the stored login each time, so it reflects the latest bind or unbind.
     */
    private void refreshBindState() {
        if (IgpsUserInfo.isLoggin()) {
            bindAccountBtn.setVisibility(View.GONE);
            unbindAccountBtn.setVisibility(View.VISIBLE);
        } else {
            bindAccountBtn.setVisibility(View.VISIBLE);
            unbindAccountBtn.setVisibility(View.GONE);
        }
    }

    private void startAuth() {
        startActivityForResult(new Intent(this, IgpsAuthActivity.class), REQUEST_BIND);
    }

    private void unbindAccount() {
        // Clears the stored login before redrawing, so refreshBindState shows the bind button
        // again.
        IgpsUserInfo.unbind();
        toast(R.string.device_igps_btn_unbind_success);
        refreshBindState();
    }

    private void bindView(View rootView) {
        bindAccountBtn = (Button) rootView.findViewById(R.id.bindAccountBtn);
        nameView = (TextView) rootView.findViewById(R.id.nameView);
        deviceImage = (ImageView) rootView.findViewById(R.id.imageView);
        unbindAccountBtn = (Button) rootView.findViewById(R.id.unbindAccountBtn);

        bindAccountView = rootView.findViewById(R.id.bindAccountBtn);
        unbindAccountView = rootView.findViewById(R.id.unbindAccountBtn);
        disconnectView = rootView.findViewById(R.id.disconnectBtn);
        fileListView = rootView.findViewById(R.id.fileListBtn);

        bindAccountView.setOnClickListener(v -> startAuth());
        unbindAccountView.setOnClickListener(v -> unbindAccount());
        disconnectView.setOnClickListener(v -> showDisconnectDialog());
        fileListView.setOnClickListener(v -> openFileList());
    }

    private void openFileList() {
        IGPSportDevice device = this.device;
        // When services are not yet discovered, this only shows a reconnecting message and starts
        // a connect. A later tap opens the file list once discovery is done.
        if (device.isServicesDiscovered()) {
            GenericSyncActivity.startActivityForIgps(this, device.getAddress());
        } else {
            App.getContext().showMessage(R.string.dialog_reconnecting);
            device.connect();
        }
    }

    private void showDisconnectDialog() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.device_bryton_dialog_title_disconnect_ble)
                .setMessage(R.string.device_bryton_dialog_content_disconnect_ble)
                .setPositiveButton(R.string.device_bryton_dialog_btn_disconnect, (dialog, which) -> closeDevice())
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Closes the device without checking for a running sync, then leaves the screen.
     */
    private void closeDevice() {
        device.closeImmdately();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND:
                // The "data" extra carries the raw string the login page passed to
                // IgpsAuthActivity's JavaScript bridge. Cancelled or empty results are ignored.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onLoginOk(data.getStringExtra("data"));
                }
                break;
            default:
                break;
        }
    }


    private void onLoginOk(String result) {
        // An empty result changes nothing: no toast, no stored login.
        if (!TextUtils.isEmpty(result)) {
            toast(R.string.toast_device_igps_bind_success);
            // Stored unparsed; IgpsUserInfo later reads it as JSON.
            IgpsUserInfo.update(result);
            refreshBindState();
        }
    }
}
