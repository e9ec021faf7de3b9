/*
 * Turns six variables of layout activity_batch_r1_bike_meter into view state: device-state text,
 * battery and charging icon visibility, the enabled look of three AlphaLinearLayout rows, the
 * display switch and one click listener. Each setter ORs its own bit into mDirtyFlags, notifies
 * its variable id and schedules a rebind. executeBindings then takes and clears the flags and
 * recomputes only the outputs whose mask overlaps them. Bit 0x40 is the full rebind set by
 * invalidateAll, and bits 0x80 and 0x100 are set only inside executeBindings to record the result
 * of the connected test. Clicks go through one ViewClickCallback to the current
 * FirmwareUpgradeCallback.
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
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.google.android.material.switchmaterial.SwitchMaterial;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.display.FirmwareUpgradeCallback;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus;
import im.xingzhe.util.ui.AlphaLinearLayout;
import im.xingzhe.util.ui.NoItemClickLinearLayout;

public class ActivityBatchR1BikeMeterBindingImpl extends ActivityBatchR1BikeMeterBinding implements ViewClickCallback.ClickCallbackListener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The only click callback, with id 1. _internalCallbackOnClick ignores the id because there is
     * a single source.
     */
    @Nullable
    private final View.OnClickListener mCallback12;
    /**
     * Variable bits: 0x1 isDisplay, 0x2 deviceUIState, 0x4 isDeviceInit, 0x8 batteryStatus, 0x10
     * deviceType, 0x20 actionHandler. 0x40 means recompute everything.
     */
    private long mDirtyFlags;
    /**
     * Tagged views with no public field, where the number in each name is the view's slot in the
     * bindings array.
     */
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final RelativeLayout mboundView10;
    @NonNull
    private final AlphaLinearLayout mboundView6;
    @NonNull
    private final AlphaLinearLayout mboundView7;
    @NonNull
    private final AlphaLinearLayout mboundView9;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 11 to 17 hold views that have an id but no expression, while slots 0 to 10 are
        // views tagged for binding.
        sViewsWithIds.put(R.id.ll_display, 11);
        sViewsWithIds.put(R.id.versionName, 12);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 13);
        sViewsWithIds.put(R.id.modelName, 14);
        sViewsWithIds.put(R.id.manufactureName, 15);
        sViewsWithIds.put(R.id.txt_unbind, 16);
        sViewsWithIds.put(R.id.btn_test, 17);
    }

    public ActivityBatchR1BikeMeterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots, one more than the highest index used, 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ActivityBatchR1BikeMeterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must match the layout: for example, slot 8 is swDisplay and slot 2 is
        // deviceStateTv. A mismatch binds the wrong view or throws ClassCastException.
        super(bindingComponent, root, 0, (Button) bindings[17], (TextView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[5], (NoItemClickLinearLayout) bindings[11], (TextView) bindings[15], (TextView) bindings[14], (SwitchMaterial) bindings[8], (TextView) bindings[4], (TextView) bindings[13], (TextView) bindings[16], (TextView) bindings[12]);
        mDirtyFlags = -1;

        // Clears the binding markers that were used to find these views during mapping.
        deviceStateTv.setTag(null);
        imgBattery.setTag(null);
        imgCharging.setTag(null);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (View) bindings[1];
        mboundView1.setTag(null);
        mboundView10 = (RelativeLayout) bindings[10];
        mboundView10.setTag(null);
        mboundView6 = (AlphaLinearLayout) bindings[6];
        mboundView6.setTag(null);
        mboundView7 = (AlphaLinearLayout) bindings[7];
        mboundView7.setTag(null);
        mboundView9 = (AlphaLinearLayout) bindings[9];
        mboundView9.setTag(null);
        swDisplay.setTag(null);
        tvBattery.setTag(null);
        setRootTag(root);

        // Attached to mboundView10 in executeBindings on a full rebind.
        mCallback12 = new ViewClickCallback(this, 1);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, which every view mask in executeBindings includes, so all outputs are
            // recomputed and the listener is attached.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so nothing here ever asks for a rebind.
        return false;
    }

    @Override
    public void setActionHandler(@Nullable FirmwareUpgradeCallback actionHandler) {
        this.mActionHandler = actionHandler;
        synchronized (this) {
            // 0x20 appears in no mask in executeBindings, so a new handler updates no views.
            // Clicks read mActionHandler directly.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setBatteryStatus(@Nullable BatteryStatus batteryStatus) {
        this.mBatteryStatus = batteryStatus;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setDeviceType(@Nullable Integer deviceType) {
        this.mDeviceType = deviceType;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    public void setDeviceUIState(@Nullable XossDeviceConstants.DeviceUIState deviceUIState) {
        this.mDeviceUIState = deviceUIState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    public void setIsDeviceInit(@Nullable Boolean isDeviceInit) {
        this.mIsDeviceInit = isDeviceInit;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    @Override
    public void setIsDisplay(@Nullable Boolean isDisplay) {
        this.mIsDisplay = isDisplay;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each id matches the one its setter notifies. An unknown id returns false, and a value of
        // the wrong type throws ClassCastException at the cast.
        if (104 == variableId) {
            setIsDisplay((Boolean) variable);
            return true;
        }
        if (66 == variableId) {
            setDeviceUIState((XossDeviceConstants.DeviceUIState) variable);
            return true;
        }
        if (103 == variableId) {
            setIsDeviceInit((Boolean) variable);
            return true;
        }
        if (24 == variableId) {
            setBatteryStatus((BatteryStatus) variable);
            return true;
        }
        if (65 == variableId) {
            setDeviceType((Integer) variable);
            return true;
        }
        if (2 == variableId) {
            setActionHandler((FirmwareUpgradeCallback) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and cleared under the lock, so a setter that runs during binding marks a new
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every output in this pass uses the same values.
        java.lang.Boolean isDisplay = mIsDisplay;
        XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        java.lang.Boolean isDeviceInit = mIsDeviceInit;
        BatteryStatus batteryStatus = mBatteryStatus;
        java.lang.Integer deviceType = mDeviceType;

        // safeUnbox turns null into false. Example: after setIsDisplay(true) only 0x1 is set, so
        // this yields true and only the switch is updated below.
        boolean swDisplayChecked = (dirtyFlags & 0x41L) != 0 ? safeUnbox(isDisplay) : false;
        boolean imgChargingVisible = true;
        boolean deviceUIStateConnected;
        boolean batteryViewsVisible;

        // 0x56 covers deviceUIState, isDeviceInit, deviceType and a full rebind, which are the
        // inputs of the connected test and the battery visibility.
        if ((dirtyFlags & 0x56L) != 0) {
            if ((dirtyFlags & 0x46L) != 0) {
                // Recomputed from the current field whenever deviceUIState or isDeviceInit
                // changed, so a change to either refreshes the rows.
                deviceUIStateConnected = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED;
                // 0x100 marks that isDeviceInit has to be read below
                if (deviceUIStateConnected) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            else {
                deviceUIStateConnected = false;
            }
            // A null state also counts as not OFFLINE_CONNECTION_LOST, so the battery views show.
            // This value is applied only when 0x42 is set.
            batteryViewsVisible = (dirtyFlags & 0x42L) != 0
                    && deviceUIState != XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST;
        }
        else {
            deviceUIStateConnected = false;
            batteryViewsVisible = false;
        }
        // The charging icon shows only for BatteryStatus.Charging, and any other status or null
        // hides it.
        if ((dirtyFlags & 0x48L) == 0 || batteryStatus != BatteryStatus.Charging) {
            imgChargingVisible = false;
        }
        // A null deviceType becomes 0.
        int deviceTypeValue = (dirtyFlags & 0x52L) != 0 ? safeUnbox(deviceType) : 0;
        // Example: CONNECTED with isDeviceInit true sets 0x100 and gives true, and CONNECTED with
        // isDeviceInit null gives false. Any other state sets 0x80 instead, leaving this false.
        boolean matrixEnabled = (dirtyFlags & 0x100L) != 0 ? safeUnbox(isDeviceInit) : false;
        if ((dirtyFlags & 0x46L) == 0 || !deviceUIStateConnected) {
            matrixEnabled = false;
        }

        if ((dirtyFlags & 0x52L) != 0) {
			// Takes both state and type, so the text is redone when either changes or on a full
			// rebind.
			BindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, deviceTypeValue);
        }
        if ((dirtyFlags & 0x42L) != 0) {
			// The battery icon, mboundView1 and the battery text share one visibility.
			BindingAdapters.visibility(this.imgBattery, batteryViewsVisible);
			BindingAdapters.visibility(this.mboundView1, batteryViewsVisible);
			BindingAdapters.visibility(this.tvBattery, batteryViewsVisible);
        }
        if ((dirtyFlags & 0x48L) != 0) {
			BindingAdapters.visibility(this.imgCharging, imgChargingVisible);
        }
        if ((dirtyFlags & 0x40L) != 0) {
			// Set only on a full rebind, and the listener stays attached afterwards.
			this.mboundView10.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x46L) != 0) {
			// The three rows are enabled only when the device is connected and isDeviceInit is
			// true, and disabled otherwise.
			AlphaLinearLayout.setMatrixEnable(this.mboundView6, matrixEnabled, false);
			AlphaLinearLayout.setMatrixEnable(this.mboundView7, matrixEnabled, false);
			AlphaLinearLayout.setMatrixEnable(this.mboundView9, matrixEnabled, false);
        }
        if ((dirtyFlags & 0x41L) != 0) {
			// The library adapter only calls setChecked when the switch's current state differs,
			// so repeated binds do not refire its change listener.
			CompoundButtonBindingAdapter.setChecked(this.swDisplay, swDisplayChecked);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        FirmwareUpgradeCallback actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;
        // A null handler makes clicks on mboundView10 do nothing.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {
            actionHandler.onGoFirmware();
        }
    }
}
