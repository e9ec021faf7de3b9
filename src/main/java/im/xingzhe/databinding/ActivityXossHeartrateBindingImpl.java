/*
 * Wires five variables, three nullable Booleans, a device name and a BodySensorLocation, onto
 * views of the layout activity_xoss_heartrate. Each setter stores its value, sets one bit in
 * mDirtyFlags under the lock and requests a rebind. executeBindings swaps those bits out and
 * reruns only the adapters whose inputs changed. The logo depends on three inputs: isXossDevice
 * sets its visibility, and deviceName with bodySensorLocation feeds the hrBodySensor adapter.
 * invalidateAll, called at the end of construction, sets the full-refresh bit that every mask
 * includes.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation;

public class ActivityXossHeartrateBindingImpl extends ActivityXossHeartrateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 to 15 hold views found by id alone; slots 0 to 5 are the root and the views that
        // take bound values, so the public constructor requests 16 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 6);
        sViewsWithIds.put(R.id.ll_heartrate, 7);
        sViewsWithIds.put(R.id.heartrateView, 8);
        sViewsWithIds.put(R.id.heartrateUnitView, 9);
        sViewsWithIds.put(R.id.tv_heartrate_alarm, 10);
        sViewsWithIds.put(R.id.battery_indicator, 11);
        sViewsWithIds.put(R.id.versionName, 12);
        sViewsWithIds.put(R.id.modelName, 13);
        sViewsWithIds.put(R.id.manufactureName, 14);
        sViewsWithIds.put(R.id.unbindBtn, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * A plain View at slot 4 with no id, shown or hidden together with llAlarm according to
     * isAlarEnable.
     */
    @NonNull
    private final android.view.View mboundView4;

    public ActivityXossHeartrateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 16-entry array, one entry for each slot index 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityXossHeartrateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read by fixed index and cast; each index must match the layout, or
        // construction fails with ClassCastException or binds the wrong view.
        super(bindingComponent, root, 0
            , (im.xingzhe.util.ui.BatteryIndicator) bindings[11]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the tags that marked these views for mapBindings.
        this.heartrateSwitcher.setTag(null);
        this.llAlarm.setTag(null);
        this.llHrAlarm.setTag(null);
        this.logo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Runs last so that the first pass can use every field assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 5 alone; each mask below (0x28, 0x22, 0x21, 0x34) includes it, so a
                // full refresh reruns every adapter.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false; a value of the wrong type throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        if (127 == variableId) {
            setIsXossDevice((Boolean) variable);
        }
        else if (101 == variableId) {
            setIsAlertSupport((Boolean) variable);
        }
        else if (63 == variableId) {
            setDeviceName((String) variable);
        }
        else if (99 == variableId) {
            setIsAlarEnable((Boolean) variable);
        }
        else if (32 == variableId) {
            setBodySensorLocation((BodySensorLocation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsXossDevice(@Nullable Boolean IsXossDevice) {
        // Bit 0 reaches only the logo visibility branch (mask 0x21).
        this.mIsXossDevice = IsXossDevice;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(127);
        super.requestRebind();
    }
    @Override
    public void setIsAlertSupport(@Nullable Boolean IsAlertSupport) {
        // Bit 1 reaches only llHrAlarm (mask 0x22).
        this.mIsAlertSupport = IsAlertSupport;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable String DeviceName) {
        // Bits 2 and 4 share mask 0x34, so a change to either the name or the location reruns
        // hrBodySensor with both current values.
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setIsAlarEnable(@Nullable Boolean IsAlarEnable) {
        // Bit 3 (mask 0x28) updates the switch and two visibilities.
        this.mIsAlarEnable = IsAlarEnable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }
    @Override
    public void setBodySensorLocation(@Nullable BodySensorLocation BodySensorLocation) {
        this.mBodySensorLocation = BodySensorLocation;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable fields are registered, matching the 0 local field count
        // passed to the superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under one lock keeps a concurrent setter's bit for the next
        // pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isXossDevice = mIsXossDevice;
        java.lang.Boolean isAlertSupport = mIsAlertSupport;
        java.lang.String deviceName = mDeviceName;
        java.lang.Boolean isAlarEnable = mIsAlarEnable;
        im.xingzhe.lib.devices.ble.ble.characteristic.BodySensorLocation bodySensorLocation = mBodySensorLocation;
        boolean isAlarEnableBoolean = false;

        // safeUnbox gives false for a null Boolean, so the switch is unchecked while isAlarEnable
        // is unset; the visibility adapters below receive the raw Boolean, which may be null.
        if ((dirtyFlags & 0x28L) != 0) {
            isAlarEnableBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isAlarEnable);
        }
        // Example: setIsAlarEnable(true) alone leaves dirtyFlags at 0x8. 0x8 & 0x28 runs this
        // branch, while 0x8 & 0x22, 0x8 & 0x21 and 0x8 & 0x34 are zero, so llHrAlarm and logo are
        // left as they were.
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.heartrateSwitcher, isAlarEnableBoolean);
            im.xingzhe.databinding.BindingAdapters.visibility(this.llAlarm, isAlarEnable);
            im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView4, isAlarEnable);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.llHrAlarm, isAlertSupport);
        }
        // On a full refresh the visibility adapter runs on logo before hrBodySensor does, so the
        // order of these two calls is fixed by this sequence.
        if ((dirtyFlags & 0x21L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.logo, isXossDevice);
        }
        // Example: setDeviceName alone gives 0x4, and 0x4 & 0x34 is nonzero, so hrBodySensor gets
        // the new name together with whichever bodySensorLocation is stored, or null if none was
        // set.
        if ((dirtyFlags & 0x34L) != 0) {
            im.xingzhe.databinding.BindingAdapters.hrBodySensor(this.logo, deviceName, bodySensorLocation);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isXossDevice
        flag 1 (0x2L): isAlertSupport
        flag 2 (0x4L): deviceName
        flag 3 (0x8L): isAlarEnable
        flag 4 (0x10L): bodySensorLocation
        flag 5 (0x20L): null
    flag mapping end*/
}
