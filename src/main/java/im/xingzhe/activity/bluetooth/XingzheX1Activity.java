/*
 * Shows the connected device of type 5 with its name and image, and offers a settings screen and
 * an unbind action. onCreate looks up the connected device and finishes at once if there is none;
 * otherwise the name fills two views. The connect-state button opens a confirmation dialog. Its
 * positive button runs unbindDevice, which deletes the server record when the device has a number,
 * removes this user's local rows of type 5 through Sugar ORM, disconnects the device and closes
 * the screen.
 */
package im.xingzhe.activity.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class XingzheX1Activity extends BaseActivity {

    private TextView deviceNameView;
    private Button deviceNameButton, connectStateButton;
    private ImageButton deviceImageView;
    /**
     * Looked up in onCreate; when no type 5 device is connected, the activity finishes before
     * setting any text.
     */
    private Device device;
    private View connectStateView , settingsView;

    private void bindView(View view) {
        deviceNameView = (TextView) view.findViewById(R.id.deviceNameView);
        deviceNameButton = (Button) view.findViewById(R.id.deviceNameBtn);
        connectStateButton = (Button) view.findViewById(R.id.connectStateBtn);
        deviceImageView = (ImageButton) view.findViewById(R.id.deviceImageView);
        // connectStateView and connectStateButton refer to the same id; the click listener is
        // attached through connectStateView.
        connectStateView = view.findViewById(R.id.connectStateBtn);
        connectStateView.setOnClickListener(v -> showDisconnectDialog());
        settingsView = view.findViewById(R.id.deviceSettingBtn);
        settingsView.setOnClickListener(v -> openSettings());
    }

    private void openSettings() {

        startActivity(new Intent(XingzheX1Activity.this,XingzheX1SettingActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingzhe_x1);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // device type 5 is the X1
        device = Device.getConnectedDevice(5);
        if (null == device) {
            finish();
            return;
        }
        setTitle("X1码表");
        String deviceName = device.getName();
        deviceNameView.setText(deviceName);
        deviceNameButton.setText(deviceName);
        deviceImageView.setImageResource(R.drawable.ble_rolfit_image);
    }

    private void unbindDevice() {
        // The server delete runs only for a device number above zero, while the local delete,
        // disconnect and finish run in every case.
        if (device.getDeviceNumber() > 0) {
            BiciHttpClient.deleteDevice(device.getDeviceNumber());
        }
        String whereClause = "type = ? and user_id = ?";
        // The arguments follow the placeholder order: device type 5 first, then the current user
        // id as a string.
        String[] whereArgs = new String[]{String.valueOf(5), String.valueOf(App.getContext().getUserId_2())};
        SugarRecord.deleteAll(Device.class, whereClause, whereArgs);
        // The disconnect uses the device's own type, not the literal 5 used in the delete.
        App.getContext().disconnectDevice(device.getType());
        finish();
    }

    /**
     * 断开码表
     */
    private void showDisconnectDialog() {
        // Unbinding happens only after the positive button is confirmed; the negative handler does
        // nothing.
        new BiciAlertDialogBuilder(this)
                .setTitle("断开蓝牙")
                .setMessage("断开蓝牙后将不会再记住此设备，确定要断开吗?")
                .setPositiveButton("断开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbindDevice();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
