/*
 * Concrete binding for the segment ranking row that only locates views and never writes data into
 * them. mapBindings fills nine slots: slot 0 is the tagged row layout, slot 1 a tagged inner
 * LinearLayout, and slots 2 to 8 come from the id table. The constructor clears the tags on the
 * two tagged layouts, registers the binding on the root and calls invalidateAll. Because there are
 * no variables, executeBindings does no more than zero the single invalidate flag.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class LayoutSegmentRankItemBindingImpl extends LayoutSegmentRankItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 8 are found by id; slots 0 and 1 are found through their layout tags.
        sViewsWithIds.put(R.id.img_rank, 2);
        sViewsWithIds.put(R.id.txt_rank, 3);
        sViewsWithIds.put(R.id.userAvatar, 4);
        sViewsWithIds.put(R.id.txt_user_name, 5);
        sViewsWithIds.put(R.id.txt_time_date, 6);
        sViewsWithIds.put(R.id.txt_duration, 7);
        sViewsWithIds.put(R.id.txt_speed, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Only bit 0x1, the invalidate bit, is used; -1 keeps it set until invalidateAll narrows the
     * value.
     */
    private long mDirtyFlags = -1L;

    public LayoutSegmentRankItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots for the two tagged layouts and the seven views listed in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutSegmentRankItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of arguments must match the abstract constructor: rank image, row layout,
        // duration, rank, speed, date, name, then avatar.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (im.xingzhe.view.UserAvatarView) bindings[4]
            );
        // Clears the layout tag mapBindings used to find this view, so no stale lookup data stays
        // on it.
        this.myRankLayout.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the binding as needing a pass, so hasPendingBindings returns true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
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
        // Reports every id as accepted although no variable is stored; nothing is bound from here.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so the pass only zeroes the flags, which makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
