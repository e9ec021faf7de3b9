/*
 * Connects a Lap value and an SGAutoLapActionHandler to the auto-lap settings views. Each setter
 * stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock. When the lap bit or the full-refresh bit is set, it
 * derives visibilities, the switch state and the mode and value texts from lap.mode and lap.value.
 * Three click listeners, attached only on a full refresh, all lead into _internalCallbackOnClick,
 * which reads the current handler at click time.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class FragmentAutoLapSettingBindingImpl extends FragmentAutoLapSettingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public FragmentAutoLapSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 9-slot array with the layout's views; the private constructor picks them out by
        // slot number, so the slot indexes in both places must agree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAutoLapSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 become the public heartrate layout and switch. A local field count of 0
        // means no observable fields are watched, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[1]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]
            );
        // Removes the tag that mapBindings used to locate the view, so the view no longer carries
        // a binding marker.
        this.heartrateAlertLayout.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.heartrateAlertSwitch.setTag(null);
        // Stores this binding on the root view so that later lookups on the same view find this
        // instance.
        setRootTag(root);
        // listeners
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        // Each callback carries the source id that _internalCallbackOnClick switches on:
        // mCallback10 is 3, mCallback8 is 1 and mCallback9 is 2. They are created once and reused
        // by every rebind.
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Schedules the first full bind; here the all-ones start value of mDirtyFlags is replaced
        // by 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It alone makes executeBindings attach the click
                // listeners. It also recomputes the lap views, because those checks test 0x5,
                // which is 0x1 or 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 130 and 2 are the ids routed to setLap and setActionHandler. Any other id changes
        // nothing and returns false, so the caller can tell that this layout does not declare that
        // variable.
        if (130 == variableId) {
            setLap((im.xingzhe.lib.devices.sgsettingentity.setting.Lap) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.sgdevcie.setting.fragment.SGAutoLapActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLap(@Nullable im.xingzhe.lib.devices.sgsettingentity.setting.Lap Lap) {
        // The field is written before the flag is set; executeBindings reads mLap only after
        // taking the flags, so a pass that sees bit 0x1 also sees this lap.
        this.mLap = Lap;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 130 are told at once, while the views themselves change later, in
        // executeBindings.
        notifyPropertyChanged(130);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.sgdevcie.setting.fragment.SGAutoLapActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 is never tested in executeBindings, so a new handler changes no view. Clicks
            // use it anyway, because _internalCallbackOnClick reads mActionHandler on every click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock: a setter that runs during this pass sets fresh
            // bits and requests another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer lapValue = null;
        java.lang.Integer lapMode = null;
        // Read once into a local so the whole pass works on one Lap even if setLap runs meanwhile.
        im.xingzhe.lib.devices.sgsettingentity.setting.Lap lap = mLap;
        int safeUnboxLapValue = 0;
        int safeUnboxLapMode = 0;
        boolean androidXSwitchAttrChecked = false;
        boolean lapModeInt1 = false;
        boolean lapModeInt0 = false;
        int lapModeInt1ViewVISIBLEViewGONE = 0;
        int lapModeInt0ViewGONEViewVISIBLE = 0;
        boolean lapModeInt0LapModeInt1 = false;
        int lapModeInt0LapModeInt1ViewGONEViewVISIBLE = 0;

        // 0x5 covers both a changed lap (0x1) and a full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {

                // For a null lap both boxed values stay null, and safeUnbox turns null into 0, so
                // a missing lap renders exactly like mode 0 with value 0.
                if (lap != null) {
                    // read lap.value
                    lapValue = lap.getValue();
                    // read lap.mode
                    lapMode = lap.getMode();
                }
                // read safeUnbox(lap.value)
                safeUnboxLapValue = androidx.databinding.ViewDataBinding.safeUnbox(lapValue);
                // read safeUnbox(lap.mode)
                safeUnboxLapMode = androidx.databinding.ViewDataBinding.safeUnbox(lapMode);

                // read safeUnbox(lap.mode)!=0
                androidXSwitchAttrChecked = (safeUnboxLapMode) != (0);
                // read safeUnbox(lap.mode)==1
                lapModeInt1 = (safeUnboxLapMode) == (1);
                // read safeUnbox(lap.mode)==0
                lapModeInt0 = (safeUnboxLapMode) == (0);
            if((dirtyFlags & 0x5L) != 0) {
                if(lapModeInt1) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(lapModeInt0) {
                        dirtyFlags |= 0x50L;
                }
                else {
                        dirtyFlags |= 0x28L;
                }
            }

                // read safeUnbox(lap.mode)==1 ? View.VISIBLE : View.GONE
                lapModeInt1ViewVISIBLEViewGONE = ((lapModeInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read safeUnbox(lap.mode)==0 ? View.GONE : View.VISIBLE
                lapModeInt0ViewGONEViewVISIBLE = ((lapModeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Worked cases: mode 0 leaves the switch off and hides views 3, 4, 6 and 7. Mode 1 checks
        // the switch, shows 3, 4 and 6 and hides 7. Mode 2, or any mode other than 0 and 1, checks
        // the switch, shows 3, 4 and 7 and hides 6.
        if ((dirtyFlags & 0x5L) != 0) {

            // read safeUnbox(lap.mode)==0 ? true : safeUnbox(lap.mode)==1
            lapModeInt0LapModeInt1 = ((lapModeInt0) ? (true) : (lapModeInt1));
            if((dirtyFlags & 0x5L) != 0) {
                if(lapModeInt0LapModeInt1) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            // read (safeUnbox(lap.mode)==0 ? true : safeUnbox(lap.mode)==1) ? View.GONE : View.VISIBLE
            lapModeInt0LapModeInt1ViewGONEViewVISIBLE = ((lapModeInt0LapModeInt1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Listeners are attached only on a full refresh and stay in place afterwards, since lap
        // and handler setters never set 0x4.
        if ((dirtyFlags & 0x4L) != 0) {

            this.heartrateAlertLayout.setOnClickListener(mCallback8);
            this.mboundView4.setOnClickListener(mCallback9);
            this.mboundView7.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView3.setVisibility(lapModeInt0ViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(lapModeInt0ViewGONEViewVISIBLE);
            // The text helpers live in BindingAdapters. The value helper receives the mode as well
            // as the value, so a change of mode alone still re-renders the value text.
            im.xingzhe.databinding.BindingAdapters.setLapMode(this.mboundView5, safeUnboxLapMode);
            this.mboundView6.setVisibility(lapModeInt1ViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(lapModeInt0LapModeInt1ViewGONEViewVISIBLE);
            im.xingzhe.databinding.BindingAdapters.setLapValue(this.mboundView8, safeUnboxLapMode, safeUnboxLapValue);
            // The switch is checked for any nonzero mode, negative values included.
            CompoundButtonBindingAdapter.setChecked(this.heartrateAlertSwitch, androidXSwitchAttrChecked);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match those given to the callbacks in the constructor: 1 is the heartrate
        // layout, 2 is mboundView4 and 3 is mboundView7.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGAutoLapActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                // The handler was copied into a local first, so a concurrent
                // setActionHandler(null) cannot clear it between this check and the call. A click
                // with no handler set is ignored.
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {



                    actionHandler.switchLapModeClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGAutoLapActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.switchLapTypeClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler
                im.xingzhe.device.sgdevcie.setting.fragment.SGAutoLapActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.switchLapValueClick();
                }
                break;
            }
        }
    }
    /**
     * Every read and write shown here happens inside synchronized(this); the bits that
     * executeBindings adds above 0x4 live only in its local copy.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lap
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): null
    flag mapping end*/
}
