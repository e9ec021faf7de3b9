/*
 * Binds one SprintMapItem to a four-view item: a FrameLayout root, a title TextView, a status
 * TextView and a ProgressBar. setViewModel or setVariable stores the item, observes it and sets a
 * dirty bit. requestRebind later runs executeBindings, which takes and clears the bits under the
 * object lock, reads each getter once and writes all view properties together. Bit 0x1 marks a new
 * or changed item and bit 0x2 marks a full refresh from invalidateAll; either bit redraws
 * everything. Every read and write of mDirtyFlags happens inside synchronized(this).
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemSprintMapItemBindingImpl extends ItemSprintMapItemBinding  {

    /**
     * Both tables are null because the four views are found only through the binding tags that
     * mapBindings reads, and this layout includes no other binding layouts.
     */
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
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView3;

    public ItemSprintMapItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a four-slot array by tag index, with the root
        // at slot 0. The private constructor then casts the slots in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSprintMapItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot: slot 0 holds the view model that setViewModel registers for change
        // events.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Tags are cleared once each view is captured; only the root gets a tag again, through
        // setRootTag below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root, so a later bind of the same view returns this binding
        // instead of mapping the tree again.
        setRootTag(root);
        // Replaces the all-ones start value with the full-refresh bit, so the first
        // executeBindings writes every view even when no view model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit, which is harmless because 0x2 alone
                // already selects every view update in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, because of the all-ones
            // start value and the invalidateAll call.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 265, the same id setViewModel notifies, is accepted. A value of another
        // type throws ClassCastException, and any other id returns false with nothing changed.
        if (265 == variableId) {
            setViewModel((im.xingzhe.databinding.sprint.SprintMapItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable im.xingzhe.databinding.sprint.SprintMapItem ViewModel) {
        // Moves the observer from the old item to the new one before storing it; passing a null
        // item just unregisters slot 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps a pending full-refresh bit if one is already set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(265);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field; any other slot reports no change.
                return onViewModelChange((im.xingzhe.databinding.sprint.SprintMapItem) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChange(im.xingzhe.databinding.sprint.SprintMapItem ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data binding whole-object id, sent by notifyChange, and returning
            // true makes the base class schedule a rebind. A change notified for a single property
            // id falls through and leaves the views as they are.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setter that runs after this point keeps its bit for
            // the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        im.xingzhe.databinding.sprint.SprintMapItem viewModel = mViewModel;
        java.lang.String viewModelStatusText = null;
        java.lang.String viewModelTitle = null;
        java.lang.Integer viewModelStatusTextColor = null;
        int safeUnboxViewModelProgress = 0;
        java.lang.Integer viewModelProgressJavaLangInteger = null;
        java.lang.Boolean viewModelSyncing = null;
        boolean isViewModelSyncing = false;
        int viewModelSyncingViewVISIBLEViewGONE = 0;
        int boundFieldVariableViewModelSyncingViewVISIBLEViewGONEIntegerValue = 0;
        int boundFieldVariableViewModelSyncingSafeUnboxViewModelStatusTextColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every getter result stays null, and the safeUnbox calls below
                // turn those nulls into 0 and false. The views then show empty text, progress 0,
                // status color 0 and a GONE progress bar.
                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgressJavaLangInteger = viewModel.getProgress();
                    // read viewModel.statusText
                    viewModelStatusText = viewModel.getStatusText();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.syncing
                    viewModelSyncing = viewModel.getSyncing();
                    // read viewModel.statusTextColor
                    viewModelStatusTextColor = viewModel.getStatusTextColor();
                }


                // read safeUnbox(viewModel.progress)
                safeUnboxViewModelProgress = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressJavaLangInteger);
                // read safeUnbox(viewModel.syncing)
                isViewModelSyncing = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSyncing);
            if((dirtyFlags & 0x3L) != 0) {
                if(isViewModelSyncing) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read safeUnbox(viewModel.syncing) ? View.VISIBLE : View.GONE
                viewModelSyncingViewVISIBLEViewGONE = ((isViewModelSyncing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read safeUnbox(viewModel.syncing) ? View.VISIBLE : View.GONE
                boundFieldVariableViewModelSyncingViewVISIBLEViewGONEIntegerValue = viewModelSyncingViewVISIBLEViewGONE;
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.statusTextColor)
            boundFieldVariableViewModelSyncingSafeUnboxViewModelStatusTextColor = androidx.databinding.ViewDataBinding.safeUnbox(viewModelStatusTextColor);
        }
        // Bits 0x1 and 0x2 are the only ones set outside this method, so every pending pass writes
        // all five view properties.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelStatusText);
            this.mboundView2.setTextColor(boundFieldVariableViewModelSyncingSafeUnboxViewModelStatusTextColor);
            this.mboundView3.setProgress(safeUnboxViewModelProgress);
            this.mboundView3.setVisibility(boundFieldVariableViewModelSyncingViewVISIBLEViewGONEIntegerValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
