/*
 * Shows a device screen in which each device entry's icon and label are enabled or disabled to
 * reflect whether that kind of device is connected, and each entry's click opens the matching
 * pairing or status screen. onCreate inflates and binds the views, starts them disabled, and
 * registers with the event bus and with the device helper as a connection-state listener.
 * refreshUI reads connection state from the DeviceManager and from preferences, updates the
 * entries, and posts an UnsmartDeviceShow event; it runs on every onResume and every connection
 * change, and onDestroy undoes both registrations. Most click handlers share a gate: sign-in
 * first, then Android 4.3 or later, then Bluetooth (or ANT+ for two entries).
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.BiciStatusActivity;
import im.xingzhe.activity.bluetooth.BrytonActivity;
import im.xingzhe.activity.bluetooth.DeviceListActivity;
import im.xingzhe.activity.bluetooth.WatchsActivity;
import im.xingzhe.activity.bluetooth.XingzheX1Activity;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.fileimport.FitListActivity;
import im.xingzhe.igps.IgpsActivity;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.UnsmartDeviceShow;
import im.xingzhe.util.BusProvider;

/**
 * Implements ConnectionListener so the device helper can call onConnectionStateChanged on this
 * instance. It is registered in onCreate and removed again in onDestroy.
 */
@Deprecated
public class CapacityDeviceActivity extends BaseActivity implements ConnectionListener {

    @InjectView(R.id.titleView)
    TextView titleView;

    /**
     * Each icon is toggled together with its text in refreshUI, and enabled means the matching
     * device counts as connected.
     */
    @InjectView(R.id.cadence_entry_icon)
    View mCadenceEntryIcon;
    @InjectView(R.id.heartbeat_entry_icon)
    View mHeartbeatEntryIcon;
    @InjectView(R.id.smartwatch_entry_icon)
    View mSmartwatchEntryIcon;
    @InjectView(R.id.bici_entry_icon)
    View mBiciEntryIcon;
    @InjectView(R.id.igps_entry_icon)
    View mIgpsEntryIcon;
    @InjectView(R.id.xingzhe_x1_entry_icon)
    View mXingzheX1EntryIcon;

    @InjectView(R.id.cadence_entry_text)
    TextView mCadenceEntryText;
    @InjectView(R.id.heartbeat_entry_text)
    TextView mHeartbeatEntryText;
    @InjectView(R.id.smartwatch_entry_text)
    TextView mSmartwatchEntryText;
    @InjectView(R.id.bici_entry_text)
    TextView mBiciEntryText;
    @InjectView(R.id.igps_entry_text)
    TextView mIgpsEntryText;
    @InjectView(R.id.xingzhe_x1_entry_text)
    TextView mXingzheX1EntryText;

    @InjectView(R.id.smart_assist_icon)
    View mSmartAssistIcon;

    @InjectView(R.id.smart_assist_text)
    TextView mSmartAssistText;

    @InjectView(R.id.bryton_entry_icon)
    View mBrytonIcon;
    @InjectView(R.id.bryton_entry_text)
    TextView mBrytonText;

    @InjectView(R.id.sprint_entry_icon)
    View mSprintIcon;
    @InjectView(R.id.sprint_entry_text)
    TextView mSprintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, because injection looks up every bound
        // id in it and throws on the first one that is missing.
        setContentView(R.layout.activity_capacity_device);

        ButterKnife.inject(this);

        // Registered for the whole created lifetime, not just while resumed, which matches the
        // unregister in onDestroy.
        BusProvider.getInstance().register(this);

        titleView.setText(R.string.mine_title_device);

        // disabled all view until we refresh them

        mCadenceEntryIcon.setEnabled(false);
        mHeartbeatEntryIcon.setEnabled(false);
        mSmartwatchEntryIcon.setEnabled(false);
        mBiciEntryIcon.setEnabled(false);
        mIgpsEntryIcon.setEnabled(false);
        mXingzheX1EntryIcon.setEnabled(false);

        mCadenceEntryText.setEnabled(false);
        mHeartbeatEntryText.setEnabled(false);
        mSmartwatchEntryText.setEnabled(false);
        mBiciEntryText.setEnabled(false);
        mIgpsEntryText.setEnabled(false);
        mXingzheX1EntryText.setEnabled(false);

        // Each label gets the same color state list, so its color can vary with its enabled flag
        // instead of being fixed. The sprint icon and text are not touched here and keep their
        // layout state until the first refreshUI in onResume.
        mCadenceEntryText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
        mHeartbeatEntryText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
        mSmartwatchEntryText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
        mBiciEntryText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
        mIgpsEntryText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
        mXingzheX1EntryText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));

        mSmartAssistIcon.setEnabled(false);
        mSmartAssistText.setEnabled(false);
        mSmartAssistText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));

        mBrytonIcon.setEnabled(false);
        mBrytonText.setEnabled(false);
        mBrytonText.setTextColor(getResources().getColorStateList(R.color.text_color_selector));

        // 注册蓝牙连接状态变更通知
        XZDeviceHelper.onReady(getApplicationContext());
        // The helper is prepared with the application context rather than this activity. The
        // listener registered next is the link back to this screen, and it is removed in
        // onDestroy.
        XZDeviceHelper.registerConnectionStateListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on every resume picks up connections made or dropped while another screen,
        // such as a device list started from here, was in front.
        this.refreshUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 反注册连接状态变更
        XZDeviceHelper.unregisterConnectionStateListener(this);
        // Drops both registrations made in onCreate, so the bus and the device helper stop
        // delivering to this instance.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int newsState, int error) {
        // The device, the new state and the error are all ignored. Any change re-reads the state
        // of every entry, so a single callback updates the whole screen.
        refreshUI();
    }

    /**
     * Reads every connection flag first, posts six of them as one event, then applies them to the
     * views. The numeric type passed to isConnected for each entry is the same one that entry's
     * click handler passes as the "type" extra, so an entry's enabled state and its device-list
     * filter refer to the same device type.
     */
    private void refreshUI() {
        DeviceManager manager = XZDeviceHelper.getDeviceManager();

        boolean isCadenceConnected = manager.isConnected(2);
        boolean isHeartrateConnected = manager.isConnected(3);
        // Smartwatch state is not asked of the DeviceManager. The entry counts as connected when
        // any of four stored preference flags is true, and a missing key reads as false.
        boolean isSmartwatchConnected =
                SpForWorkout.getInstance().getBoolean("key_pebble_watch", false)
                || SpForWorkout.getInstance().getBoolean("key_android_wear", false)
                || SpForWorkout.getInstance().getBoolean("key_tencent_watch", false)
                || SpForWorkout.getInstance().getBoolean("key_obnetia_watch", false);
        boolean isBiCiConnected = manager.isConnected(1);
        boolean isIgpsConnected = manager.isConnected(11);
        boolean isXingzheX1Connected = manager.isConnected(5);
        boolean isQiConnected = manager.isConnected(6);

        // The constructor takes the flags in the order heart rate, bici, X1, smartwatch, cadence,
        // Qi. Swapping two arguments would still compile but would mislabel devices for any
        // subscriber. Bryton, iGPS and sprint states are not part of the event.
        BusProvider.getInstance().post(new UnsmartDeviceShow(isHeartrateConnected,isBiCiConnected,isXingzheX1Connected,
                isSmartwatchConnected,isCadenceConnected,isQiConnected));

        mCadenceEntryIcon.setEnabled(isCadenceConnected);
        mCadenceEntryText.setEnabled(isCadenceConnected);
        mHeartbeatEntryIcon.setEnabled(isHeartrateConnected);
        mHeartbeatEntryText.setEnabled(isHeartrateConnected);
        mSmartwatchEntryIcon.setEnabled(isSmartwatchConnected);
        mSmartwatchEntryText.setEnabled(isSmartwatchConnected);
        mBiciEntryIcon.setEnabled(isBiCiConnected);
        mBiciEntryText.setEnabled(isBiCiConnected);
        mIgpsEntryIcon.setEnabled(isIgpsConnected);
        mIgpsEntryText.setEnabled(isIgpsConnected);
        mXingzheX1EntryIcon.setEnabled(isXingzheX1Connected);
        mXingzheX1EntryText.setEnabled(isXingzheX1Connected);
        mSmartAssistIcon.setEnabled(isQiConnected);
        mSmartAssistText.setEnabled(isQiConnected);
        // Bryton and sprint states are read straight from the manager, with one query for the icon
        // and one for the text.
        mBrytonIcon.setEnabled(manager.isConnected(12));
        mBrytonText.setEnabled(manager.isConnected(12));
        mSprintIcon.setEnabled(manager.isConnected(13));
        mSprintText.setEnabled(manager.isConnected(13));
    }

    @OnClick(R.id.cadence_entry)
    void onCadenceEntryClick() {
        // A user who is not signed in is sent to sign-in and the click ends there, so the user has
        // to tap the entry again after signing in.
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  // ble only support above android 4.3
            // Cadence can use either Bluetooth or ANT+, so openBluetooth is called only when both
            // are unavailable.
            if(App.getContext().checkBluetoothEnable() || AntPlusUtils.isAntPlusAvailable(getApplicationContext())) {
                // Whether or not the super-version condition holds, the device list opens with
                // type 2, so the outcome here does not depend on that check.
                if(App.getContext().isSuperVersion() &&
                        !XZDeviceHelper.getDeviceManager().isConnected(2)) {
                    startActivity(new Intent(this, DeviceListActivity.class)
                            .putExtra("type", 2));
                }else {
                    startActivity(new Intent(this,DeviceListActivity.class).putExtra("type", 2));
                }
            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }

    }

    @OnClick(R.id.heartbeat_entry)
    void onHeartbeatEntryClick() {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  // ble only support above android 4.3
            if(App.getContext().checkBluetoothEnable() || AntPlusUtils.isAntPlusAvailable(getApplicationContext())) {
                // Heart rate follows the same path as cadence with type 3, including the ANT+
                // alternative to Bluetooth.
                if(App.getContext().isSuperVersion() &&
                        !XZDeviceHelper.getDeviceManager().isConnected(3)) {
                    startActivity(new Intent(this,DeviceListActivity.class)
                            .putExtra("type", 3));
                }else {
                    startActivity(new Intent(this, DeviceListActivity.class)
                            .putExtra("type", 3));
                }

            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    @OnClick(R.id.smartwatch_entry)
    void onSmartwatchEntryClick() {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        // Smartwatches skip the Android version and Bluetooth checks; only sign-in is required
        // before the watch screen opens.
        startActivity(new Intent(this, WatchsActivity.class));
    }

    @OnLongClick(R.id.bici_entry)
    boolean onBiciEntryLongClick() {
        // The long press acts only when bici debugging is enabled. It then disconnects type 1 and
        // deletes its stored Device record.
        if (DeviceContext.isBiciDebuggable()) {
            DeviceManager dm = XZDeviceHelper.getDeviceManager();
            dm.disconnect(1);
            Device biciDevice = Device.getByType(1);
            if (biciDevice != null) {
                biciDevice.delete();
                // True is returned only after a record was deleted, which consumes the long press.
                // In every other case false is returned, and the normal click handler also runs
                // when the finger lifts.
                return true;
            }
        }

        return false;
    }


    @OnClick(R.id.bici_entry)
    void onBiciEntryClick() {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  // ble only support above android 4.3
            // Unlike cadence and heart rate, bici has no ANT+ alternative, so Bluetooth must be
            // on.
            if(App.getContext().checkBluetoothEnable()) {
                if(App.getContext().isSuperVersion() && !XZDeviceHelper.getDeviceManager().isConnected(1)) {
                    startActivity(new Intent(this,DeviceListActivity.class).putExtra("type", 1));
                }else {
                    // Outside the super-version shortcut, the status screen opens when a bici
                    // device is known or connected, and pairing is offered only when neither
                    // holds. For example, a known device that is currently disconnected still
                    // leads to BiciStatusActivity.
                    SmartDevice biciDevice = DeviceContext.getDeviceByType(1);
                    if (biciDevice == null && !XZDeviceHelper.getDeviceManager().isConnected(1)) {

                        User userMy = App.getContext().getSigninUser();
                        // A signed-in user with an empty phone number must bind one before
                        // pairing. A null user skips this check and goes straight to the device
                        // list.
                        if (userMy != null && TextUtils.isEmpty(userMy.getPhone())) {

                            // Request code 76 ties this launch to onActivityResult, which opens
                            // the bici device list only if binding returns RESULT_OK. A cancelled
                            // bind leaves the user on this screen.
                            startActivityForResult(new Intent(this, PhoneBindActivity.class).putExtra("user_id", userMy.getUid()), 76);
                        } else {
                            startActivity(new Intent(this, DeviceListActivity.class)
                                    .putExtra("type", 1));
                        }
                    } else {
                        startActivity(new Intent(this, BiciStatusActivity.class));
                    }
                }
            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone-bind result is handled here. Any other request code, or a result other
        // than RESULT_OK, does nothing beyond the base class.
        if (requestCode == 76 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, DeviceListActivity.class)
                    .putExtra("type", 1));
        }
    }

    @OnClick(R.id.igps_entry)
    void onIgpsEntryClick() {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  // ble only support above android 4.3
            if(App.getContext().checkBluetoothEnable()) {
                // iGPS checks the connection directly: when connected it opens its own screen,
                // otherwise the device list with type 11. There is no super-version branch.
                if (XZDeviceHelper.getDeviceManager().isConnected(11)) {
                    startActivity(new Intent(this, IgpsActivity.class));
                } else {
                    startActivity(new Intent(this, DeviceListActivity.class)
                            .putExtra("type", 11));
                }
            }else{
                App.getContext().openBluetooth();
            }

        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    @OnClick(R.id.xingzhe_x1_entry)
    void onX1EntryClick() {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  // ble only support above android 4.3
            if(App.getContext().checkBluetoothEnable()) {
                // Same pattern as iGPS with type 5: the X1 screen when connected, the device list
                // otherwise.
                if(XZDeviceHelper.getDeviceManager().isConnected(5)){
                    startActivity(new Intent(this,XingzheX1Activity.class));
                } else{
                    startActivity(new Intent(this, DeviceListActivity.class)
                            .putExtra("type", 5));
                }
            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    @OnClick(R.id.smart_assist_entry)
    void onSmartAssistDevice(){
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if(App.getContext().checkBluetoothEnable()){
                // As with cadence, both branches open the device list with type 6, but this entry
                // requires Bluetooth and has no ANT+ alternative.
                if(App.getContext().isSuperVersion() && !XZDeviceHelper.getDeviceManager().isConnected(6)){
                    startActivity(new Intent(this,DeviceListActivity.class).putExtra("type", 6));
                }else{
                    startActivity(new Intent(this, DeviceListActivity.class).putExtra("type", 6));
                }
            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    @OnClick(R.id.bryton_entry)
    void onBrytonEntryClick() {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if(App.getContext().checkBluetoothEnable()){
                // An unconnected Bryton goes to the list whether or not the super-version
                // condition holds. In effect, a connected type 12 opens BrytonActivity and an
                // unconnected one opens the list with type 12.
                if(App.getContext().isSuperVersion() && !XZDeviceHelper.getDeviceManager().isConnected(12)){
                    startActivity(new Intent(this,DeviceListActivity.class).putExtra("type", 12));
                }else{
                    if(XZDeviceHelper.getDeviceManager().isConnected(12)){
                        startActivity(new Intent(this,BrytonActivity.class));
                    }else{
                        startActivity(new Intent(this, DeviceListActivity.class).putExtra("type", 12));
                    }
                }
            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    @OnClick(R.id.sprint_entry)
    public void sprint(View view) {
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if(App.getContext().checkBluetoothEnable()){
                // The view argument is unused. After the usual sign-in, version and Bluetooth
                // checks, sprint always opens the device list with type 13, whether or not it is
                // connected.
                Intent intent = new Intent(this,DeviceListActivity.class);
                intent.putExtra("type", 13);
                startActivity(intent);
            }else{
                App.getContext().openBluetooth();
            }
        }else {
            App.getContext().showMessage(R.string.mine_device_toast_android_4_3_limit);
        }
    }

    // 导出部分
    @OnClick(R.id.fit_export_entry)
    void onFitExportEntryClick() {
        // Export needs no sign-in, version or Bluetooth check.
        startActivity(new Intent(this,FitListActivity.class));
    }

    @OnClick(R.id.gpx_export_entry)
    void onGpxExportEntryClick() {
        // The GPX row opens the same FitListActivity as the FIT row, with no extra to tell the two
        // apart.
        startActivity(new Intent(this,FitListActivity.class));
    }



}
