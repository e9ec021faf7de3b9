/*
 * Generated implementation that binds the six variables of ActivitySciwilBikeMeterBinding to the
 * views of activity_sciwil_bike_meter. Each setter stores its value, sets one bit in mDirtyFlags,
 * notifies the property id and requests a rebind. executeBindings later takes and clears those
 * bits under the lock and recomputes only the view values whose masks match. Bit 0x40 stands for a
 * full rebind and is part of every mask, so invalidateAll refreshes everything and also attaches
 * the click listener that forwards clicks to the handler's onGoFirmware.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.remote.DeviceSciwilActionHandler;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;

public class ActivitySciwilBikeMeterBindingImpl extends ActivitySciwilBikeMeterBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_display, 11);
        sViewsWithIds.put(R.id.versionName, 12);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 13);
        sViewsWithIds.put(R.id.modelName, 14);
        sViewsWithIds.put(R.id.manufactureName, 15);
        sViewsWithIds.put(R.id.txt_unbind, 16);
        sViewsWithIds.put(R.id.btn_test, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView10;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView6;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView7;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings fills an 18-slot array from the root: slots 0 to 10 hold views with binding
     * expressions, and slots 11 to 17 hold the views listed in sViewsWithIds.
     */
    public ActivitySciwilBikeMeterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivitySciwilBikeMeterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These indexes must match the slot layout above; for example, btnTest is slot 17 and
        // swDisplay is slot 8.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the binding markers that mapBindings used to find each view, now that each view
        // is held in a field.
        this.deviceStateTv.setTag(null);
        this.imgBattery.setTag(null);
        this.imgCharging.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView6 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.swDisplay.setTag(null);
        this.tvBattery.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Sets only the full-rebind bit, replacing the all-ones start value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including bits from setters that have not been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id
        // returns false and its value is ignored, while a value of the wrong type makes its cast
        // throw ClassCastException.
        boolean variableSet = true;
        if (101 == variableId) {
            setIsDisplay((Boolean) variable);
        }
        else if (64 == variableId) {
            setDeviceUIState((XossDeviceConstants.DeviceUIState) variable);
        }
        else if (100 == variableId) {
            setIsDeviceInit((Boolean) variable);
        }
        else if (23 == variableId) {
            setBatteryStatus((BatteryStatus) variable);
        }
        else if (63 == variableId) {
            setDeviceType((Integer) variable);
        }
        else if (2 == variableId) {
            setActionHandler((DeviceSciwilActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsDisplay(@Nullable Boolean IsDisplay) {
        this.mIsDisplay = IsDisplay;
        synchronized(this) {
            // Bit 0x1 feeds mask 0x41, which sets the switch's checked state.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }
    public void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState DeviceUIState) {
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            // Bit 0x2 is part of the masks for the state text, battery visibility and the enabled
            // rows.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    public void setIsDeviceInit(@Nullable Boolean IsDeviceInit) {
        this.mIsDeviceInit = IsDeviceInit;
        synchronized(this) {
            // Bit 0x4 matters only for enabling the three rows, through mask 0x46.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }
    public void setBatteryStatus(@Nullable BatteryStatus BatteryStatus) {
        this.mBatteryStatus = BatteryStatus;
        synchronized(this) {
            // Bit 0x8 feeds mask 0x48, which controls the charging icon.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setDeviceType(@Nullable Integer DeviceType) {
        this.mDeviceType = DeviceType;
        synchronized(this) {
            // Bit 0x10 feeds mask 0x52, which rebuilds the device state text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    public void setActionHandler(@Nullable DeviceSciwilActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x20 is not in any mask in executeBindings; the click callback reads
            // mActionHandler at the moment of the click.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the local field count passed to the base class
        // is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter running during this pass
        // sets fresh bits for the next pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so one pass works on a consistent set of values.
        java.lang.Boolean isDisplay = mIsDisplay;
        im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        java.lang.Boolean isDeviceInit = mIsDeviceInit;
        im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus batteryStatus = mBatteryStatus;
        java.lang.Integer deviceType = mDeviceType;
        im.xingzhe.activity.bluetooth.remote.DeviceSciwilActionHandler actionHandler = mActionHandler;

        boolean isDisplayBoolean = false;
        boolean deviceUIStateConnected = false;
        boolean deviceUIStateNotOfflineConnectionLost = false;
        boolean batteryStatusCharging = false;
        int deviceTypeInt = 0;
        boolean isDeviceInitBoolean = false;
        boolean matrixEnabled = false;

        if ((dirtyFlags & 0x41L) != 0) {
            isDisplayBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isDisplay);
        }
        // 0x56 covers every bit that reads deviceUIState, isDeviceInit or deviceType, so the inner
        // checks run only when one of these or a full rebind is pending.
        if ((dirtyFlags & 0x56L) != 0) {
            if ((dirtyFlags & 0x46L) != 0) {
                // This is a reference comparison with the enum constant, so a null state counts as
                // not connected.
                deviceUIStateConnected = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECTED);
                // isDeviceInit is only read while connected
                if (deviceUIStateConnected) {
                    // Bits 0x80 and 0x100 exist only in this local copy and record which branch
                    // was taken.
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x42L) != 0) {
                // A null state is not equal to OFFLINE_CONNECTION_LOST, so the battery views stay
                // visible.
                deviceUIStateNotOfflineConnectionLost = (deviceUIState) != (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST);
            }
        }
        if ((dirtyFlags & 0x48L) != 0) {
            batteryStatusCharging = (batteryStatus) == (im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus.Charging);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // safeUnbox turns a null deviceType into 0.
            deviceTypeInt = androidx.databinding.ViewDataBinding.safeUnbox(deviceType);
        }
        // Set only when connected; otherwise isDeviceInitBoolean stays false.
        if ((dirtyFlags & 0x100L) != 0) {
            isDeviceInitBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isDeviceInit);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            // For example, CONNECTED with isDeviceInit true gives true, CONNECTED with null gives
            // false after unboxing, and any other state gives false.
            matrixEnabled = deviceUIStateConnected ? isDeviceInitBoolean : false;
        }
        // batch finished
        if ((dirtyFlags & 0x52L) != 0) {
            // Mask 0x52 reruns this when either the state or the type changes.
            DataBindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, deviceTypeInt);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            DataBindingAdapters.visibility(this.imgBattery, deviceUIStateNotOfflineConnectionLost);
            DataBindingAdapters.visibility(this.mboundView1, deviceUIStateNotOfflineConnectionLost);
            DataBindingAdapters.visibility(this.tvBattery, deviceUIStateNotOfflineConnectionLost);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            DataBindingAdapters.visibility(this.imgCharging, batteryStatusCharging);
        }
        // Only the full-rebind bit attaches the listener, so it is set once after construction and
        // again after each invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {
            this.mboundView10.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            // All three rows share one flag, and the third argument false is passed unchanged.
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView6, matrixEnabled, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView7, matrixEnabled, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView9, matrixEnabled, false);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // A null isDisplay unboxes to false and unchecks the switch.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swDisplay, isDisplayBoolean);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        im.xingzhe.activity.bluetooth.remote.DeviceSciwilActionHandler actionHandler = mActionHandler;
        boolean actionHandlerJavaLangObjectNull = false;

        // The handler was read into a local above, so a concurrent setActionHandler(null) between
        // this check and the call cannot cause a NullPointerException; with no handler, the click
        // is dropped.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {
            actionHandler.onGoFirmware();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
