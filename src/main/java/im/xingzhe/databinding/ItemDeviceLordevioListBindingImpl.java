/*
 * Binds one LordeVio record and a unit string onto a device list row. Each setter stores its
 * value, ORs one bit into mDirtyFlags under the lock on this, and requests a rebind.
 * executeBindings later takes and clears the bits in one locked step, then updates only the views
 * whose inputs changed. The constructor finds every view through mapBindings, clears their binding
 * tags and calls invalidateAll, so the first pass refreshes everything. A setter that runs during
 * a pass leaves its bit for the next pass.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Dirty bits: 0x1 is lordevio, 0x2 is unitTypeString and 0x4 is a full refresh. 0x8 and 0x10 only
 * record which distance branch was taken within a single executeBindings call.
 */
public class ItemDeviceLordevioListBindingImpl extends ItemDeviceLordevioListBinding {

    /**
     * There are no included layouts, so mapBindings needs only the ID table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Puts the two views that have IDs but no binding expression into slots 10 and 11 of the
        // 12-slot array; the other slots are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_delete, 10);
        sViewsWithIds.put(R.id.item_lordevio_avg_unit, 11);
    }
    // views
    @NonNull
    private final im.xingzhe.util.ui.RadiusImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x4 before
     * any pass runs.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceLordevioListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array (slots 0 through 11) that the private constructor
        // indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemDeviceLordevioListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because neither variable is observed for property changes, so
        // onFieldChange never has a field to report.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the tags on views reached by tag; avgUnit and deleteLayout were found by ID and
        // are left as they are.
        this.avg.setTag(null);
        this.distance.setTag(null);
        this.distanceUnit.setTag(null);
        this.elevation.setTag(null);
        this.elevationGainUnit.setTag(null);
        this.rootLayout.setTag(null);
        this.mboundView1 = (im.xingzhe.util.ui.RadiusImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        // Links the root view to this binding so that a later bind call on that view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone matches every mask in executeBindings
                // (0x5, 0x6 and 0x7).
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
        // Dispatches on the variable id; an unknown id changes nothing and returns false, so the
        // caller can tell the variable was not set.
        boolean variableSet = true;
        // lordevio
        if (196 == variableId) {
            setLordevio((im.xingzhe.model.LordeVio) variable);
        }
        // unitTypeString
        else if (252 == variableId) {
            setUnitTypeString((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLordevio(@Nullable im.xingzhe.model.LordeVio Lordevio) {
        // The value is stored before the bit is set, so the pass that sees 0x1 also finds the new
        // record.
        this.lordevio = Lordevio;
        synchronized(this) {
            // Only 0x1 is set, so a record change does not rebind the unit labels (mask 0x6).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(196);
        super.requestRebind();
    }
    @Override
    public void setUnitTypeString(@Nullable java.lang.String UnitTypeString) {
        this.unitTypeString = UnitTypeString;
        synchronized(this) {
            // 0x2 drives the distance and elevation texts (mask 0x7) and the unit labels (mask
            // 0x6), but not the image, title, id or visibility (mask 0x5).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(252);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears it under the lock; a setter that runs after this point
            // sets a fresh bit and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand in for a null lordevio: 0.0 for every number and null for the
        // texts.
        java.lang.String lordevioThumbnail_url = null;
        int androidxDatabindingViewDataBindingSafeUnboxLordevioVisibility = 0;
        im.xingzhe.model.LordeVio lordevio = this.lordevio;
        java.lang.String lordevioTitle = null;
        double lordevioElevation_gain = 0.0;
        java.lang.String unitTypeString = this.unitTypeString;
        double lordevioAvg_grade = 0.0;
        long lordevioServerId = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxLordevioServerId = null;
        double lordevioDistance = 0.0;
        boolean lordevioDistanceZero = false;

        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {
                if((dirtyFlags & 0x5L) != 0) {

                        // A null lordevio leaves the defaults: serverId 0 gives "#0", and the
                        // title and thumbnail URL stay null.
                        if(lordevio != null) {
                            // read lordevio.serverId
                            lordevioServerId = lordevio.getServerId();
                            // read lordevio.thumbnail_url
                            lordevioThumbnail_url = lordevio.getThumbnail_url();
                            // read lordevio.title
                            lordevioTitle = lordevio.getTitle();
                            // read lordevio.avg_grade
                            lordevioAvg_grade = lordevio.getAvg_grade();
                        }


                        // read "#" + lordevio.serverId
                        androidxDatabindingViewDataBindingSafeUnboxLordevioServerId = ("#")+(lordevioServerId);
                }
                // Read under 0x7 rather than 0x5, because a unit-only change still needs distance
                // and elevation_gain to reformat their texts.
                if(lordevio != null) {
                    // read lordevio.elevation_gain
                    lordevioElevation_gain = lordevio.getElevation_gain();
                    // read lordevio.distance
                    lordevioDistance = lordevio.getDistance();
                }


                // Visibility depends only on the record, so it is computed under 0x5. Distance 0.0
                // gives 8 and hides mboundView4; distance 12.5 gives 0 and shows it. A null record
                // also leaves distance at 0.0 and so hides it.
                if((dirtyFlags & 0x5L) != 0) {
                    // read lordevio.distance == 0
                    lordevioDistanceZero = (lordevioDistance) == (0.0);
                    if(lordevioDistanceZero) {
                            // 0x10 and 0x8 are set only on the local copy, and nothing below tests
                            // them.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }

                    // read lordevio.distance == 0 ? View.GONE : View.VISIBLE
                    androidxDatabindingViewDataBindingSafeUnboxLordevioVisibility = ((lordevioDistanceZero) ? (8) : (0));
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null record, setAvgGrade receives 0.0.
            im.xingzhe.databinding.BindingAdapters.setAvgGrade(this.avg, lordevioAvg_grade);
            // The same ic_default_thumb drawable fills both drawable arguments; a null
            // thumbnail_url is passed through as is.
            im.xingzhe.databinding.BindingAdapters.loadImageWithGlide(this.mboundView1, lordevioThumbnail_url, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView1.getContext(), R.drawable.ic_default_thumb), androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView1.getContext(), R.drawable.ic_default_thumb));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, lordevioTitle);
            // For example, serverId 42 shows as "#42".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, androidxDatabindingViewDataBindingSafeUnboxLordevioServerId);
            this.mboundView4.setVisibility(androidxDatabindingViewDataBindingSafeUnboxLordevioVisibility);
        }
        // Distance and elevation texts rebind on a lordevio change, a unit change or a full
        // refresh.
        if ((dirtyFlags & 0x7L) != 0) {

            im.xingzhe.databinding.BindingAdapters.setDistanceContentText(this.distance, lordevioDistance, unitTypeString);
            im.xingzhe.databinding.BindingAdapters.setElevationText(this.elevation, lordevioElevation_gain, unitTypeString);
        }
        // The unit labels depend only on unitTypeString, so a lordevio-only change (0x1) skips
        // them.
        if ((dirtyFlags & 0x6L) != 0) {

            im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.distanceUnit, unitTypeString);
            im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.elevationGainUnit, unitTypeString);
        }
    }
}
