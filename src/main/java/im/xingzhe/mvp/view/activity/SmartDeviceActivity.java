/*
 * Shows a four-column grid of device entries and sends each tapped entry to the screen that fits
 * it. On every resume it checks runtime permissions: Bluetooth permissions on Android 12 and
 * later, location and storage before that. It refreshes the grid when they are held and offers a
 * prompt when they are not. onItemClick gets an item type, asks the presenter for the matching
 * device type, and then runs a handler. Most handlers check in this order: user signed in,
 * Bluetooth ready, location permission and GPS. Only then do they open a detail screen for a
 * connected device or the device list for pairing. Bluetooth enabling, device-list launches and
 * phone binding all share request code 76, and onActivityResult reacts only to a returned phone
 * number.
 */
package im.xingzhe.mvp.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.activity.PhoneBindActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.activity.bluetooth.BiciStatusActivity;
import im.xingzhe.activity.bluetooth.BrytonActivity;
import im.xingzhe.activity.bluetooth.DeviceListActivity;
import im.xingzhe.activity.bluetooth.GenericCyclingComputerDeviceActivity;
import im.xingzhe.activity.bluetooth.SprintActivity;
import im.xingzhe.activity.bluetooth.WatchsActivity;
import im.xingzhe.activity.bluetooth.XingzheX1Activity;
import im.xingzhe.activity.bluetooth.XossGDeviceActivity;
import im.xingzhe.activity.bluetooth.XossGGuideActivity;
import im.xingzhe.activity.bluetooth.XossGSearchActivity;
import im.xingzhe.activity.bluetooth.radar.RadarSearchActivity;
import im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity;
import im.xingzhe.adapter.SmartDeviceAdapter;
import im.xingzhe.igps.IgpsActivity;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.presetner.SmartDevicePresenter;
import im.xingzhe.mvp.view.i.ISmartDeviceView;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;
import im.xingzhe.util.RxPermissionUtil;
import im.xingzhe.util.SensorEnableUtil;
import im.xingzhe.util.ui.SmartDeviceItemDecoration;
import im.xingzhe.view.BiciAlertDialogBuilder;

@Deprecated()
public class SmartDeviceActivity extends BaseViewActivity implements ISmartDeviceView {

    private static final int REQUEST_G_DEVICE = 1;
    /**
     * Filled in by bindView, which onCreate calls before initView, because initView uses it
     * straight away.
     */
    RecyclerView recyclerView;
    private SmartDevicePresenter presenter;
    private SmartDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_device);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        // Must exist before initView, because the adapter is built around this presenter.
        presenter = new SmartDevicePresenter(this);

        initView();
    }



    private void initView() {
        adapter = new SmartDeviceAdapter(presenter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SmartDeviceItemDecoration());
        // A section header spans all 4 columns and so fills a row by itself; every other item
        // takes one cell, giving four devices per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isSectionHeaderPosition(position) ? 4 : 1;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                return super.getSpanIndex(position, spanCount);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the grid also refreshes after the user comes back from a
        // permission screen or from system settings.
        checkPermisstion();
    }


    //检测权限
    private void checkPermisstion() {
        // The SDK split picks the permission set; showPermissionDialog and requestPermission make
        // the same split, so the prompt text matches what is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (RxPermissionUtil.getInstance().checkPermission(this, RxPermissionUtil.getBluetoothPermissions())) {
                refreshStatus();
            } else {
                //提示框
                showPermissionDialog();
            }
        } else {
            if (RxPermissionUtil.getInstance().checkPermission(this, RxPermissionUtil.getLocationStoragePermission())) {
                refreshStatus();
            } else {
                //提示框
                showPermissionDialog();
            }
        }
    }

    //显示权限提示对话框
    private void showPermissionDialog() {
        // OK starts the permission request; Skip only closes the dialog, so the grid is not
        // refreshed and the prompt appears again on the next resume.
        AlertDialog dialog = new BiciAlertDialogBuilder(this)
                .setTitle(getString(R.string.permission_request_permission_tips))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission();
                    }
                })
                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialog.setMessage(getResources().getString(R.string.permission_smart_device_need_storage_and_bluetooth));
        } else {
            dialog.setMessage(getResources().getString(R.string.permission_smart_device_need_storage_and_loc));
        }
        dialog.show();
    }


    //请求权限
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RxPermissionUtil.getInstance().setPermissions(RxPermissionUtil.getBluetoothPermissions()).permissionRequestEachCombined(this, new RxPermissionUtil.PermissionCallBack() {
                @Override
                public void granted() {
                    // App managers are initialised here only when App.isManagersInit is still
                    // false, so a grant given after startup triggers that setup once before the
                    // grid refreshes.
                    if (!App.isManagersInit) {
                        App.getContext().initManagersWithPermissions();
                    }
                    refreshStatus();
                }

                @Override
                public void deny() {

                }
            });
        } else {
            RxPermissionUtil.getInstance().setPermissions(RxPermissionUtil.getLocationStoragePermission()).permissionRequestEachCombined(this, new RxPermissionUtil.PermissionCallBack() {
                @Override
                public void granted() {
                    if (!App.isManagersInit) {
                        App.getContext().initManagersWithPermissions();
                    }
                    refreshStatus();
                }

                @Override
                public void deny() {

                }
            });
        }
    }

    @Override
    public void refreshStatus() {
        // The adapter is created after the presenter, so a refresh that comes in before initView
        // has run is dropped instead of failing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestEnableBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Uses the shared request code 76; onActivityResult ignores this result because it carries
        // no phoneNumber extra.
        startActivityForResult(intent, 76);
    }

    @Override
    public void onItemClick(int type) {
        int deviceType;
        // The switch below branches on the item type, not on this value; only the sensor and
        // selriRel paths use deviceType.
        deviceType = presenter.getDeviceType(type);
        switch (type) {
            //单车传感器
            case 1:
            case 17:
                sensor(deviceType);
                break;
            case 2:
                sensor(deviceType);
                break;
            case 3:
                sensor(deviceType);
                break;
            case 21:
                sensor(deviceType);
                break;
            //车子
            case 4:
            case 15:
            case 16:
                selriRel(deviceType);
                break;
            // Opens a web document with no sign-in or Bluetooth check.
            case 5:     // 佳明
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("web_url", "http://" + BiciHttpClient.DOMAIN_BASE + "/document/57")
                        .putExtra("title", getString(R.string.device_garmin_title)));
                break;
            case 6:
                selriRel(deviceType);
                break;
            case 7:
                selriRel(deviceType);
                break;
            case 8:
                selriRel(deviceType);
                break;
            case 9:
                biciBike();
                break;
            case 14:    // TicWatch
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("web_url", "http://" + BiciHttpClient.DOMAIN_BASE + "/document/157/")
                        .putExtra("title", getString(R.string.device_watch_item_ticwatch)));
                break;
            case 18:    //XPLOVA
                // Requires sign-in because the user's uid is appended to the page URL as the no
                // parameter.
                User user = App.getContext().getSigninUser();
                if (user == null) {
                    App.getContext().userSignin();
                } else {
                    String url = "http://" + BiciHttpClient.DOMAIN_BASE + "/partner/xplova/#/index?no=" + user.getUid();
                    Log.e("xplova", url);
                    startActivity(new Intent(this, WebActivity.class)
                            .putExtra("web_url", url)
                            .putExtra("title", getString(R.string.device_xplova_xz_title))
                            .putExtra("homeBackable", true)
                            .putExtra("can_share", false));
                }
                break;
            case 19:
                xossgConnect();
                break;
            case 20:
                radarTaillight();
                break;
            case 10:
                // Item type maps to watch style as 10→1, 11→3, 12→4, 13→2.
                smartWatch(1);
                break;
            case 11:
                smartWatch(3);
                break;
            case 12:
                smartWatch(4);
                break;
            case 13:
                smartWatch(2);
                break;
        }
    }

    private void radarTaillight() {
        // Needs sign-in but no Bluetooth or GPS check: a stored device of type 18 opens its own
        // screen with its address and type, and otherwise the search screen opens.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        Device device = Device.getByType(18);
        if (device != null) {
            Intent intent = new Intent(this, RadarTaillightActivity.class);
            intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
            intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
            startActivity(intent);
        }
        else {
            startActivity(new Intent(this, RadarSearchActivity.class));
        }
    }

    private void xossgConnect() {
        // Logged before the sign-in check, so a tap counts even when it only leads to sign-in.
        MobclickAgent.onEventValue(getActivity(), "v30_mine_device_G", null, 1);
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        if (!presenter.checkBluetooth()) {
            return;
        }
        // Passes when isSdkVersionAboveS is true, when isSdkVersionAboveM is false, or when GPS
        // permission is held, and in every case GPS must also be on. For example, if
        // isSdkVersionAboveS is false, isSdkVersionAboveM is true and location permission is
        // missing, the tap does nothing.
        if ((SensorEnableUtil.isSdkVersionAboveS() || !(SensorEnableUtil.isSdkVersionAboveM() && !SensorEnableUtil.checkGPSPermission(this))) && SensorEnableUtil.checkGpsEnabled(this)) {
            // A connected device opens its screen directly; otherwise the guide is shown while the
            // xoss_g_guide flag is false, and the search screen once it is true.
            if (presenter.isConnected(17)) {
                startActivity(new Intent(getActivity(), XossGDeviceActivity.class));
            } else {
                if(SharedManager.getInstance().getBoolean("xoss_g_guide", false)) {
                    startActivity(new Intent(getActivity(), XossGSearchActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), XossGGuideActivity.class));
                }
            }
        }
    }

    public void sensor(int type) {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        // ANT+ devices can skip the Bluetooth check when ANT+ is available
        boolean isAntOnly = false;
        if (type == 2
                || type == 3
                || type == 16) {
            isAntOnly = true;
        }

        // For example, type 2 with ANT+ enabled goes on without checkBluetooth; type 2 without
        // ANT+, or type 1 in any case, must pass checkBluetooth first.
        if ((!isAntOnly || !presenter.isAntPlusEnabled()) && !presenter.checkBluetooth()) {
            return;
        }
        if ((SensorEnableUtil.isSdkVersionAboveS() || !(SensorEnableUtil.isSdkVersionAboveM() && !SensorEnableUtil.checkGPSPermission(this))) && SensorEnableUtil.checkGpsEnabled(this)) {
            Intent intent = new Intent(SmartDeviceActivity.this, DeviceListActivity.class);
            intent.putExtra("type", type);
            // Uses request code 76; the result only matters if it carries a phoneNumber extra.
            startActivityForResult(intent, 76);
        }
    }

    public void selriRel(int type) {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        if (!presenter.checkBluetooth()) {
            return;
        }
        if ((SensorEnableUtil.isSdkVersionAboveS() || !(SensorEnableUtil.isSdkVersionAboveM() && !SensorEnableUtil.checkGPSPermission(this))) && SensorEnableUtil.checkGpsEnabled(this)) {
            // Types 5, 11, 12 and 14 go to their own screens only when the presenter reports them
            // connected, and type 9 always goes to its screen; any other type, or a device that is
            // not connected, falls through to the device list for pairing.
            if (type == 5) {
                if (presenter.isConnected(type)) {
                    startActivity(new Intent(SmartDeviceActivity.this, XingzheX1Activity.class));
                    return;
                }
            } else if (type == 11) {
                if (presenter.isConnected(type)) {
                    startActivity(new Intent(SmartDeviceActivity.this, IgpsActivity.class));
                    return;
                }
            } else if (type == 12) {
                if (presenter.isConnected(type)) {
                    startActivity(new Intent(SmartDeviceActivity.this, BrytonActivity.class));
                    return;
                }
            } else if (type == 9) {
                startActivity(new Intent(SmartDeviceActivity.this, SprintActivity.class));
                return;
            } else if (type == 14) {
                if (presenter.isConnected(type)) {
                    startActivity(new Intent(SmartDeviceActivity.this, GenericCyclingComputerDeviceActivity.class)
                            .putExtra("EXTRA_DEVICE_TYPE", type));
                    return;
                }
            }

            Intent intent = new Intent(SmartDeviceActivity.this, DeviceListActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, 76);
        }
    }

    public void biciBike() {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        if (!presenter.checkBluetooth()) {
            return;
        }

        if ((SensorEnableUtil.isSdkVersionAboveS() || !(SensorEnableUtil.isSdkVersionAboveM() && !SensorEnableUtil.checkGPSPermission(this))) && SensorEnableUtil.checkGpsEnabled(this)) {
            // When DeviceContext.isBiciDebuggable() is true and type 1 is not connected, the
            // device list opens directly and the stored-device and phone checks below are skipped.
            if (DeviceContext.isBiciDebuggable() && !presenter.isConnected(1)) {
                startActivity(new Intent(this, DeviceListActivity.class)
                        .putExtra("type", 1));
                return;
            }

            // With no stored type-1 device, a signed-in user who has no phone number must bind one
            // first. Pairing then continues in onActivityResult, and a user who has a phone goes
            // straight to the device list.
            if (DeviceContext.getDeviceByType(1) == null) {
                User user = App.getContext().getSigninUser();
                if (user != null && TextUtils.isEmpty(user.getPhone())) {
                    startActivityForResult(new Intent(this, PhoneBindActivity.class)
                            .putExtra("user_id", user.getUid()), 76);
                } else {
                    startActivity(new Intent(this, DeviceListActivity.class)
                            .putExtra("type", 1));
                }
            } else {
                startActivity(new Intent(SmartDeviceActivity.this, BiciStatusActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Of the launches under 76, only phone binding answers with the bound number.
        if (requestCode == 76 && resultCode == RESULT_OK && data != null && data.hasExtra("phoneNumber")) {
            // Resumes the type-1 pairing that biciBike paused for phone binding, which is why the
            // type is fixed at 1.
            startActivity(new Intent(this, DeviceListActivity.class)
                    .putExtra("type", 1));
        }
    }

    public void smartWatch(int style) {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }

        // Unlike the other device paths, no Bluetooth or GPS check comes before opening the watch
        // screen.
        Intent intent = new Intent(SmartDeviceActivity.this, WatchsActivity.class);
        intent.putExtra("extra_watch_type", style);
        startActivity(intent);
        // The analytics event is sent after the screen is launched, so it counts only taps by
        // signed-in users.
        MobclickAgent.onEventValue(SmartDeviceActivity.this, "v30_android_watch", null, 1);
    }

    @Override
    public void setPresenter(SmartDevicePresenter presenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and dropped as the activity is destroyed.
        presenter.unbind();
        presenter = null;
    }

    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.rv_devices);
    }
}
