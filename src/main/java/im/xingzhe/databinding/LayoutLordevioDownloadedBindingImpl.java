/*
 * Fills a downloaded lordevio row's views from three bindable values and updates only the views
 * whose inputs changed. Each setter stores its value, ORs its bit into mDirtyFlags, notifies
 * listeners and asks for a rebind. invalidateAll sets the full-refresh bit instead.
 * executeBindings takes and clears the flags in one locked step, then derives the inverted check
 * mode, the title and a "#"-prefixed server id, and passes the unit string to the distance and
 * elevation adapters. The setters, hasPendingBindings and executeBindings read and write
 * mDirtyFlags inside synchronized(this) blocks.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Binds a downloaded lordevio row from three variables: check mode, lordevio and unit type.
 * Dirty bits are 0x1 check mode, 0x2 lordevio, 0x4 unit type, and 0x8 for a full refresh that no
 * variable owns.
 */
public class LayoutLordevioDownloadedBindingImpl extends LayoutLordevioDownloadedBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array that mapBindings fills. Slots 0 to 10 are
     * reserved for views that carry bound expressions or binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 11 through 23 hold views that are found by id only. Several of them are handed to
        // the base constructor but receive no value in executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_rb, 11);
        sViewsWithIds.put(R.id.ll_sport_type, 12);
        sViewsWithIds.put(R.id.img_sport_type, 13);
        sViewsWithIds.put(R.id.ll_segment, 14);
        sViewsWithIds.put(R.id.ll_update, 15);
        sViewsWithIds.put(R.id.img_update, 16);
        sViewsWithIds.put(R.id.tv_distance_check_mode, 17);
        sViewsWithIds.put(R.id.txt_elevation_check_mode, 18);
        sViewsWithIds.put(R.id.txt_avg_grade_check_mode, 19);
        sViewsWithIds.put(R.id.checkbox, 20);
        sViewsWithIds.put(R.id.txt_distance, 21);
        sViewsWithIds.put(R.id.txt_elevation, 22);
        sViewsWithIds.put(R.id.txt_avg_grade, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llCheckMode;
    @NonNull
    private final android.widget.TextView txtTitle;
    @NonNull
    private final android.widget.TextView txtDistance2;
    @NonNull
    private final android.widget.TextView txtElevation2;
    @NonNull
    private final android.widget.LinearLayout llUpdate2;
    @NonNull
    private final android.widget.TextView txtRouteTitle;
    @NonNull
    private final android.widget.TextView txtDistanceUnit;
    @NonNull
    private final android.widget.TextView txtElevationUnit;

    public LayoutLordevioDownloadedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the array length, so it must be one more than the highest slot, which is 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private LayoutLordevioDownloadedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked. The order of the casts must match
        // the parameter order of the base constructor.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.ImageView) bindings[10]
            , (im.xingzhe.util.ui.RadiusImageView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the tag on each bound view once the view is held in a field.
        this.imgDelete.setTag(null);
        this.llRoot.setTag(null);
        this.llCheckMode = (android.widget.LinearLayout) bindings[2];
        this.llCheckMode.setTag(null);
        this.txtTitle = (android.widget.TextView) bindings[3];
        this.txtTitle.setTag(null);
        this.txtDistance2 = (android.widget.TextView) bindings[4];
        this.txtDistance2.setTag(null);
        this.txtElevation2 = (android.widget.TextView) bindings[5];
        this.txtElevation2.setTag(null);
        this.llUpdate2 = (android.widget.LinearLayout) bindings[6];
        this.llUpdate2.setTag(null);
        this.txtRouteTitle = (android.widget.TextView) bindings[7];
        this.txtRouteTitle.setTag(null);
        this.txtDistanceUnit = (android.widget.TextView) bindings[8];
        this.txtDistanceUnit.setTag(null);
        this.txtElevationUnit = (android.widget.TextView) bindings[9];
        this.txtElevationUnit.setTag(null);
        this.tvServerId.setTag(null);
        // Links the root view to this binding so it can be found from the view later.
        setRootTag(root);
        // Forces the first executeBindings pass to fill every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every group mask in executeBindings includes 0x8 (0x9, 0xa and 0xc), so this
                // single bit re-runs all three update blocks.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true right after construction, because the field starts as all ones until the
            // first executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 102, 196 and 251 are the binding ids of isCheckMode, lordevio and unitType. Any other
        // id returns false and is ignored. A value of the wrong type throws ClassCastException.
        if (102 == variableId) {
            setIsCheckMode((Boolean) variable);
        }
        else if (196 == variableId) {
            setLordevio((im.xingzhe.storage.room.entity.lordevio.LordeVio) variable);
        }
        else if (251 == variableId) {
            setUnitType((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCheckMode(@Nullable Boolean IsCheckMode) {
        // The field is written before the bit is set. A pass that later sees the bit therefore
        // reads the new value.
        this.mIsCheckMode = IsCheckMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 102 is the same id that setVariable maps to this setter. Listeners on this binding hear
        // about the change before the rebind runs.
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    @Override
    public void setLordevio(@Nullable im.xingzhe.storage.room.entity.lordevio.LordeVio Lordevio) {
        // This sets bit 0x2, which feeds only the block that updates the title and server id text.
        this.mLordevio = Lordevio;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(196);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable String UnitType) {
        // This sets bit 0x4, which feeds only the block that calls the unit adapters.
        this.mUnitType = UnitType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields were registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under one lock. A setter that runs during this pass
        // marks a fresh bit, and that bit triggers the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCheckMode = mIsCheckMode;
        im.xingzhe.storage.room.entity.lordevio.LordeVio lordevio = mLordevio;
        java.lang.String unitType = mUnitType;
        java.lang.String tvServerIdJavaLangStringLordevioServerId = null;
        long lordevioServerId = 0;
        java.lang.String lordevioTitle = null;
        boolean isCheckModeViewNot = false;

        // Example: after setLordevio alone the flags are 0x2, and 0x2 & 0x9 is 0, so visibility is
        // left alone. safeUnbox turns a null Boolean into false, so a null check mode makes
        // isCheckModeViewNot true.
        if ((dirtyFlags & 0x9L) != 0) {
            // read !isCheckMode
            isCheckModeViewNot = !androidx.databinding.ViewDataBinding.safeUnbox(isCheckMode);
        }
        // Example: after setUnitType alone the flags are 0x4, and 0x4 & 0xa is 0, so the title and
        // server id text are not rewritten.
        if ((dirtyFlags & 0xaL) != 0) {



                // With a null lordevio, the title stays null and the server id stays 0, so
                // tvServerId shows "#0". A serverId of 1234 gives "#1234".
                if (lordevio != null) {
                    // read lordevio.serverId
                    lordevioServerId = lordevio.getServerId();
                    // read lordevio.title
                    lordevioTitle = lordevio.getTitle();
                }


                // read ("#") + (lordevio.serverId)
                tvServerIdJavaLangStringLordevioServerId = ("#") + (lordevioServerId);
        }
        // imgDelete and llUpdate2 get the inverted value. llCheckMode gets the raw Boolean, which
        // may be null.
        if ((dirtyFlags & 0x9L) != 0) {
            BindingAdapters.visibility(this.imgDelete, isCheckModeViewNot);
            BindingAdapters.visibility(this.llCheckMode, isCheckMode);
            BindingAdapters.visibility(this.llUpdate2, isCheckModeViewNot);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Both title views show the same title string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, lordevioTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtRouteTitle, lordevioTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvServerId, tvServerIdJavaLangStringLordevioServerId);
        }
        // unitType is passed through unchanged and may be null. The same string drives both the
        // value views and the unit label views.
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setDistanceUnit(this.txtDistance2, unitType);
            BindingAdapters.setElevationUnit(this.txtElevation2, unitType);
            BindingAdapters.setDistanceUnit(this.txtDistanceUnit, unitType);
            BindingAdapters.setElevationUnit(this.txtElevationUnit, unitType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isCheckMode
        flag 1 (0x2L): lordevio
        flag 2 (0x4L): unitType
        flag 3 (0x8L): null
    flag mapping end*/
}
