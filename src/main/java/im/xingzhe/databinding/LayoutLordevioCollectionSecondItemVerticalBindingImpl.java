/*
 * Maps the collection item layout's views into the base binding's fields and writes lordevio and
 * unitType into four text views that have no ids. Each setter stores its value, sets a dirty bit
 * under the object lock, notifies property listeners and requests a rebind. executeBindings later
 * takes and clears the bits in one locked step and rewrites only the views whose inputs changed.
 * The constructor's invalidateAll makes the first pass write all four views.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Writes the lordevio id and title into two unnamed text views, and the unit type into two
 * others. Dirty bits: 0x1 is lordevio, 0x2 is unitType, 0x4 is a full refresh.
 */
public class LayoutLordevioCollectionSecondItemVerticalBindingImpl extends LayoutLordevioCollectionSecondItemVerticalBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives each id-bearing view its slot in the bindings array filled by mapBindings; slots 0 to
     * 4 hold the root and the four id-less bound text views, so ids start at slot 5.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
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
    /**
     * Slots 1 to 4 receive, in order, the "#" id text, the title, the distance unit and the
     * elevation unit.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public LayoutLordevioCollectionSecondItemVerticalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count: the root and four bound views (0 to 4) plus ten id-only views (5
        // to 14).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private LayoutLordevioCollectionSecondItemVerticalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable fields are tracked; each cast takes the slot
        // set in sViewsWithIds, for example bindings[13] is img_collect.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (im.xingzhe.util.ui.RadiusImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the layout tags on the bound views, then setRootTag tags the root with this
        // binding so bind() can find it again.
        this.llRoot.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks a full refresh so the first executeBindings writes every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, since 0x4 alone already satisfies both masks used in
                // executeBindings (0x5 and 0x6).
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

    /**
     * Returns false for an unknown id so generic callers can tell this layout lacks that variable;
     * the cast throws ClassCastException for a value of the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (196 == variableId) {
            setLordevio((im.xingzhe.lordevio.bean.list.collectionsecond.Data) variable);
        }
        else if (251 == variableId) {
            setUnitType((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLordevio(@Nullable im.xingzhe.lordevio.bean.list.collectionsecond.Data Lordevio) {
        this.mLordevio = Lordevio;
        synchronized(this) {
            // The lock guards mDirtyFlags against executeBindings reading and clearing it at the
            // same moment.
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id that setVariable dispatches on for lordevio.
        notifyPropertyChanged(196);
        super.requestRebind();
    }
    @Override
    public void setUnitType(@Nullable java.lang.String UnitType) {
        this.mUnitType = UnitType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing under one lock means a setter arriving mid-pass sets a fresh bit and
        // triggers its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each field once into a local so the whole pass uses one value even if a setter
        // replaces the field meanwhile.
        im.xingzhe.lordevio.bean.list.collectionsecond.Data lordevio = mLordevio;
        java.lang.String unitType = mUnitType;
        java.lang.Object lordevioId = null;
        java.lang.String lordevioIdText = null;
        java.lang.String lordevioTitle = null;

        // 0x5: lordevio changed or full refresh.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null lordevio leaves the title null and yields "#null". Id 42 yields "#42".
                if (lordevio != null) {
                    // read lordevio.title
                    lordevioTitle = lordevio.getTitle();
                    // read lordevio.id
                    lordevioId = lordevio.getId();
                }


                // read ("#") + (lordevio.id)
                lordevioIdText = "#" + lordevioId;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, lordevioIdText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, lordevioTitle);
        }
        // 0x6 covers unitType or a full refresh; if only setUnitType ran, dirtyFlags is 0x2, the
        // 0x5 tests fail and the id and title views are left as they were.
        if ((dirtyFlags & 0x6L) != 0) {

            im.xingzhe.databinding.BindingAdapters.setDistanceUnit(this.mboundView3, unitType);
            im.xingzhe.databinding.BindingAdapters.setElevationUnit(this.mboundView4, unitType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lordevio
        flag 1 (0x2L): unitType
        flag 2 (0x4L): null
    flag mapping end*/
}
