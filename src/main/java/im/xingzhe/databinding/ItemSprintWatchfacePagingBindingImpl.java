/*
 * Drives one watch-face page row from two booleans and a page name, and turns clicks on two of its
 * buttons into calls on a PagingListener. Each setter stores its value, sets its own dirty bit and
 * notifies the same id that setVariable accepts, then requests a rebind. The bits are isEditMode
 * 0x1, handler 0x2, isOpen 0x4, viewHolder 0x8 and pageName 0x10, with 0x20 from invalidateAll.
 * executeBindings then writes only the groups of views whose inputs changed. The handler and view
 * holder are never drawn; they are read from their fields at click time.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemSprintWatchfacePagingBindingImpl extends ItemSprintWatchfacePagingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageButton mboundView1;
    @NonNull
    private final android.widget.ImageButton mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageButton mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Both listeners are built once in the constructor. Their source ids (1 here, 2 for
     * mCallback11) select the branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ItemSprintWatchfacePagingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 and the tagged views at 1 to 6. Slot 5 is btnDrag, which goes
        // to the parent field rather than a local one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemSprintWatchfacePagingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[5]
            );
        this.btnDrag.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ImageButton) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // The second argument is the source id that _internalCallbackOnClick switches on: 2 calls
        // onAdd, and 1 calls onRemove.
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-refresh bit. Every mask in executeBindings includes it, so
                // every view and both click listeners are written.
                mDirtyFlags = 0x20L;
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
        if (110 == variableId) {
            // The (boolean) casts unbox, so a null value for id 110 or 121 throws
            // NullPointerException; a value of the wrong type throws ClassCastException.
            setIsEditMode((boolean) variable);
        }
        else if (83 == variableId) {
            setHandler((im.xingzhe.adapter.SprintPagingWatchfaceAdapter.PagingListener) variable);
        }
        else if (121 == variableId) {
            setIsOpen((boolean) variable);
        }
        else if (264 == variableId) {
            setViewHolder((androidx.recyclerview.widget.RecyclerView.ViewHolder) variable);
        }
        else if (167 == variableId) {
            setPageName((java.lang.String) variable);
        }
        else {
            // Unknown ids return false and change nothing.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEditMode(boolean IsEditMode) {
        // No comparison with the old value: setting the same value again still marks bit 0x1 and
        // schedules a rebind.
        this.mIsEditMode = IsEditMode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable im.xingzhe.adapter.SprintPagingWatchfaceAdapter.PagingListener Handler) {
        // Bit 0x2 appears in no mask of executeBindings, so this only records the listener for the
        // next click.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public void setIsOpen(boolean IsOpen) {
        this.mIsOpen = IsOpen;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(121);
        super.requestRebind();
    }
    @Override
    public void setViewHolder(@Nullable androidx.recyclerview.widget.RecyclerView.ViewHolder ViewHolder) {
        // Bit 0x8 also appears in no mask; the stored holder is simply passed on the next click.
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(264);
        super.requestRebind();
    }
    @Override
    public void setPageName(@Nullable java.lang.String PageName) {
        this.mPageName = PageName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(167);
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
            // Bits are taken and cleared in one locked step, so a setter that runs meanwhile keeps
            // its bit for the next pass.
            mDirtyFlags = 0;
        }
        boolean isEditMode = mIsEditMode;
        boolean isOpen = mIsOpen;
        java.lang.String pageName = mPageName;
        int btnDragViewVISIBLEViewGONE = 0;
        int isEditModeViewGONEViewVISIBLE = 0;
        boolean isEditModeNotIsOpen = false;
        boolean isEditModeIsOpen = false;
        int isEditModeNotIsOpenViewVISIBLEViewGONE = 0;
        int isEditModeIsOpenViewVISIBLEViewGONE = 0;

        // Mask 0x25 means isEditMode, isOpen or full refresh changed; 0x21 narrows it to
        // isEditMode or full refresh.
        if ((dirtyFlags & 0x25L) != 0) {
            if((dirtyFlags & 0x21L) != 0) {
                if(isEditMode) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x25L) != 0) {
                if(isEditMode) {
                        // In this local copy, bit 0x8000 records that isEditMode is true.
                        dirtyFlags |= 0x28000L;
                }
                else {
                        dirtyFlags |= 0x14000L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                // read isEditMode ? View.VISIBLE : View.GONE
                btnDragViewVISIBLEViewGONE = ((isEditMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if(isEditMode) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                // read isEditMode ? View.GONE : View.VISIBLE
                isEditModeViewGONEViewVISIBLE = ((isEditMode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Both tests pass only when 0x8000 was set above, that is, in edit mode; otherwise the
        // value keeps its false start.
        if ((dirtyFlags & 0x28000L) != 0 && (dirtyFlags & 0x8000L) != 0) {

                // read !isOpen
                isEditModeNotIsOpen = !isOpen;
        }
        if ((dirtyFlags & 0x25L) != 0) {

                // read isEditMode ? !isOpen : false
                isEditModeNotIsOpen = ((isEditMode) ? (isEditModeNotIsOpen) : (false));
                // read isEditMode ? isOpen : false
                isEditModeIsOpen = ((isEditMode) ? (isOpen) : (false));
            if((dirtyFlags & 0x25L) != 0) {
                if(isEditModeNotIsOpen) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x25L) != 0) {
                if(isEditModeIsOpen) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read (isEditMode && !isOpen) ? View.VISIBLE : View.GONE
                isEditModeNotIsOpenViewVISIBLEViewGONE = ((isEditModeNotIsOpen) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (isEditMode && isOpen) ? View.VISIBLE : View.GONE
                isEditModeIsOpenViewVISIBLEViewGONE = ((isEditModeIsOpen) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x21L) != 0) {

            this.btnDrag.setVisibility(btnDragViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(isEditModeViewGONEViewVISIBLE);
            this.mboundView6.setVisibility(isEditModeViewGONEViewVISIBLE);
        }
        // At most one of mboundView1 and mboundView2 is visible at a time, chosen by isOpen while
        // in edit mode.
        if ((dirtyFlags & 0x25L) != 0) {

            this.mboundView1.setVisibility(isEditModeIsOpenViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(isEditModeNotIsOpenViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Listeners are set only on a full refresh because they never change. mboundView1 ends
            // up calling onRemove and mboundView2 calls onAdd.
            this.mboundView1.setOnClickListener(mCallback10);
            this.mboundView2.setOnClickListener(mCallback11);
        }
        // Mask 0x30 means pageName changed or a full refresh; a null name is passed to setText as
        // is.
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, pageName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Any source id other than 1 or 2 does nothing.
        switch(sourceId) {
            case 1: {
                // handler
                im.xingzhe.adapter.SprintPagingWatchfaceAdapter.PagingListener handler = mHandler;
                // viewHolder
                androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = mViewHolder;

                // The handler and holder are the current field values at click time. With no
                // handler the click is ignored, and a null view holder is passed on as is.
                if (handler != null) {



                    handler.onRemove(viewHolder);
                }
            }
            break;
            case 2: {
                // handler
                im.xingzhe.adapter.SprintPagingWatchfaceAdapter.PagingListener handler = mHandler;
                // viewHolder
                androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = mViewHolder;

                if (handler != null) {



                    handler.onAdd(viewHolder);
                }
            }
            break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
