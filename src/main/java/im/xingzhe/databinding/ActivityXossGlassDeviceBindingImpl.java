/*
 * Keeps the glass device screen's views in step with device state. Each setter stores a value,
 * sets its dirty bit and requests a rebind; executeBindings then reads the collected bits once and
 * updates only the views those bits affect. Connection state and initialisation decide whether the
 * control rows and intensity seek bar are enabled, connection loss hides the battery views,
 * charging status shows the charging icon, and the sleep time fills its text view. Five row click
 * listeners go through one callback method to whichever action handler is current at click time.
 * mDirtyFlags is only read or changed inside synchronized(this).
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;

public class ActivityXossGlassDeviceBindingImpl extends ActivityXossGlassDeviceBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids take binding slots 18 to 23, above the slots 0 to 17 that mapBindings
        // fills from tagged views; the array has 24 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_box_battery, 18);
        sViewsWithIds.put(R.id.versionName, 19);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 20);
        sViewsWithIds.put(R.id.modelName, 21);
        sViewsWithIds.put(R.id.manufactureName, 22);
        sViewsWithIds.put(R.id.btn_test, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rooLayout;
    @NonNull
    private final android.view.View viewDivider;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout layoutTop;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout layoutMiddle;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout layoutSleep;
    @NonNull
    private final android.widget.TextView txtSleepTime;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout layoutNotification;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout layoutPersonSetting;
    @NonNull
    private final android.widget.RelativeLayout layoutFirmware;
    @NonNull
    private final android.widget.TextView txtLabel;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout layoutPanel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener personSettingClickListener;
    @Nullable
    private final android.view.View.OnClickListener sleepClickListener;
    @Nullable
    private final android.view.View.OnClickListener firmwareClickListener;
    @Nullable
    private final android.view.View.OnClickListener notificationClickListener;
    @Nullable
    private final android.view.View.OnClickListener panelClickListener;
    // dirty bits: 0x4 deviceUIState, 0x8 isDeviceInit, 0x10 batteryStatus, 0x20 deviceType,
    // 0x40 actionHandler, 0x80 sleepTime, 0x100 everything
    private long mDirtyFlags = -1L;

    public ActivityXossGlassDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the slot count, one more than the highest index 23 read in the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityXossGlassDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[23]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            );
        // Clearing each tag removes the binding marker left on the view at inflation.
        this.deviceStateText.setTag(null);
        this.batteryImage.setTag(null);
        this.batteryBoxImage.setTag(null);
        this.chargingImage.setTag(null);
        this.rooLayout = (android.widget.LinearLayout) bindings[0];
        this.rooLayout.setTag(null);
        this.viewDivider = (android.view.View) bindings[1];
        this.viewDivider.setTag(null);
        this.layoutTop = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[10];
        this.layoutTop.setTag(null);
        this.layoutMiddle = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[12];
        this.layoutMiddle.setTag(null);
        this.layoutSleep = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[13];
        this.layoutSleep.setTag(null);
        this.txtSleepTime = (android.widget.TextView) bindings[14];
        this.txtSleepTime.setTag(null);
        this.layoutNotification = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[15];
        this.layoutNotification.setTag(null);
        this.layoutPersonSetting = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[16];
        this.layoutPersonSetting.setTag(null);
        this.layoutFirmware = (android.widget.RelativeLayout) bindings[17];
        this.layoutFirmware.setTag(null);
        this.txtLabel = (android.widget.TextView) bindings[6];
        this.txtLabel.setTag(null);
        this.layoutPanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[9];
        this.layoutPanel.setTag(null);
        this.intensitySeekBar.setTag(null);
        this.batteryText.setTag(null);
        this.batteryBoxText.setTag(null);
        setRootTag(root);
        // listeners
        personSettingClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        // Each callback carries the number that _internalCallbackOnClick switches on: 1 panel, 2
        // sleep, 3 notification, 4 person setting, 5 firmware.
        sleepClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        firmwareClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        notificationClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        panelClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Sets the 0x100 full-refresh bit so the first executeBindings writes every view and
        // attaches the click listeners, which are bound only under 0x100.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x100 is part of every mask tested in executeBindings,
                // so it already covers all views.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x100, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id not listed here makes the method return false, so the caller can tell that the
        // variable does not belong to this binding.
        if (119 == variableId) {
            setIsNotify((java.lang.Boolean) variable);
        }
        else if (104 == variableId) {
            setIsDisplay((java.lang.Boolean) variable);
        }
        else if (66 == variableId) {
            setDeviceUIState((im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState) variable);
        }
        else if (103 == variableId) {
            setIsDeviceInit((java.lang.Boolean) variable);
        }
        else if (24 == variableId) {
            setBatteryStatus((im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.activity.bluetooth.display.DeviceSettingsListener) variable);
        }
        else if (220 == variableId) {
            setSleepTime((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsNotify(@Nullable Boolean IsNotify) {
        // Only stores the value. No dirty bit is set and no rebind is requested, and
        // executeBindings does not read mIsNotify; setIsDisplay below behaves the same way.
        this.mIsNotify = IsNotify;
    }
    @Override
    public void setIsDisplay(@Nullable Boolean IsDisplay) {
        this.mIsDisplay = IsDisplay;
    }
    @Override
    public void setDeviceUIState(@Nullable im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState DeviceUIState) {
        // Every setter from here on follows the same order: store the field, OR in its bit under
        // the lock, notify property observers, then request a rebind that runs executeBindings
        // later.
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setIsDeviceInit(@Nullable Boolean IsDeviceInit) {
        this.mIsDeviceInit = IsDeviceInit;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setBatteryStatus(@Nullable im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus BatteryStatus) {
        this.mBatteryStatus = BatteryStatus;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable Integer deviceType) {
        this.mDeviceType = deviceType;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.bluetooth.display.DeviceSettingsListener actionHandler) {
        // Bit 0x40 matches no mask in executeBindings. Clicks read mActionHandler at the moment
        // they happen, so a new handler takes effect without any view being rewritten.
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSleepTime(@Nullable String sleepTime) {
        this.mSleepTime = sleepTime;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(220);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals once, so every view in this pass sees the same values.
        im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        java.lang.Boolean isDeviceInit = mIsDeviceInit;
        im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus batteryStatus = mBatteryStatus;
        java.lang.Integer deviceType = mDeviceType;
        java.lang.String sleepTime = mSleepTime;
        boolean deviceConnected = false;
        boolean notConnectionLost = false;
        boolean controlsEnabled = false;
        boolean boxVisible = false;
        boolean isDeviceInitBoolean = false;
        int deviceTypeValue = 0;

        // 0x12c is 0x100|0x20|0x8|0x4, the union of the inputs that the state-derived values
        // depend on.
        if ((dirtyFlags & 0x12cL) != 0) {
            if((dirtyFlags & 0x10cL) != 0) {
                // read deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED
                deviceConnected = (deviceUIState) == (XossDeviceConstants.DeviceUIState.CONNECTED);
                // Records the result as a local bit, 0x400 when connected and 0x200 otherwise.
                // Only 0x400 later causes isDeviceInit to be unboxed.
                if(deviceConnected) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // Any state other than OFFLINE_CONNECTION_LOST, null included, counts as not lost and
            // leaves the battery views visible.
            if((dirtyFlags & 0x104L) != 0) {

                    // read deviceUIState != XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST
                    notConnectionLost = (deviceUIState) != (XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST);
            }
        }
        if ((dirtyFlags & 0x110L) != 0) {

                // Only BatteryStatus.Charging shows the charging icon; null or any other status
                // hides it.
                boxVisible = (batteryStatus) == (BatteryStatus.Charging);
        }
        if ((dirtyFlags & 0x124L) != 0) {

                // safeUnbox turns a null deviceType into 0.
                deviceTypeValue = androidx.databinding.ViewDataBinding.safeUnbox(deviceType);
        }

            // Runs only when this pass found the device CONNECTED, so isDeviceInit is not read
            // otherwise. A null isDeviceInit unboxes to false.
            if ((dirtyFlags & 0x400L) != 0) {

                    // read safeUnbox(isDeviceInit)
                    isDeviceInitBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isDeviceInit);
            }

        // Example: CONNECTED with isDeviceInit true gives true, CONNECTED with isDeviceInit null
        // gives false, and any other state gives false whatever isDeviceInit holds.
        if ((dirtyFlags & 0x10cL) != 0) {

                // read deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED ? isDeviceInit : false
                controlsEnabled = deviceConnected ? isDeviceInitBoolean : false;
        }
            if ((dirtyFlags & 0x124L) != 0) {

                // The state text depends on both the UI state and the device type, so a change to
                // either one rewrites it.
                BindingAdapters.getDeviceStateString(this.deviceStateText, deviceUIState, deviceTypeValue);
            }
            if ((dirtyFlags & 0x104L) != 0) {

                // All six views listed here share the single notConnectionLost flag and are shown
                // or hidden together.
                BindingAdapters.visibility(this.batteryImage, notConnectionLost);
                BindingAdapters.visibility(this.batteryBoxImage, notConnectionLost);
                BindingAdapters.visibility(this.viewDivider, notConnectionLost);
                BindingAdapters.visibility(this.txtLabel, notConnectionLost);
                BindingAdapters.visibility(this.batteryText, notConnectionLost);
                BindingAdapters.visibility(this.batteryBoxText, notConnectionLost);
            }
            if ((dirtyFlags & 0x110L) != 0) {

                BindingAdapters.visibility(this.chargingImage, boxVisible);
            }
            if ((dirtyFlags & 0x10cL) != 0) {

                // The six rows and the seek bar are enabled or disabled together from
                // controlsEnabled; the third argument to setMatrixEnable is always false here.
                im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.layoutTop, controlsEnabled, false);
                im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.layoutMiddle, controlsEnabled, false);
                im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.layoutSleep, controlsEnabled, false);
                im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.layoutNotification, controlsEnabled, false);
                im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.layoutPersonSetting, controlsEnabled, false);
                im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.layoutPanel, controlsEnabled, false);
                BindingAdapters.setEnable(this.intensitySeekBar, controlsEnabled);
            }
            if ((dirtyFlags & 0x100L) != 0) {

                // Listeners are attached only on a full 0x100 pass, which the constructor
                // triggers; the listener fields are final and never change.
                this.layoutSleep.setOnClickListener(sleepClickListener);
                this.layoutNotification.setOnClickListener(notificationClickListener);
                this.layoutPersonSetting.setOnClickListener(personSettingClickListener);
                this.layoutFirmware.setOnClickListener(firmwareClickListener);
                this.layoutPanel.setOnClickListener(panelClickListener);
            }
            if ((dirtyFlags & 0x180L) != 0) {

                // Rewritten when the sleep time changes or on a full refresh; a null string is
                // passed straight to the text adapter.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSleepTime, sleepTime);
            }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        im.xingzhe.activity.bluetooth.display.DeviceSettingsListener actionHandler = mActionHandler;
        boolean hasActionHandler = false;

        // Each case checks the handler captured above for null and does nothing when no handler is
        // set. A sourceId outside 1 to 5 is ignored.
        switch(sourceId) {
            case 1: {
                hasActionHandler = (actionHandler) != (null);
                if (hasActionHandler) {
                    actionHandler.onPanelClick();
                }
                break;
            }
            case 2: {
                hasActionHandler = (actionHandler) != (null);
                if (hasActionHandler) {
                    actionHandler.onSleepClick();
                }
                break;
            }
            case 3: {
                hasActionHandler = (actionHandler) != (null);
                if (hasActionHandler) {
                    actionHandler.onGoNotificationSetting();
                }
                break;
            }
            case 4: {
                hasActionHandler = (actionHandler) != (null);
                if (hasActionHandler) {
                    actionHandler.onPersonSettingClick();
                }
                break;
            }
            case 5: {
                hasActionHandler = (actionHandler) != (null);
                if (hasActionHandler) {
                    actionHandler.onGoFirmware();
                }
                break;
            }
        }
    }
}
