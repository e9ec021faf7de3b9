/*
 * Coordinates a device home screen: it scans for the last used device, reacts to global connection
 * changes, binds an XossDeviceController for the current address and forwards device details from
 * SprintHomeModel to SprintHomeView. Subscribers set up in the constructor cache firmware,
 * manufacturer and serial, and each arrival retries registering the device with the model. A
 * firmware model built by a subclass factory supplies the newest server version, which is compared
 * with the device firmware to drive the view's upgrade flag. destroy must be called to drop the
 * global listener, the controller listener, the model and the scanner.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.scanner.BleDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.BleSmartDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.core.sync.AbstractSyncPresenter;
import im.xingzhe.lib.devices.core.sync.SyncHelper;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.SprintHomePresenter;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;

import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.functions.Action1;

@Deprecated
abstract public class AbstractSprintHomePresenter extends AbstractSyncPresenter
        implements SprintHomePresenter, ConnectionListener,
        SprintListener, DeviceScanner.ScannerCallback<SmartDevice>,
        SyncHelper.SyncHelperCallback
{

    /**
     * Source of device data and target of every request call. destroy sets it to null, after which
     * the request methods do nothing.
     */
    public SprintHomeModel sprintModel;
    /**
     * Replaced on each newest-firmware request. It is null when the subclass factory returns null
     * or after destroy, so every reader checks it first.
     */
    @Nullable
    public SprintFirmwareModel firmwareModel;
    public SprintHomeView view;

    public BleDeviceScanner scanner;

    /**
     * Controller for the current address, swapped by initSprintController. Its address takes
     * priority over deviceAddress in getAddress.
     */
    public XossDeviceController controller;

    /**
     * Address last passed to setAddress. getAddress returns it only while no controller is bound.
     */
    public String deviceAddress;
    public String deviceName;
    /**
     * True between onStart and onPause. Scanning and auto-connect in onDevice only happen while it
     * is set.
     */
    boolean isVisible;
    /**
     * Set by connect(SmartDevice) and cleared on connection state 2 or 4, so onDevice does not
     * start a second connection while one is pending.
     */
    boolean isConnecting;
    /**
     * Identity values cached from model callbacks. connectDeviceIfNecessary needs sn, model and
     * manufacturer to be non-empty before it registers the device.
     */
    public String manufacturer;
    public String model;
    public String hw;
    public String fw;
    public String sn;
    public String sw;


    /**
     * Used for international device names and for requestXossGFirmwareVersion. Returning null
     * makes both callers stop before any server request.
     */
    @Nullable
    protected abstract SprintFirmwareModel createXOSSFirmwareModel(String model, String hardwareVersion);

    /**
     * Used for non-international device names. Returning null skips the server firmware lookup.
     */
    @Nullable
    protected abstract SprintFirmwareModel createSprintFirmwareModel();


    /**
     * Subscribes to the model first, then registers this as a global connection listener and
     * builds a scanner on the application context. view must already return a context at this
     * point.
     */
    public AbstractSprintHomePresenter(SprintHomeView view, SprintHomeModel model) {
        this.view = view;
        this.sprintModel = model;
        initSubscriber(model);
        DeviceHelper.registerConnectionStateListener(this);
        scanner = new BleSmartDeviceScanner(view.getContext().getApplicationContext(), this,
                DeviceHelper.getDeviceProvider());
    }


    /**
     * onNext reads the version name, description and URI from the current firmwareModel field, not
     * from the model passed in. Once destroy or a null factory result clears the field, late
     * results are dropped. Errors and completion are ignored.
     */
    private void initFirmwareSubscriber(SprintFirmwareModel firmwareModel) {
        if (firmwareModel == null) {
            return;
        }

        firmwareModel.subscribeFirmware(new Subscriber<Map<String, String>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Map<String, String> firmware) {
                if (firmware != null && AbstractSprintHomePresenter.this.firmwareModel != null) {
                    updateFirmwareInfo(AbstractSprintHomePresenter.this.firmwareModel.getFirmwareVersionName(),
                            AbstractSprintHomePresenter.this.firmwareModel.getFirmwareVersionDesc(),
                            AbstractSprintHomePresenter.this.firmwareModel.getFirmwareUri());
                }
            }
        });
    }

    /**
     * Scans only while the screen is visible and no connected controller exists. For example, a
     * visible screen with a disconnected controller scans, and an invisible one never does.
     */
    private void startScan() {
        if (isVisible
                && (controller == null || !controller.isConnected())) {
            scanner.startScan();
        }
    }

    private void stopScan() {
        scanner.stopScan();
    }

    /**
     * Only firmwareVersion is used. The stored firmware for deviceAddress is compared with it, and
     * the result sets the view's upgrade flag.
     */
    private void updateFirmwareInfo(String firmwareVersion, String function, Uri url) {
        if (view == null || this.firmwareModel == null) {
            return;
        }
        boolean needUpdate = DeviceVersionHelper.isNeedUpdate(getFirmwareVersionWithAddress(deviceAddress), firmwareVersion);
        view.setNeedUpgrade(needUpdate);
    }

    @Override
    public void connect() {
        if(controller != null){
            controller.connect();
        }
    }

    /**
     * Registers the device with the model once sn, model, manufacturer and the controller address
     * are all non-empty and registration has not happened yet. It runs on each identity callback
     * and on setAddress, so whichever value arrives last triggers it. Any exception, such as one
     * from a still-null field or an unbound controller, is caught and dropped. That leaves
     * isActive false, so a later call tries again.
     */
    protected void connectDeviceIfNecessary() {
        try {
            if (!this.sn.isEmpty() && !this.model.isEmpty() && !this.manufacturer.isEmpty() && !controller.getAddress().isEmpty() && !isActive) {
                this.sprintModel.connectDevice(this.hw, this.fw, this.sw, this.sn, this.model, this.manufacturer, this.controller.getAddress(), this.deviceName);
                isActive = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hook for subclasses to keep the connected address; the base does nothing.
     */
    protected void setLastAddress(String address) {

    }

    /**
     * Hook with no base behaviour.
     */
    protected void onDownloadFirmware(Context context, String fileName, String firmwareVer, String function, String downloadUrl) {


    }


    /**
     * Builds the sync helper from the current address (the controller's first), the manager name
     * and the arguments. It also passes a component for the sync service in the view's context and
     * this as the callback.
     */
    @Override
    protected SyncHelper createSyncHelper() {
        String address = this.getAddress();
        String mgrName = getSyncManagerName();
        Bundle bundle = getArguments();
        ComponentName service = new ComponentName(getContext(), getSyncService());
        return new SyncHelper(service, address, mgrName, bundle, this);
    }

    /**
     * Runs the parent teardown first, then detaches this from the global and controller listeners
     * and releases the model and scanner. Clearing firmwareModel, sprintModel and controller turns
     * later requests into no-ops and checks into false or null results. view is kept.
     */
    @Override
    public void destroy() {
        super.destroy();
        DeviceHelper.unregisterConnectionStateListener(this);
        if(controller != null){
            controller.unregisterXossDeviceListener(this);
        }
        if(sprintModel != null){
            sprintModel.release();
        }
        if(scanner != null){
            scanner.release();
        }
        firmwareModel = null;
        sprintModel = null;
        controller = null;
    }

    @Override
    public void disconnect() {
        if(controller != null){
            controller.disconnect();
        }
    }

    /**
     * Unregisters the device only when sn, model and manufacturer are all non-empty. Any
     * exception, such as one from a still-null field, is swallowed.
     */
    protected void disconnectDeviceIfNecessary() {
        try {
            if (!this.sn.isEmpty() && !this.model.isEmpty() && !this.manufacturer.isEmpty()) {
                this.sprintModel.disconnectDevice(this.sn, this.model, this.manufacturer);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public String getAddress() {
        // Before any controller is bound, this falls back to the last value given to setAddress.
        return controller != null ? controller.getAddress() : deviceAddress;
    }

    @Override
    public Context getContext() {
        return view != null ? view.getContext() : null;
    }

    @Override
    public String getFirmwareVersion() {
        return this.sprintModel != null ? this.sprintModel.getFirmwareVersion() : null;
    }

    @Override
    public String getFirmwareVersionWithAddress(String address) {
        return this.sprintModel != null ? this.sprintModel.getFirmwareVersionWithAddress(address) : null;
    }

    /**
     * The base returns null, which disables auto-connect in onDevice until a subclass supplies the
     * stored address.
     */
    protected String getLastAddress() {
        return null;
    }

    @Override
    public String getNewestVersionName() {
        return this.firmwareModel != null ? this.firmwareModel.getFirmwareVersionName() : null;
    }

    public SprintHomeView getView() {
        return this.view;
    }

    /**
     * Ignores an empty address and the address of the controller already bound. Otherwise the old
     * controller stops notifying this, and the model is pointed at the address even if the helper
     * returns no controller. If the new controller is already connected, every device detail is
     * requested and the time is sent.
     */
    public void initSprintController(String address) {
        if (TextUtils.isEmpty(address) || (controller != null && address.equals(controller.getAddress()))) {
            return;
        }
        if (controller != null) {
            controller.unregisterXossDeviceListener(this);
        }
        controller = DeviceControllerHelper.getXossDeviceController(address);
        sprintModel.setAddress(address);
        if (controller != null) {
            controller.registerXossDeviceListener(this);
            if (controller.isConnected()) {
                sprintModel.requestBattery();
                sprintModel.requestSoftwareVersion();
                sprintModel.requestHardwareVersion();
                sprintModel.requestManufacturer();
                sprintModel.requestModel();
                sprintModel.requestSerial();
                sprintModel.requestMemoryRemaining();
                sprintModel.requestFirmwareVersion();
                sprintModel.senTime();
            }
        }
    }


    /**
     * Firmware, manufacturer and serial are cached, and each retries connectDeviceIfNecessary
     * before updating the view. Battery and memory values only go to the view.
     */
    void initSubscriber(SprintHomeModel model) {
        model.subscribeBattery(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (view != null) {
                    view.setBattery(integer);
                }
            }
        });

        model.subscribeFirmwareVersion(new Action1<String>() {
            @Override
            public void call(String firmwareVersion) {
                fw = firmwareVersion;
                connectDeviceIfNecessary();
                if (view != null) {
                    view.setFirmware(firmwareVersion);
                    // Re-evaluated here because the device firmware version has just changed.
                    view.setNeedUpgrade(isNeedUpgrade());
                }
            }
        });

        model.subscribeMemoryRemaining(new Action1<Pair<Long, Long>>() {
            @Override
            public void call(Pair<Long, Long> memeryInfo) {
                if (view != null) {
                    // The Long values are narrowed with intValue, so a value above
                    // Integer.MAX_VALUE keeps only its low 32 bits.
                    view.setMemoryInfo(memeryInfo.first.intValue(), memeryInfo.second.intValue());
                }
            }
        });

        model.subscribeManufacturer(new Action1<String>() {
            @Override
            public void call(String s) {
                manufacturer = s;
                connectDeviceIfNecessary();
                if (view != null) {
                    view.setManufacturer(s);
                }
            }
        });

        model.subscribeSerial(new Action1<String>() {
            @Override
            public void call(String s) {
                sn = s;
                connectDeviceIfNecessary();
                if (view != null) {
                    view.setSerial(s);
                }
            }
        });

    }

    @Override
    public boolean isAppVersionTooLower() {
        return this.sprintModel != null ? this.sprintModel.isAppVersionTooLower() : false;
    }

    @Override
    public boolean isConnected() {
        return controller != null && controller.isConnected();
    }

    @Override
    public boolean isFirmwareVersionTooLower() {
        return this.sprintModel != null ? this.sprintModel.isFirmwareTooLower() : false;
    }

    /**
     * True only when a server firmware model exists and DeviceVersionHelper finds its version name
     * newer than the device firmware. A null firmwareModel short-circuits before sprintModel is
     * read, which also covers the state after destroy.
     */
    @Override
    public boolean isNeedUpgrade() {
        if (firmwareModel != null && DeviceVersionHelper.isNeedUpdate(sprintModel.getFirmwareVersion(), firmwareModel.getFirmwareVersionName())) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncMgr) {
        if (view != null) {
            view.onAttachedToSyncManager(syncMgr);
        }
    }

    @Override
    public void onCmdStatus(Command cmd, int status, byte[] args) {

    }

    /**
     * Set by connectDeviceIfNecessary after registering the device. Nothing in this class resets
     * it, so registration happens at most once per presenter instance.
     */
    boolean isActive = false;

    /**
     * Ignores devices whose type is neither 9 nor 17. State 2 ends connecting, stops scanning,
     * adopts the device's name and address and saves it as the last address. State 4 clears the
     * model data and resumes scanning. State 8 adopts the name and address without touching
     * scanning. Every state of an accepted device is still forwarded to the view.
     */
    @Override
    public void onConnectionStateChanged(SmartDevice device, int state, int extra) {
        // 只处理类型为 9 和 17 的设备
        if (device.getType() != 9
                && device.getType() != 17){
            return;
        }
        switch (state){
            case 2:
                isConnecting = false;
                deviceName = device.getName();
                stopScan();
                // setAddress binds the controller for this address and retries device
                // registration.
                setAddress(device.getAddress());
                setLastAddress(device.getAddress());
                break;
            case 4:
                if (sprintModel != null) {
                    sprintModel.clear();
                }
                isConnecting = false;
                startScan();
                break;
            case 8:
                deviceName = device.getName();
                setAddress(device.getAddress());
                break;
        }
        if (view != null) {
            view.onDeviceStatus(device, state, extra);
        }
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncMgr) {
        if (view != null) {
            view.onDetachedFromSyncManager(syncMgr);
        }
    }

    @Override
    public void onFileReceived(String s) {

    }

    @Override
    public void onPause() {
        // Stops scanning whatever the connection state; onStart resumes it.
        isVisible = false;
        stopScan();
    }

    @Override
    public void onProgressUpdate(Command command, float percent) {
        if (view != null) {
            view.onProgressUpdate(command, percent);
        }
    }

    /**
     * Marks the screen visible and scans if no device is connected. It also refreshes the upgrade
     * flag, which stays false until a firmware model exists.
     */
    @Override
    public void onStart() {
        isVisible = true;
        startScan();
        view.setNeedUpgrade(isNeedUpgrade());
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }

    @Override
    public void requestBattery() {
        if (this.sprintModel != null) {
            this.sprintModel.requestBattery();
        }
    }

    @Override
    public void requestDeviceStatus() {
        if (this.sprintModel != null) {
            this.sprintModel.requestDeviceStatus();
        }
    }

    @Override
    public void requestFirmwareVersion() {
        if (this.sprintModel != null) {
            this.sprintModel.requestFirmwareVersion();
        }
    }

    @Override
    public void requestHardwareVersion() {
        if (this.sprintModel != null) {
            this.sprintModel.requestHardwareVersion();
        }
    }

    @Override
    public void requestManufacturer() {
        if (this.sprintModel != null) {
            this.sprintModel.requestManufacturer();
        }
    }

    /**
     * Capacity is served by the model's remaining-memory request, and the result reaches the view
     * through the memory subscriber.
     */
    @Override
    public void requestMemoryCapacity() {
        if (this.sprintModel != null) {
            this.sprintModel.requestMemoryRemaining();
        }
    }

    @Override
    public void requestModel() {
        if (this.sprintModel != null) {
            this.sprintModel.requestModel();
        }
    }


    /**
     * Picks the factory by device name: international names get the XOSS model built from the
     * cached model and hardware values, and other names get the Sprint model. The subscriber is
     * attached before the request is sent, and a null model ends the call. Each call replaces
     * firmwareModel.
     */
    protected void requestNewestFirmwareVersion(String deviceName) {
        if (DeviceControllerHelper.isInternationalVersion(deviceName)) {
            firmwareModel = createXOSSFirmwareModel(model, hw);
        } else {
            firmwareModel = createSprintFirmwareModel();
        }
        initFirmwareSubscriber(firmwareModel);
        if (firmwareModel == null) {
            return;
        }
        firmwareModel.requestFirmwareVersion(view.getContext());
    }

    @Override
    public void requestSerial() {
        if (this.sprintModel != null) {
            this.sprintModel.requestSerial();
        }
    }

    @Override
    public void requestSoftwareVersion() {
        if (this.sprintModel != null) {
            this.sprintModel.requestSoftwareVersion();
        }
    }

    /**
     * Requires a non-empty model and version, and passes version as the factory's hardware-version
     * argument. Otherwise it works like requestNewestFirmwareVersion.
     */
    protected void requestXossGFirmwareVersion(String Model, String version) {
        if (Model == null || Model.isEmpty() || version == null || version.isEmpty()) {
            return;
        }
        firmwareModel = createXOSSFirmwareModel(Model, version);
        initFirmwareSubscriber(firmwareModel);
        if (firmwareModel == null) {
            return;
        }
        firmwareModel.requestFirmwareVersion(view.getContext());
    }

    /**
     * The order is: store the address, retry registration with whatever controller is bound, point
     * the model at the address, then bind the controller. sprintModel must not be null here, so
     * this cannot follow destroy.
     */
    @Override
    public void setAddress(String address) {
        this.deviceAddress = address;
        connectDeviceIfNecessary();
        sprintModel.setAddress(address);
        initSprintController(address);
    }


    /**
     * Marks a connection as pending and stops scanning before delegating, so scan results arriving
     * meanwhile do not trigger another connect.
     */
    @Override
    public void connect(SmartDevice device){
        isConnecting = true;
        stopScan();
        DeviceHelper.connect(device);
    }

    /**
     * Handles scan results only while visible. Names are lower-cased: a name made of dfu_ followed
     * only by word characters, such as DFU_ab12, is reported to the view as a DFU target, while
     * dfu_ab-1 fails the full-string match. Otherwise only the last used address is considered. If
     * DeviceUtils recognises it as a sprint device and no connection is pending, it is tagged type
     * 9 and connected.
     */
    @Override
    public void onDevice(SmartDevice bleDevice) {

        if (!isVisible || bleDevice == null){
            return;
        }
        String last = getLastAddress();
        String address = bleDevice.getAddress();
        String name = bleDevice.getName();
        String content = name != null ? name.toLowerCase(Locale.ROOT) : "";
        if (content.matches("^dfu_[\\w]+")) {
            if (view != null) {
                view.onDfuFound(address);
            }
        } else if (last != null && last.equals(address)) {
            if (DeviceUtils.isSprintDevice(content, bleDevice.getScanRecord())) {
                if (!isConnecting) {
                    bleDevice.setType(9);
                    connect(bleDevice);
                }
            }
        }
    }






}
