/*
 * Carries out the speed-alert binding: it finds the layout's views, marks changed values with bit
 * flags and writes them to the views when executeBindings runs. Setters set a flag and request a
 * rebind. executeBindings takes and clears the flags under the object's lock, then updates the
 * switch, the value row's visibility and, on a full rebind, the row's click listener. A row click
 * goes back through _internalCallbackOnClick to whichever handler is current at that moment.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivitySpeedAlertSettingBindingImpl extends ActivitySpeedAlertSettingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_speed_alert, 3);
        sViewsWithIds.put(R.id.warningUnitView, 4);
        sViewsWithIds.put(R.id.warningArrow, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivitySpeedAlertSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySpeedAlertSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.warningSwitch.setTag(null);
        this.warningValueLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // The first pass unboxes the still-null alert flag to false, leaving the switch unchecked,
        // and attaches the row listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x4 alone refreshes everything:
                // executeBindings tests 0x6 for the switch and visibility and 0x4 for the
                // listener.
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
        // Ids 2 and 100 match the ones the setters pass to notifyPropertyChanged; any other id
        // returns false.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.activity.SpeedAlertClickListener) variable);
        }
        else if (100 == variableId) {
            setIsAlertOpen((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.SpeedAlertClickListener ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // executeBindings never tests 0x1; the handler is read at click time, so a new one
            // takes effect without touching the views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsAlertOpen(@Nullable java.lang.Boolean IsAlertOpen) {
        this.mIsAlertOpen = IsAlertOpen;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing together means a setter that runs during the view updates sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isAlertOpen = mIsAlertOpen;
        boolean isAlertOpenSafeUnbox = false;

        // safeUnbox turns null into false, so setIsAlertOpen(null) unchecks the switch instead of
        // throwing.
        if ((dirtyFlags & 0x6L) != 0) {

                // read ViewDataBinding.safeUnbox(mIsAlertOpen)
                isAlertOpenSafeUnbox = ViewDataBinding.safeUnbox(isAlertOpen);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.warningSwitch, isAlertOpenSafeUnbox);
            BindingAdapters.visibility(this.warningValueLayout, isAlertOpen);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Tested only against 0x4, so the listener is set after construction or invalidateAll,
            // not on each alert change.
            this.warningValueLayout.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        im.xingzhe.activity.SpeedAlertClickListener actionHandler = mActionHandler;


        // With no handler set, a click on the row does nothing.
        if (actionHandler != null) {

            actionHandler.onSpeedAlertClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): isAlertOpen
        flag 2 (0x4L): null
    flag mapping end*/
}
