/*
 * Concrete binding for the nearby vertical item. setLordevio and setUnitType each store their
 * value, set dirty bit 0 or 1 and request a rebind. executeBindings then clears the bits under the
 * lock and rewrites only the affected views. lordevio gives the title and a "#"-prefixed id taken
 * from getId(), and unitType goes to two unit TextViews through BindingAdapters. Only four
 * TextViews carry expressions; the other mapped views simply become fields of the parent.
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

public class LayoutLordevioNearbyItemVerticalBindingImpl extends LayoutLordevioNearbyItemVerticalBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with only an id take slots 5 to 14. Slot 0 is the root and slots 1 to 4 are the
     * expression-bound TextViews.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    // bit 0: lordevio, bit 1: unitType, bit 2: rebind everything
    private long mDirtyFlags = -1L;
    /**
     * mboundView1 shows the "#" id and mboundView2 shows the title; mboundView3 and mboundView4
     * get the unit adapters.
     */
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_rb, 5);
        sViewsWithIds.put(R.id.ll_sport_type, 6);
        sViewsWithIds.put(R.id.img_sport_type, 7);
        sViewsWithIds.put(R.id.ll_segment, 8);
        sViewsWithIds.put(R.id.txt_distance, 9);
        sViewsWithIds.put(R.id.txt_elevation, 10);
        sViewsWithIds.put(R.id.txt_avg_grade, 11);
        sViewsWithIds.put(R.id.ll_like, 12);
        sViewsWithIds.put(R.id.img_collect, 13);
        sViewsWithIds.put(R.id.txt_collect_num, 14);
    }

    public LayoutLordevioNearbyItemVerticalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 15 slots, 0 to 14, which is one more than the largest index in
        // sViewsWithIds.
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

        long racketBookId1 = 0;

        java.lang.String racketBookTitle1 = null;
        java.lang.String lordeVioId1String = null;
        // Mask 5 is lordevio or full rebind. This layout shows getId(), not the server id: a null
        // lordevio gives "#0", and id 42 gives "#42".
        if ((dirtyFlags & 5) != 0) {
            if (lordevio != null) {
                // read lordevio.title
                racketBookTitle1 = lordevio.getTitle();
                // read lordevio.id
                racketBookId1 = lordevio.getId();
            }
            // read #lordevio.id
            lordeVioId1String = "#" + racketBookId1;
        }
        // Mask 6 is unitType or full rebind. The unit views ignore lordevio, so flags of 1 alone
        // skip this block.
        if ((dirtyFlags & 6) != 0) {

                im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView3, unitType);
                im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView4, unitType);
        }

        // This repeats mask 5, so the strings are written only in the pass that computed them. A
        // null lordevio writes a null title.
        if ((dirtyFlags & 5) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, lordeVioId1String);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, racketBookTitle1);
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
        // The local field count is 0, so no observable field ever reports a change here.
        return false;
    }

    @Override
    public void setLordevio(@Nullable LordeVio lordevio) {
        this.mLordevio = lordevio;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 196 is the same id that setVariable maps to setLordevio.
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

    private LayoutLordevioNearbyItemVerticalBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slot 0, the root, becomes llRoot. The cast order must follow the parent constructor's
        // parameters.
        super(bindingComponent, root, 0, (ImageView) bindings[13], (RadiusImageView) bindings[5],
                (ImageView) bindings[7], (LinearLayout) bindings[12], (LinearLayout) bindings[0],
                (LinearLayout) bindings[8], (LinearLayout) bindings[6], (TextView) bindings[11],
                (TextView) bindings[14], (TextView) bindings[9], (TextView) bindings[10]);
        this.llRoot.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills all four bound TextViews.
        invalidateAll();
    }
}
