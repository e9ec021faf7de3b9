/*
 * Binds the device list layout to a DeviceListClickListener. Five of its six rows, all except the
 * header row, forward clicks to a distinct listener method. The constructor takes six rows from
 * the bindings array and wraps each clickable row in a ViewClickCallback with source ids 1 to 5.
 * invalidateAll sets flag 0x2, and the first executeBindings attaches the listeners once. Setting
 * the action records flag 0x1, but no view depends on it. The listener is read at click time in
 * _internalCallbackOnClick, and clicks are ignored while it is null. The binding observes no
 * fields, so onFieldChange always returns false.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Each ViewClickCallback calls back into this class with its source id.
 */
public class ActivitySgotherDeviceBindingImpl extends ActivitySgotherDeviceBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final android.util.SparseIntArray VIEWS_WITH_IDS = null;
    // views
    @NonNull
    private final android.widget.LinearLayout headerRow;
    @NonNull
    private final android.widget.LinearLayout garminRow;
    @NonNull
    private final android.widget.LinearLayout bytonRow;
    @NonNull
    private final android.widget.LinearLayout igpRow;
    @NonNull
    private final android.widget.LinearLayout biciRow;
    @NonNull
    private final android.widget.LinearLayout tiWatchRow;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener biciListener;
    @Nullable
    private final android.view.View.OnClickListener bytonListener;
    @Nullable
    private final android.view.View.OnClickListener igpListener;
    @Nullable
    private final android.view.View.OnClickListener garminListener;
    @Nullable
    private final android.view.View.OnClickListener tiWatchListener;

    public ActivitySgotherDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 to 5, one for each row read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }
    private ActivitySgotherDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is observed, which is why onFieldChange never has work to do.
        super(bindingComponent, root, 0
            );
        // Slot 0 is the header row, which gets no listener.
        this.headerRow = (android.widget.LinearLayout) bindings[0];
        this.headerRow.setTag(null);
        this.garminRow = (android.widget.LinearLayout) bindings[1];
        this.garminRow.setTag(null);
        this.bytonRow = (android.widget.LinearLayout) bindings[2];
        this.bytonRow.setTag(null);
        this.igpRow = (android.widget.LinearLayout) bindings[3];
        this.igpRow.setTag(null);
        this.biciRow = (android.widget.LinearLayout) bindings[4];
        this.biciRow.setTag(null);
        this.tiWatchRow = (android.widget.LinearLayout) bindings[5];
        this.tiWatchRow.setTag(null);
        setRootTag(root);
        // listeners
        this.biciListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        this.bytonListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        this.igpListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        this.garminListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        this.tiWatchListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        // Called after the listeners exist, because the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, and it gates listener attachment.
                mDirtyFlags = 0x2L;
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
        // Variable id 1 is the action, matching notifyPropertyChanged(1) in setAction. Any other
        // id returns false.
        if (1 == variableId) {
            setAction((im.xingzhe.devicelist.DeviceListClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAction(@Nullable im.xingzhe.devicelist.DeviceListClickListener Action) {
        // Sets 0x1, which executeBindings never tests, so no view changes. The new action takes
        // effect on the next click.
        this.mAction = Action;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever schedules a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a concurrent invalidateAll sets
            // new bits and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True only after invalidateAll, so the listeners are attached once and not on every
        // rebind caused by setAction.
        if ((dirtyFlags & 0x2L) != 0) {

            this.garminRow.setOnClickListener(this.garminListener);
            this.bytonRow.setOnClickListener(this.bytonListener);
            this.igpRow.setOnClickListener(this.igpListener);
            this.biciRow.setOnClickListener(this.biciListener);
            this.tiWatchRow.setOnClickListener(this.tiWatchListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mAction is read at click time in every case, so replacing the action changes where later
        // clicks go.
        switch(sourceId) {
            case 1: {
                // action != null
                boolean actionJavaLangObjectNull = false;
                // action
                im.xingzhe.devicelist.DeviceListClickListener action = mAction;



                // A null action makes the click do nothing.
                actionJavaLangObjectNull = (action) != (null);
                if (actionJavaLangObjectNull) {


                    action.onGarminClick();
                }
                break;
            }
            case 2: {
                // action != null
                boolean actionJavaLangObjectNull = false;
                // action
                im.xingzhe.devicelist.DeviceListClickListener action = mAction;



                // Source id 2 is the Byton row.
                actionJavaLangObjectNull = (action) != (null);
                if (actionJavaLangObjectNull) {


                    action.onBytonClick();
                }
                break;
            }
            case 3: {
                // action != null
                boolean actionJavaLangObjectNull = false;
                // action
                im.xingzhe.devicelist.DeviceListClickListener action = mAction;



                // Source id 3 is the IGP row.
                actionJavaLangObjectNull = (action) != (null);
                if (actionJavaLangObjectNull) {


                    action.onIGPClick();
                }
                break;
            }
            case 4: {
                // action != null
                boolean actionJavaLangObjectNull = false;
                // action
                im.xingzhe.devicelist.DeviceListClickListener action = mAction;



                // Source id 4 is the Bici row.
                actionJavaLangObjectNull = (action) != (null);
                if (actionJavaLangObjectNull) {


                    action.onBiciClick();
                }
                break;
            }
            case 5: {
                // action != null
                boolean actionJavaLangObjectNull = false;
                // action
                im.xingzhe.devicelist.DeviceListClickListener action = mAction;



                // Source id 5 is the TiWatch row, the last callback.
                actionJavaLangObjectNull = (action) != (null);
                if (actionJavaLangObjectNull) {


                    action.onTiWatchClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): action
        flag 1 (0x2L): null
    flag mapping end*/
}
