/*
 * Binds a LordevioStruct and an edit-mode flag to a row with a checkbox and two text views. Each
 * setter stores its value, ORs its bit into mDirtyFlags under the lock and requests a rebind.
 * executeBindings later takes and clears the flags in one step and updates only the views whose
 * inputs changed. Bit 0x1 is route, 0x2 is isEditMode and 0x4 is invalidate-all, so masks 0x5 and
 * 0x6 each select one input together with a full refresh.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct;

public class LayoutFgLordevioManagerItemBindingImpl extends LayoutFgLordevioManagerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, none of the four views is looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.TextView sizeText;

    public LayoutFgLordevioManagerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The four slots are 0 root, 1 checkbox, 2 name text and 3 size text, matching the reads
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutFgLordevioManagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[0]
            );
        this.checkbox.setTag(null);
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.sizeText = (android.widget.TextView) bindings[3];
        this.sizeText.setTag(null);
        setRootTag(root);
        // invalidateAll sets only bit 0x4, which passes both masks, so the first pass refreshes
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // route and isEditMode are the only ids accepted.
        boolean variableSet = true;
        // 181: route, 110: isEditMode
        if (181 == variableId) {
            // The cast throws ClassCastException if the variable is not a LordevioStruct or null.
            setRoute((im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct) variable);
        }
        else if (110 == variableId) {
            setIsEditMode((java.lang.Boolean) variable);
        }
        else {
            // Any other id is reported as not set, so callers can tell that it was ignored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEditMode(@Nullable Boolean IsEditMode) {
        // The value is stored before the flag is raised, and executeBindings reads the field after
        // taking the flags, so the pass sees this value.
        this.isEditMode = IsEditMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Override
    public void setRoute(@Nullable LordevioStruct Route) {
        // Example: calling setRoute alone leaves the flags at 0x1. Then 0x1 & 0x5 is 1, so the
        // texts refresh, while 0x1 & 0x6 is 0, so the checkbox is skipped.
        this.route = Route;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(181);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means that a setter running during the
        // pass sets a fresh bit and schedules another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEditMode = this.isEditMode;
        im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct route = this.route;
        java.lang.String routeName = null;
        long routeSize = 0;
        java.lang.String routeIdText = null;

        // Runs when route changed or when everything was invalidated.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null route keeps routeName null and routeSize 0, and the st_id_s string is
                // still formatted with the null name.
                if (route != null) {
                    // read route.size
                    routeSize = route.getSize();
                    // read route.name
                    routeName = route.getName();
                }


                // read @string/st_id_s
                routeIdText = nameText.getResources().getString(R.string.st_id_s, routeName);
        }
        // Only an isEditMode change or invalidate-all reaches the checkbox.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.visibility(this.checkbox, isEditMode);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Sets the formatted st_id_s text, not the raw route name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, routeIdText);
            BindingAdapters.fileSize(this.sizeText, routeSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): route
        flag 1 (0x2L): isEditMode
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
