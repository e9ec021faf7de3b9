/*
 * Binds the device home screen layout to a device UI state, name, model, type, firmware version
 * and a click handler. Each bound setter stores its value, ORs a dirty bit into mDirtyFlags and
 * requests a rebind. executeBindings then copies and clears those bits under the lock, derives
 * visibility and enable flags from the state and type, and updates only the view groups whose
 * inputs changed. All fifteen click listeners route into _internalCallbackOnClick, which picks a
 * handler method by source id and reads the current handler at click time. The constructor must
 * end with invalidateAll so the first pass binds every view and attaches the listeners.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;

/**
 * Views kept as private fields are the ones bound here but not passed to the base constructor;
 * this class is also the listener target for every ViewClickCallback it creates.
 */
public class FragmentXossDeviceHomeFgActivityBindingImpl extends FragmentXossDeviceHomeFgActivityBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * Set to null in the static block and handed to mapBindings as the include table, so no
     * included layouts are mapped.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding slots 34 to 39; these are the views found by id, and the
        // 40-slot array requested from mapBindings must be large enough to hold these indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefresh, 34);
        sViewsWithIds.put(R.id.ll_device_state, 35);
        sViewsWithIds.put(R.id.device_action_action_panel, 36);
        sViewsWithIds.put(R.id.tv_satellite_expires_in, 37);
        sViewsWithIds.put(R.id.tv_device_firm_ware_version, 38);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 39);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout layoutPanel;
    @NonNull
    private final android.widget.LinearLayout layoutStateInfo;
    @NonNull
    private final android.widget.TextView tvNearbyHint;
    @NonNull
    private final android.widget.TextView tvForgetHint;
    @NonNull
    private final android.widget.TextView tvLinkHint;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat layoutFirmwareUpdate;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemOne;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemDataLayer;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemXKey;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemLordeVio;
    @NonNull
    private final android.widget.ImageView ivSync;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemMap;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemSettings;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemFirmware;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemManualBook;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout itemSupport;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * The number in each callback field's name is the source id it is built with, and that id
     * selects the matching case in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    /**
     * mapBindings walks root and fills a 40-entry array: indices 0 to 33 hold views named by the
     * layout, 34 to 39 those found through sViewsWithIds; the private constructor unpacks it.
     */
    public FragmentXossDeviceHomeFgActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private FragmentXossDeviceHomeFgActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the base constructor, and each cast must match the view
        // actually stored at that slot, or a ClassCastException is thrown while the binding is
        // built.
        super(bindingComponent, root, 0
            , (im.xingzhe.view.sport.DragStopView) bindings[11]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[35]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[27]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[20]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[34]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[23]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[39]
            , (android.widget.Button) bindings[17]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[18]
            );
        // Tags are cleared on every captured view except slots 34 to 39, which were found through
        // sViewsWithIds and get no setTag call.
        this.controlDragStopView.setTag(null);
        this.deviceActionHorProgress.setTag(null);
        this.deviceActionSyncContent.setTag(null);
        this.deviceActionIndicatorWorkout.setTag(null);
        this.deviceStateImgIndicator.setTag(null);
        this.deviceStateProgress.setTag(null);
        this.deviceStateTv.setTag(null);
        this.imgDevice.setTag(null);
        this.imgOption.setTag(null);
        this.llSatellite.setTag(null);
        this.llStorage.setTag(null);
        // Slot 0 is the root layout of the screen.
        this.layoutPanel = (android.widget.LinearLayout) bindings[0];
        this.layoutPanel.setTag(null);
        this.layoutStateInfo = (android.widget.LinearLayout) bindings[13];
        this.layoutStateInfo.setTag(null);
        this.tvNearbyHint = (android.widget.TextView) bindings[14];
        this.tvNearbyHint.setTag(null);
        this.tvForgetHint = (android.widget.TextView) bindings[15];
        this.tvForgetHint.setTag(null);
        this.tvLinkHint = (android.widget.TextView) bindings[16];
        this.tvLinkHint.setTag(null);
        this.layoutFirmwareUpdate = (androidx.appcompat.widget.LinearLayoutCompat) bindings[19];
        this.layoutFirmwareUpdate.setTag(null);
        this.itemOne = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[22];
        this.itemOne.setTag(null);
        this.itemDataLayer = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[24];
        this.itemDataLayer.setTag(null);
        this.itemXKey = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[25];
        this.itemXKey.setTag(null);
        this.itemLordeVio = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[26];
        this.itemLordeVio.setTag(null);
        this.ivSync = (android.widget.ImageView) bindings[28];
        this.ivSync.setTag(null);
        this.itemMap = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[29];
        this.itemMap.setTag(null);
        this.itemSettings = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[30];
        this.itemSettings.setTag(null);
        this.itemFirmware = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[31];
        this.itemFirmware.setTag(null);
        this.itemManualBook = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[32];
        this.itemManualBook.setTag(null);
        this.itemSupport = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[33];
        this.itemSupport.setTag(null);
        this.switchAutoSync.setTag(null);
        this.tvDevices.setTag(null);
        this.tvGnssSyncCancel.setTag(null);
        this.tvReConnect.setTag(null);
        this.tvStorage.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUpdate.setTag(null);
        // Associates this binding with the root view before listeners and the first pass are set
        // up.
        setRootTag(root);
        // listeners
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        // Each ViewClickCallback holds this binding and a source id from 1 to 15; that id is what
        // _internalCallbackOnClick switches on, so ids must stay unique and match the switch
        // cases.
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback15 = new im.xingzhe.generated.callback.ViewClickCallback(this, 15);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback14 = new im.xingzhe.generated.callback.ViewClickCallback(this, 14);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback12 = new im.xingzhe.generated.callback.ViewClickCallback(this, 12);
        mCallback13 = new im.xingzhe.generated.callback.ViewClickCallback(this, 13);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 11);
        // Must come after the callback fields are assigned: the pass it schedules attaches them to
        // views, and the 0x80 bit it sets is the only bit that triggers that attachment.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 alone suffices because every input mask in
                // executeBindings includes it, so the next pass refreshes every view group and
                // reattaches listeners; it also replaces the all-ones starting value.
                mDirtyFlags = 0x80L;
        }
        // Flags are set first, under the lock, so the pass this schedules sees them.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit, including the all-ones starting value, has not yet been
            // consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches a variable id to its typed setter; ids 276, 66, 63, 62, 2, 65 and 74 are
        // matched, and every setter except the model-util one passes that same id to
        // notifyPropertyChanged. An unmatched id returns false; a value of the wrong type throws
        // ClassCastException from the cast, while null passes through.
        boolean variableSet = true;
        if (276 == variableId) {
            setXossModelUtil((im.xingzhe.devicelist.tool.XossModelUtil) variable);
        }
        else if (66 == variableId) {
            setDeviceUIState((im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState) variable);
        }
        else if (63 == variableId) {
            setDeviceName((java.lang.String) variable);
        }
        else if (62 == variableId) {
            setDeviceModel((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler) variable);
        }
        else if (65 == variableId) {
            setDeviceType((java.lang.Integer) variable);
        }
        else if (74 == variableId) {
            setFirmwareVersion((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setXossModelUtil(@Nullable im.xingzhe.devicelist.tool.XossModelUtil XossModelUtil) {
        // Only stores the value: executeBindings never reads it, so no dirty bit is set and no
        // rebind is requested.
        this.mXossModelUtil = XossModelUtil;
    }
    @Override
    public void setDeviceUIState(@Nullable im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState DeviceUIState) {
        // Pattern shared by the six bound setters: store the value, OR its bit (0x2 here) into
        // mDirtyFlags under the lock, notify property observers, then request a rebind. Bits from
        // several setter calls accumulate until the next pass consumes them, and that pass reads
        // the latest values.
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable java.lang.String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setDeviceModel(@Nullable java.lang.String DeviceModel) {
        this.mDeviceModel = DeviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler ActionHandler) {
        // Bit 0x10 appears in no mask inside executeBindings: clicks read mActionHandler when they
        // happen, so replacing the handler needs no view updates.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable java.lang.Integer DeviceType) {
        // A null type is unboxed to 0 when the next pass runs.
        this.mDeviceType = DeviceType;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public void setFirmwareVersion(@Nullable java.lang.String firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no change for every field id, so field notifications never set dirty bits or
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits 0x2 to 0x80 are inputs from the setters and invalidateAll. Every higher bit is set
        // only inside this pass, on the local copy, to record which side an earlier test took, so
        // later tests are gated by checking that bit; those branch bits never reach mDirtyFlags.
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // its bit again for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each input is read once into a local, so every expression in this pass sees the same
        // values.
        XossDeviceConstants.DeviceUIState deviceUIState = this.mDeviceUIState;
        java.lang.String deviceName = this.mDeviceName;
        java.lang.String deviceModel = this.mDeviceModel;
        java.lang.Integer deviceType = this.mDeviceType;
        java.lang.String firmwareVersion = this.mFirmwareVersion;
        boolean isSyncingGnss;
        boolean isConnected;
        boolean isConnectionLost;
        boolean notConnectionLost;
        boolean isConnectFail;
        boolean isBusy;
        boolean isConnecting;
        boolean isSyncingWorkout;
        boolean isDfu;

        // 0xaa covers state, model, type and invalidate-all, the inputs of the drag-stop binding
        // that needs isBusy. The other state comparisons run only when state or invalidate-all
        // (0x82) is set; otherwise they stay false, and every view that uses them sits under a
        // 0x82 check and is skipped.
        if ((dirtyFlags & 0xaaL) != 0) {
            if ((dirtyFlags & 0x82L) != 0) {
                // read {deviceUIState} == DeviceUIState.DFU
                isDfu = deviceUIState == XossDeviceConstants.DeviceUIState.DFU;
                // read {deviceUIState} == DeviceUIState.SYNCING_GNSS
                isSyncingGnss = deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING_GNSS;
                // read {deviceUIState} == DeviceUIState.CONNECTED
                isConnected = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTED;
                // read {deviceUIState} == DeviceUIState.OFFLINE_CONNECTION_LOST
                isConnectionLost = deviceUIState == XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST;
                // read {deviceUIState} != DeviceUIState.OFFLINE_CONNECTION_LOST
                notConnectionLost = deviceUIState != XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST;
                // read {deviceUIState} == DeviceUIState.CONNECT_FAIL
                isConnectFail = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECT_FAIL;
                // read {deviceUIState} == DeviceUIState.CONNECTING
                isConnecting = deviceUIState == XossDeviceConstants.DeviceUIState.CONNECTING;
                // read {deviceUIState} == DeviceUIState.SYNCING_WORKOUT
                isSyncingWorkout = deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT;
                if ((dirtyFlags & 0x82L) != 0) {
                    // 0x10000000 (not connected) and the 0x400 bit set below (not syncing workout)
                    // together gate the SYNCING test later; no state is both CONNECTED and
                    // SYNCING_WORKOUT, so once 0x82 is set at least one of them is set.
                    dirtyFlags |= isConnected ? 0x20002000L : 0x10001000L;
                }
                if ((dirtyFlags & 0x82L) != 0) {
                    dirtyFlags |= isConnectionLost ? 0x800000L : 0x400000L;
                }
                if ((dirtyFlags & 0x82L) != 0) {
                    // 0x200000000 (not OFFLINE_CONNECTION_LOST) gates the OFFLINE test in
                    // notOffline.
                    dirtyFlags |= notConnectionLost ? 0x200000000L : 0x100000000L;
                }
                if ((dirtyFlags & 0x82L) != 0) {
                    dirtyFlags |= isSyncingWorkout ? 0x800L : 0x400L;
                }
            } else {
                // Only type or model changed, so the state-derived flags are not needed; isBusy is
                // still computed just below because the drag-stop binding uses it under 0xaa.
                isConnecting = false;
                isSyncingWorkout = false;
                isDfu = false;
                isSyncingGnss = false;
                isConnected = false;
                notConnectionLost = false;
                isConnectFail = false;
                isConnectionLost = false;
            }
            // read {deviceUIState} == DeviceUIState.BUSY
            isBusy = deviceUIState == XossDeviceConstants.DeviceUIState.BUSY;
        } else {
            isConnecting = false;
            isSyncingWorkout = false;
            isDfu = false;
            isSyncingGnss = false;
            isBusy = false;
            isConnected = false;
            notConnectionLost = false;
            isConnectFail = false;
            isConnectionLost = false;
        }

        java.lang.String forgetPrompt = null;
        java.lang.String nearbyPrompt = null;
        // Both prompts format the device name into string resources; they are rebuilt only when
        // the name or invalidate-all bit is set and are applied together with the title under the
        // same mask.
        if ((dirtyFlags & 0x84L) != 0) {
            // read tvNearbyHint.getResources().getString(R.string.ensure_that_your_1_s_is_nearby_and_awake, {deviceName})
            nearbyPrompt = tvNearbyHint.getResources().getString(R.string.ensure_that_your_1_s_is_nearby_and_awake, deviceName);
            // read tvForgetHint.getResources().getString(R.string.forget_unpair_your_1_s_on_phone_bluetooth, {deviceName})
            forgetPrompt = tvForgetHint.getResources().getString(R.string.forget_unpair_your_1_s_on_phone_bluetooth, deviceName);
        }

        int deviceTypeValue;
        boolean lordeVioVisible;
        boolean notType29;
        // 0xea includes every input that feeds a type-dependent binding: state, model, type,
        // firmware version and invalidate-all. safeUnbox turns a null type into 0.
        if ((dirtyFlags & 0xeaL) != 0) {
            // read {deviceType}.intValue()
            deviceTypeValue = ViewDataBinding.safeUnbox(deviceType);
            if ((dirtyFlags & 0xa0L) != 0) {
                // Type-only results. Example: type 9 makes lordeVioVisible true; type 29 makes
                // notType29 false, which sets 0x100000 and later forces settingsVisible to false.
                lordeVioVisible = deviceTypeValue == 9;
                notType29 = deviceTypeValue != 29;
                if ((dirtyFlags & 0xa0L) != 0) {
                    // 0x200000 records type != 29 and gates the type != 26 test that sets
                    // settingsVisible.
                    dirtyFlags |= notType29 ? 0x200000L : 0x100000L;
                }
            } else {
                notType29 = false;
                lordeVioVisible = false;
            }
        } else {
            deviceTypeValue = 0;
            notType29 = false;
            lordeVioVisible = false;
        }

        boolean connectedOrSyncingGnss;
        boolean lostOrConnectFail;
        if ((dirtyFlags & 0x82L) != 0) {
            // read {connected} | {syncingGNSS}
            connectedOrSyncingGnss = isConnected ? true : isSyncingGnss;
            // read {OFFLINE_CONNECTION_LOST} | {CONNECT_FAIL}
            lostOrConnectFail = isConnectionLost ? true : isConnectFail;
            if ((dirtyFlags & 0x82L) != 0) {
                // 0x10000 (neither lost nor failed) gates the OFFLINE test in isOffline.
                dirtyFlags |= lostOrConnectFail ? 0x20000L : 0x10000L;
            }
        } else {
            connectedOrSyncingGnss = false;
            lostOrConnectFail = false;
        }

        // False whenever 0x82 was not set, because the branch bits it checks are then absent;
        // otherwise it is simply the SYNCING test.
        boolean isSyncing = (dirtyFlags & 0x10000400L) != 0 && deviceUIState == XossDeviceConstants.DeviceUIState.SYNCING;
        // Provisional: the check after the next block clears it unless type or invalidate-all was
        // set and type != 29. Example: type 26 passes the 29 gate but fails here, hiding
        // itemSettings.
        boolean settingsVisible = (dirtyFlags & 0x200000L) != 0 && deviceTypeValue != 26;
        // True only when the state is neither OFFLINE_CONNECTION_LOST (via bit 0x200000000) nor
        // OFFLINE.
        boolean notOffline = (dirtyFlags & 0x200000000L) != 0 && deviceUIState != XossDeviceConstants.DeviceUIState.OFFLINE;

        boolean workoutOrSyncing;
        boolean connectedOrSyncing;
        boolean onlineAndNotLost;
        if ((dirtyFlags & 0x82L) != 0) {
            // Example: SYNCING_WORKOUT or SYNCING makes workoutOrSyncing true; onlineAndNotLost is
            // true for any state other than OFFLINE_CONNECTION_LOST and OFFLINE, a null state
            // included.
            workoutOrSyncing = isSyncingWorkout ? true : isSyncing;
            connectedOrSyncing = isConnected ? true : isSyncing;
            onlineAndNotLost = notConnectionLost ? notOffline : false;
            if ((dirtyFlags & 0x82L) != 0) {
                dirtyFlags |= workoutOrSyncing ? 0x2000000000L : 0x1000000000L;
            }
            if ((dirtyFlags & 0x82L) != 0) {
                dirtyFlags |= connectedOrSyncing ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x82L) != 0) {
                // 0x8000000 records onlineAndNotLost and gates the CONNECT_FAIL test in
                // notConnectFail.
                dirtyFlags |= onlineAndNotLost ? 0x8000000L : 0x4000000L;
            }
        } else {
            onlineAndNotLost = false;
            connectedOrSyncing = false;
            workoutOrSyncing = false;
        }
        // Leaves itemSettings visible only for types other than 26 and 29, and only when type or
        // invalidate-all was part of this pass.
        if ((dirtyFlags & 0xa0L) == 0 || !notType29) {
            settingsVisible = false;
        }

        // Reached only through bit 0x10000, so reConnectVisible below ends up true for
        // OFFLINE_CONNECTION_LOST, CONNECT_FAIL and OFFLINE.
        boolean isOffline = (dirtyFlags & 0x10000L) != 0 && deviceUIState == XossDeviceConstants.DeviceUIState.OFFLINE;

        boolean activeState;
        boolean progressVisible;
        if ((dirtyFlags & 0x82L) != 0) {
            // activeState covers CONNECTED, SYNCING and SYNCING_WORKOUT; progressVisible covers
            // SYNCING_WORKOUT, SYNCING and SYNCING_GNSS.
            activeState = connectedOrSyncing ? true : isSyncingWorkout;
            progressVisible = workoutOrSyncing ? true : isSyncingGnss;
            if ((dirtyFlags & 0x82L) != 0) {
                dirtyFlags |= activeState ? 0x8200L : 0x4100L;
            }
        } else {
            activeState = false;
            progressVisible = false;
        }

        // Tested only when onlineAndNotLost set bit 0x8000000.
        boolean notConnectFail = (dirtyFlags & 0x8000000L) != 0 && deviceUIState != XossDeviceConstants.DeviceUIState.CONNECT_FAIL;

        boolean reConnectVisible;
        boolean readyState;
        if ((dirtyFlags & 0x82L) != 0) {
            reConnectVisible = lostOrConnectFail ? true : isOffline;
            // readyState chains the gates so far: true unless the state is
            // OFFLINE_CONNECTION_LOST, OFFLINE or CONNECT_FAIL; its bit 0x2000000 then gates the
            // BUSY test.
            readyState = onlineAndNotLost ? notConnectFail : false;
            if ((dirtyFlags & 0x82L) != 0) {
                dirtyFlags |= readyState ? 0x2000000L : 0x1000000L;
            }
        } else {
            readyState = false;
            reConnectVisible = false;
        }

        boolean firmwareEnabled;
        boolean busyOrActive;
        if ((dirtyFlags & 0x82L) != 0) {
            // firmwareEnabled adds SYNCING_GNSS to activeState; busyOrActive adds BUSY to it.
            firmwareEnabled = activeState ? true : isSyncingGnss;
            busyOrActive = activeState ? true : isBusy;
            if ((dirtyFlags & 0x82L) != 0) {
                dirtyFlags |= busyOrActive ? 0x800000000L : 0x400000000L;
            }
        } else {
            firmwareEnabled = false;
            busyOrActive = false;
        }

        // Reaches the BUSY comparison only through readyState's bit 0x2000000.
        boolean notBusy = (dirtyFlags & 0x2000000L) != 0 && deviceUIState != XossDeviceConstants.DeviceUIState.BUSY;

        boolean storageVisible;
        if ((dirtyFlags & 0x82L) != 0) {
            // storageVisible is true unless the state is OFFLINE_CONNECTION_LOST, OFFLINE,
            // CONNECT_FAIL or BUSY. Example: DFU and CONNECTED both give true; BUSY passes
            // readyState but stops at notBusy and gives false.
            storageVisible = readyState ? notBusy : false;
            if ((dirtyFlags & 0x82L) != 0) {
                dirtyFlags |= storageVisible ? 0x80000000L : 0x40000000L;
            }
        } else {
            storageVisible = false;
        }

        // Gated by storageVisible's bit 0x80000000, then forced false below when this pass skipped
        // state or storage is hidden. Example: CONNECTED shows the firmware update row; DFU hides
        // it while tvUpdate, bound to isDfu, is shown instead.
        boolean firmwareUpdateVisible = (dirtyFlags & 0x80000000L) != 0 && deviceUIState != XossDeviceConstants.DeviceUIState.DFU;
        // The state indicator shows for CONNECTED, SYNCING, SYNCING_WORKOUT, BUSY and
        // SYNCING_GNSS.
        boolean indicatorVisible = (dirtyFlags & 0x82L) != 0 ? (busyOrActive ? true : isSyncingGnss) : false;
        if ((dirtyFlags & 0x82L) == 0 || !storageVisible) {
            firmwareUpdateVisible = false;
        }
        // batch finished
        if ((dirtyFlags & 0xaaL) != 0) {
            // isBusy is computed under this same 0xaa mask, so it is current here even when only
            // model or type changed.
            BindingAdapters.supportWithState(this.controlDragStopView, isBusy, deviceTypeValue, 13, deviceModel);
        }
        // State-driven group. Example: CONNECTING shows deviceStateProgress, hides the other
        // progress views and leaves every item bound to isConnected disabled; a null state still
        // shows tvStorage and the firmware update row, because each "not X" test passes for null.
        if ((dirtyFlags & 0x82L) != 0) {
            BindingAdapters.visibility(this.deviceActionHorProgress, progressVisible);
            BindingAdapters.visibility(this.deviceActionSyncContent, isConnected);
            BindingAdapters.visibility(this.deviceActionIndicatorWorkout, isSyncingWorkout);
            BindingAdapters.visibility(this.deviceStateImgIndicator, indicatorVisible);
            BindingAdapters.visibility(this.deviceStateProgress, isConnecting);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llSatellite, connectedOrSyncingGnss, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llStorage, isConnected, false);
            BindingAdapters.visibility(this.layoutStateInfo, isConnectionLost);
            BindingAdapters.visibility(this.tvLinkHint, isConnectFail);
            BindingAdapters.visibility(this.layoutFirmwareUpdate, firmwareUpdateVisible);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemOne, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemDataLayer, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemXKey, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemLordeVio, isConnected, false);
            BindingAdapters.setRotateAnimate(this.ivSync, isSyncingGnss);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemMap, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemSettings, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemFirmware, firmwareEnabled, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.itemSupport, isConnected, false);
            this.switchAutoSync.setEnabled(isConnected);
            BindingAdapters.visibility(this.tvGnssSyncCancel, isSyncingGnss);
            BindingAdapters.visibility(this.tvReConnect, reConnectVisible);
            BindingAdapters.visibility(this.tvStorage, storageVisible);
            BindingAdapters.visibility(this.tvUpdate, isDfu);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
            // The state text depends on both state and type, so it rebinds when either changes.
            BindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, deviceTypeValue);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            // The map item's enable state is set in the state group above; its visibility here
            // depends on type and model.
            BindingAdapters.setDeviceIcon(this.imgDevice, deviceTypeValue, deviceModel, null);
            BindingAdapters.setDeviceItemVisible(this.itemMap, deviceTypeValue, 10, deviceModel);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Runs only on invalidate-all: the callback fields are final, so listeners and the
            // link and span setup are attached once per full rebind.
            this.imgOption.setOnClickListener(mCallback2);
            this.llStorage.setOnClickListener(mCallback6);
            BindingAdapters.setLinkText(this.tvLinkHint, true);
            this.itemDataLayer.setOnClickListener(mCallback7);
            this.itemXKey.setOnClickListener(mCallback8);
            this.itemLordeVio.setOnClickListener(mCallback9);
            this.ivSync.setOnClickListener(mCallback10);
            this.itemMap.setOnClickListener(mCallback11);
            this.itemSettings.setOnClickListener(mCallback12);
            this.itemFirmware.setOnClickListener(mCallback13);
            this.itemManualBook.setOnClickListener(mCallback14);
            this.itemSupport.setOnClickListener(mCallback15);
            this.tvDevices.setOnClickListener(mCallback1);
            this.tvGnssSyncCancel.setOnClickListener(mCallback3);
            BindingAdapters.setClickSpan(this.tvGnssSyncCancel, true);
            this.tvReConnect.setOnClickListener(mCallback4);
            this.tvUpdate.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // Title and both prompts share the name bit and are computed together above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNearbyHint, nearbyPrompt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvForgetHint, forgetPrompt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, deviceName);
        }
        if ((dirtyFlags & 0xe8L) != 0) {
            // Firmware version, type and model feed both checks; the two items differ only in the
            // number passed.
            BindingAdapters.supportDataLayoutCheck(this.itemDataLayer, firmwareVersion, deviceTypeValue, 21, deviceModel);
            BindingAdapters.supportDataLayoutCheck(this.itemXKey, firmwareVersion, deviceTypeValue, 26, deviceModel);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // itemLordeVio shows only for type 9; itemSettings for types other than 26 and 29.
            BindingAdapters.visibility(this.itemLordeVio, lordeVioVisible);
            BindingAdapters.visibility(this.itemSettings, settingsVisible);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match the callback numbers; an id outside 1 to 15 matches no case and does
        // nothing. Every case reads mActionHandler once into a local, so a concurrent setter
        // cannot change it between the null check and the call, and a null handler turns the click
        // into a no-op.
        switch(sourceId) {
            // Id 1 is attached to tvDevices.
            case 1: {
                // 开启导航面板
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.openNavigationPanel();
                }
                break;
            }
            // Id 2 is attached to imgOption.
            case 2: {
                // 打开菜单
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.showOptionMenu();
                }
                break;
            }
            // Id 3 is attached to tvGnssSyncCancel, which is visible only while the state is
            // SYNCING_GNSS.
            case 3: {
                // 取消星历同步
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.cancelGNSSSync();
                }
                break;
            }
            // Id 4 is attached to tvReConnect, visible for OFFLINE_CONNECTION_LOST, CONNECT_FAIL
            // and OFFLINE.
            case 4: {
                // 连接
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.connect();
                }
                break;
            }
            // Id 5 is attached to tvUpdate, visible only in the DFU state.
            case 5: {
                // 进入DFU固件升级
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoDfuFirmware();
                }
                break;
            }
            // Id 6 is attached to llStorage, whose enable state follows isConnected.
            case 6: {
                // 进入存储页
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoStorage();
                }
                break;
            }
            // Id 7 is attached to itemDataLayer.
            case 7: {
                // 进入数据页
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoDataLayer();
                }
                break;
            }
            // Id 8 is attached to itemXKey.
            case 8: {
                // 进入X-Key布局页
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoXKeyLayout();
                }
                break;
            }
            // Id 9 is attached to itemLordeVio, which is visible only for type 9.
            case 9: {
                // 进入路书页
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoLordeVio();
                }
                break;
            }
            // Id 10 is attached to ivSync, the view handed isSyncingGnss through setRotateAnimate.
            case 10: {
                // 手动同步星历
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.syncGNSSDataManually();
                }
                break;
            }
            // Id 11 is attached to itemMap.
            case 11: {
                // 进入地图页
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoMap();
                }
                break;
            }
            // Id 12 is attached to itemSettings, hidden for types 26 and 29.
            case 12: {
                // 进入设备设置
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoSettings();
                }
                break;
            }
            // Id 13 is attached to itemFirmware, enabled for CONNECTED, SYNCING, SYNCING_WORKOUT
            // and SYNCING_GNSS.
            case 13: {
                // 进入固件升级
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoFirmware();
                }
                break;
            }
            // Id 14 is attached to itemManualBook, the only menu item here with no enable or
            // visibility binding.
            case 14: {
                // 进入使用说明
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoManualBook();
                }
                break;
            }
            // Id 15 is attached to itemSupport, whose enable state follows isConnected.
            case 15: {
                // 进入支持页
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.device.fgdevice.device.DeviceHomeFGActionHandler actionHandler = this.mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onGoSupport();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): deviceUIState
        flag 2 (0x4L): deviceName
        flag 3 (0x8L): deviceModel
        flag 4 (0x10L): actionHandler
        flag 5 (0x20L): deviceType
        flag 6 (0x40L): firmwareVersion
        flag 7 (0x80L): invalidate all
    flag mapping end*/
}
