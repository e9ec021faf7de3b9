/*
 * Concrete binding for the route book view-all layout. It resolves the three public views and two
 * LinearLayouts from a five-slot bindings array, using an id table for the views that have ids.
 * With no variables and no observed fields, its dirty-flag cycle only records that a first binding
 * pass is pending and clears it when executeBindings runs.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;

public class ActivityCollectionLordeVioViewAllBindingImpl extends ActivityCollectionLordeVioViewAllBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final LinearLayout rootContainer;

    @NonNull
    private final LinearLayout contentContainer;

    private long dirtyFlags;

    static {
        includedLayouts = null;

        viewsWithIds = new SparseIntArray();

        // Maps view ids to bindings slots 2 to 4; the root and content LinearLayouts, which have
        // no entry here, occupy slots 0 and 1.
        viewsWithIds.put(R.id.ll_no_network, 2);
        viewsWithIds.put(R.id.refresh_layout, 3);
        viewsWithIds.put(R.id.recyclerview, 4);
    }

    public ActivityCollectionLordeVioViewAllBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }

    private ActivityCollectionLordeVioViewAllBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: 2 is llNoNetwork, 4 the RecyclerView and 3 the SwipeRefreshLayout,
        // matching the id table above.
        super(bindingComponent, root, 0, (View) bindings[2], (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[3]);
        // -1 marks every bit dirty until invalidateAll below narrows it to 0x1.
        this.dirtyFlags = -1L;
        this.rootContainer = (LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.contentContainer = (LinearLayout) bindings[1];
        this.contentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // With nothing to bind, a single bit is enough to make hasPendingBindings report true
            // until the next pass.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variable, @Nullable Object variableValue) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here, so a pass only clears the flag; hasPendingBindings then returns
        // false until invalidateAll runs again.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }
}
