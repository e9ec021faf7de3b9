/*
 * Binds a device screen's views to the ten variables accepted by setVariable, and routes nine
 * click targets to one DeviceSettingsClickListener. Each setter stores its value, ORs a bit into
 * mDirtyFlags under the object lock and requests a rebind. executeBindings later takes and clears
 * those bits and derives visibility, text, drawable and enable states only for the inputs whose
 * bit is set, then pushes them to the views. Bit 0x400 stands for a full rebind: the constructor
 * sets it through invalidateAll, and click listeners are attached only under it. Clicks land in
 * _internalCallbackOnClick, which reads the current handler at click time and does nothing while
 * that handler is null.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Holds the view references the parent binding does not expose, the nine click listeners and the
 * dirty-bit word; the variable fields such as mIsManualMode that the setters write are not
 * declared here, so they come from the parent class.
 */
public class ActivityXossHeartrateBbpBindingImpl extends ActivityXossHeartrateBbpBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id and placed by mapBindings at the given slot of the bindings
     * array; they fill slots 27 to 43, while slots 0 to 26 are the views whose tags the
     * constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 27);
        sViewsWithIds.put(R.id.logo, 28);
        sViewsWithIds.put(R.id.ll_heartrate, 29);
        sViewsWithIds.put(R.id.heartrateView, 30);
        sViewsWithIds.put(R.id.heartrateUnitView, 31);
        sViewsWithIds.put(R.id.device_action_hor_progress, 32);
        sViewsWithIds.put(R.id.txt_storage, 33);
        sViewsWithIds.put(R.id.ll_heartrate_alert, 34);
        sViewsWithIds.put(R.id.sw_pulse_oximeter, 35);
        sViewsWithIds.put(R.id.spo2, 36);
        sViewsWithIds.put(R.id.tv_pulse_rate, 37);
        sViewsWithIds.put(R.id.battery_indicator, 38);
        sViewsWithIds.put(R.id.versionName, 39);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 40);
        sViewsWithIds.put(R.id.modelName, 41);
        sViewsWithIds.put(R.id.manufactureName, 42);
        sViewsWithIds.put(R.id.ble_log, 43);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * This and the following view fields are final and filled once in the constructor from fixed
     * slots of the bindings array: slot 0 for rootLayout, 12 to 26 for the settings rows and 6 to
     * 9 for the sync and recording views.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout storageLayout;
    /**
     * Only enabled or disabled by executeBindings through setMatrixEnable; it is given no click
     * listener.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout stepsLayout;
    /**
     * Driven by three inputs: its click goes to source id 4, its visibility follows isAlarEnable,
     * and its enable state follows the connected-and-initialised value.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout heartRateAlertLayout;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout deviceInfoLayout;
    /**
     * Click target for source id 5; unlike the rows, it is never passed to setMatrixEnable.
     */
    @NonNull
    private final android.widget.ImageView stepsHelpIcon;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout workoutLayout;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout syncLayout;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout personSettingLayout;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout oxMeasureLayout;
    /**
     * Enabled and disabled along with the other rows, but the click that leads to
     * unBoundDeviceClick is attached to unbindText, not to this layout.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout unbindLayout;
    /**
     * A plain RelativeLayout, so it is never passed to setMatrixEnable; its click (source id 8)
     * reaches onGoFirmware without any check on the connection state.
     */
    @NonNull
    private final android.widget.RelativeLayout firmwareUpdateLayout;
    @NonNull
    private final android.widget.TextView unbindText;
    @NonNull
    private final android.widget.LinearLayout syncHintLayout;
    /**
     * Shown through BindingAdapters.visibility with true only when the state is CONNECTED and
     * isDeviceInit unboxes to true.
     */
    @NonNull
    private final android.widget.LinearLayout recordingLayout;
    /**
     * Its text switches between the manual-mode and auto-mode strings, and its click is source id
     * 1.
     */
    @NonNull
    private final android.widget.TextView recordModeText;
    /**
     * Its visibility adapter receives the negation of the unboxed isManualMode, so a null mode is
     * passed as true, the same as false.
     */
    @NonNull
    private final android.widget.TextView autoModeText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * The number in each listener field's name does not match the source id it is built with; for
     * example mCallback9 carries 4 and mCallback11 carries 1, so check the constructor to see
     * which id a field holds.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public ActivityXossHeartrateBbpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 44-slot array, 43 being the highest index used
        // anywhere in this class; the private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    /**
     * Steps run in this order: super stores the parent's views, the tags are cleared, the final
     * fields are assigned, the root is tagged, the listeners are built, and only then does
     * invalidateAll schedule the first pass, so that pass sees every view and listener.
     */
    private ActivityXossHeartrateBbpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding registers, which fits
        // onFieldChange never reporting a change; the slot order in the arguments that follow must
        // match the parent constructor's parameters.
        super(bindingComponent, root, 0
            , (im.xingzhe.util.ui.BatteryIndicatorView) bindings[38]
            , (android.widget.TextView) bindings[43]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[32]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[29]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[36]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[14]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[35]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[19]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[39]
            );
        // Clearing each captured view's tag removes the marker that mapBindings used to locate it.
        this.btnSync.setTag(null);
        this.deviceActionActionPanel.setTag(null);
        this.deviceActionTvIndicatorWorkout.setTag(null);
        this.deviceStateImgIndicator.setTag(null);
        this.deviceStateTv.setTag(null);
        this.imgStateConnecting.setTag(null);
        this.llParamContent.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.storageLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[12];
        this.storageLayout.setTag(null);
        this.stepsLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[13];
        this.stepsLayout.setTag(null);
        this.heartRateAlertLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[15];
        this.heartRateAlertLayout.setTag(null);
        this.deviceInfoLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[17];
        this.deviceInfoLayout.setTag(null);
        this.stepsHelpIcon = (android.widget.ImageView) bindings[18];
        this.stepsHelpIcon.setTag(null);
        this.workoutLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[20];
        this.workoutLayout.setTag(null);
        this.syncLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[21];
        this.syncLayout.setTag(null);
        this.personSettingLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[22];
        this.personSettingLayout.setTag(null);
        this.oxMeasureLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[23];
        this.oxMeasureLayout.setTag(null);
        this.unbindLayout = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[24];
        this.unbindLayout.setTag(null);
        this.firmwareUpdateLayout = (android.widget.RelativeLayout) bindings[25];
        this.firmwareUpdateLayout.setTag(null);
        this.unbindText = (android.widget.TextView) bindings[26];
        this.unbindText.setTag(null);
        this.syncHintLayout = (android.widget.LinearLayout) bindings[6];
        this.syncHintLayout.setTag(null);
        this.recordingLayout = (android.widget.LinearLayout) bindings[7];
        this.recordingLayout.setTag(null);
        this.recordModeText = (android.widget.TextView) bindings[8];
        this.recordModeText.setTag(null);
        this.autoModeText = (android.widget.TextView) bindings[9];
        this.autoModeText.setTag(null);
        this.swHeartrateAlert.setTag(null);
        this.swStep.setTag(null);
        this.txtAlert.setTag(null);
        // Stores this binding on the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback12 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        // Each listener is built with this binding and a source id; that id is the case
        // _internalCallbackOnClick switches on, so mCallback13, built with 3, ends up calling
        // onStorageManageClick.
        mCallback13 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback17 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback18 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback14 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback15 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Without this call, no view gets its text, visibility or enable state until some setter
        // runs, and the listeners would never be attached, since setters never set bit 0x400.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of ORing them, replacing the -1 start value; 0x400
                // alone is enough because every mask tested in executeBindings includes 0x400.
                mDirtyFlags = 0x400L;
        }
        // Only schedules executeBindings, so several setter calls in a row add up their bits and
        // are handled in one pass.
        requestRebind();
    }

    /**
     * True while any bit is set, including from construction until the first executeBindings
     * clears them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the numeric variable id to the typed setter; an id not listed here returns
     * false and changes nothing. A value of the wrong type fails at the cast with
     * ClassCastException, while null passes every cast and is stored as is.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (126 == variableId) {
            setIsStepRecordEnable((java.lang.Boolean) variable);
        }
        else if (115 == variableId) {
            setIsManualMode((java.lang.Boolean) variable);
        }
        else if (66 == variableId) {
            setDeviceUIState((im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState) variable);
        }
        else if (116 == variableId) {
            setIsManualRecording((java.lang.Boolean) variable);
        }
        else if (99 == variableId) {
            setIsAlarEnable((java.lang.Boolean) variable);
        }
        else if (103 == variableId) {
            setIsDeviceInit((java.lang.Boolean) variable);
        }
        else if (146 == variableId) {
            setMaxHrAlert((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener) variable);
        }
        else if (122 == variableId) {
            setIsPLXDevice((java.lang.Boolean) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter from here follows the same pattern: write the field, OR its bit under the lock
     * so the snapshot in executeBindings cannot miss it, notify listeners of the variable id, then
     * request a rebind. Bit 0x1 gates only the checked state of swStep.
     */
    @Override
    public void setIsStepRecordEnable(@Nullable java.lang.Boolean IsStepRecordEnable) {
        this.mIsStepRecordEnable = IsStepRecordEnable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(126);
        super.requestRebind();
    }
    /**
     * Bit 0x2 drives btnSync visibility, the recordModeText text and autoModeText visibility.
     */
    @Override
    public void setIsManualMode(@Nullable java.lang.Boolean IsManualMode) {
        this.mIsManualMode = IsManualMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }
    /**
     * Bit 0x4 feeds every state comparison in executeBindings, so changing the state recomputes
     * every connection-dependent visibility, the row enable state and the state text.
     */
    @Override
    public void setDeviceUIState(@Nullable im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState DeviceUIState) {
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    /**
     * Bit 0x8 redraws the background and label of btnSync.
     */
    @Override
    public void setIsManualRecording(@Nullable java.lang.Boolean IsManualRecording) {
        this.mIsManualRecording = IsManualRecording;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(116);
        super.requestRebind();
    }
    /**
     * Bit 0x10 drives heartRateAlertLayout visibility and the checked state of swHeartrateAlert.
     */
    @Override
    public void setIsAlarEnable(@Nullable java.lang.Boolean IsAlarEnable) {
        this.mIsAlarEnable = IsAlarEnable;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }
    /**
     * Bit 0x20 only matters together with the state: it enters the 0x424 results (row enabling,
     * recordingLayout, the action panel) but none of the views that depend on the state alone
     * under 0x404.
     */
    @Override
    public void setIsDeviceInit(@Nullable java.lang.Boolean IsDeviceInit) {
        this.mIsDeviceInit = IsDeviceInit;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    /**
     * Bit 0x40 updates only txtAlert.
     */
    @Override
    public void setMaxHrAlert(@Nullable java.lang.Integer MaxHrAlert) {
        this.mMaxHrAlert = MaxHrAlert;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }
    /**
     * The click callbacks read mActionHandler when a click happens, so a new handler takes effect
     * on the next click without any listener being attached again.
     */
    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsPLXDevice(@Nullable java.lang.Boolean IsPLXDevice) {
        this.mIsPLXDevice = IsPLXDevice;
    }
    /**
     * Bit 0x200 re-runs only the state text on deviceStateTv, which takes both the state and this
     * type.
     */
    @Override
    public void setDeviceType(@Nullable java.lang.Integer DeviceType) {
        this.mDeviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    /**
     * Returns false because the binding registers no observable fields (the super call passed 0),
     * so there is nothing here to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Source ids 1 to 9 each map to one handler method; any other id matches no case and the click
     * is dropped.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Copying mActionHandler into a local means the null check and the call use the same
            // object, even if setActionHandler runs on another thread between them; a null handler
            // turns the click into a no-op.
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 1, attached to recordModeText through mCallback11.
                    actionHandler.onRecordModeClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 2, attached to btnSync through mCallback12; the button's label
                    // shows finish-recording or start depending on isManualRecording.
                    actionHandler.onRecordBtnClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 3, attached to storageLayout through mCallback13.
                    actionHandler.onStorageManageClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 4, attached to heartRateAlertLayout through mCallback9.
                    actionHandler.onHeartRateAlertSettingClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 5, attached to stepsHelpIcon through mCallback10.
                    actionHandler.onStepsHelpClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 6, attached to personSettingLayout through mCallback14.
                    actionHandler.onPersonSettingClick();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 7, attached to oxMeasureLayout through mCallback15.
                    actionHandler.onOxMeasureClick();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 8, attached to firmwareUpdateLayout through mCallback17.
                    actionHandler.onGoFirmware();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsClickListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    // Source id 9, attached to unbindText through mCallback18.
                    actionHandler.unBoundDeviceClick();
                }
                break;
            }
        }
    }

    /**
     * Runs in three phases: take and clear the dirty bits, compute derived values only for inputs
     * whose bit (or 0x400) is set, then apply them to the views under the same masks. The local
     * dirtyFlags also gains bits above 0x400 during the pass; these record which side of a
     * condition was taken, so that a later state comparison is read only when a short-circuit
     * still needs it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to 0 under the lock means a setter that runs during this pass sets a
        // fresh bit and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read into locals once, so the whole pass works from one consistent set of
        // values.
        java.lang.Boolean isStepRecordEnable = mIsStepRecordEnable;
        java.lang.Boolean isManualMode = mIsManualMode;
        im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        java.lang.Boolean isManualRecording = mIsManualRecording;
        java.lang.Boolean isAlarEnable = mIsAlarEnable;
        java.lang.Boolean isDeviceInit = mIsDeviceInit;
        java.lang.Integer maxHrAlert = mMaxHrAlert;
        java.lang.Integer deviceType = mDeviceType;
        // A local whose block is skipped keeps its false, 0 or null default, but each one is
        // applied to a view only under the same mask that computed it, so a default is never
        // pushed to a view.
        boolean androidxDatabindingViewDataBindingSafeUnboxIsStepRecordEnable = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsManualMode = false;
        boolean isManualModeMRecordModeTextAndroidStringAutoModeJavaLangBooleanFalse = false;
        java.lang.String isManualModeMRecordModeTextAndroidStringManualModeJavaLangBooleanTrueMRecordModeTextAndroidStringAutoMode = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsManualRecording = false;
        java.lang.String btnSyncAndroidStringStFinishRecordingBtnSyncAndroidStringStStart = null;
        android.graphics.drawable.Drawable btnSyncAndroidViewViewTagAndroidDrawableShapeRedAndroidxAppcompatContentResDrawableDrawableShape8dpRadiusYellow = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsAlarEnable = false;
        int androidxDatabindingViewDataBindingSafeUnboxMaxHrAlert = 0;
        int androidxDatabindingViewDataBindingSafeUnboxDeviceType = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsDeviceInit = false;
        boolean notIsDeviceInit = false;
        boolean isDeviceUIStateMDeviceUIStateCONNECTED = false;
        boolean isDeviceUIStateMDeviceUIStateCONNECTING = false;
        boolean isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT = false;
        boolean isDeviceUIStateMDeviceUIStateSYNCING = false;
        boolean isDeviceUIStateMDeviceUIStateBUSY = false;
        boolean isDeviceUIStateMDeviceUIStateINITIALZING = false;
        boolean isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit = false;
        boolean connectedAndNotDeviceInit = false;
        boolean connectedOrSyncingWorkout = false;
        boolean isDeviceUIStateMDeviceUIStateSYNCINGOrIsDeviceUIStateMDeviceUIStateCONNECTED = false;
        boolean connectedAndNotDeviceInitOrConnecting = false;
        boolean connectedOrSyncingOrSyncingWorkout = false;
        boolean connectedOrSyncingWorkoutOrSyncing = false;
        boolean connectedOrSyncingWorkoutOrSyncingOrInitializing = false;
        boolean connectedOrSyncingOrSyncingWorkoutOrBusy = false;
        boolean connectedAndNotDeviceInitOrConnectingOrSyncingWorkout = false;
        boolean isDeviceUIStateMDeviceUIStateSYNCING_WORKOUTOrIsDeviceUIStateMDeviceUIStateSYNCING = false;
        boolean deviceStateImgIndicatorVisible = false;
        boolean connectedAndNotDeviceInitOrConnectingOrSyncingWorkoutOrSyncing = false;
        boolean syncHintLayoutVisible = false;
        boolean deviceActionActionPanelVisible = false;

        // safeUnbox turns a null Boolean into false, so a null isStepRecordEnable leaves swStep
        // unchecked.
        if ((dirtyFlags & 0x401L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isStepRecordEnable)
                androidxDatabindingViewDataBindingSafeUnboxIsStepRecordEnable = androidx.databinding.ViewDataBinding.safeUnbox(isStepRecordEnable);
        }
        // Example: with isManualMode null or false, recordModeText gets st_auto_mode,
        // autoModeText's adapter receives true, and btnSync's adapter receives the raw null or
        // false.
        if ((dirtyFlags & 0x402L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isManualMode)
                androidxDatabindingViewDataBindingSafeUnboxIsManualMode = androidx.databinding.ViewDataBinding.safeUnbox(isManualMode);
            if((dirtyFlags & 0x402L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsManualMode) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
                // read !androidx.databinding.ViewDataBinding.safeUnbox(isManualMode)
                isManualModeMRecordModeTextAndroidStringAutoModeJavaLangBooleanFalse = !androidxDatabindingViewDataBindingSafeUnboxIsManualMode;
                // read androidx.databinding.ViewDataBinding.safeUnbox(isManualMode) ? @string/st_manual_mode : @string/st_auto_mode
                isManualModeMRecordModeTextAndroidStringManualModeJavaLangBooleanTrueMRecordModeTextAndroidStringAutoMode = ((androidxDatabindingViewDataBindingSafeUnboxIsManualMode) ? (recordModeText.getResources().getString(R.string.st_manual_mode)) : (recordModeText.getResources().getString(R.string.st_auto_mode)));
        }
        // Mask 0x624 covers state, isDeviceInit, deviceType and the full rebind; the CONNECTED
        // test is needed by both the 0x424 and 0x404 chains, the other tests in this block only by
        // 0x404.
        if ((dirtyFlags & 0x624L) != 0) {

            if ((dirtyFlags & 0x424L) != 0) {
                    // read deviceUIState == DeviceUIState.CONNECTED
                    isDeviceUIStateMDeviceUIStateCONNECTED = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECTED);
                if((dirtyFlags & 0x424L) != 0) {
                    if(isDeviceUIStateMDeviceUIStateCONNECTED) {
                            // CONNECTED sets 0x1000 and 0x40000, which later allow isDeviceInit
                            // and its negation to be read. When not connected, isDeviceInit is
                            // never unboxed and both connected-and-init values stay false.
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x20000L;
                    }
                }
                if((dirtyFlags & 0x404L) != 0) {
                    if(isDeviceUIStateMDeviceUIStateCONNECTED) {
                            // When not connected, 0x8000000000 requests the SYNCING comparison and
                            // 0x80000000 the SYNCING_WORKOUT one further down, because the
                            // connected-or values then depend on them.
                            dirtyFlags |= 0x100000000L;
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                            dirtyFlags |= 0x8000000000L;
                    }
                }
            }
            // Read directly rather than on demand, because imgStateConnecting and
            // deviceActionTvIndicatorWorkout show these two comparisons as they are.
            if ((dirtyFlags & 0x404L) != 0) {
                    // read deviceUIState == DeviceUIState.CONNECTING
                    isDeviceUIStateMDeviceUIStateCONNECTING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECTING);
                    // read deviceUIState == DeviceUIState.SYNCING_WORKOUT
                    isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT);
                if((dirtyFlags & 0x404L) != 0) {
                    if(isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
        }
        // Example: isManualRecording true gives btnSync the st_finish_recording text on
        // shape_8dp_radius_red; false or null gives st_start on shape_8dp_radius_yellow, each
        // drawable resolved with the button's own context.
        if ((dirtyFlags & 0x408L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isManualRecording)
                androidxDatabindingViewDataBindingSafeUnboxIsManualRecording = androidx.databinding.ViewDataBinding.safeUnbox(isManualRecording);
            if((dirtyFlags & 0x408L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsManualRecording) {
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x80000000000L;
                }
            }
                // read androidx.databinding.ViewDataBinding.safeUnbox(isManualRecording) ? @string/st_finish_recording : @string/st_start
                btnSyncAndroidStringStFinishRecordingBtnSyncAndroidStringStStart = ((androidxDatabindingViewDataBindingSafeUnboxIsManualRecording) ? (btnSync.getResources().getString(R.string.st_finish_recording)) : (btnSync.getResources().getString(R.string.st_start)));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isManualRecording) ? @drawable/shape_8dp_radius_red : @drawable/shape_8dp_radius_yellow
                btnSyncAndroidViewViewTagAndroidDrawableShapeRedAndroidxAppcompatContentResDrawableDrawableShape8dpRadiusYellow = ((androidxDatabindingViewDataBindingSafeUnboxIsManualRecording) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(btnSync.getContext(), R.drawable.shape_8dp_radius_red)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(btnSync.getContext(), R.drawable.shape_8dp_radius_yellow)));
        }
        // A null isAlarEnable unboxes to false and leaves swHeartrateAlert unchecked.
        if ((dirtyFlags & 0x410L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isAlarEnable)
                androidxDatabindingViewDataBindingSafeUnboxIsAlarEnable = androidx.databinding.ViewDataBinding.safeUnbox(isAlarEnable);
        }
        // A null maxHrAlert unboxes to 0, and that 0 is what setUserHeartRate receives.
        if ((dirtyFlags & 0x440L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(maxHrAlert)
                androidxDatabindingViewDataBindingSafeUnboxMaxHrAlert = androidx.databinding.ViewDataBinding.safeUnbox(maxHrAlert);
        }
        // A null deviceType unboxes to 0 before it reaches getDeviceStateString.
        if ((dirtyFlags & 0x604L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(deviceType)
                androidxDatabindingViewDataBindingSafeUnboxDeviceType = androidx.databinding.ViewDataBinding.safeUnbox(deviceType);
        }
        // the flags set above decide which of the state comparisons below still have to be read
        if ((dirtyFlags & 0x8000000000L) != 0) {
                // read deviceUIState == DeviceUIState.SYNCING
                isDeviceUIStateMDeviceUIStateSYNCING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING);
        }
        // Entered only when the state is CONNECTED, because only that branch set 0x1000 and
        // 0x40000.
        if ((dirtyFlags & 0x41000L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isDeviceInit)
                androidxDatabindingViewDataBindingSafeUnboxIsDeviceInit = androidx.databinding.ViewDataBinding.safeUnbox(isDeviceInit);
            if ((dirtyFlags & 0x1000L) != 0) {
                    // read !androidx.databinding.ViewDataBinding.safeUnbox(isDeviceInit)
                    notIsDeviceInit = !androidxDatabindingViewDataBindingSafeUnboxIsDeviceInit;
            }
        }
        // When the 0x80000000 bit is set, mask 0x404 was also set, so this reads the same
        // SYNCING_WORKOUT value as above and sets the same 0x10000 or 0x8000 branch bit again.
        if ((dirtyFlags & 0x80000000L) != 0) {
                // read deviceUIState == DeviceUIState.SYNCING_WORKOUT
                isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT);
            if((dirtyFlags & 0x404L) != 0) {
                if(isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Worked case: CONNECTED with isDeviceInit false gives connectedAndNotDeviceInit true and
        // the connected-and-init value false, setting 0x4000. With isDeviceInit true the two swap
        // and 0x2000 is set, which makes the CONNECTING comparison be read next.
        if ((dirtyFlags & 0x424L) != 0) {
                // read deviceUIState == DeviceUIState.CONNECTED ? !isDeviceInit : false
                connectedAndNotDeviceInit = ((isDeviceUIStateMDeviceUIStateCONNECTED) ? (notIsDeviceInit) : (false));
                // read deviceUIState == DeviceUIState.CONNECTED ? isDeviceInit : false
                isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit = ((isDeviceUIStateMDeviceUIStateCONNECTED) ? (androidxDatabindingViewDataBindingSafeUnboxIsDeviceInit) : (false));
            if((dirtyFlags & 0x424L) != 0) {
                if(connectedAndNotDeviceInit) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // connectedOrSyncingWorkout is CONNECTED or SYNCING_WORKOUT; the second value is CONNECTED
        // or SYNCING. Each false result sets a bit that requests the next comparison: 0x2000000000
        // for SYNCING, 0x800000 for SYNCING_WORKOUT.
        if ((dirtyFlags & 0x404L) != 0) {
                connectedOrSyncingWorkout = ((isDeviceUIStateMDeviceUIStateCONNECTED) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT));
                isDeviceUIStateMDeviceUIStateSYNCINGOrIsDeviceUIStateMDeviceUIStateCONNECTED = ((isDeviceUIStateMDeviceUIStateCONNECTED) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING));
            if((dirtyFlags & 0x404L) != 0) {
                if(connectedOrSyncingWorkout) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            if((dirtyFlags & 0x404L) != 0) {
                if(isDeviceUIStateMDeviceUIStateSYNCINGOrIsDeviceUIStateMDeviceUIStateCONNECTED) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
        }
        if ((dirtyFlags & 0x2000000000L) != 0) {
                // read deviceUIState == DeviceUIState.SYNCING
                isDeviceUIStateMDeviceUIStateSYNCING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING);
        }
        if ((dirtyFlags & 0x2000L) != 0) {
                // read deviceUIState == DeviceUIState.CONNECTING
                isDeviceUIStateMDeviceUIStateCONNECTING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECTING);
        }
        if ((dirtyFlags & 0x800000L) != 0) {
                // read deviceUIState == DeviceUIState.SYNCING_WORKOUT
                isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT);
            if((dirtyFlags & 0x404L) != 0) {
                if(isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Adds CONNECTING to the action-panel chain; if the result is still false, 0x800000000
        // requests SYNCING_WORKOUT for the next step of that chain.
        if ((dirtyFlags & 0x424L) != 0) {
                connectedAndNotDeviceInitOrConnecting = ((connectedAndNotDeviceInit) ? (true) : (isDeviceUIStateMDeviceUIStateCONNECTING));
            if((dirtyFlags & 0x424L) != 0) {
                if(connectedAndNotDeviceInitOrConnecting) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
        }
        // Builds two more chains, CONNECTED or SYNCING or SYNCING_WORKOUT, and CONNECTED or
        // SYNCING_WORKOUT or SYNCING. A false first value sets 0x200000 to read BUSY; a false
        // second value sets 0x80000 to read INITIALZING.
        if ((dirtyFlags & 0x404L) != 0) {
                connectedOrSyncingOrSyncingWorkout = ((isDeviceUIStateMDeviceUIStateSYNCINGOrIsDeviceUIStateMDeviceUIStateCONNECTED) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT));
                connectedOrSyncingWorkoutOrSyncing = ((connectedOrSyncingWorkout) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING));
            if((dirtyFlags & 0x404L) != 0) {
                if(connectedOrSyncingOrSyncingWorkout) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if((dirtyFlags & 0x404L) != 0) {
                if(connectedOrSyncingWorkoutOrSyncing) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        if ((dirtyFlags & 0x200000L) != 0) {
                // read deviceUIState == DeviceUIState.BUSY
                isDeviceUIStateMDeviceUIStateBUSY = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.BUSY);
        }
        if ((dirtyFlags & 0x800000000L) != 0) {
                // read deviceUIState == DeviceUIState.SYNCING_WORKOUT
                isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT);
            if((dirtyFlags & 0x404L) != 0) {
                if(isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        if ((dirtyFlags & 0x80000L) != 0) {
                // read deviceUIState == DeviceUIState.INITIALZING
                isDeviceUIStateMDeviceUIStateINITIALZING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.INITIALZING);
        }
        // llParamContent ends up shown for CONNECTED, SYNCING_WORKOUT, SYNCING or INITIALZING. The
        // indicator chain adds BUSY and, if still false, sets 0x200000000 so INITIALZING is read.
        if ((dirtyFlags & 0x404L) != 0) {
                connectedOrSyncingWorkoutOrSyncingOrInitializing = ((connectedOrSyncingWorkoutOrSyncing) ? (true) : (isDeviceUIStateMDeviceUIStateINITIALZING));
                connectedOrSyncingOrSyncingWorkoutOrBusy = ((connectedOrSyncingOrSyncingWorkout) ? (true) : (isDeviceUIStateMDeviceUIStateBUSY));
            if((dirtyFlags & 0x404L) != 0) {
                if(connectedOrSyncingOrSyncingWorkoutOrBusy) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
        }
        // The action chain so far is connected-but-not-initialised, CONNECTING or SYNCING_WORKOUT;
        // a false result sets 0x2000000 so SYNCING is read at the next step.
        if ((dirtyFlags & 0x424L) != 0) {
                connectedAndNotDeviceInitOrConnectingOrSyncingWorkout = ((connectedAndNotDeviceInitOrConnecting) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT));
            if((dirtyFlags & 0x424L) != 0) {
                if(connectedAndNotDeviceInitOrConnectingOrSyncingWorkout) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
        }
        // Either 0x8000 (state is not SYNCING_WORKOUT) or 0x2000000 (action chain still false)
        // needs the SYNCING comparison.
        if ((dirtyFlags & 0x2008000L) != 0) {
                // read deviceUIState == DeviceUIState.SYNCING
                isDeviceUIStateMDeviceUIStateSYNCING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING);
        }
        if ((dirtyFlags & 0x200000000L) != 0) {
                // read deviceUIState == DeviceUIState.INITIALZING
                isDeviceUIStateMDeviceUIStateINITIALZING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.INITIALZING);
        }
        // deviceStateImgIndicator ends up visible for CONNECTED, SYNCING, SYNCING_WORKOUT, BUSY or
        // INITIALZING. The sync-hint chain starts from SYNCING_WORKOUT or SYNCING and, if false,
        // sets 0x20000000000 so INITIALZING is read.
        if ((dirtyFlags & 0x404L) != 0) {
                isDeviceUIStateMDeviceUIStateSYNCING_WORKOUTOrIsDeviceUIStateMDeviceUIStateSYNCING = ((isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING));
                deviceStateImgIndicatorVisible = ((connectedOrSyncingOrSyncingWorkoutOrBusy) ? (true) : (isDeviceUIStateMDeviceUIStateINITIALZING));
            if((dirtyFlags & 0x404L) != 0) {
                if(isDeviceUIStateMDeviceUIStateSYNCING_WORKOUTOrIsDeviceUIStateMDeviceUIStateSYNCING) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
        }
        // Adds SYNCING to the action chain; a false result sets 0x200000000000 so INITIALZING is
        // read.
        if ((dirtyFlags & 0x424L) != 0) {
                connectedAndNotDeviceInitOrConnectingOrSyncingWorkoutOrSyncing = ((connectedAndNotDeviceInitOrConnectingOrSyncingWorkout) ? (true) : (isDeviceUIStateMDeviceUIStateSYNCING));
            if((dirtyFlags & 0x424L) != 0) {
                if(connectedAndNotDeviceInitOrConnectingOrSyncingWorkoutOrSyncing) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }
        }
        // Either the sync-hint chain or the action chain still being false needs the INITIALZING
        // comparison.
        if ((dirtyFlags & 0x220000000000L) != 0) {
                // read deviceUIState == DeviceUIState.INITIALZING
                isDeviceUIStateMDeviceUIStateINITIALZING = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.INITIALZING);
        }
        // syncHintLayout's adapter gets true only for SYNCING_WORKOUT, SYNCING or INITIALZING, so
        // CONNECTED alone passes false.
        if ((dirtyFlags & 0x404L) != 0) {
                syncHintLayoutVisible = ((isDeviceUIStateMDeviceUIStateSYNCING_WORKOUTOrIsDeviceUIStateMDeviceUIStateSYNCING) ? (true) : (isDeviceUIStateMDeviceUIStateINITIALZING));
        }
        // The action panel gets true for CONNECTED without init, CONNECTING, SYNCING_WORKOUT,
        // SYNCING or INITIALZING. Worked case: CONNECTED with isDeviceInit true makes
        // connectedAndNotDeviceInit false, and CONNECTED matches none of the later comparisons, so
        // the result is false; a BUSY state also gives false here.
        if ((dirtyFlags & 0x424L) != 0) {
                deviceActionActionPanelVisible = ((connectedAndNotDeviceInitOrConnectingOrSyncingWorkoutOrSyncing) ? (true) : (isDeviceUIStateMDeviceUIStateINITIALZING));
        }
        // batch finished
        if ((dirtyFlags & 0x408L) != 0) {
            // Both values come from the isManualRecording block above and are applied together
            // under the same mask.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.btnSync, btnSyncAndroidViewViewTagAndroidDrawableShapeRedAndroidxAppcompatContentResDrawableDrawableShape8dpRadiusYellow);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSync, btnSyncAndroidStringStFinishRecordingBtnSyncAndroidStringStStart);
        }
        // Listeners are attached only on a full rebind, never on a pass caused by a single setter.
        if ((dirtyFlags & 0x400L) != 0) {
                this.btnSync.setOnClickListener(mCallback12);
                this.storageLayout.setOnClickListener(mCallback13);
                this.heartRateAlertLayout.setOnClickListener(mCallback9);
                this.stepsHelpIcon.setOnClickListener(mCallback10);
                this.personSettingLayout.setOnClickListener(mCallback14);
                this.oxMeasureLayout.setOnClickListener(mCallback15);
                this.firmwareUpdateLayout.setOnClickListener(mCallback17);
                this.unbindText.setOnClickListener(mCallback18);
                this.recordModeText.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            // btnSync's visibility adapter takes the raw Boolean, which may be null, while
            // autoModeText's takes the negated unboxed value.
            BindingAdapters.visibility(this.btnSync, isManualMode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.recordModeText, isManualModeMRecordModeTextAndroidStringManualModeJavaLangBooleanTrueMRecordModeTextAndroidStringAutoMode);
            BindingAdapters.visibility(this.autoModeText, isManualModeMRecordModeTextAndroidStringAutoModeJavaLangBooleanFalse);
        }
        // A single value, CONNECTED with isDeviceInit true, enables all nine AlphaLinearLayout
        // rows and drives recordingLayout visibility; every setMatrixEnable call passes the same
        // false third argument.
        if ((dirtyFlags & 0x424L) != 0) {
            BindingAdapters.visibility(this.deviceActionActionPanel, deviceActionActionPanelVisible);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.storageLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.stepsLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.heartRateAlertLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.deviceInfoLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.workoutLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.syncLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.personSettingLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.oxMeasureLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.unbindLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit, false);
            BindingAdapters.visibility(this.recordingLayout, isDeviceUIStateMDeviceUIStateCONNECTEDAndroidxDatabindingViewDataBindingSafeUnboxIsDeviceInit);
        }
        // These five views depend on the state alone, so a pass caused only by isDeviceInit skips
        // them.
        if ((dirtyFlags & 0x404L) != 0) {
            BindingAdapters.visibility(this.deviceActionTvIndicatorWorkout, isDeviceUIStateMDeviceUIStateSYNCING_WORKOUT);
            BindingAdapters.visibility(this.deviceStateImgIndicator, deviceStateImgIndicatorVisible);
            BindingAdapters.visibility(this.imgStateConnecting, isDeviceUIStateMDeviceUIStateCONNECTING);
            BindingAdapters.visibility(this.llParamContent, connectedOrSyncingWorkoutOrSyncingOrInitializing);
            BindingAdapters.visibility(this.syncHintLayout, syncHintLayoutVisible);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            // Receives the raw state, which may be null, and the unboxed type, which is 0 when
            // null.
            BindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, androidxDatabindingViewDataBindingSafeUnboxDeviceType);
        }
        // The visibility adapter gets the raw isAlarEnable while the switch gets the unboxed
        // value, so a null leaves swHeartrateAlert unchecked.
        if ((dirtyFlags & 0x410L) != 0) {
            BindingAdapters.visibility(this.heartRateAlertLayout, isAlarEnable);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swHeartrateAlert, androidxDatabindingViewDataBindingSafeUnboxIsAlarEnable);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swStep, androidxDatabindingViewDataBindingSafeUnboxIsStepRecordEnable);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            // Passes the unboxed maxHrAlert, which is 0 when null, with the literal "m" as the
            // third argument.
            BindingAdapters.setUserHeartRate(this.txtAlert, androidxDatabindingViewDataBindingSafeUnboxMaxHrAlert, "m");
        }
    }
}
