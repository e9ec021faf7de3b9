/*
 * Connects the FG import layout to an FGImportNewLordevioAction. The constructor takes five views,
 * wraps two of them in click callbacks with source ids 1 and 2, and marks the binding dirty. The
 * first binding pass attaches those callbacks to the views. Later clicks come back through
 * _internalCallbackOnClick, which reads the handler field at click time rather than when the
 * callback was attached. Dirty-flag reads and writes sit in synchronized blocks, so setters and
 * the binding pass can run on different threads.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Binding for the FG route-book import screen. Both clickable views end up calling the action
 * handler's goLordevioList.
 */
public class ActivityFgImportLordeVioBindingImpl extends ActivityFgImportLordeVioBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by id rather than by binding tag. The numbers are their slots in
        // the array that mapBindings returns, so 3 and 4 must match the indices the private
        // constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.rv_lordevio_list, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityFgImportLordeVioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of five slots, indices 0 to 4, one for each view the private
        // constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityFgImportLordeVioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // The tags on these views served only the lookup in mapBindings, so they are cleared once
        // the views are in hand.
        this.llRoot.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.txtLink.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Both listeners exist now but are not yet attached to any view; invalidateAll schedules
        // the pass that attaches mCallback1 and mCallback2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs the flags. 0x2 on its own is the bit that makes
                // executeBindings attach the click listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction, when every bit is set, until a binding pass clears
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the action-handler variable, the same id passed to notifyPropertyChanged in the
        // setter. Any other id leaves state alone and returns false, so the caller knows this
        // layout has no such variable.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction ActionHandler) {
        this.mActionHandler = ActionHandler;
        // Only bit 0x1 is set, and executeBindings does not test it, so no listener is reattached.
        // The existing callbacks still reach the new handler because they read mActionHandler when
        // clicked.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each ViewClickCallback: 1 for mboundView1 and 2 for
        // txtLink. If no handler has been set, the click does nothing.
        switch(sourceId) {
            case 1: {
                im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.goLordevioList();
                }
                break;
            }
            case 2: {
                im.xingzhe.device.fgdevice.lordevio.FGImportNewLordevioAction actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.goLordevioList();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A bit set by another thread after
            // this point therefore survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are set only when bit 0x2 is present, which is after construction or
        // invalidateAll. A later setActionHandler sets only 0x1, so it skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.txtLink.setOnClickListener(mCallback2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
