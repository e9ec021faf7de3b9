/*
 * Implements the map screen binding. The four setters store a value, OR a dirty bit and request a
 * rebind; executeBindings later applies only the changed values to the views. No observable fields
 * are registered, so only the setters or invalidateAll cause view updates. Null Boolean flags
 * count as false, which shows the no-map layout and hides the map root. The click listener reaches
 * the add-map button through one reused AddMapClickListener wrapper.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivitySprintMapBindingImpl extends ActivitySprintMapBinding {

    /**
     * No included layouts. Slots 6 and 7 come from the id table and the rest from tagged views,
     * for 8 slots in total.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludedLayouts = null;

        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 6);
        sViewsWithIds.put(R.id.tv_show_usb_import_detail, 7);
    }

    // reused wrapper around addMapListener
    private AddMapClickListener mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponent;
    /**
     * Bits: 0x1 addMapListener, 0x2 hasMapInDevice, 0x4 remainingMemory, 0x8 isInitialized, 0x10
     * full refresh. The starting value -1 means all dirty until the constructor's invalidateAll
     * sets 0x10.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout rootContainer;
    @NonNull
    private final android.widget.TextView remainingMemoryText;
    @NonNull
    private final android.widget.LinearLayout noMapLayout;
    @NonNull
    private final android.widget.TextView addMapButton;

    public ActivitySprintMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludedLayouts, sViewsWithIds));
    }
    private ActivitySprintMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is registered, which is why onFieldChange
        // has no cases. ctMapItems sits in slot 3 and ctMapRoot in slot 1.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (PtrFrameLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // The base class holds ctMapItems and ctMapRoot, but their tags are cleared here like
        // those of the views this class holds.
        this.ctMapItems.setTag(null);
        this.ctMapRoot.setTag(null);
        this.rootContainer = (android.widget.LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.remainingMemoryText = (android.widget.TextView) bindings[2];
        this.remainingMemoryText.setTag(null);
        this.noMapLayout = (android.widget.LinearLayout) bindings[4];
        this.noMapLayout.setTag(null);
        this.addMapButton = (android.widget.TextView) bindings[5];
        this.addMapButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask in executeBindings, so it forces all four bindings to be
                // rewritten.
                mDirtyFlags = 0x10L;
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
        // Ids 4, 86, 178 and 111 select the four variables. A value of the wrong type for one of
        // them fails its cast with ClassCastException.
        boolean variableSet = true;
        // addMapListener
        if (4 == variableId) {
            setAddMapListener((android.view.View.OnClickListener) variable);
        }
        // hasMapInDevice
        else if (86 == variableId) {
            setHasMapInDevice((java.lang.Boolean) variable);
        }
        // remainingMemory
        else if (178 == variableId) {
            setRemainingMemory((java.lang.String) variable);
        }
        // isInitialized
        else if (111 == variableId) {
            setIsInitialized((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddMapListener(@Nullable android.view.View.OnClickListener AddMapListener) {
        this.addMapListener = AddMapListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setHasMapInDevice(@Nullable java.lang.Boolean HasMapInDevice) {
        this.hasMapInDevice = HasMapInDevice;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    @Override
    public void setRemainingMemory(@Nullable java.lang.String RemainingMemory) {
        this.remainingMemory = RemainingMemory;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(178);
        super.requestRebind();
    }
    @Override
    public void setIsInitialized(@Nullable java.lang.Boolean IsInitialized) {
        this.isInitialized = IsInitialized;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots, no field change ever requests a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during the pass marks its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The values are copied into locals once, so the whole pass works from one set of values.
        android.view.View.OnClickListener addMapListener = this.addMapListener;
        java.lang.Boolean hasMapInDevice = this.hasMapInDevice;
        java.lang.String remainingMemory = this.remainingMemory;
        java.lang.Boolean isInitialized = this.isInitialized;
        int androidxDatabindingViewDataBindingSafeUnboxHasMapInDeviceViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasMapInDevice = false;
        int androidxDatabindingViewDataBindingSafeUnboxHasMapInDeviceViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsInitializedViewVISIBLEViewINVISIBLE = 0;
        AddMapClickListener mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponentNull = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsInitialized = false;

        // For a non-null listener, the one wrapper instance is created on first use and then
        // repointed. For null, the local stays null, so the button's listener is cleared rather
        // than left wrapping the old one.
        if ((dirtyFlags & 0x11L) != 0) {
                    if (addMapListener != null) {
                        mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponentNull = (((mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponent == null) ? (mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponent = new AddMapClickListener()) : mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponent)).setValue(addMapListener);
                    }
        }
        // safeUnbox turns null into false. Example: hasMapInDevice TRUE gives ctMapItems VISIBLE
        // and noMapLayout GONE; FALSE or null gives the reverse, so exactly one of the two is
        // visible.
        if ((dirtyFlags & 0x12L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(hasMapInDevice)
                    androidxDatabindingViewDataBindingSafeUnboxHasMapInDevice = androidx.databinding.ViewDataBinding.safeUnbox(hasMapInDevice);
                if((dirtyFlags & 0x12L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxHasMapInDevice) {
                            dirtyFlags |= 0x440L;
                    }
                    else {
                            dirtyFlags |= 0x220L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(hasMapInDevice) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxHasMapInDeviceViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasMapInDevice) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(hasMapInDevice) ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxHasMapInDeviceViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxHasMapInDevice) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Null or false hides the map root with INVISIBLE, so it keeps its layout space.
        if ((dirtyFlags & 0x18L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isInitialized)
                    androidxDatabindingViewDataBindingSafeUnboxIsInitialized = androidx.databinding.ViewDataBinding.safeUnbox(isInitialized);
                if((dirtyFlags & 0x18L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxIsInitialized) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isInitialized) ? View.VISIBLE : View.INVISIBLE
                androidxDatabindingViewDataBindingSafeUnboxIsInitializedViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsInitialized) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.ctMapItems.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasMapInDeviceViewVISIBLEViewGONE);
            this.noMapLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasMapInDeviceViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.ctMapRoot.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsInitializedViewVISIBLEViewINVISIBLE);
        }
        // remainingMemory is passed through unchanged, null included.
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remainingMemoryText, remainingMemory);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.addMapButton.setOnClickListener(mAddMapClickListenerAddMapListenerAndroidxDatabindingViewBindingCombinedComponentNull);
        }
    }
    // Listener Stub Implementations
    public static class AddMapClickListener implements android.view.View.OnClickListener{
        /**
         * Non-null whenever this wrapper is attached, because setValue returns this only for a
         * non-null value and the binding attaches only what setValue returns.
         */
        private android.view.View.OnClickListener value;
        public AddMapClickListener setValue(android.view.View.OnClickListener value) {
            this.value = value;
                // Returning null for a null value lets the caller pass the result straight to
                // setOnClickListener to remove the listener.
                if (value == null) {
                    return null;
                }
            return this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards each click unchanged to the wrapped listener.
            this.value.onClick(arg0);
        }
    }
}
