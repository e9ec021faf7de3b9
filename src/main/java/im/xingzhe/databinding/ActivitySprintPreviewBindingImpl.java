/*
 * Implements ActivitySprintPreviewBinding with two variables: a CounterListener handler and a
 * layout-style string. The style string is shown in layoutStyleView. The increment and decrement
 * buttons get ViewClickCallback listeners with source ids 1 and 2. Both route through
 * _internalCallbackOnClick to increment() or decrement() on whatever handler is current when the
 * click arrives. Setters set bit 0x1 or 0x2 and request a rebind, and executeBindings consumes the
 * bits under the object lock.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivitySprintPreviewBindingImpl extends ActivitySprintPreviewBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the grid container is found by id, in slot 4; the root, increment button, style
        // text and decrement button fill slots 0 to 3.
        sViewsWithIds.put(R.id.ct_grid_layout_container, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ImageButton incrementButton;
    @Nullable
    private final android.view.View.OnClickListener incrementClickListener;
    @Nullable
    private final android.view.View.OnClickListener decrementClickListener;

    public ActivitySprintPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array length, slots 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivitySprintPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor stores slot 4 as gridLayoutContainer, slot 3 as decrementButton and
        // slot 2 as layoutStyleView, which is why decrementButton and layoutStyleView can be used
        // below without being assigned here.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.decrementButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.incrementButton = (android.widget.ImageButton) bindings[1];
        this.incrementButton.setTag(null);
        this.layoutStyleView.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 must match the cases in _internalCallbackOnClick; swapping them would swap
        // what the two buttons do.
        incrementClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        decrementClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough because both masks tested in executeBindings (0x4 and 0x6)
                // contain it.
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
        // Id 2 takes the handler and id 134 the style string; any other id stores nothing and
        // returns false, and a value of the wrong type throws ClassCastException.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.databinding.sprint.CounterListener) variable);
        }
        else if (134 == variableId) {
            setLayoutStyle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.databinding.sprint.CounterListener ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // No test in executeBindings uses 0x1; the handler is read only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setLayoutStyle(@Nullable java.lang.String LayoutStyle) {
        this.mLayoutStyle = LayoutStyle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String layoutStyle = mLayoutStyle;

        // The click listeners are attached only on a full rebind, which happens after construction
        // or invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.decrementButton.setOnClickListener(decrementClickListener);
            this.incrementButton.setOnClickListener(incrementClickListener);
        }
        // For example, after setLayoutStyle alone dirtyFlags is 0x2, so the 0x6 test matches and
        // only the text is updated, while the listeners are left as they are.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.layoutStyleView, layoutStyle);
        }
    }

    // sourceId 1 is the increment button, 2 the decrement button
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids other than 1 and 2 match no case and do nothing. Each case reads
        // mActionHandler afresh, so a handler set or cleared between clicks is used, and a null
        // handler makes the click a no-op.
        switch(sourceId) {
            case 2: {
                boolean actionHandlerJavaLangObjectNull = false;
                im.xingzhe.databinding.sprint.CounterListener actionHandler = mActionHandler;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.decrement();
                }
                break;
            }
            case 1: {
                im.xingzhe.databinding.sprint.CounterListener actionHandler = mActionHandler;
                boolean actionHandlerJavaLangObjectNull = false;

                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.increment();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: actionHandler
        0x2L: layoutStyle
        0x4L: set by invalidateAll
    */
}
