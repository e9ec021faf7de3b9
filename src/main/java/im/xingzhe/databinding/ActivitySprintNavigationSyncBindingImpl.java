/*
 * Keeps five screen variables in sync with the views of one layout: a button label, a max count,
 * two Boolean flags and an upload listener. Each setter stores its value, sets one bit in
 * mDirtyFlags, notifies observers of the variable id and requests a rebind. executeBindings then
 * takes and clears the bits under the lock and updates only the views those bits affect. The frame
 * container and the dorrorix panel are shown or hidden by the two flags, and the import button is
 * enabled only when max is above zero. Clicks on the import button reach uploadToSprint through a
 * ViewClickCallback with source id 1.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivitySprintNavigationSyncBindingImpl extends ActivitySprintNavigationSyncBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // refresh_layout and rv_list go to slots 4 and 5 of the bindings array, which the private
        // constructor hands to the base class; slots 0 to 3 hold the root, frame container, panel
        // and import button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 4);
        sViewsWithIds.put(R.id.rv_list, 5);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout frameContainer;
    @NonNull
    private final android.widget.LinearLayout dorrorixPanel;
    @NonNull
    private final android.widget.TextView importButton;
    @Nullable
    private final android.view.View.OnClickListener importClickListener;

    public ActivitySprintNavigationSyncBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the length of the bindings array, covering slots 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySprintNavigationSyncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (in.srain.cube.views.ptr.PtrFrameLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each captured view has its tag set to null right after it is read from the bindings
        // array.
        this.rootLayout.setTag(null);
        this.frameContainer = (android.widget.FrameLayout) bindings[1];
        this.frameContainer.setTag(null);
        this.dorrorixPanel = (android.widget.LinearLayout) bindings[2];
        this.dorrorixPanel.setTag(null);
        this.importButton = (android.widget.TextView) bindings[3];
        this.importButton.setTag(null);
        setRootTag(root);
        // The listener is built once with source id 1; executeBindings attaches it only when the
        // 0x20 bit is set, and its clicks come back through _internalCallbackOnClick.
        importClickListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // This call marks everything dirty, so the first executeBindings sets all texts,
        // visibilities, the enabled state and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x20 alone is enough because every mask tested in executeBindings
                // (0x20, 0x21, 0x22, 0x24, 0x28) contains it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is also true before the constructor's invalidateAll runs, since the field
            // starts with every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The variable id picks the setter; an unknown id stores nothing and returns false. A
        // value of the wrong type throws ClassCastException, and a null for id 145 throws
        // NullPointerException when it is unboxed to int.
        if (94 == variableId) {
            setImportBtnText((String) variable);
        }
        else if (145 == variableId) {
            setMax((int) variable);
        }
        else if (85 == variableId) {
            setHasDorrorixInLocal((java.lang.Boolean) variable);
        }
        else if (111 == variableId) {
            setIsInitialized((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.databinding.sprint.SprintUploadListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImportBtnText(@Nullable String ImportBtnText) {
        this.mImportBtnText = ImportBtnText;
        synchronized(this) {
            // Calls made before the next executeBindings only overwrite the field and set the same
            // bit again, so only the latest text is shown.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }
    @Override
    public void setMax(int Max) {
        this.mMax = Max;
        synchronized(this) {
            // Bit 0x2 feeds only the import button's enabled state.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }
    @Override
    public void setHasDorrorixInLocal(@Nullable Boolean HasDorrorixInLocal) {
        this.mHasDorrorixInLocal = HasDorrorixInLocal;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    @Override
    public void setIsInitialized(@Nullable Boolean IsInitialized) {
        this.mIsInitialized = IsInitialized;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.databinding.sprint.SprintUploadListener ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // No test in executeBindings uses 0x10; the handler is read when a click arrives, so a
            // new handler takes effect on the next click without any view update.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound (the local field count is 0), so there is never a field
        // change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets a
            // fresh bit and leads to another pass, rather than its change being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String importBtnText = mImportBtnText;
        int max = mMax;
        java.lang.Boolean hasDorrorixInLocal = mHasDorrorixInLocal;
        java.lang.Boolean isInitialized = mIsInitialized;

        boolean androidxDatabindingViewDataBindingSafeUnboxHasDorrorixInLocal = false;
        int dorrorixPanelVisibleGone = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsInitialized = false;
        boolean maxGreaterThanZero = false;
        int frameContainerVisibleGone = 0;

        // For example, max = 3 gives maxGreaterThanZero true and an enabled button, while max = 0
        // or a negative value leaves it false and the button disabled.
        if ((dirtyFlags & 0x22L) != 0) {
                if (max > 0) {
                    maxGreaterThanZero = (max) > (0);
                }
        }
        if ((dirtyFlags & 0x24L) != 0) {

                // safeUnbox turns a null flag into false, so a null hasDorrorixInLocal hides the
                // panel with GONE.
                androidxDatabindingViewDataBindingSafeUnboxHasDorrorixInLocal = androidx.databinding.ViewDataBinding.safeUnbox(hasDorrorixInLocal);
            if((dirtyFlags & 0x24L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHasDorrorixInLocal) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                dorrorixPanelVisibleGone = androidxDatabindingViewDataBindingSafeUnboxHasDorrorixInLocal ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x28L) != 0) {

                androidxDatabindingViewDataBindingSafeUnboxIsInitialized = androidx.databinding.ViewDataBinding.safeUnbox(isInitialized);
            if((dirtyFlags & 0x28L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsInitialized) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // isInitialized true makes the frame container VISIBLE; false or null makes it
                // GONE.
                frameContainerVisibleGone = androidxDatabindingViewDataBindingSafeUnboxIsInitialized ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Only views whose bits are set get updated; after setIsInitialized alone, dirtyFlags is
        // 0x8 and only the frame container's visibility changes.
        if ((dirtyFlags & 0x28L) != 0) {
            this.frameContainer.setVisibility(frameContainerVisibleGone);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.dorrorixPanel.setVisibility(dorrorixPanelVisibleGone);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.importButton, importBtnText);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The listener is attached only on a full rebind, that is, after construction or
            // invalidateAll.
            this.importButton.setOnClickListener(importClickListener);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.importButton.setEnabled(maxGreaterThanZero);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The handler is read into a local once, so the null check and the call use the same
        // reference. With a null handler the click does nothing, and sourceId is not consulted
        // because only one listener exists.
        im.xingzhe.databinding.sprint.SprintUploadListener actionHandler = mActionHandler;
        boolean actionHandlerJavaLangObjectNull = false;

        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {
            actionHandler.uploadToSprint();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: importBtnText
        0x2L: max
        0x4L: hasDorrorixInLocal
        0x8L: isInitialized
        0x10L: actionHandler
        0x20L: set by invalidateAll
        0x40L / 0x80L: isInitialized false / true
        0x100L / 0x200L: hasDorrorixInLocal false / true
    */
}
