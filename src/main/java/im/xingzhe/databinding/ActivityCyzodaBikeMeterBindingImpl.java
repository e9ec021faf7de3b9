/*
 * Binds the bike meter screen's views to six variables: the display switch state, the device UI
 * state, the init flag, the battery status, the device type and an action handler. Each setter
 * stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under the lock and runs only the view updates whose inputs changed. Bit
 * 0x40 marks a full refresh, and the constructor sets it through invalidateAll, so the first pass
 * updates every bound view and attaches the click listener. A click on the RelativeLayout in slot
 * 10 goes to _internalCallbackOnClick, which forwards it to the action handler.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.display.FirmwareUpgradeCallback;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.util.ui.AlphaLinearLayout;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

/**
 * Implements the click-callback listener so the one ViewClickCallback built in the constructor can
 * send clicks back into this binding.
 */
public class ActivityCyzodaBikeMeterBindingImpl extends ActivityCyzodaBikeMeterBinding implements ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives views that carry no binding expression fixed slots 11 to 18 of the bindings array,
        // so mapBindings finds them by id; slots 0 to 10 hold the views the layout binds
        // expressions to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_logo, 11);
        sViewsWithIds.put(R.id.ll_display, 12);
        sViewsWithIds.put(R.id.versionName, 13);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 14);
        sViewsWithIds.put(R.id.modelName, 15);
        sViewsWithIds.put(R.id.manufactureName, 16);
        sViewsWithIds.put(R.id.txt_unbind, 17);
        sViewsWithIds.put(R.id.btn_test, 18);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final AlphaLinearLayout mboundView6;
    @NonNull
    private final AlphaLinearLayout mboundView7;
    @NonNull
    private final RelativeLayout mboundView10;
    @NonNull
    private final AlphaLinearLayout mboundView9;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    /* flag mapping
        flag 0 (0x1L): isDisplay
        flag 1 (0x2L): deviceUIState
        flag 2 (0x4L): isDeviceInit
        flag 3 (0x8L): batteryStatus
        flag 4 (0x10L): deviceType
        flag 5 (0x20L): actionHandler
        flag 6 (0x40L): all
        flag 7 (0x80L): deviceUIState != CONNECTED
        flag 8 (0x100L): deviceUIState == CONNECTED
    flag mapping end*/
    private long mDirtyFlags = -1L;
    public ActivityCyzodaBikeMeterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 19 views into an array indexed by slot and passes it to the private
        // constructor, which casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityCyzodaBikeMeterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (Button) bindings[18]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[5]
            , (ImageView) bindings[11]
            , (NoItemClickLinearLayout) bindings[12]
            , (TextView) bindings[16]
            , (TextView) bindings[15]
            , (SwitchMaterial) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[14]
            , (TextView) bindings[17]
            , (TextView) bindings[13]
            );
        // Clears the tags the layout used to mark bound views, now that those views are held in
        // fields.
        this.deviceStateTv.setTag(null);
        this.imgBattery.setTag(null);
        this.imgCharging.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView6 = (AlphaLinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (AlphaLinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (AlphaLinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.swDisplay.setTag(null);
        this.tvBattery.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickCallback(this, 1);
        // Schedules the first full pass; without it the views would keep their layout defaults
        // until some setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them: 0x40 alone is enough because every
                // view-update check in executeBindings uses a mask that includes 0x40.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one a setter left since the last pass, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the numeric variable id to the typed setter. An unknown id changes nothing
        // and returns false, while a value of the wrong type for a known id throws
        // ClassCastException at the cast.
        if (104 == variableId) {
            setIsDisplay((Boolean) variable);
        }
        else if (66 == variableId) {
            setDeviceUIState((XossDeviceConstants.DeviceUIState) variable);
        }
        else if (103 == variableId) {
            setIsDeviceInit((Boolean) variable);
        }
        else if (24 == variableId) {
            setBatteryStatus((BatteryStatus) variable);
        }
        else if (65 == variableId) {
            setDeviceType((Integer) variable);
        }
        else if (2 == variableId) {
            setActionHandler((FirmwareUpgradeCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsDisplay(@Nullable Boolean IsDisplay) {
        this.mIsDisplay = IsDisplay;
        synchronized(this) {
            // Bit 0x1 makes the next pass update only the display switch; the lock is the same one
            // executeBindings holds while it reads and clears the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(104);
        // Reports the same id that setVariable matches, and requestRebind schedules
        // executeBindings rather than running it here.
        super.requestRebind();
    }
    @Override
    public void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState DeviceUIState) {
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            // Bit 0x2 feeds three groups: the state text, the visibility of the battery views and
            // the enabled state of the three AlphaLinearLayout rows.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setIsDeviceInit(@Nullable Boolean IsDeviceInit) {
        this.mIsDeviceInit = IsDeviceInit;
        synchronized(this) {
            // Bit 0x4 affects only the enabled state of the three rows, through the 0x46 mask.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setBatteryStatus(@Nullable BatteryStatus BatteryStatus) {
        this.mBatteryStatus = BatteryStatus;
        synchronized(this) {
            // Bit 0x8 affects only the charging icon, through the 0x48 mask.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable Integer DeviceType) {
        this.mDeviceType = DeviceType;
        synchronized(this) {
            // Bit 0x10 affects only the device state text, through the 0x52 mask.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable FirmwareUpgradeCallback ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // No check in executeBindings reads bit 0x20; the handler is read when a click
            // happens.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits for the next pass, and those bits are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isDisplay = mIsDisplay;
        XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        Boolean isDeviceInit = mIsDeviceInit;
        BatteryStatus batteryStatus = mBatteryStatus;
        Integer deviceType = mDeviceType;

        // safeUnbox turns a null Boolean into false, so a null isDisplay leaves the switch
        // unchecked.
        boolean isDisplayGet = (dirtyFlags & 0x41L) != 0 ? ViewDataBinding.safeUnbox(isDisplay) : false;
        boolean batteryStatusCharging = true;
        boolean deviceUIStateConnected;
        boolean deviceUIStateNotConnectionLost;

        if ((dirtyFlags & 0x56L) != 0) {
            // When the state bit, the init bit or the full-refresh bit is set, this picks the
            // derived bit 0x100 for CONNECTED or 0x80 for any other state. These bits exist only
            // in the local copy and decide whether isDeviceInit is read later.
            long connectedFlags = dirtyFlags & 0x46L;
            if (connectedFlags != 0) {
                // read deviceUIState == DeviceUIState.CONNECTED
                deviceUIStateConnected = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED;
                if (connectedFlags != 0) {
                    if (deviceUIStateConnected) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            } else {
                deviceUIStateConnected = false;
            }
            // read deviceUIState != DeviceUIState.OFFLINE_CONNECTION_LOST
            deviceUIStateNotConnectionLost = (dirtyFlags & 0x42L) != 0
                    && deviceUIState != XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST;
        } else {
            deviceUIStateConnected = false;
            deviceUIStateNotConnectionLost = false;
        }
        long batteryStatusFlags = dirtyFlags & 0x48L;
        // read batteryStatus == BatteryStatus.Charging
        if (batteryStatusFlags == 0 || batteryStatus != BatteryStatus.Charging) {
            batteryStatusCharging = false;
        }
        long deviceStateFlags = dirtyFlags & 0x52L;
        // A null deviceType unboxes to 0 before it goes to the state-text adapter.
        int deviceTypeGet = deviceStateFlags != 0 ? ViewDataBinding.safeUnbox(deviceType) : 0;
        // read deviceUIState == DeviceUIState.CONNECTED ? isDeviceInit : false
        boolean isDeviceInitDeviceUIStateCONNECTED;
        // isDeviceInit is read only when bit 0x100 was derived. For example, on the first pass the
        // flags are 0x40: with state CONNECTED and isDeviceInit true, 0x100 is added and the rows
        // are enabled, while any other state leaves them disabled.
        if ((dirtyFlags & 0x100L) != 0) {
            isDeviceInitDeviceUIStateCONNECTED = ViewDataBinding.safeUnbox(isDeviceInit);
        } else {
            isDeviceInitDeviceUIStateCONNECTED = false;
        }
        long matrixFlags = dirtyFlags & 0x46L;
        // Forces the result to false whenever the state is not CONNECTED, so a disconnected device
        // or a null isDeviceInit both disable the rows.
        if (matrixFlags == 0 || !deviceUIStateConnected) {
            isDeviceInitDeviceUIStateCONNECTED = false;
        }

        if (deviceStateFlags != 0) {
            // The last argument to the state-text adapter is false on every call.
            BindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, deviceTypeGet, false);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            BindingAdapters.visibility(this.imgBattery, deviceUIStateNotConnectionLost);
            BindingAdapters.visibility(this.mboundView1, deviceUIStateNotConnectionLost);
            BindingAdapters.visibility(this.tvBattery, deviceUIStateNotConnectionLost);
        }
        if (batteryStatusFlags != 0) {
            BindingAdapters.visibility(this.imgCharging, batteryStatusCharging);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The listener is attached only on a full refresh, because the callback object never
            // changes after construction.
            this.mboundView10.setOnClickListener(mCallback1);
        }
        if (matrixFlags != 0) {
            // The three rows share one enabled value, and the trailing false argument is the same
            // on every call.
            AlphaLinearLayout.setMatrixEnable(this.mboundView6, isDeviceInitDeviceUIStateCONNECTED, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView7, isDeviceInitDeviceUIStateCONNECTED, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView9, isDeviceInitDeviceUIStateCONNECTED, false);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.swDisplay, isDisplayGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        FirmwareUpgradeCallback actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // The handler was copied into a local, so a concurrent setActionHandler(null) between this
        // check and the call cannot cause a NullPointerException.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {



            // sourceId is not checked because this binding creates only one callback, with id 1;
            // when no handler is set, the click does nothing.
            actionHandler.onGoFirmware();
        }
    }
}
