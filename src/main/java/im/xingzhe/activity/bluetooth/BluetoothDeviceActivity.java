/*
 * Offers a bike connection entry and test actions, and switches the bike entry between connected
 * and disconnected from Bluetooth events. onCreate injects views, registers for event-bus events
 * and asks the App to turn Bluetooth on if it is off. onBleEvent sets connected and deviceName,
 * then posts the background and label change through the handler, so that change runs on the main
 * thread. biciBikeClick opens the device list while disconnected, and the status screen with the
 * stored name while connected. Each firmware button sends its file on a new thread.
 */
package im.xingzhe.activity.bluetooth;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.ble.BiciCommandSender;
import im.xingzhe.ble.cmd.CyclingState;
import im.xingzhe.model.event.BleEvent;
import im.xingzhe.util.EventBusHelper;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BluetoothDeviceActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.biciBikeView)
    LinearLayout biciBikeView;
    @InjectView(R.id.biciBikeTextView)
    TextView biciBikeTextView;

    @InjectView(R.id.cadenceView)
    LinearLayout cadenceView;

    @InjectView(R.id.heartrateView)
    LinearLayout heartrateView;

    @InjectView(R.id.synchroniseView)
    LinearLayout synchroniseView;

    @InjectView(R.id.filenameView)
    EditText filenameView;

    private boolean connected = false;

    private String deviceName;

    /**
     * Created with the activity, so it is bound to the main thread's looper; updateBiciBikeView
     * posts to it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_device);

        ButterKnife.inject(this);
        EventBusHelper.getInstance().register(this);

        if (!App.getInstance().checkBluetoothEnable()) {
            App.getInstance().openBluetooth();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        EventBusHelper.getInstance().unregister(this);
    }

    @OnClick(R.id.biciBikeView)
    void biciBikeClick() {
        if (!connected) {
            startActivity(new Intent(this, DeviceListActiviy.class).putExtra("type", 1));
        } else {
            startActivity(new Intent(this, BiciStatusActivity.class).putExtra
                    ("bluetooth_name", deviceName));
        }
    }

    @OnClick(R.id.biciTestView)
    void biciCmdTest() {
    }

    @OnClick(R.id.synchroniseView)
    void synchroniseViewClick() {
    }

    @Subscribe
    public void onBleEvent(BleEvent bleEvent) {

        int state = bleEvent.getState();
        String name = bleEvent.getDeviceName();

        // Only states 31 and 13 are handled. Any other state leaves connected, deviceName and the
        // view unchanged.
        switch (state) {

            case 31:
                connected = true;

                updateBiciBikeView(0x220000FF, "BICI智能自行车 [" + name + "]");

                this.deviceName = name;
                break;

            case 13:
                connected = false;

                updateBiciBikeView(getResources().getColor(R.color.white), "BICI智能自行车");

                this.deviceName = "";
                break;
        }
    }

    private void updateBiciBikeView(final int color, final String text) {

        handler.post(new Runnable() {

            @Override
            public void run() {

                biciBikeView.setBackgroundColor(color);
                biciBikeTextView.setText(text);
            }
        });
    }

    @OnClick(R.id.getFileBtn)
    void getFileBtnClick() {

        BiciCommandSender.getInstance().sendGetFile(filenameView.getText().toString());
    }

    @OnClick(R.id.firmwareSoundBtn)
    void firmwareSoundBtnClick() {

        // A new thread for each click keeps the file send off the main thread.
        new Thread() {

            @Override
            public void run() {

                BiciCommandSender.getInstance().sendFirmwareFile("BICImusic.bin");
            }
        }.start();
    }

    @OnClick(R.id.firmwareNoSoundBtn)
    void firmwareNoSoundBtnClick() {

        new Thread() {

            @Override
            public void run() {

                BiciCommandSender.getInstance().sendFirmwareFile("BICInomusic.bin");
            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        // During an update, the first back press only clears the shared flag and shows a message.
        // A second press finds the flag false and closes the screen.
        if (CyclingState.firmwareUpdating) {
            App.getInstance().showMessage("停止固件升级。");
            CyclingState.firmwareUpdating = false;
        } else {
            super.onBackPressed();
        }
    }
}
