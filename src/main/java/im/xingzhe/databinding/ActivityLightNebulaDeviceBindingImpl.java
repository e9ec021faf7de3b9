/*
 * Implements the nebula light binding. Each setter stores deviceState or machineStatus, marks a
 * dirty bit and schedules a rebind, and executeBindings then refreshes only the views that depend
 * on the changed value. Device state decides whether the battery image and divider show and
 * whether the feature panels are enabled. Machine status supplies the brake, navigation and team
 * switches, the auto-sleep time, the navigation and team indicators, and the charging image. Both
 * variables together drive the light switch image and the panel list.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityLightNebulaDeviceBindingImpl extends ActivityLightNebulaDeviceBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no binding expression get slots 18 to 24 of the 25-slot bindings
        // array. Slots 0 to 17 hold the root and the bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content, 18);
        sViewsWithIds.put(R.id.progressBar, 19);
        sViewsWithIds.put(R.id.img_nav_left, 20);
        sViewsWithIds.put(R.id.img_nav_right, 21);
        sViewsWithIds.put(R.id.tv_team_flash, 22);
        sViewsWithIds.put(R.id.ll_update, 23);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * These panels, the auto-sleep text and the divider stay private because only executeBindings
     * updates them.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout llLightPanel;
    @NonNull
    private final android.widget.TextView autoSleepTimeText;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout llTeamPanel;
    @NonNull
    private final android.view.View dividerView;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout llBrakePanel;

    public ActivityLightNebulaDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings builds the 25-slot array, matching indices 0 to 24 read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityLightNebulaDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, consistent with onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[7]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (im.xingzhe.util.ui.AlphaLinearLayout) bindings[23]
            , (android.widget.ProgressBar) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[17]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[9]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[22]
            );
        // Clears the tags of the bound views only. The views found through sViewsWithIds (slots 18
        // to 24), such as updateLayout and teamFlashText, are left alone.
        this.batteryImage.setTag(null);
        this.chargingImage.setTag(null);
        this.lightSwitchImage.setTag(null);
        this.animationsLayout.setTag(null);
        this.autoSleepLayout.setTag(null);
        this.navLayout.setTag(null);
        this.teamImage.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llLightPanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[11];
        this.llLightPanel.setTag(null);
        this.autoSleepTimeText = (android.widget.TextView) bindings[15];
        this.autoSleepTimeText.setTag(null);
        this.llTeamPanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[16];
        this.llTeamPanel.setTag(null);
        this.dividerView = (android.view.View) bindings[2];
        this.dividerView.setTag(null);
        this.llBrakePanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[8];
        this.llBrakePanel.setTag(null);
        this.panelRecyclerView.setTag(null);
        this.brakeSwitch.setTag(null);
        this.navSwitch.setTag(null);
        this.teamSwitch.setTag(null);
        this.deviceStateText.setTag(null);
        // Links the root to this binding, then marks everything dirty so the first pass fills
        // every view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is part of every mask tested in executeBindings (0x7, 0x5, 0x6), so it
                // forces all view groups to refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and after any
            // setter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 64 and 142 are handled. Any other id returns false without a change, and a
        // value of the wrong type fails its cast.
        boolean variableSet = true;
        if (64 == variableId) {
            setDeviceState((im.xingzhe.activity.bluetooth.light.LightDeviceState) variable);
        }
        else if (142 == variableId) {
            setMachineStatus((im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceState(@Nullable im.xingzhe.activity.bluetooth.light.LightDeviceState DeviceState) {
        // Bit 0x1 refreshes the 0x5 group and the combined 0x7 group, but not the function
        // switches.
        this.deviceState = DeviceState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setMachineStatus(@Nullable im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus MachineStatus) {
        // Bit 0x2 refreshes the 0x6 group and the combined 0x7 group.
        this.machineStatus = MachineStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a setter called during this pass
        // marks bits for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        im.xingzhe.activity.bluetooth.light.LightDeviceState deviceState = this.deviceState;
        im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus machineStatus = this.machineStatus;
        boolean deviceStateNotUnconnected = false;
        im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode modeType = null;
        boolean modeTypeCharging = false;
        boolean modeTypeNotCharging = false;
        boolean brakeEnable = false;
        boolean navigationEnable = false;
        boolean teamAnimationEnable = false;
        boolean autoSleepEnable = false;
        int autoSleepTime = 0;
        // Starts true and is overwritten below unless modeType is Charging.
        boolean chargingVisible = true;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // read deviceState != UNCONNECTED
                deviceStateNotUnconnected = (deviceState) != (im.xingzhe.activity.bluetooth.light.LightDeviceState.UNCONNECTED);
            }
            // When machineStatus or its function status is null, every switch flag stays false and
            // autoSleepTime stays 0, and those are the values bound.
            if ((dirtyFlags & 0x6L) != 0) {
                // read machineStatus != null ? machineStatus.getLightFunctionStatus() : null
                im.xingzhe.lib.devices.ble.ble.characteristic.light.LightFunctionStatus lightFunctionStatus = null;
                if (machineStatus != null) {
                    lightFunctionStatus = machineStatus.getLightFunctionStatus();
                }
                if (lightFunctionStatus != null) {
                    autoSleepEnable = lightFunctionStatus.getAutoSleepEnable();
                    navigationEnable = lightFunctionStatus.getNavigationEnable();
                    autoSleepTime = lightFunctionStatus.getAutoSleepTime();
                    teamAnimationEnable = lightFunctionStatus.getTeamAnimationEnable();
                    brakeEnable = lightFunctionStatus.getBrakeEnable();
                }
            }
            // read machineStatus != null ? machineStatus.getModeType() : null
            if (machineStatus != null) {
                // modeType is read whenever either variable changed, because the switch image in
                // the 0x7 group needs lightOpenEnabled even when only deviceState changed.
                modeType = machineStatus.getModeType();
            }
            // Local bits 0x10 (Charging) and 0x8 (not Charging) are set only when machineStatus or
            // invalidateAll is dirty. Bit 0x8 gates the ChargeDone check below.
            if ((dirtyFlags & 0x6L) != 0) {
                modeTypeCharging = (modeType) == (im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode.Charging);
                if (modeTypeCharging) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // Bits 0x40 (not Charging) and 0x20 (Charging) are set whenever this block runs. Bit
            // 0x40 gates lightOpenEnabled.
            modeTypeNotCharging = (modeType) != (im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode.Charging);
            if (modeTypeNotCharging) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        // Worked case where machineStatus changes to ChargeDone: bits 0x8 and 0x40 are set and
        // modeTypeChargeDone is true, so the charging image shows while lightOpenEnabled is false.
        boolean modeTypeChargeDone = (dirtyFlags & 0x8L) != 0 && (modeType) == (im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode.ChargeDone);
        // The result is true only when modeType is neither Charging nor ChargeDone. A null
        // machineStatus gives a null modeType, and therefore true.
        boolean lightOpenEnabled = (dirtyFlags & 0x40L) != 0 && (modeType) != (im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode.ChargeDone);
        // the charging icon shows while charging and once charging is done
        if ((dirtyFlags & 0x6L) != 0) {
            // Under Charging the default true is kept; otherwise the image shows only for
            // ChargeDone. Outside the 0x6 case the value is false, but the charging image is
            // applied only under 0x6.
            if (!modeTypeCharging) {
                chargingVisible = modeTypeChargeDone;
            }
        }
        else {
            chargingVisible = false;
        }
        if ((dirtyFlags & 0x7L) == 0 || !modeTypeNotCharging) {
            lightOpenEnabled = false;
        }

        // Each feature panel is enabled unless the light is UNCONNECTED, and a null deviceState
        // counts as connected here.
        if ((dirtyFlags & 0x5L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.batteryImage, deviceStateNotUnconnected);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.animationsLayout, deviceStateNotUnconnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.autoSleepLayout, deviceStateNotUnconnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llLightPanel, deviceStateNotUnconnected, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llTeamPanel, deviceStateNotUnconnected, false);
            im.xingzhe.databinding.BindingAdapters.visibility(this.dividerView, deviceStateNotUnconnected);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llBrakePanel, deviceStateNotUnconnected, false);
            im.xingzhe.databinding.BindingAdapters.setLightStateText(this.deviceStateText, deviceState);
        }
        // Each switch and indicator mirrors one flag of the function status. The auto-sleep text
        // receives both the time and whether auto sleep is on.
        if ((dirtyFlags & 0x6L) != 0) {
                im.xingzhe.databinding.BindingAdapters.visibility(this.chargingImage, chargingVisible);
                im.xingzhe.databinding.BindingAdapters.visibility(this.navLayout, navigationEnable);
                im.xingzhe.databinding.BindingAdapters.visibility(this.teamImage, teamAnimationEnable);
                im.xingzhe.databinding.BindingAdapters.friendlySeconds(this.autoSleepTimeText, autoSleepTime, autoSleepEnable);
                // CompoundButtonBindingAdapter.setChecked skips the write when the switch already
                // has that state, so rebinding the same status does not toggle it again.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.brakeSwitch, brakeEnable);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.navSwitch, navigationEnable);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.teamSwitch, teamAnimationEnable);
        }
        // Both views depend on deviceState and machineStatus together, so a change in either
        // refreshes them. The switch image receives the combined lightOpenEnabled.
        if ((dirtyFlags & 0x7L) != 0) {
                im.xingzhe.databinding.BindingAdapters.setLightOpenView(this.lightSwitchImage, deviceState, lightOpenEnabled);
                im.xingzhe.databinding.BindingAdapters.setNebulaPanelViewVisible(this.panelRecyclerView, deviceState, machineStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceState
        flag 1 (0x2L): machineStatus
        flag 2 (0x4L): invalidateAll
        flag 3 (0x8L): modeType != Charging
        flag 4 (0x10L): modeType == Charging
        flag 5 (0x20L): modeType == Charging
        flag 6 (0x40L): modeType != Charging
    flag mapping end*/
}
