/*
 * Binds one LordeVio row of a swipe-reveal list to its views. Three setters each store a value,
 * set one dirty bit and request a rebind. executeBindings later takes and clears the bits under
 * the lock and updates only the views whose inputs changed. The check-mode flag drives mboundView2
 * through BindingAdapters.visibility, lordevio supplies the title and a "#"-prefixed server id,
 * and unitType goes to the two unit TextViews. setVariable routes ids 102, 196 and 251 to the
 * setters, and each setter notifies with the same id, so the two must stay in step.
 */
package im.xingzhe.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import im.xingzhe.R;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;
import im.xingzhe.util.ui.RadiusImageView;

public class LayoutLordevioNavListBindingImpl extends LayoutLordevioNavListBinding  {

    /**
     * No included layouts, so null goes straight to mapBindings.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the view ids that carry no binding expression to their slots in the bindings array.
     * These take slots 6 to 17, while the root and the expression-bound views take slots 0 to 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    // bit 0: isCheckMode, bit 1: lordevio, bit 2: unitType, bit 3: rebind everything
    private long mDirtyFlags = -1L;
    /**
     * These four views are bound by expressions but are not public fields of the parent. They are
     * assigned once in the private constructor.
     */
    private final LinearLayout mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_delete, 6);
        sViewsWithIds.put(R.id.ll_root, 7);
        sViewsWithIds.put(R.id.img_rb, 8);
        sViewsWithIds.put(R.id.ll_sport_type, 9);
        sViewsWithIds.put(R.id.img_sport_type, 10);
        sViewsWithIds.put(R.id.ll_segment, 11);
        sViewsWithIds.put(R.id.ll_update, 12);
        sViewsWithIds.put(R.id.img_update, 13);
        sViewsWithIds.put(R.id.tv_distance_check_mode, 14);
        sViewsWithIds.put(R.id.txt_elevation_check_mode, 15);
        sViewsWithIds.put(R.id.txt_avg_grade_check_mode, 16);
        sViewsWithIds.put(R.id.checkbox, 17);
    }

    /**
     * mapBindings walks root and fills an 18-element array, indices 0 to 17, which the private
     * constructor then casts slot by slot.
     */
    public LayoutLordevioNavListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means a setter that runs during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Each field is read once into a local, so every view in this pass sees the same values.
        Boolean isCheckMode = this.mIsCheckMode;
        im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio = this.mLordevio;
        java.lang.String unitType = this.mUnitType;

        long racketBookServerId1 = 0;

        java.lang.String racketBookTitle1 = null;
        java.lang.String lordeVioId1String = null;


        // Mask 0xa is lordevio or full rebind. A null lordevio gives a null title and "#0";
        // server id 1234 gives "#1234".
        if ((dirtyFlags & 0xaL) != 0) {
            if (lordevio != null) {
                // read lordevio.title
                racketBookTitle1 = lordevio.getTitle();
                // read lordevio.serverId
                racketBookServerId1 = lordevio.getServerId();
            }
            // read #lordevio.serverId
            lordeVioId1String = "#" + racketBookServerId1;
        }


        // Mask 9 is isCheckMode or full rebind. After invalidateAll the flags are 8, and 8 & 9 is
        // nonzero, so visibility runs even if setIsCheckMode was never called.
        if ((dirtyFlags & 9) != 0) {



            im.xingzhe.databinding.BindingAdapters.visibility(this.mboundView2, isCheckMode);
        }
        // This uses the same mask as the block that computed the two strings, so they are written
        // only when they were computed.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, racketBookTitle1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvServerId, lordeVioId1String);
        }
        // Mask 0xc is unitType or full rebind. A null unitType is still passed on to both
        // adapters.
        if ((dirtyFlags & 0xcL) != 0) {

                im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView4, unitType);
                im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView5, unitType);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This returns true from construction, because the flags start at -1, until the first
            // executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns instead of ORing, because bit 3 alone passes every mask in
            // executeBindings and so covers any bits that were already set.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent is given a local field count of 0, so no observable fields are registered and
        // there is nothing to react to.
        return false;
    }

    @Override
    public void setIsCheckMode(@Nullable Boolean isCheckMode) {
        // The field is set before the dirty bit, so the pass triggered by this bit reads the new
        // value.
        this.mIsCheckMode = isCheckMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }

    @Override
    public void setLordevio(@Nullable LordeVio lordevio) {
        this.mLordevio = lordevio;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(196);
        super.requestRebind();
    }

    @Override
    public void setUnitType(@Nullable String unitType) {
        this.mUnitType = unitType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, so a caller can tell the variable is not part of this
        // layout. A value of the wrong type throws ClassCastException at the cast.
        if (102 == variableId) {
            setIsCheckMode((Boolean) variable);
            return true;
        }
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

    private LayoutLordevioNavListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the parent constructor's parameters. Slot 0 is the root
        // SwipeRevealLayout and slot 1 is tvServerId.
        super(bindingComponent, root, 0, (CheckBox) bindings[17], (RadiusImageView) bindings[8],
                (ImageView) bindings[10], (ImageView) bindings[13], (LinearLayout) bindings[7],
                (LinearLayout) bindings[11], (LinearLayout) bindings[9], (LinearLayout) bindings[12],
                (SwipeRevealLayout) bindings[0], (TextView) bindings[6], (TextView) bindings[14],
                (TextView) bindings[1], (TextView) bindings[16], (TextView) bindings[15]);
        this.mboundView2 = (LinearLayout) bindings[2];
        // This clears the tag that mapBindings used to locate the view.
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.swipeRevealLayout.setTag(null);
        this.tvServerId.setTag(null);
        // Stores this binding on the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // Sets the full-rebind bit so the first pass writes every bound view.
        invalidateAll();
    }
}
