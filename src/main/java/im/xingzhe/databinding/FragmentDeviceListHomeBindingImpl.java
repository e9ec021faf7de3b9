/*
 * Implements the device-list home binding. It resolves the layout's views into the base type's
 * fields and keeps the root plus two clickable views of its own, wiring those two to the action
 * handler. Clicks reach _internalCallbackOnClick through ViewClickCallback objects with ids 1 and
 * 2, and the handler is looked up at click time. executeBindings does nothing but attach the
 * listeners, and only after a full invalidation.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class FragmentDeviceListHomeBindingImpl extends FragmentDeviceListHomeBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These seven views are found by id and stored at slots 3 to 9. Slots 0 to 2 hold the
        // root, mIvOldPage and mLlSearchSensors, which makes the ten slots requested from
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_device_title, 3);
        sViewsWithIds.put(R.id.ll_bluetooth_not_open, 4);
        sViewsWithIds.put(R.id.img_dynamic_device_top_banner, 5);
        sViewsWithIds.put(R.id.ll_tab_container, 6);
        sViewsWithIds.put(R.id.tab_home_title, 7);
        sViewsWithIds.put(R.id.view_pager, 8);
        sViewsWithIds.put(R.id.fl_fragment_container, 9);
    }
    /**
     * Pending-change bits: 0x1 action handler, 0x2 full invalidation. The constructor's
     * invalidateAll replaces the all-ones start value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mIvOldPage;
    @NonNull
    private final android.widget.LinearLayout mLlSearchSensors;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mOldPageListener;
    @Nullable
    private final android.view.View.OnClickListener mSearchSensorsListener;

    public FragmentDeviceListHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceListHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base type takes the seven id-mapped views in its own parameter order, which differs
        // from their slot order, so each cast must stay paired with the right slot.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (im.xingzhe.dynamicad.DynamicAdvertisementBannerView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[8]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mIvOldPage = (android.widget.ImageView) bindings[1];
        this.mIvOldPage.setTag(null);
        this.mLlSearchSensors = (android.widget.LinearLayout) bindings[2];
        this.mLlSearchSensors.setTag(null);
        setRootTag(root);
        // listeners
        mOldPageListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Together with the listener above: id 1 is the old-page icon and id 2 the search-sensors
        // row, and _internalCallbackOnClick switches on these ids.
        mSearchSensorsListener = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 2 is the action handler's variable id, also passed to notifyPropertyChanged. Any other
        // id returns false, and a value of another type makes the cast throw ClassCastException.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.devicelist.fragment.DeviceListHomeFragment.HomeActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.devicelist.fragment.DeviceListHomeFragment.HomeActionHandler ActionHandler) {
        this.actionHandler = ActionHandler;
        synchronized(this) {
            // executeBindings never tests this bit, since a click reads the handler when it
            // arrives; the rebind this requests changes no view.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under one lock, so a setter that runs during the pass
        // keeps its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full invalidation and then stay on the views, so a pass
        // caused only by a new handler does nothing.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mIvOldPage.setOnClickListener(mOldPageListener);
            this.mLlSearchSensors.setOnClickListener(mSearchSensorsListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies actionHandler into a local before the null check, so the handler that
        // was checked is the one called. With no handler set, the click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                im.xingzhe.devicelist.fragment.DeviceListHomeFragment.HomeActionHandler actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onOldPageClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                im.xingzhe.devicelist.fragment.DeviceListHomeFragment.HomeActionHandler actionHandler = this.actionHandler;
                boolean actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onSearchSensorsClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
