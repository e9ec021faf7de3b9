/*
 * Shows and edits the settings of a paired bike device, using the stored Device record of type 1
 * and a BiciController. onCreate finishes at once unless both exist, then reads the connection
 * state and the intent extras, and onResume fills every view from the Device through initUI. User
 * actions send a command through the controller and then save the matching field into the Device
 * record, and renames are also uploaded. Controller callbacks and DeviceInfoEvent update the
 * shared fields mCurDevice, mBluetoothName, mIsBleConnected and mNeedFwUpgrade, then redraw all
 * views or only the connection-dependent ones.
 */
package im.xingzhe.activity.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.cmd.SettingCMD;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.event.DeviceInfoEvent;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PopupMenu;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Registered as a controller listener from onStart to onDestroy; only onPackage and
 * onConnectionStateChanged act on what they receive.
 */
public class BiciSettingActivity extends BaseActivity implements
        BiciController.BiciListener {
    /**
     * Indexed by the device's mode value through toModeDesc, so the entry order must match the
     * values the device reports.
     */
    private static final String[] MODE_ARRAY = new String[]{"基本版", "专家版", "Pro版"};

    private static final String[] COLOR_ARRAY = new String[]{"黑色", "白色", "绿色", "蓝色", "红色"};

    private static final String[] WIDTH_LIGHT_ARRAY = new String[]{"常亮", "闪烁", "呼吸"};

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on that thread and may touch views.
     */
    private Handler mHandler = new Handler();

    private LinearLayout deviceNameLayout;
    private TextView deviceNameValue;

    private TextView bikeIdValue;
    private TextView bikeModelValue;
    private TextView bikeColorValue;
    private TextView totalDistanceValue;
    private TextView totalCranksValue;
    private LinearLayout fwVersionLayout;
    private TextView fwVersionFlag;
    private TextView fwVersionValue;
    private TextView remainSpaceValue;
    private TextView widthLightValue;
    private Switch autoConnectSwitch;
    private Switch autoFinishSwitch;
    private Switch autoNotifySwitch;
    private LinearLayout settingSubLayout;
    private Button unbindBtn;

    private View mDeviceNameLayout;
    private View mFirmwareVersionLayout;
    private View mWidthLightLayout;
    private View mFormatLayout;

    private View mUnbindBtn;

    private BiciController mController;

    private Device mCurDevice = null;

    /**
     * Set from XZDeviceHelper in onCreate and then kept current by onConnectionStateChanged; it
     * drives enabling and visibility in refreshUIState.
     */
    private boolean mIsBleConnected = false;
    /**
     * Set only by unbindBtnClick, so the disconnect toast appears for a user-started unbind and
     * not for other disconnects.
     */
    private boolean mIsDisconnecting;

    private String mBluetoothName = null;
    /**
     * Starts from the intent extra, is recomputed in onDeviceInfoEvent and is forced true in
     * refreshUIState on a super version.
     */
    private boolean mNeedFwUpgrade = false;
    private int mBiciBattery = 0;

    /**
     * Values passed to sendLightMode and stored in Device; they also index WIDTH_LIGHT_ARRAY, so
     * 0, 1 and 2 map to its three labels in order.
     */
    public final static int WIDTH_LIGHT_LIGHTING  = 0x00;
    public final static int WIDTH_LIGHT_BLINKING = 0x01;
    public final static int WIDTH_LIGHT_BREATHING = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mController = XZDeviceHelper.getBiciController();

        Device device = Device.getByType(1);
        // Finishing here lets the rest of the class call mController and mCurDevice without
        // checks; the return skips setContentView and view binding.
        if (mController == null || device == null) {
            finish();
            return;
        }

        mCurDevice = device;

        setContentView(R.layout.activity_bici_setting);

        // Views must be bound before any field access in initUI or refreshUIState.
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        mIsBleConnected = XZDeviceHelper.isConnected(1);
        mBluetoothName = getIntent().getStringExtra("bluetooth_name");
        mNeedFwUpgrade = getIntent().getBooleanExtra("need_fw_upgrade", false);
        mBiciBattery = getIntent().getIntExtra("bici_battery", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so values the Device may have gained on another screen, such as
        // the firmware upgrade screen, show up on return.
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mController != null) {
            mController.registerBiciListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mController != null) {
            mController.unregisterBiciListener(this);
        }
    }



    private void initUI() {
        Log.d(BICIDevice.TAG, "[BiciSettingActivity] initUI");

        deviceNameValue.setText(mBluetoothName);

        if(null != mCurDevice) {
            bikeIdValue.setText(mCurDevice.getBikeId());
            bikeModelValue.setText(toModeDesc(mCurDevice.getDeviceMode()));
            bikeColorValue.setText(toColorDesc(mCurDevice.getDeviceColor()));
            // Example: 10000 reported wheels give 10000 * 1.593 / 1000 = 15.93, shown as "15.93
            // km".
            totalDistanceValue.setText(String.format("%.2f km", mCurDevice.getDeviceTotalWheels() * 1.593f / 1000));
            totalCranksValue.setText(mCurDevice.getDeviceTotalCranks() + " 次");
            fwVersionValue.setText(mCurDevice.getDeviceFwDisplayVersion());
            // The 100f factor makes the division floating point; with 250 available of 1000
            // capacity the label is "25.00%", where integer division would give 0.
            remainSpaceValue.setText(String.format("%.2f%%", 100f * mCurDevice.getAvailable() / mCurDevice.getCapacity()));
            widthLightValue.setText(toWidthLight(mCurDevice.getDeviceWidthLight()));
            // Stored in app preferences, not in the Device record, so no command is sent to the
            // device.
            autoConnectSwitch.setChecked(SharedManager.getInstance().isBiCiAutoConnectWithMP());
            autoConnectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedManager.getInstance().setBiCiAutoConnectWithMP(isChecked);
                }
            });

            autoNotifySwitch.setChecked(SharedManager.getInstance().isBiCiAutoNotify());
            autoNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedManager.getInstance().setBiCiAutoNotify(isChecked);

                    // Turning the switch on sends the signed-in user's phone number only when it
                    // is non-empty; turning it off sends the fixed eleven-digit string.
                    if (isChecked) {
                        String userPhone = App.getContext().getSigninUser().getPhone();
                        if (!TextUtils.isEmpty(userPhone)) {
                            mController.sendPhoneNum(userPhone);
                        }
                    } else {
                        mController.sendPhoneNum("00000000000");
                    }
                }
            });

            // Removing the listener first keeps setChecked from calling setAutoFinishMode, which
            // would resend the command and save the record on every resume.
            autoFinishSwitch.setOnCheckedChangeListener(null);
            autoFinishSwitch.setChecked(mCurDevice.getDeviceAutoPower() == 1);
            autoFinishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setAutoFinishMode(isChecked);
                }
            });
        }

        refreshUIState();
    }

    /**
     * Depends only on the flags, so the connection callback can call it without reloading the
     * Device.
     */
    private void refreshUIState() {
        if (App.getContext().isSuperVersion()) {
            mNeedFwUpgrade = true;
        }

        deviceNameLayout.setEnabled(mIsBleConnected);
        // The firmware row is clickable only while connected and an upgrade is needed; otherwise
        // the click never reaches onClick.
        fwVersionLayout.setEnabled(mIsBleConnected && mNeedFwUpgrade);
        fwVersionFlag.setVisibility(mIsBleConnected && mNeedFwUpgrade ? View.VISIBLE : View.GONE);
        settingSubLayout.setVisibility(mIsBleConnected ? View.VISIBLE : View.GONE);
    }

    /**
     * Values outside the array give an empty label; for example mode 3 or -1 yields "".
     * toColorDesc and toWidthLight follow the same rule.
     */
    private String toModeDesc(int mode) {
        return (mode >= 0 && mode < MODE_ARRAY.length)
                ? MODE_ARRAY[mode]
                : "";
    }

    private String toColorDesc(int color) {
        return (color >= 0 && color < COLOR_ARRAY.length)
                ? COLOR_ARRAY[color]
                : "";
    }

    private String toWidthLight(int widthLight) {
        return (widthLight >= 0 && widthLight < WIDTH_LIGHT_ARRAY.length)
                ? WIDTH_LIGHT_ARRAY[widthLight]
                : "";
    }

    /**
     * Routes row clicks by view id; the unbind button has its own handler in bindView.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_name_layout:
                showEditDialog(mBluetoothName);
                break;
            case R.id.firmware_version_layout:
                Intent intent = new Intent(this, FirmwareUpgradeActivity.class);
                // Passes on the battery level received from the intent so the upgrade screen gets
                // the same value.
                intent.putExtra("bici_battery", mBiciBattery);
                startActivity(intent);
                break;
            case R.id.width_light_layout:
                showWidthLightOption();
                break;
            case R.id.format_layout:
                showFormatDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag before disconnecting so that the later state-4 callback shows the success
     * toast; that callback also closes the progress dialog shown here. The local Device record is
     * deleted at once, without waiting for the disconnect.
     */
    private void unbindBtnClick() {
        mIsDisconnecting = true;
        XZDeviceHelper.disconnect(mCurDevice.getAddress());
        mCurDevice.delete();
        showMyProgressDialog(R.string.device_bici_setting_message_disconnecting);
    }

    /**
     * Pre-fills the current name, or shows a hint when it is empty; the keyboard is hidden
     * whichever button is pressed.
     */
    private void showEditDialog(final String value) {
        View clearView = LayoutInflater.from(this).inflate(R.layout.edittext_view, null);
        final EditText editText = (EditText)clearView.findViewById(R.id.editText);
        editText.setMaxLines(1);
        if(TextUtils.isEmpty(value)) {
            editText.setHint(R.string.dialog_hint_input);
        } else {
            editText.setText(value);
        }

        new BiciAlertDialogBuilder(BiciSettingActivity.this)
                .setTitle(R.string.device_bici_setting_dialog_ble_name_title)
                .setView(clearView)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        // An empty name or one equal to the current name changes nothing and just
                        // cancels the dialog.
                        if(!TextUtils.isEmpty(name) && !name.equals(value)) {
                            changeBluetoothName(name);
                        } else {
                            dialog.cancel();
                        }
                        InputHelper.hideSoftInput(editText);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputHelper.hideSoftInput(editText);
                    }
                })
                .show();

        InputHelper.showSoftInput(editText);
    }

    /**
     * Sends the new name to the device first, then keeps it locally and in the stored record.
     */
    private void changeBluetoothName(String newName) {
        mController.rename(newName);
        mBluetoothName = newName;
        updateDeviceInfo(mBluetoothName);
    }

    /**
     * Loads the type-1 Device again instead of using mCurDevice, saves the name there and uploads
     * the record; the server reply is only logged and failures are printed, so the screen does not
     * change either way.
     */
    private void updateDeviceInfo(String name) {
        final Device device = Device.getByType(1);
        device.setName(name);
        device.save();

        BiciHttpClient.uploadBiciDeviceInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    Log.d("response", " response : " + response + " body : " + body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, device);
    }

    /**
     * The listener is attached after show, which still works because item clicks can only come
     * later.
     */
    private void showWidthLightOption() {
        final PopupMenu popupMenu = new PopupMenu(BiciSettingActivity.this, widthLightValue);
        popupMenu.getMenuInflater().inflate(R.menu.menu_width_light, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // The blinking item maps to WIDTH_LIGHT_BLINKING; any other item id maps to
                // WIDTH_LIGHT_LIGHTING.
                if (id != R.id.blinking) {
                    setWidthLightMode(WIDTH_LIGHT_LIGHTING);
                } else {
                    setWidthLightMode(WIDTH_LIGHT_BLINKING);
                }

                return true;
            }
        });
    }

    /**
     * Updates the label straight away instead of waiting for the device, then saves the mode so
     * initUI shows it next time.
     */
    private void setWidthLightMode(int lightMode) {
        mController.sendLightMode(lightMode);

        widthLightValue.setText(toWidthLight(lightMode));

        if(null != mCurDevice) {
            mCurDevice.setDeviceWidthLight(lightMode);
            mCurDevice.save();
        }
    }

    private void setAutoFinishMode(boolean bAutoFinish) {
        if (bAutoFinish) {
            mController.enableAutoFinish();
        } else {
            mController.disableAutoFinish();
        }

        if(null != mCurDevice) {
            // Stored as 1 or 0, matching the == 1 test initUI uses to restore the switch.
            mCurDevice.setDeviceAutoPower(bAutoFinish ? 1 : 0);
            mCurDevice.save();
        }
    }

    private void showFormatDialog() {
        new BiciAlertDialogBuilder(BiciSettingActivity.this)
                .setTitle(R.string.device_bici_setting_dialog_format_title)
                .setMessage(R.string.device_bici_setting_dialog_format_content)
                .setPositiveButton(R.string.device_bici_setting_dialog_format_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends reset; the negative button just closes
                        // the dialog.
                        mController.reset();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Takes the name reported by the device and saves and uploads it, but does not refresh the
     * name label itself; initUI does that on the next resume or device info event.
     */
    private void onSettingCmdEvent(SettingCMD cmd) {
        Log.d(BICIDevice.TAG, "[BiciSettingActivity] onSettingCmdEvent");
        mBluetoothName = cmd.getBikeName();
        updateDeviceInfo(mBluetoothName);
    }

    @Subscribe
    public void onDeviceInfoEvent(DeviceInfoEvent info) {
        Log.d(BICIDevice.TAG, "[BiciSettingActivity] onDeviceInfoEvent, event = " + info);
        Device device = info.getDevice();
        // An event without a device is ignored and leaves the current record and UI as they are.
        if (null != device) {
            mCurDevice = device;
        } else {
            return;
        }

        mBluetoothName = device.getName();

        int curFwVsrsion = mCurDevice.getDeviceFwVersion();
        int newFwVsrsion = mCurDevice.getServerFwVersion();
        // Example: firmware 12 on the device and 13 on the server gives true; equal versions give
        // false.
        mNeedFwUpgrade = newFwVsrsion > curFwVsrsion;

        // The redraw is posted to mHandler so initUI touches views on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initUI();
            }
        });
    }

    @Override
    public void onCmdStatus(int cmd, int status) {

    }

    @Override
    public void onPackage(int cmdPackageId, final byte[] data) {
        // Only package id 7 is parsed, as a SettingCMD; other ids are ignored.
        switch (cmdPackageId) {
            case 7:
                onSettingCmdEvent(new SettingCMD(data));
                break;
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int toState, int error) {
        // State 2 marks the device connected and state 4 disconnected; both redraw the
        // connection-dependent views and close any loading dialog. Other states are ignored.
        switch (toState) {
            case 2:
                mIsBleConnected = true;
                refreshUIState();
                dismissLoadingDialog();
                break;
            case 4:
                mIsBleConnected = false;
                refreshUIState();
                dismissLoadingDialog();
                if(mIsDisconnecting) {
                    mIsDisconnecting = false;
                    App.getContext().showMessage(R.string.device_bici_setting_toast_disconnect_success);
                }
                break;
        }
    }

    @Override
    public void onGetFile(String filePath) {

    }

    @Override
    public void onProgressUpdate(int cmd, int progress) {

    }

    private void bindView(View rootView) {
        deviceNameLayout = (LinearLayout)rootView.findViewById(R.id.device_name_layout);
        deviceNameValue = (TextView)rootView.findViewById(R.id.device_name_value);
        bikeIdValue = (TextView)rootView.findViewById(R.id.bike_id_value);
        bikeModelValue = (TextView)rootView.findViewById(R.id.bike_model_value);
        bikeColorValue = (TextView)rootView.findViewById(R.id.bike_color_value);
        totalDistanceValue = (TextView)rootView.findViewById(R.id.total_distance_value);
        totalCranksValue = (TextView)rootView.findViewById(R.id.total_cranks_value);
        fwVersionLayout = (LinearLayout)rootView.findViewById(R.id.firmware_version_layout);
        fwVersionFlag = (TextView)rootView.findViewById(R.id.firmware_version_flag);
        fwVersionValue = (TextView)rootView.findViewById(R.id.firmware_version_value);
        remainSpaceValue = (TextView)rootView.findViewById(R.id.remain_space_value);
        autoConnectSwitch = (Switch)rootView.findViewById(R.id.auto_connect_switch);
        autoFinishSwitch = (Switch)rootView.findViewById(R.id.auto_finish_switch);
        widthLightValue = (TextView)rootView.findViewById(R.id.width_light_value);
        settingSubLayout = (LinearLayout)rootView.findViewById(R.id.setting_sub_layout);
        unbindBtn = (Button)rootView.findViewById(R.id.unbindBtn);
        autoNotifySwitch = (Switch) rootView.findViewById(R.id.auto_nofify_switch);

        mDeviceNameLayout = rootView.findViewById(R.id.device_name_layout);
        mFirmwareVersionLayout = rootView.findViewById(R.id.firmware_version_layout);
        mWidthLightLayout = rootView.findViewById(R.id.width_light_layout);
        mFormatLayout = rootView.findViewById(R.id.format_layout);

        mUnbindBtn = rootView.findViewById(R.id.unbindBtn);

        // All four rows share onClick, which picks the action by view id.
        mDeviceNameLayout.setOnClickListener(view -> onClick(view));
        mFirmwareVersionLayout.setOnClickListener(view -> onClick(view));
        mWidthLightLayout.setOnClickListener(view -> onClick(view));
        mFormatLayout.setOnClickListener(view -> onClick(view));
        mUnbindBtn.setOnClickListener(view -> unbindBtnClick());
    }
}
