/*
 * Binds a firmware update sheet that shows a firmware name and description above confirm and
 * cancel buttons, and sends button clicks to an ActionHandler. Each setter stores its value, sets
 * a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * and pushes only the affected text into the views. Clicks arrive through ViewClickCallback
 * objects with ids 1 (confirm) and 2 (cancel) and are routed by _internalCallbackOnClick. Values
 * are read at rebind or click time, so the setters may be called in any order.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class FragmentBottomUpdateTestFirmwareBindingImpl extends FragmentBottomUpdateTestFirmwareBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * This layout includes no sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only ll_root is looked up by id, and it lands in slot 5 of the bindings array; the other
        // slots are filled from the layout's binding tags.
        sViewsWithIds.put(R.id.ll_root, 5);
    }
    // views
    @NonNull
    private final android.widget.Button confirmButton;
    @NonNull
    private final android.widget.Button cancelButton;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener confirmListener;
    @Nullable
    private final android.view.View.OnClickListener cancelListener;

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.update.ActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.cancel();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.update.ActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.confirm();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): desc
        flag 1 (0x2L): name
        flag 2 (0x4L): actionHandler
        flag 3 (0x8L): null
    flag mapping end*/
    public FragmentBottomUpdateTestFirmwareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are mapped: index 0 is the root scroll view, 1 to 4 hold the two text views
        // and the two buttons, and 5 holds ll_root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentBottomUpdateTestFirmwareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.confirmButton = (android.widget.Button) bindings[3];
        // Tags that served only to locate views during mapping are cleared once the views are held
        // in fields.
        this.confirmButton.setTag(null);
        this.cancelButton = (android.widget.Button) bindings[4];
        this.cancelButton.setTag(null);
        this.scDevices.setTag(null);
        this.tvFirmWareDesc.setTag(null);
        this.tvFirmWareName.setTag(null);
        // Links this binding to its root view so that it can be looked up again from that view.
        setRootTag(root);
        // listeners
        this.confirmListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        this.cancelListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Queues the first full bind, which attaches the listeners and sets both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means "everything": every check in executeBindings includes it in its
                // mask (0x8, 0x9, 0xa), so this one bit re-applies the listeners and both texts.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has marked work that executeBindings has not
            // yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps variable ids 60, 154 and 2 to the typed setters, and returns false for any other id
        // so the caller knows this layout has no such variable; a value of the wrong type makes
        // the cast throw ClassCastException.
        boolean variableSet = true;
        // variable ids: 60 desc, 154 name, 2 actionHandler
        if (60 == variableId) {
            setDesc((java.lang.String) variable);
        }
        else if (154 == variableId) {
            setName((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.sgdevcie.update.ActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDesc(@Nullable java.lang.String Desc) {
        this.mDesc = Desc;
        synchronized(this) {
            // Bit 0x1 is caught only by the 0x9 mask in executeBindings, so only the description
            // view is refreshed.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the desc property changed.
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            // Bit 0x2 is caught only by the 0xa mask, so only the name view is refreshed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(154);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.sgdevcie.update.ActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // No view update tests bit 0x4; the buttons read the handler on each click, so this
            // bit only marks the binding as pending.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so there is never a field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a setter that runs at the same time adds
            // its bit to the fresh mDirtyFlags and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // desc
        java.lang.String desc = mDesc;
        // name
        java.lang.String name = mName;

        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only on a full invalidation; they never need resetting
            // because their callback reads the current handler each time.
            this.confirmButton.setOnClickListener(confirmListener);
            this.cancelButton.setOnClickListener(cancelListener);
        }
        // Example: after only setDesc the flags are 0x1, and 0x1 & 0x9 is nonzero, so the
        // description is set, while 0x1 & 0xa is zero and the name view is left alone.
        if ((dirtyFlags & 0x9L) != 0) {

            // The adapter skips the update when the view already shows the same text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirmWareDesc, desc);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFirmWareName, name);
        }
    }
}
