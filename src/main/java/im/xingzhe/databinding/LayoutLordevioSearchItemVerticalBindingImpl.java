/*
 * Concrete binding for the search vertical item. Its setters store lordevio or unitType, set dirty
 * bit 0 or 1 and request a rebind. executeBindings takes and clears the bits under the lock,
 * writes the "#"-prefixed server id to txtServerId and passes unitType to the two unit TextViews.
 * The title and the other mapped views are reachable through the parent's fields, but no binding
 * pass writes them.
 */
package im.xingzhe.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

public class LayoutLordevioSearchItemVerticalBindingImpl extends LayoutLordevioSearchItemVerticalBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with only an id take slots 4 to 14. Slots 0 to 3 are the root, txtServerId and the two
     * unit TextViews.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    // bit 0: lordevio, bit 1: unitType, bit 2: rebind everything
    private long mDirtyFlags = -1L;
    /**
     * These are the distance and elevation unit views, which are not public fields of the parent.
     */
    private final TextView mboundView2;
    private final TextView mboundView3;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_rb, 4);
        sViewsWithIds.put(R.id.ll_sport_type, 5);
        sViewsWithIds.put(R.id.img_sport_type, 6);
        sViewsWithIds.put(R.id.ll_segment, 7);
        sViewsWithIds.put(R.id.txt_title, 8);
        sViewsWithIds.put(R.id.txt_distance, 9);
        sViewsWithIds.put(R.id.txt_elevation, 10);
        sViewsWithIds.put(R.id.txt_avg_grade, 11);
        sViewsWithIds.put(R.id.ll_like, 12);
        sViewsWithIds.put(R.id.img_collect, 13);
        sViewsWithIds.put(R.id.txt_collect_num, 14);
    }

    public LayoutLordevioSearchItemVerticalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 15 slots, 0 to 14, and the private constructor casts each one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags inside the lock keeps bits that a setter sets during the
        // pass for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio = this.mLordevio;
        java.lang.String unitType = this.mUnitType;

        java.lang.String lordeVioServerIdString = null;
        // Mask 5 is lordevio or full rebind. A null lordevio gives "#0"; server id 77 gives
        // "#77".
        if ((dirtyFlags & 5) != 0) {
            // read #lordevio.serverId
            lordeVioServerIdString = "#" + (lordevio != null ? lordevio.getServerId() : 0L);
        }

        // Mask 6 is unitType or full rebind. A change to lordevio alone, with flags of 1, skips
        // the unit adapters.
        if ((dirtyFlags & 6) != 0) {

                im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView2, unitType);
                im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView3, unitType);
        }
        // This repeats mask 5, so the string is written only in the pass that built it.
        if ((dirtyFlags & 5) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtServerId, lordeVioServerIdString);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags start at -1, so a new binding reports pending work until its first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 alone passes both mask 5 and mask 6, so every bound view is rewritten.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observable fields to react to.
        return false;
    }

    @Override
    public void setLordevio(@Nullable LordeVio lordevio) {
        this.mLordevio = lordevio;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 196 is the id that setVariable maps to this setter.
        notifyPropertyChanged(196);
        super.requestRebind();
    }

    @Override
    public void setUnitType(@Nullable String unitType) {
        this.mUnitType = unitType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false. A value of the wrong type fails at the cast with
        // ClassCastException.
        if (196 == variableId) {
            setLordevio((LordeVio) variable);
            return true;
        }
        if (251 == variableId) {
            setUnitType((String) variable);
            return true;
        }
        return false;
    }

    private LayoutLordevioSearchItemVerticalBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The cast order must match the parent constructor's parameters. Slot 1 becomes
        // txtServerId and slot 8 becomes txtTitle.
        super(bindingComponent, root, 0, (ImageView) bindings[13], (RadiusImageView) bindings[4],
                (ImageView) bindings[6], (LinearLayout) bindings[12], (LinearLayout) bindings[0],
                (LinearLayout) bindings[7], (LinearLayout) bindings[5], (TextView) bindings[11],
                (TextView) bindings[14], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[1],
                (TextView) bindings[8]);
        this.llRoot.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Clears the tag that mapBindings used to find this view.
        this.txtServerId.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the server id and both unit views.
        invalidateAll();
    }
}
