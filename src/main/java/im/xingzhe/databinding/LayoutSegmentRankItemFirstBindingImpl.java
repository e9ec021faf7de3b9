/*
 * Concrete binding for the first-place ranking row that locates its views and stores two variables
 * but writes nothing into the views. mapBindings fills ten slots: slot 0 is the tagged row layout
 * and slots 1 to 9 come from the id table. setVariable sends id 251 to setUnitType and id 204 to
 * setSegment; both setters only assign the field. executeBindings does no more than zero the dirty
 * flags, which invalidateAll set in the constructor.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentrecord.Data;

public class LayoutSegmentRankItemFirstBindingImpl extends LayoutSegmentRankItemFirstBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 9 are found by id, so only slot 0, the row layout, relies on a layout tag.
        sViewsWithIds.put(R.id.rl_avatar, 1);
        sViewsWithIds.put(R.id.ivAvatar, 2);
        sViewsWithIds.put(R.id.iv_frame, 3);
        sViewsWithIds.put(R.id.tvLevel, 4);
        sViewsWithIds.put(R.id.tv_pro_title, 5);
        sViewsWithIds.put(R.id.txt_user_name, 6);
        sViewsWithIds.put(R.id.txt_time_date, 7);
        sViewsWithIds.put(R.id.txt_duration, 8);
        sViewsWithIds.put(R.id.txt_speed, 9);
    }

    /**
     * The flag mapping gives 0x1 to unitType, 0x2 to segment and 0x4 to a full invalidate; -1 sets
     * all of them until the constructor runs.
     */
    private long mDirtyFlags = -1L;

    public LayoutSegmentRankItemFirstBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the tagged row layout plus the nine views in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutSegmentRankItemFirstBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots do not follow the parameter order: for example, the duration text is slot 8,
        // but it is the seventh view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Only the root row layout carried a binding tag, so it is the only view cleared here.
        this.myRankLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the 0x4 invalidate bit, so hasPendingBindings reports true until the next
                // pass.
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
        boolean variableSet = true;
        // Unit type is checked before segment; an id that matches neither returns false and
        // changes nothing.
        if (251 == variableId) {
            setUnitType((String) variable);
        }
        else if (204 == variableId) {
            setSegment((Data) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSegment(@Nullable Data Segment) {
        // Stores the value for getSegment; the dirty flags and rebind request are left untouched.
        this.mSegment = Segment;
    }

    @Override
    public void setUnitType(@Nullable String UnitType) {
        // Stores the value for getUnitType; it sets no dirty bit and schedules no rebind.
        this.mUnitType = UnitType;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions, so the pass only clears the flags and leaves the views as they
        // were inflated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): unitType
        flag 1 (0x2L): segment
        flag 2 (0x4L): null
    flag mapping end*/
}
