/*
 * Binds a device home screen to six inputs: a device UI state, name, model, type, firmware version
 * and an action handler. Each setter stores its value, sets one bit in mDirtyFlags and asks for a
 * rebind. executeBindings then takes a snapshot of the bits and clears them. It derives visibility
 * and enabled flags from the single UI state and writes only the outputs whose inputs changed. The
 * full-invalidation bit 0x40, set from the constructor, forces every output and is the only path
 * that attaches click listeners. Clicks on fifteen views reach _internalCallbackOnClick by source
 * id and go to the action handler, or are dropped when no handler is set.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * Implements ClickCallbackListener so that every ViewClickCallback built with this binding reports
 * back here with its source id.
 */
public class FragmentXossDeviceHomeSgActivityBindingImpl extends FragmentXossDeviceHomeSgActivityBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included sub-layouts, so mapBindings has no nested bindings to create.
        sIncludes = null;
        // Maps view ids to slots 33 to 40 of the bindings array, for views reachable by id that
        // executeBindings never writes to. Slots 0 to 32 are found by their layout tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_badge, 33);
        sViewsWithIds.put(R.id.tv_title, 34);
        sViewsWithIds.put(R.id.swipeRefresh, 35);
        sViewsWithIds.put(R.id.ll_device_state, 36);
        sViewsWithIds.put(R.id.device_action_action_panel, 37);
        sViewsWithIds.put(R.id.tv_satellite_expires_in, 38);
        sViewsWithIds.put(R.id.tv_device_firm_ware_version, 39);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 40);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView19;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView20;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView22;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView24;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView25;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView26;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView27;
    @NonNull
    private final android.widget.ImageView mboundView28;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView29;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView30;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView31;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout mboundView32;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback10;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private final View.OnClickListener mCallback14;
    @Nullable
    private final View.OnClickListener mCallback15;
    @Nullable
    private final View.OnClickListener mCallback16;
    @Nullable
    private final View.OnClickListener mCallback17;
    @Nullable
    private final View.OnClickListener mCallback18;
    @Nullable
    private final View.OnClickListener mCallback19;
    @Nullable
    private final View.OnClickListener mCallback20;
    @Nullable
    private final View.OnClickListener mCallback21;

    public FragmentXossDeviceHomeSgActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 is the size of the bindings array: slots 0 to 32 for tagged views plus slots 33 to 40
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private FragmentXossDeviceHomeSgActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which matches onFieldChange always
        // returning false. The casts must follow the parent constructor's parameter order, and a
        // slot holding a different view class would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (im.xingzhe.view.sport.DragStopView) bindings[11]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[36]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[35]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[23]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[40]
            , (android.widget.Button) bindings[17]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[34]
            , (android.widget.Button) bindings[18]
            );
        // Clears the tag that mapBindings used to locate each bound view, leaving the view's tag
        // free for other use.
        this.controlDragStop.setTag(null);
        this.deviceActionHorProgress.setTag(null);
        this.deviceActionSyncContent.setTag(null);
        this.deviceActionTvIndicatorWorkout.setTag(null);
        this.deviceStateImgIndicator.setTag(null);
        this.deviceStateProgress.setTag(null);
        this.deviceStateTv.setTag(null);
        this.imgDevice.setTag(null);
        this.imgOption.setTag(null);
        this.avatar.setTag(null);
        // Slot 0 is the layout root. Views that exist only as mboundViewN fields are kept here
        // rather than in the parent class.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView19 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView22 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView24 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (android.widget.ImageView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView30 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[32];
        this.mboundView32.setTag(null);
        this.autoSyncSwitch.setTag(null);
        this.devices.setTag(null);
        this.gnssSyncCancel.setTag(null);
        this.reConnect.setTag(null);
        this.storage.setTag(null);
        this.update.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback21 = new im.xingzhe.generated.callback.ViewClickCallback(this, 15);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback19 = new im.xingzhe.generated.callback.ViewClickCallback(this, 13);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback20 = new im.xingzhe.generated.callback.ViewClickCallback(this, 14);
        mCallback17 = new im.xingzhe.generated.callback.ViewClickCallback(this, 11);
        mCallback13 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback18 = new im.xingzhe.generated.callback.ViewClickCallback(this, 12);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback15 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback14 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback16 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback12 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        // Runs last so the first bind sees every view already assigned. It replaces the all-ones
        // initial dirty value with just 0x40.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending variable bits. Nothing is lost, because every
                // mask in executeBindings includes 0x40 and so recomputes every output.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter or from invalidateAll, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps variable ids to setters: 66 state, 63 name, 62 model, 2 handler, 65 type, 74
        // firmware. For example, setVariable(65, 3) sets the device type to 3. An unknown id
        // returns false and changes nothing. A value of the wrong type throws ClassCastException
        // from the cast.
        if (66 == variableId) {
            setDeviceUIState((im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState) variable);
        }
        else if (63 == variableId) {
            setDeviceName((java.lang.String) variable);
        }
        else if (62 == variableId) {
            setDeviceModel((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setActionHandler((im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler) variable);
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
    public void setDeviceUIState(@Nullable im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState DeviceUIState) {
        // Dirty bits by variable: 0x1 state, 0x2 name, 0x4 model, 0x8 handler, 0x10 type, 0x20
        // firmware. Each setter ORs in its bit under the lock, so a bit set while executeBindings
        // runs is kept for the next pass.
        this.mDeviceUIState = DeviceUIState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id that setVariable uses for this variable, then schedules a
        // rebind instead of binding at once.
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable java.lang.String deviceName) {
        // Name bit 0x2 drives only the two formatted hint texts.
        this.mDeviceName = deviceName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setDeviceModel(@Nullable java.lang.String deviceModel) {
        // Model bit 0x4 drives the device logo and the firmware check.
        this.mDeviceModel = deviceModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    @Override
    public void setActionHandler(@Nullable im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler) {
        // Handler bit 0x8 is not tested in executeBindings. Click callbacks read mActionHandler
        // when the click happens, so a new handler takes effect without attaching the listeners
        // again.
        this.mActionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setDeviceType(@Nullable java.lang.Integer deviceType) {
        // Type bit 0x10 feeds the state text, the logo and the firmware check.
        this.mDeviceType = deviceType;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public void setFirmwareVersion(@Nullable java.lang.String firmwareVersion) {
        // Firmware bit 0x20 feeds only the firmware check on mboundView25.
        this.mFirmwareVersion = firmwareVersion;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step. A setter called after this point sets its
        // bit for a fresh pass and does not race this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields once so that every derived value in this pass comes from the same
        // inputs.
        im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState deviceUIState = mDeviceUIState;
        java.lang.String deviceName = mDeviceName;
        java.lang.String deviceModel = mDeviceModel;
        java.lang.Integer deviceType = mDeviceType;
        java.lang.String firmwareVersion = mFirmwareVersion;

        // Defaults never reach a view. Each output below is written under the same mask that
        // guards the computation feeding it.
        boolean isDfu = false;
        boolean isSyncingGnss = false;
        boolean isConnected = false;
        boolean isConnectionLost = false;
        boolean isBusy = false;
        boolean notConnectionLost = false;
        boolean isSyncingWorkout = false;
        boolean isConnectFail = false;
        boolean isConnecting = false;
        java.lang.String ensureThatYour1STSStringPlusDeviceName = null;
        java.lang.String forgetUnpairYour1STSStringPlusDeviceName = null;
        int deviceTypeString = 0;
        boolean connectedOrSyncingGnss = false;
        boolean connectionLostOrConnectFail = false;
        boolean syncingOrConnected = false;
        boolean notOfflineOrLost = false;
        boolean syncingOrWorkout = false;
        boolean connectedSyncingOrWorkout = false;
        boolean anySyncing = false;
        boolean notOfflineOrFailed = false;
        boolean connectedOrSyncing = false;
        boolean showWarnStorage = false;
        boolean showActionPanel = false;
        boolean showStateIndicator = false;

        // The bits of 0x41 all lie within 0x51, so this test reduces to "state changed or full
        // rebind". A null state equals no constant, so every == test is false and every != test is
        // true.
        if ((dirtyFlags & 0x51L) != 0 && (dirtyFlags & 0x41L) != 0) {
            isDfu = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.DFU);
            isSyncingGnss = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING_GNSS);
            isConnected = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECTED);
            isConnectionLost = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST);
            isBusy = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.BUSY);
            notConnectionLost = (deviceUIState) != (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST);
            isConnectFail = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECT_FAIL);
            isConnecting = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECTING);
            isSyncingWorkout = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT);
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= isConnected ? 16781312L : 8390656L;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= isConnectionLost ? 65536L : 32768L;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if(notConnectionLost) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= isSyncingWorkout ? 1024L : 512L;
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {
                    // Both hint strings take the device name as their format argument. They are
                    // rebuilt only when the name changes or on a full rebind.
                    ensureThatYour1STSStringPlusDeviceName = this.mboundView14.getResources().getString(R.string.ensure_that_your_1_s_is_nearby_and_awake, deviceName);
                    forgetUnpairYour1STSStringPlusDeviceName = this.mboundView15.getResources().getString(R.string.forget_unpair_your_1_s_on_phone_bluetooth, deviceName);
        }

        if ((dirtyFlags & 0x75L) != 0) {

            // read safeUnbox(DeviceType)
            deviceTypeString = androidx.databinding.ViewDataBinding.safeUnbox(deviceType);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // connectedOrSyncingGnss is CONNECTED or SYNCING_GNSS. connectionLostOrConnectFail is
            // OFFLINE_CONNECTION_LOST or CONNECT_FAIL and controls the reconnect button.
            connectedOrSyncingGnss = isConnected || isSyncingGnss;
            connectionLostOrConnectFail = isConnectionLost || isConnectFail;
        }
        if ((dirtyFlags & 0x800200L) != 0) {
            syncingOrConnected = (deviceUIState) == (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.SYNCING);
        }
        if ((dirtyFlags & 0x10000000L) != 0) {
            notOfflineOrLost = (deviceUIState) != (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.OFFLINE);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The order matters. syncingOrWorkout is SYNCING or SYNCING_WORKOUT, and does not
            // include CONNECTED. If CONNECTED were folded in first, a merely connected device
            // would count as syncing and show the progress bar.
            syncingOrWorkout = isSyncingWorkout || syncingOrConnected;
            if (isConnected) {
                syncingOrConnected = true;
            }
            if (!notConnectionLost) {
                notOfflineOrLost = false;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= syncingOrWorkout ? 1073741824L : 536870912L;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= syncingOrConnected ? 16384L : 8192L;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if(notOfflineOrLost) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        else {
            // Without a state change these flags stay false. That is harmless, because everything
            // that reads them is guarded by 0x41.
            notOfflineOrLost = false;
            syncingOrConnected = false;
            syncingOrWorkout = false;
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // connectedSyncingOrWorkout is SYNCING, CONNECTED or SYNCING_WORKOUT. anySyncing is
            // SYNCING, SYNCING_WORKOUT or SYNCING_GNSS and controls the horizontal progress bar.
            connectedSyncingOrWorkout = syncingOrConnected || isSyncingWorkout;
            anySyncing = syncingOrWorkout || isSyncingGnss;
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= connectedSyncingOrWorkout ? 256L : 128L;
            }
        }
        if ((dirtyFlags & 0x100000L) != 0) {
            notOfflineOrFailed = (deviceUIState) != (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.CONNECT_FAIL);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            if (!notOfflineOrLost) {
                notOfflineOrFailed = false;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if(notOfflineOrFailed) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        else {
            notOfflineOrFailed = false;
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // Adds SYNCING_GNSS to give connectedOrSyncing: CONNECTED, SYNCING, SYNCING_WORKOUT or
            // SYNCING_GNSS.
            connectedOrSyncing = connectedSyncingOrWorkout || isSyncingGnss;
            if ((dirtyFlags & 0x41L) != 0) {
                dirtyFlags |= connectedOrSyncing ? 4194304L : 2097152L;
            }
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            // Each test in the chain runs only if the earlier ones passed, so showWarnStorage is
            // true unless the state is OFFLINE, OFFLINE_CONNECTION_LOST, CONNECT_FAIL or BUSY. A
            // null state passes every != test, so it shows the storage view.
            showWarnStorage = (deviceUIState) != (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.BUSY);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            if (!notOfflineOrFailed) {
                showWarnStorage = false;
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if(showWarnStorage) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
        }
        else {
            showWarnStorage = false;
        }
        if ((dirtyFlags & 0x4000000L) != 0) {
            // showActionPanel excludes DFU as well. Worked case: for DFU, showWarnStorage is true,
            // so 0x4000000 is set, and this line gives false. The storage view and the update
            // button show, but the action panel stays hidden.
            showActionPanel = (deviceUIState) != (im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState.DFU);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The state indicator shows for connectedOrSyncing states and for BUSY.
            showStateIndicator = connectedOrSyncing || isBusy;
        }
        if ((dirtyFlags & 0x41L) == 0 || !showWarnStorage) {
            showActionPanel = false;
        }
        // batch finished
        if ((dirtyFlags & 0x41L) != 0) {
            // Every state-driven view is rewritten together whenever the state changes, so no view
            // keeps a value from an earlier state.
            BindingAdapters.visibility(this.controlDragStop, isBusy);
            BindingAdapters.visibility(this.deviceActionHorProgress, anySyncing);
            BindingAdapters.visibility(this.deviceActionSyncContent, isConnected);
            BindingAdapters.visibility(this.deviceActionTvIndicatorWorkout, isSyncingWorkout);
            BindingAdapters.visibility(this.deviceStateImgIndicator, showStateIndicator);
            BindingAdapters.visibility(this.deviceStateProgress, isConnecting);
            BindingAdapters.visibility(this.mboundView13, isConnectionLost);
            BindingAdapters.visibility(this.mboundView16, isConnectFail);
            BindingAdapters.visibility(this.mboundView19, showActionPanel);
            // The enable flags follow isConnected for 20, 22, 24, 25, 26, 29 and 32. Row 27 also
            // allows SYNCING_GNSS, and row 30 follows connectedOrSyncing. mboundView31 gets no
            // enable binding here.
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView20, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView22, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView24, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView25, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView26, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView27, connectedOrSyncingGnss, false);
            // The image rotates during a GNSS sync. It is also the view whose click calls
            // syncGNSSDataManually.
            BindingAdapters.setRotateAnimate(this.mboundView28, isSyncingGnss);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView29, isConnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView30, connectedOrSyncing, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.mboundView32, isConnected, false);
            // The auto-sync switch accepts input only in CONNECTED. Being enabled does not change
            // its checked value.
            this.autoSyncSwitch.setEnabled(isConnected);
            BindingAdapters.visibility(this.gnssSyncCancel, isSyncingGnss);
            BindingAdapters.visibility(this.reConnect, connectionLostOrConnectFail);
            BindingAdapters.visibility(this.storage, showWarnStorage);
            BindingAdapters.visibility(this.update, isDfu);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The state text depends on both the state and the type, hence mask 0x51 (state, type,
            // full rebind).
            BindingAdapters.getDeviceStateString(this.deviceStateTv, deviceUIState, deviceTypeString);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // The logo is chosen from type and model, so a change to either redraws it.
            BindingAdapters.setWithDeviceLogo(this.imgDevice, deviceTypeString, deviceModel);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Listeners are attached only on a full rebind. The same callback objects stay in
            // place for the life of the binding.
            this.imgOption.setOnClickListener(mCallback9);
            this.avatar.setOnClickListener(mCallback7);
            // mboundView16 is the text shown for CONNECT_FAIL. Link styling is applied once, not
            // on each state change.
            BindingAdapters.setLinkText(this.mboundView16, true);
            this.mboundView20.setOnClickListener(mCallback13);
            this.mboundView24.setOnClickListener(mCallback14);
            this.mboundView25.setOnClickListener(mCallback15);
            this.mboundView26.setOnClickListener(mCallback16);
            this.mboundView28.setOnClickListener(mCallback17);
            this.mboundView29.setOnClickListener(mCallback18);
            this.mboundView30.setOnClickListener(mCallback19);
            this.mboundView31.setOnClickListener(mCallback20);
            this.mboundView32.setOnClickListener(mCallback21);
            this.devices.setOnClickListener(mCallback8);
            this.gnssSyncCancel.setOnClickListener(mCallback10);
            BindingAdapters.setClickSpan(this.gnssSyncCancel, true);
            this.reConnect.setOnClickListener(mCallback11);
            this.update.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // Written only when the name bit or the full-rebind bit is set, so the texts always
            // match the last name given.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, ensureThatYour1STSStringPlusDeviceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, forgetUnpairYour1STSStringPlusDeviceName);
        }
        // Mask 0x74 reruns the firmware check when the firmware, type or model changes. The state
        // does not affect this check.
        if ((dirtyFlags & 0x74L) != 0) {
            // String.format uses a fixed locale, so with 1.13 this gives "V1.13.0" on every
            // device, whatever its decimal separator.
            BindingAdapters.supportDeviceLayoutCheckFirmware(this.mboundView25, firmwareVersion, deviceTypeString, 26, deviceModel, "V" + String.format(java.util.Locale.ROOT, "%.2f", Double.valueOf(1.13)) + ".0", 28);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id carried by each callback. Worked path: a tap on reConnect
        // fires mCallback11, which has id 5, and calls connect(). When no handler is set, every
        // case does nothing, so a click before setActionHandler is silently dropped.
        switch(sourceId) {
            // Id 15 comes from mCallback21, the listener on mboundView32.
            case 15: {
                // localize variables for thread safety
                // actionHandler.onGoSupport()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoSupport();
                }
                break;
            }
            // Id 3 comes from mCallback9, the listener on imgOption.
            case 3: {
                // localize variables for thread safety
                // actionHandler.showOptionMenu()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.showOptionMenu();
                }
                break;
            }
            // Id 4 comes from mCallback10, the listener on gnssSyncCancel. That view is visible
            // only in SYNCING_GNSS.
            case 4: {
                // localize variables for thread safety
                // actionHandler.cancelGNSSSync()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.cancelGNSSSync();
                }
                break;
            }
            // Id 13 comes from mCallback19, the listener on mboundView30.
            case 13: {
                // localize variables for thread safety
                // actionHandler.onGoFirmware()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoFirmware();
                }
                break;
            }
            // Id 1 comes from mCallback7, the listener on avatar.
            case 1: {
                // localize variables for thread safety
                // actionHandler.openNavigationPanel()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.openNavigationPanel();
                }
                break;
            }
            // Id 2 comes from mCallback8, the listener on devices. It calls the same method as id
            // 1, so avatar and devices behave alike.
            case 2: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.openNavigationPanel()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.openNavigationPanel();
                }
                break;
            }
            // Id 14 comes from mCallback20, the listener on mboundView31.
            case 14: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.onGoManualBook()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoManualBook();
                }
                break;
            }
            // Id 11 comes from mCallback17, the listener on the rotating image mboundView28.
            case 11: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.syncGNSSDataManually()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.syncGNSSDataManually();
                }
                break;
            }
            // Id 7 comes from mCallback13, the listener on mboundView20.
            case 7: {
                // localize variables for thread safety
                // actionHandler.onGoStorage()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoStorage();
                }
                break;
            }
            // Id 12 comes from mCallback18, the listener on mboundView29.
            case 12: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.onGoSettings()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoSettings();
                }
                break;
            }
            // Id 5 comes from mCallback11, the listener on reConnect. That button is visible for
            // OFFLINE_CONNECTION_LOST or CONNECT_FAIL.
            case 5: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.connect()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.connect();
                }
                break;
            }
            // Id 9 comes from mCallback15, the listener on mboundView25. That view also receives
            // the firmware check.
            case 9: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.onGoXKeyLayout()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoXKeyLayout();
                }
                break;
            }
            // Id 8 comes from mCallback14, the listener on mboundView24.
            case 8: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.onGoDataLayer()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoDataLayer();
                }
                break;
            }
            // Id 10 comes from mCallback16, the listener on mboundView26.
            case 10: {
                // localize variables for thread safety
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // actionHandler.onGoLordeVio()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoLordeVio();
                }
                break;
            }
            // Id 6 comes from mCallback12, the listener on update. That button is visible only in
            // DFU.
            case 6: {
                // localize variables for thread safety
                // actionHandler.onGoDfuFirmware()
                im.xingzhe.device.sgdevcie.home.DeviceHomeSGActionHandler actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onGoDfuFirmware();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
