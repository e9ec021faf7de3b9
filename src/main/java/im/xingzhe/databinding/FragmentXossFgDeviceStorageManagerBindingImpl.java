/*
 * Concrete storage manager binding that turns the five bindable values into view state. Each
 * setter stores its value, sets its own bit in dirtyFlags under a lock, notifies listeners of that
 * property and requests a rebind. executeBindings later copies and clears the bits in one locked
 * step, then updates only the views whose inputs changed. deviceType and deviceModel feed
 * lordeVioLayout, remain and total feed memoryProgress, and deviceName feeds the name text.
 * invalidateAll sets bit 0x20, which all three masks include, so every view is updated.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;

public class FragmentXossFgDeviceStorageManagerBindingImpl extends FragmentXossFgDeviceStorageManagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only two views are looked up by id, in slots 4 and 5; slots 0 to 3 hold the other views that
     * mapBindings records, and the constructor clears their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();   static {
        sViewsWithIds.put(R.id.tvStorageHours, 4);
        sViewsWithIds.put(R.id.ll_workout, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView deviceNameText;
    @NonNull
    private final ProgressBar memoryProgress;

    public FragmentXossFgDeviceStorageManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentXossFgDeviceStorageManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent stores slot 3 as lordeVioLayout, slot 5 as workoutLayout and slot 4 as
        // storageHoursText, so the next line can already use this.lordeVioLayout.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[4]
            );
        this.lordeVioLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.deviceNameText = (TextView) bindings[1];
        this.deviceNameText.setTag(null);
        this.memoryProgress = (ProgressBar) bindings[2];
        this.memoryProgress.setTag(null);
        setRootTag(root);
        // The field initializer has already run, so this call replaces the all-ones value with
        // 0x20 and the first pass updates all three views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a variable id to its typed setter. A value of the wrong type fails the cast with
        // ClassCastException, and an unknown id returns false without changing anything.
        if (65 == variableId) {
            setDeviceType((Integer) variable);
        }
        else if (244 == variableId) {
            setTotal((Long) variable);
        }
        else if (177 == variableId) {
            setRemain((Long) variable);
        }
        else if (62 == variableId) {
            setDeviceModel((String) variable);
        }
        else if (63 == variableId) {
            setDeviceName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceName(@Nullable String DeviceName) {
        this.deviceName = DeviceName;
        synchronized(this) {
            // Apart from 0x20, bit 0x10 is the only bit in the name mask 0x30, so a name change
            // redraws only the text.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setDeviceModel(@Nullable String DeviceModel) {
        this.deviceModel = DeviceModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    @Override
    public void setRemain(@Nullable Long Remain) {
        this.remain = Remain;
        synchronized(this) {
            // Bit 0x4 shares mask 0x26 with total's 0x2, so changing remain alone still recomputes
            // the progress bar from both values.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(177);
        super.requestRebind();
    }
    @Override
    public void setTotal(@Nullable Long Total) {
        this.total = Total;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(244);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable Integer DeviceType) {
        this.deviceType = DeviceType;
        // Bit 0x1 shares mask 0x29 with deviceModel's 0x8, so changing either the type or the
        // model recomputes visibility.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step; a setter that runs during the pass sets
        // its bit again and triggers a later pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Integer deviceType = this.deviceType;
        Long total = this.total;
        Long remain = this.remain;
        String deviceModel = this.deviceModel;
        String deviceName = this.deviceName;

        // Each mask combines the bits of its inputs with 0x20: 0x29 covers type, model and
        // invalidate; 0x26 covers total, remain and invalidate; 0x30 covers name and invalidate.
        // Example: after only setTotal, dirtyFlags is 0x2, so only memoryDirty is nonzero and only
        // the progress bar is updated.
        long visibilityDirty = dirtyFlags & 0x29L;
        int deviceTypeValue = 0;
        long memoryDirty = dirtyFlags & 0x26L;
        long totalValue = 0;
        long remainValue = 0;
        long nameDirty = dirtyFlags & 0x30L;

        if (visibilityDirty != 0) {
            // safeUnbox turns a null type into 0, so an unset type still gives the adapter a
            // number.
            deviceTypeValue = ViewDataBinding.safeUnbox(deviceType);
        }
        if (memoryDirty != 0) {
            // Both values are read together, so a pass after setRemain alone still passes the
            // current total, or 0 if it is null.
            totalValue = ViewDataBinding.safeUnbox(total);
            remainValue = ViewDataBinding.safeUnbox(remain);
        }

        if (visibilityDirty != 0) {
            // The layout, the unboxed type, the constant 8 and the model string go to the adapter
            // as they are; deviceModel is passed even when null.
            BindingAdapters.setDeviceItemVisible(this.lordeVioLayout, deviceTypeValue, 8, deviceModel);
        }
        if (nameDirty != 0) {
            TextViewBindingAdapter.setText(this.deviceNameText, deviceName);
        }
        if (memoryDirty != 0) {
            // The argument order is remain first, then total.
            BindingAdapters.setMemoryUsageProgress(this.memoryProgress, remainValue, totalValue);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceType
        flag 1 (0x2L): total
        flag 2 (0x4L): remain
        flag 3 (0x8L): deviceModel
        flag 4 (0x10L): deviceName
        flag 5 (0x20L): null
    flag mapping end*/
}
