/*
 * Concrete binding for the wheel-length layout. The public constructor resolves the views into a
 * seven-slot array through mapBindings, and the private constructor casts each slot into the
 * parent's fields. The layout has no variables to observe, so the dirty-flag cycle only records
 * that a first pass is pending and clears that mark in executeBindings.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import im.xingzhe.R;

/**
 * Binding implementation for {@code activity_wheel_length_setting_sg.xml}; it has no bound
 * variables.
 */
public class ActivityWheelLengthSettingSgBindingImpl extends ActivityWheelLengthSettingSgBinding {
    @Nullable private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root
     * LinearLayout, so six ids plus the root give the count of 7 passed to mapBindings.
     */
    @Nullable private static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    static {
        viewIdIndexMap.put(R.id.tv_current_length, 1);
        viewIdIndexMap.put(R.id.tv_input_tips, 2);
        viewIdIndexMap.put(R.id.ll_input, 3);
        viewIdIndexMap.put(R.id.searchView, 4);
        viewIdIndexMap.put(R.id.inputView, 5);
        viewIdIndexMap.put(R.id.listView, 6);
    }

    @NonNull private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings reports true until a binding pass clears it.
     */
    private long dirtyFlags = -1L;

    public ActivityWheelLengthSettingSgBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts,
                        viewIdIndexMap));
    }

    private ActivityWheelLengthSettingSgBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must match viewIdIndexMap, for example inputView in slot 5 and
        // tvCurrentLength in slot 1. A mismatch would cast the wrong view or throw
        // ClassCastException.
        super(bindingComponent, root, 0, (TextInputEditText) bindings[5], (ListView) bindings[6],
                (LinearLayout) bindings[3], (TextInputLayout) bindings[4],
                (TextView) bindings[1], (TextView) bindings[2]);
        rootLayout = (LinearLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag attaches this binding to the root
        // view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing anything, because this layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
