/*
 * Data-binding glue for a heart-rate device settings screen. It keeps nine bound variables, each
 * with a setter that stores the value, sets its own dirty bit and asks for a rebind.
 * executeBindings then takes those bits under a lock, recomputes only the derived values whose
 * inputs changed, and pushes them to the views (texts, switch states, visibility, enabled looks).
 * Eight click callbacks, each created with a numeric source id, come back through
 * _internalCallbackOnClick, which calls the matching method on whatever action handler is set at
 * click time. The constructor must locate the views, clear their tags, create the callbacks and
 * finally invalidate everything, so that the first binding pass sets all views and listeners.
 */
package im.xingzhe.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.util.ui.AlphaLinearLayout;

public class ActivityXossHeartrateX2ProBindingImpl extends ActivityXossHeartrateX2ProBinding implements ViewClickCallback.ClickCallbackListener {

    /**
     * No included sub-layouts, so mapBindings gets null for this argument.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry no binding expression but are still exposed as fields are mapped from
        // their resource id to a fixed slot, 24 to 37, in the bindings array that mapBindings
        // fills; slots 0 to 23 hold the views located through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 24);
        sViewsWithIds.put(R.id.logo, 25);
        sViewsWithIds.put(R.id.ll_heartrate, 26);
        sViewsWithIds.put(R.id.heartrateView, 27);
        sViewsWithIds.put(R.id.heartrateUnitView, 28);
        sViewsWithIds.put(R.id.device_action_hor_progress, 29);
        sViewsWithIds.put(R.id.txt_storage, 30);
        sViewsWithIds.put(R.id.ll_heartrate_alert, 31);
        sViewsWithIds.put(R.id.battery_indicator, 32);
        sViewsWithIds.put(R.id.versionName, 33);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 34);
        sViewsWithIds.put(R.id.modelName, 35);
        sViewsWithIds.put(R.id.manufactureName, 36);
        sViewsWithIds.put(R.id.ble_log, 37);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Setting rows that executeBindings greys out or enables together through
     * AlphaLinearLayout.setMatrixEnable; only some of them also get click listeners.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView12;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView13;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView15;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView17;
    @NonNull
    private final android.widget.ImageView mboundView18;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView20;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView21;
    @NonNull
    private final android.widget.RelativeLayout mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;

    /**
     * Public entry point: mapBindings walks the inflated tree once and returns a 38-element array,
     * enough for slots 0 to 37, which the private constructor then casts into typed view fields.
     */
    public ActivityXossHeartrateX2ProBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ActivityXossHeartrateX2ProBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed to the base class is the count of observed fields; it is zero because
        // nothing here is observable, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (im.xingzhe.util.ui.BatteryIndicatorView) bindings[32]
            , (android.widget.TextView) bindings[37]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[29]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[26]
            , (im.xingzhe.util.ui.NoItemClickLinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[14]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[19]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[33]
            );
        // Clearing the tag that mapBindings used to find each bound view gives the tag back to
        // normal use; each view cast below from slots 0 to 23 gets the same treatment.
        this.btnSync.setTag(null);
        this.deviceActionActionPanel.setTag(null);
        this.deviceActionTvIndicatorWorkout.setTag(null);
        this.deviceStateImgIndicator.setTag(null);
        this.deviceStateTv.setTag(null);
        this.imgStateConnecting.setTag(null);
        this.llParamContent.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.ImageView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView20 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.RelativeLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.swHeartrateAlert.setTag(null);
        this.swStep.setTag(null);
        this.txtAlert.setTag(null);
        // Marks the root so the binding can later be retrieved from it.
        setRootTag(root);
        // listeners
        mCallback17 = new ViewClickCallback(this, 3);
        // Each callback's id is the case number that _internalCallbackOnClick switches on: 1
        // record mode label, 2 sync button, 3 storage row, 4 heart-rate alert row, 5 steps help
        // icon, 6 personal settings row, 7 firmware row, 8 unbind text.
        mCallback18 = new ViewClickCallback(this, 4);
        mCallback15 = new ViewClickCallback(this, 2);
        mCallback21 = new ViewClickCallback(this, 7);
        mCallback22 = new ViewClickCallback(this, 8);
        mCallback16 = new ViewClickCallback(this, 1);
        mCallback19 = new ViewClickCallback(this, 5);
        mCallback20 = new ViewClickCallback(this, 6);
        // Called last so the first pass runs after every field and callback exists; listeners are
        // wired only on the invalidate-all pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 9 is set here, yet every block in executeBindings tests a mask that
                // includes 0x200, so one invalidate recomputes and rebinds everything; it also
                // replaces the -1 that mDirtyFlags starts with.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left over from a setter or invalidateAll that executeBindings has not
            // consumed yet counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The ids are generated variable ids; an unknown id changes nothing and returns false,
        // while a known id with a value of the wrong type fails on the cast.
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
            setActionHandler((im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsStepRecordEnable(@Nullable java.lang.Boolean IsStepRecordEnable) {
        // Every setter follows the same order: store the value, set its dirty bit under the lock,
        // notify observers of the property id, then request a rebind. Bits accumulate, so several
        // setters called before one pass are handled together.
        this.mIsStepRecordEnable = IsStepRecordEnable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(126);
        super.requestRebind();
    }
    @Override
    public void setIsManualMode(@Nullable java.lang.Boolean IsManualMode) {
        this.mIsManualMode = IsManualMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }
    @Override
    public void setDeviceUIState(@Nullable im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState DeviceUIState) {
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setIsManualRecording(@Nullable java.lang.Boolean IsManualRecording) {
        this.mIsManualRecording = IsManualRecording;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(116);
        super.requestRebind();
    }
    @Override
    public void setIsAlarEnable(@Nullable java.lang.Boolean IsAlarEnable) {
        this.mIsAlarEnable = IsAlarEnable;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }
    @Override
    public void setIsDeviceInit(@Nullable java.lang.Boolean IsDeviceInit) {
        this.mIsDeviceInit = IsDeviceInit;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setMaxHrAlert(@Nullable java.lang.Integer MaxHrAlert) {
        this.mMaxHrAlert = MaxHrAlert;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(146);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener ActionHandler) {
        // Bit 0x80 is never tested in executeBindings; the handler is read fresh on each click, so
        // replacing it needs no view update.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable java.lang.Integer DeviceType) {
        // Device type only affects the status text, which is rebound under mask 0x304 together
        // with the device state.
        this.mDeviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them in one locked step means a setter that runs during
        // this pass sets a fresh bit and causes another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once so every block below sees one consistent set of values
        // for this pass.
        java.lang.Boolean isStepRecordEnable = mIsStepRecordEnable;
        java.lang.Boolean isManualMode = mIsManualMode;
        XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        java.lang.Boolean isManualRecording = mIsManualRecording;
        java.lang.Boolean isAlarEnable = mIsAlarEnable;
        java.lang.Boolean isDeviceInit = mIsDeviceInit;
        java.lang.Integer maxHrAlert = mMaxHrAlert;
        java.lang.Integer deviceType = mDeviceType;
        boolean safeUnboxIsStepRecordEnable = false;
        boolean isAutoMode = false;
        java.lang.String recordModeLabel = null;
        boolean settingsEnabled = false;
        boolean actionPanelVisible = false;
        boolean isConnecting = false;
        boolean isSyncingWorkout = false;
        boolean stateIndicatorVisible = false;
        boolean paramContentVisible = false;
        boolean progressVisible = false;
        java.lang.String btnSyncText = null;
        Drawable btnSyncBackground = null;
        boolean safeUnboxIsAlarEnable = false;
        int safeUnboxMaxHrAlert = 0;
        int safeUnboxDeviceType = 0;

        // Each derived value is computed only when one of its input bits or the invalidate bit is
        // set; otherwise it keeps its default and the matching view block below is skipped too.
        if ((dirtyFlags & 0x201L) != 0) {
            safeUnboxIsStepRecordEnable = ViewDataBinding.safeUnbox(isStepRecordEnable);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            // A null manual-mode value unboxes to false, so the label reads auto mode and
            // isAutoMode is true.
            boolean safeUnboxIsManualMode = ViewDataBinding.safeUnbox(isManualMode);
            isAutoMode = !safeUnboxIsManualMode;
            recordModeLabel = mboundView8.getResources().getString(safeUnboxIsManualMode ? R.string.st_manual_mode : R.string.st_auto_mode);
        }
        // Mask 0x224 covers device state and init flag, because whether settings are editable
        // depends on both.
        if ((dirtyFlags & 0x224L) != 0) {
            // When the state is not CONNECTED, settingsEnabled stays false and waitingForInit
            // stays false, whatever the init flag holds.
            boolean isConnected = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED;
            boolean waitingForInit = false;
            if (isConnected) {
                // settings are only editable once the connected device has finished initializing
                boolean safeUnboxIsDeviceInit = ViewDataBinding.safeUnbox(isDeviceInit);
                settingsEnabled = safeUnboxIsDeviceInit;
                waitingForInit = !safeUnboxIsDeviceInit;
            }
            // Example: state CONNECTED with isDeviceInit null unboxes to false, so settingsEnabled
            // is false and waitingForInit is true, and the action panel shows; with isDeviceInit
            // true the panel hides and the rows become enabled. CONNECTING, SYNCING_WORKOUT,
            // SYNCING and INITIALZING show the panel on their own.
            actionPanelVisible = waitingForInit
                    || deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTING
                    || deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT
                    || deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING
                    || deviceUIState == XossDeviceConstants.DeviceUIState.INITIALZING;
        }
        if ((dirtyFlags & 0x204L) != 0) {
            // These flags depend on the state alone. Example: SYNCING sets the state indicator,
            // parameter area and progress row visible; BUSY shows only the state indicator;
            // CONNECTING shows only the connecting image; a null state leaves all of them false.
            boolean isConnected = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED;
            isConnecting = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTING;
            isSyncingWorkout = deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT;
            boolean isSyncing = deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING;
            boolean isBusy = deviceUIState == XossDeviceConstants.DeviceUIState.BUSY;
            boolean isInitializing = deviceUIState == XossDeviceConstants.DeviceUIState.INITIALZING;
            stateIndicatorVisible = isConnected || isSyncing || isSyncingWorkout || isBusy || isInitializing;
            paramContentVisible = isConnected || isSyncingWorkout || isSyncing || isInitializing;
            progressVisible = isSyncingWorkout || isSyncing || isInitializing;
        }
        if ((dirtyFlags & 0x208L) != 0) {
            // The same unboxed flag picks both the label and the background, so text and colour
            // change together: true gives finish-recording on red, false or null gives start on
            // yellow.
            boolean safeUnboxIsManualRecording = ViewDataBinding.safeUnbox(isManualRecording);
            btnSyncText = btnSync.getResources().getString(safeUnboxIsManualRecording ? R.string.st_finish_recording : R.string.st_start);
            btnSyncBackground = AppCompatResources.getDrawable(btnSync.getContext(), safeUnboxIsManualRecording ? R.drawable.shape_8dp_radius_red : R.drawable.shape_8dp_radius_yellow);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            safeUnboxIsAlarEnable = ViewDataBinding.safeUnbox(isAlarEnable);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            // A null limit unboxes to 0, and that 0 is what reaches the alert text.
            safeUnboxMaxHrAlert = ViewDataBinding.safeUnbox(maxHrAlert);
        }
        // Mask 0x304 includes the state bit as well, so the status text is rebuilt when either
        // state or type changes; the state itself needs no unboxing.
        if ((dirtyFlags & 0x304L) != 0) {
            safeUnboxDeviceType = ViewDataBinding.safeUnbox(deviceType);
        }

        // Text and background are applied together under the same mask they were computed under.
        if ((dirtyFlags & 0x208L) != 0) {
            ViewBindingAdapter.setBackground(this.btnSync, btnSyncBackground);
            TextViewBindingAdapter.setText(this.btnSync, btnSyncText);
        }
        // Listeners are set only on the invalidate-all pass, because the callback objects never
        // change and the handler is looked up at click time.
        if ((dirtyFlags & 0x200L) != 0) {
            this.btnSync.setOnClickListener(mCallback15);
            this.mboundView12.setOnClickListener(mCallback17);
            this.mboundView15.setOnClickListener(mCallback18);
            this.mboundView18.setOnClickListener(mCallback19);
            this.mboundView20.setOnClickListener(mCallback20);
            this.mboundView22.setOnClickListener(mCallback21);
            this.mboundView23.setOnClickListener(mCallback22);
            this.mboundView8.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            // The sync button gets the raw Boolean, while the auto-mode view gets the negated
            // unboxed value; the two are complements for true and false.
            BindingAdapters.visibility(this.btnSync, isManualMode);
            TextViewBindingAdapter.setText(this.mboundView8, recordModeLabel);
            BindingAdapters.visibility(this.mboundView9, isAutoMode);
        }
        if ((dirtyFlags & 0x224L) != 0) {
            BindingAdapters.visibility(this.deviceActionActionPanel, actionPanelVisible);
            // The six setting rows are enabled together from settingsEnabled; mboundView7 follows
            // the same flag.
            AlphaLinearLayout.setMatrixEnable(this.mboundView12, settingsEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView13, settingsEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView15, settingsEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView17, settingsEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView20, settingsEnabled, false);
            AlphaLinearLayout.setMatrixEnable(this.mboundView21, settingsEnabled, false);
            BindingAdapters.visibility(this.mboundView7, settingsEnabled);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            // Only SYNCING_WORKOUT shows the workout indicator text.
            BindingAdapters.visibility(this.deviceActionTvIndicatorWorkout, isSyncingWorkout);
            BindingAdapters.visibility(this.deviceStateImgIndicator, stateIndicatorVisible);
            BindingAdapters.visibility(this.imgStateConnecting, isConnecting);
            BindingAdapters.visibility(this.llParamContent, paramContentVisible);
            BindingAdapters.visibility(this.mboundView6, progressVisible);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // Receives the unboxed type, so a null type arrives as 0.
            BindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, safeUnboxDeviceType);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            // The alert row's visibility gets the raw Boolean, while the switch gets the unboxed
            // copy, so a null value leaves the switch unchecked.
            BindingAdapters.visibility(this.mboundView15, isAlarEnable);
            CompoundButtonBindingAdapter.setChecked(this.swHeartrateAlert, safeUnboxIsAlarEnable);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // Bit 0x1 drives only the step switch; a null value leaves it unchecked.
            CompoundButtonBindingAdapter.setChecked(this.swStep, safeUnboxIsStepRecordEnable);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            // Passes the unboxed limit, 0 when null, with the literal "m" to the shared adapter.
            BindingAdapters.setUserHeartRate(this.txtAlert, safeUnboxMaxHrAlert, "m");
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // An id outside 1 to 8 falls through the switch and the click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                // The handler is read once into a local so a concurrent setActionHandler cannot
                // change it between the null check and the call; a click made while no handler is
                // set is dropped.
                if (actionHandlerJavaLangObjectNull) {
                    actionHandler.onRecordModeClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the sync button, which is only shown in manual mode.
                    actionHandler.onRecordBtnClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the storage row; that row's look is tied to settingsEnabled,
                    // while this callback itself only checks for a handler.
                    actionHandler.onStorageManageClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the alert settings row, whose visibility follows the
                    // alert-enabled flag.
                    actionHandler.onHeartRateAlertSettingClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the steps help icon, which has no enable or visibility binding
                    // in this class.
                    actionHandler.onStepsHelpClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the personal settings row.
                    actionHandler.onPersonSettingClick();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the firmware row.
                    actionHandler.onGoFirmware();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.bluetooth.x2p.DeviceSettingsActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {
                    // Reached from the unbind text, which has no enable or visibility binding in
                    // this class, so the handler is called whenever one is set.
                    actionHandler.unBoundDeviceClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): isStepRecordEnable
        flag 1 (0x2L): isManualMode
        flag 2 (0x4L): deviceUIState
        flag 3 (0x8L): isManualRecording
        flag 4 (0x10L): isAlarEnable
        flag 5 (0x20L): isDeviceInit
        flag 6 (0x40L): maxHrAlert
        flag 7 (0x80L): actionHandler
        flag 8 (0x100L): deviceType
        flag 9 (0x200L): invalidate all
    flag mapping end*/
}
