/*
 * Binds one SmartDevice to a sensor list item and shows only its name in txtSensorName; the other
 * five views are exposed for callers to fill. setSmartDevice stores the device, sets bit 0x1 and
 * requests a rebind, while invalidateAll sets bit 0x2. executeBindings takes a copy of the flags
 * under the object lock, clears them, and writes the name when either bit is set.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.api.SmartDevice;

public class LayoutItemSensorBindingImpl extends LayoutItemSensorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id go into slots 2 to 6 of the bindings array. Slot 0 (the root) and slot
        // 1 (txtSensorName) are found through their binding tags instead, which is why the array
        // size is 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_device_icon, 2);
        sViewsWithIds.put(R.id.tv_sensor_data, 3);
        sViewsWithIds.put(R.id.tv_connected, 4);
        sViewsWithIds.put(R.id.tv_not_connect, 5);
        sViewsWithIds.put(R.id.tv_cadence_mode, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public LayoutItemSensorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutItemSensorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.allen.library.shape.ShapeTextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Only the root and txtSensorName carried binding tags, so only those two are cleared
        // here.
        this.mboundView0.setTag(null);
        this.txtSensorName.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2, so the first pass writes the current
        // device name, which is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only this id is accepted; any other id returns false and changes nothing. A value that
        // is not a SmartDevice throws ClassCastException.
        if (222 == variableId) {
            setSmartDevice((SmartDevice) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSmartDevice(@Nullable SmartDevice SmartDevice) {
        // The field is written before the flag is set, so the rebind that follows reads the new
        // device.
        this.mSmartDevice = SmartDevice;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(222);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        SmartDevice smartDevice = mSmartDevice;
        java.lang.String smartDeviceName = null;

        // Mask 0x3 covers both the device bit and the full-rebind bit. After invalidateAll the
        // flags are 0x2, and 0x2 & 0x3 is nonzero, so the name is read. A null device leaves the
        // name null, and that null is passed on.
        if ((dirtyFlags & 0x3L) != 0) {
                if (smartDevice != null) {
                    smartDeviceName = smartDevice.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSensorName, smartDeviceName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): smartDevice
        flag 1 (0x2L): null
    flag mapping end*/
}
