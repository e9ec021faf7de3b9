/*
 * Attaches ten click listeners to the device-type chooser and forwards each click to the current
 * DeviceWidgetClickListener. No data is displayed: setActionHandler only stores the handler and
 * sets bit 0x1. executeBindings acts only on the 0x2 full-refresh bit from invalidateAll and
 * attaches every listener on that pass. Each listener carries a source id;
 * _internalCallbackOnClick switches on it, reads mActionHandler at click time and calls the
 * matching method only when a handler is set.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentBottomDeviceTypeBindingImpl extends FragmentBottomDeviceTypeBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_root, 11);
        sViewsWithIds.put(R.id.ll_xoss_devices, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentBottomDeviceTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the 11 tagged views plus the two found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentBottomDeviceTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 6 cl600Layout, 11 rootLayout, 8 xLabLayout, 12 xossDevicesLayout, 2
        // xossGLayout, 1 xossNavLayout, 3 xossSprintLayout, 7 xPlovaLayout, 0 devicesScrollView.
        // These casts must follow any change to the layout's slot numbering.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            );
        // Only views located through a binding tag are cleared; rootLayout and xossDevicesLayout
        // were found by id and are left as they are.
        this.cl600Layout.setTag(null);
        this.xLabLayout.setTag(null);
        this.xossGLayout.setTag(null);
        this.xossNavLayout.setTag(null);
        this.xossSprintLayout.setTag(null);
        this.xPlovaLayout.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.devicesScrollView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Schedules the full bind that attaches the listeners; the all-ones start value of
        // mDirtyFlags is replaced here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so only this call leads to listener
                // work.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a setter or invalidateAll call until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the only variable id this layout accepts; any other id changes nothing and returns
        // false.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.devicelist.widget.DeviceWidgetClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.devicelist.widget.DeviceWidgetClickListener ActionHandler) {
        // The field is the one the click callbacks read on each click, so a new handler takes
        // effect at the next click without any rebind.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x1 is never tested in executeBindings, so this rebind request touches no view.
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 2 are notified at once.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so nothing can change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by a concurrent setter are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The first pass carries 0x2 and attaches all ten listeners; a pass caused only by
        // setActionHandler carries 0x1 and does nothing.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cl600Layout.setOnClickListener(mCallback6);
            this.xLabLayout.setOnClickListener(mCallback8);
            this.xossGLayout.setOnClickListener(mCallback2);
            this.xossNavLayout.setOnClickListener(mCallback1);
            this.xossSprintLayout.setOnClickListener(mCallback3);
            this.xPlovaLayout.setOnClickListener(mCallback7);
            this.mboundView10.setOnClickListener(mCallback10);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView9.setOnClickListener(mCallback9);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Case N handles a click on the view in slot N. When mActionHandler is null, every case
        // returns without a call.
        switch(sourceId) {
            // Click on mboundView10, slot 10.
            case 10: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                // The handler was copied into a local first, so a concurrent
                // setActionHandler(null) cannot clear it between this check and the call.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onSprintClick();
                }
                break;
            }
            // Click on xLabLayout, slot 8.
            case 8: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onXLabClick();
                }
                break;
            }
            // Click on mboundView9, slot 9.
            case 9: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onRockBrosR1Click();
                }
                break;
            }
            // Click on cl600Layout, slot 6.
            case 6: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onChileaf600Click();
                }
                break;
            }
            // Click on xPlovaLayout, slot 7.
            case 7: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onXPlovaClick();
                }
                break;
            }
            // Click on mboundView4, slot 4.
            case 4: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onCycleplusM1Click();
                }
                break;
            }
            // Click on mboundView5, slot 5.
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onCycleplusM2Click();
                }
                break;
            }
            // Click on xossGLayout, slot 2.
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onXossGClick();
                }
                break;
            }
            // Click on xossSprintLayout, slot 3.
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onSprintClick();
                }
                break;
            }
            // Click on xossNavLayout, slot 1.
            case 1: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.devicelist.widget.DeviceWidgetClickListener actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onNavClick();
                }
                break;
            }
        }
    }
    /**
     * Every read and write shown happens inside synchronized(this); the all-ones start value lasts
     * only until the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
