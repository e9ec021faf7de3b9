/*
 * Keeps the progress bar and the two header texts of the sensor search list in step with three
 * values: isScanning, myTitle and newTitle. Each setter stores its value, ORs one dirty bit (0x1,
 * 0x2 or 0x4) into mDirtyFlags under the object's lock, and requests a rebind. executeBindings
 * later snapshots and clears the flags, then updates only the views whose bits are set. Bit 0x8,
 * set by invalidateAll, forces every view to refresh, while the two RecyclerViews are located by
 * id but never written here.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class LayoutBleSensorsSearchListFragmentBindingImpl extends LayoutBleSensorsSearchListFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The id-matched lists take slots 4 and 5, after the four tagged views in slots 0 to 3.
        // That is why mapBindings is asked for 6 slots.
        sViewsWithIds.put(R.id.rv_pair, 4);
        sViewsWithIds.put(R.id.rv_scan, 5);
    }

    public LayoutBleSensorsSearchListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutBleSensorsSearchListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to myHeaderText and slot 2 to headerText, the reverse of the argument order.
        // These positions must stay in step with the tags in the layout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.bleSensorLayout.setTag(null);
        this.progressBar.setTag(null);
        this.headerText.setTag(null);
        this.myHeaderText.setTag(null);
        setRootTag(root);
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
        // Ids 124, 153 and 158 route to the typed setters. A value of the wrong type throws
        // ClassCastException at the cast, and any other id makes the method return false.
        if (124 == variableId) {
            setIsScanning((Boolean) variable);
        }
        else if (153 == variableId) {
            setMyTitle((String) variable);
        }
        else if (158 == variableId) {
            setNewTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsScanning(@Nullable Boolean IsScanning) {
        this.isScanning = IsScanning;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The property change is announced before the rebind request, so listeners learn of the
        // new value even though the views update later.
        notifyPropertyChanged(124);
        super.requestRebind();
    }
    @Override
    public void setMyTitle(@Nullable String MyTitle) {
        this.myTitle = MyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }
    @Override
    public void setNewTitle(@Nullable String NewTitle) {
        this.newTitle = NewTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(158);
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
            // Copying and zeroing the flags inside the lock means a setter that runs during the
            // view updates sets a fresh bit and causes another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isScanning = this.isScanning;
        java.lang.String myTitle = this.myTitle;
        java.lang.String newTitle = this.newTitle;
        // Each mask pairs one value bit with the full-refresh bit 0x8. For example, after only
        // setMyTitle the flags are 0x2: 0x2 & 0x9 and 0x2 & 0xc are both zero, so only the
        // myHeaderText block runs.
        if ((dirtyFlags & 0x9L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.progressBar, isScanning);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, newTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // myHeaderText is visible only while myTitle is non-null, and then receives that
            // title. headerText has no such rule and is simply given newTitle, including null.
            im.xingzhe.databinding.BindingAdapters.visibility(this.myHeaderText, (myTitle) != null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.myHeaderText, myTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isScanning
        flag 1 (0x2L): myTitle
        flag 2 (0x4L): newTitle
        flag 3 (0x8L): null
    flag mapping end*/
}
