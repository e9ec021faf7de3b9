/*
 * Shows the connected device's name and picture on a deprecated screen, with buttons to disconnect
 * and to open its file list. onCreate looks up the device from the DeviceManager and finishes at
 * once if none is found; otherwise it inflates the layout and binds the views. Disconnecting goes
 * through a confirmation dialog. Leaving the screen also disconnects the device unless a sync for
 * its address is still running.
 */
package im.xingzhe.activity.bluetooth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.bryton.BrytonDevice;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

@Deprecated
public class BrytonActivity extends BaseActivity {

    private BrytonDevice device;
    private Button bindAccountButton;
    private TextView nameView;
    private ImageView imageView;
    private View disconnectButton;
    private View fileListButton;

    private void bindView(View rootView) {
        bindAccountButton = (Button) rootView.findViewById(R.id.bindAccountBtn);
        nameView = (TextView) rootView.findViewById(R.id.nameView);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        disconnectButton = rootView.findViewById(R.id.disconnectBtn);
        fileListButton = rootView.findViewById(R.id.fileListBtn);

        disconnectButton.setOnClickListener(v -> showDisconnectDialog());
        fileListButton.setOnClickListener(v -> openFileList());

    }

    private void disconnectDevice() {
        if (device != null) {
            device.disconnect();
        }
    }

    private void showDisconnectDialog() {
            new BiciAlertDialogBuilder(this)
                    .setTitle(R.string.device_bryton_dialog_title_disconnect_ble)
                    .setMessage(R.string.device_bryton_dialog_content_disconnect_ble)
                    .setPositiveButton(R.string.device_bryton_dialog_btn_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Disconnects and then closes the screen; the cancel button leaves
                            // both the connection and the screen as they are.
                            disconnectDevice();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
    }

    private void openFileList() {
        // device is non-null here because onCreate finishes before binding any click handler when
        // it is null.
        GenericSyncActivity.startActivityForBryton(this, device.getAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DeviceManager deviceManager = DeviceFacade.getDeviceManager();

        // The lookup arguments are passed as they stand and the result is cast; a missing manager
        // is treated the same as a missing device.
        device = deviceManager != null
                ? (BrytonDevice) deviceManager.getDevice(1, 12)
                : null;

        if (device == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_bryton);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        nameView.setText(device.getName());
        // Trimmed so that trailing spaces don't defeat the suffix match; a null name becomes empty
        // and falls through to the default picture.
        String name = device.getName() != null ? device.getName().trim() : "";
        // Picks the picture by name suffix: a name ending in 530 or 330 gets its own drawable, and
        // anything else, including an empty name, uses the 310 one.
        if (name.endsWith("530")) {
            imageView.setImageResource(R.drawable.bryton_rider_530);
        } else if (name.endsWith("330")) {
            imageView.setImageResource(R.drawable.bryton_rider_330);
        } else {
            imageView.setImageResource(R.drawable.bryton_rider_310);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate finishes early when no device is connected
        if (device == null || SyncHelper.isSynchronising(device.getAddress()))
            return;
        // Skipped while syncing, so leaving the screen does not drop the connection a sync is
        // using.
        disconnectDevice();

    }
}
