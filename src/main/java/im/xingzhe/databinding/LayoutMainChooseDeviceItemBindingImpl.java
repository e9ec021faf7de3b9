/*
 * Implements the device-choice row with one dirty bit per value: setDeviceName sets 0x1,
 * setDeviceType 0x2, setDeviceAddress 0x4 and invalidateAll 0x8, and each then requests a rebind.
 * executeBindings takes a copy of the bits under the object lock and clears them. It then calls
 * BindingAdapters.setWithDeviceLogo for the icon, sets the name text and calls
 * BindingAdapters.connectState for the state text, each only when its own bit or 0x8 is set. All
 * four views are found through binding tags.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutMainChooseDeviceItemBindingImpl extends LayoutMainChooseDeviceItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutMainChooseDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id table, the bindings array of size 4 holds the root in slot 0, the icon in
        // slot 1, the name in slot 2 and the state text in slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutMainChooseDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.imgIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDeviceName.setTag(null);
        this.tvDeviceState.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with 0x8, so the first pass applies all three
        // values, including the type of 0 and the null strings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (63 == variableId) {
            setDeviceName((java.lang.String) variable);
        }
        else if (65 == variableId) {
            // The value is cast to Integer and unboxed, so passing null for this id throws
            // NullPointerException and a non-Integer throws ClassCastException. Unknown ids return
            // false.
            setDeviceType((java.lang.Integer) variable);
        }
        else if (61 == variableId) {
            setDeviceAddress((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceName(@Nullable java.lang.String DeviceName) {
        this.deviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(int DeviceType) {
        this.deviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public void setDeviceAddress(@Nullable java.lang.String DeviceAddress) {
        this.deviceAddress = DeviceAddress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(61);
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
        java.lang.String deviceName = this.deviceName;
        int deviceType = this.deviceType;
        java.lang.String deviceAddress = this.deviceAddress;

        // 0xa is the type bit plus 0x8. After setDeviceType alone the flags are 0x2, so only the
        // icon adapter runs, and the 0x9 and 0xc checks skip the name and state.
        if ((dirtyFlags & 0xaL) != 0) {
            im.xingzhe.databinding.BindingAdapters.setWithDeviceLogo(this.imgIcon, deviceType, null);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeviceName, deviceName);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The state text comes from the address, not the name, so changing only the name
            // leaves the state text as it was.
            im.xingzhe.databinding.BindingAdapters.connectState(this.tvDeviceState, deviceAddress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceName
        flag 1 (0x2L): deviceType
        flag 2 (0x4L): deviceAddress
        flag 3 (0x8L): null
    flag mapping end*/
}
