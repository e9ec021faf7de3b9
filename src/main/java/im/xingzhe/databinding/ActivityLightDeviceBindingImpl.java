/*
 * Connects the light device screen's views to four variables through Android data binding: device
 * state, low battery flag, machine status and battery status. Each setter stores its value, sets
 * one bit in mDirtyFlags and schedules a rebind. executeBindings then takes and clears those bits
 * under the object lock and refreshes only the view groups that depend on the changed variables.
 * Device state drives the state image, the state text and the battery views' visibility, and
 * together with the low battery flag it decides whether the mode, intensity, beam and panel
 * controls are enabled. The constructor maps the views, clears their tags and marks everything
 * dirty before the first pass.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

/**
 * The deviceState, batteryLow, machineStatus and batteryStatus fields that the setters write come
 * from the superclass, along with the public view fields used below.
 */
public class ActivityLightDeviceBindingImpl extends ActivityLightDeviceBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression get slots 22 to 30 of the bindings
        // array. Slots 0 to 21 hold the root and the bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content, 22);
        sViewsWithIds.put(R.id.ll_light, 23);
        sViewsWithIds.put(R.id.progressBar, 24);
        sViewsWithIds.put(R.id.versionName, 25);
        sViewsWithIds.put(R.id.tv_go_firmware_update, 26);
        sViewsWithIds.put(R.id.modelName, 27);
        sViewsWithIds.put(R.id.manufactureName, 28);
        sViewsWithIds.put(R.id.unbindBtn, 29);
        sViewsWithIds.put(R.id.txt_log, 30);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * These three panels, the light type text, the divider and the low battery text are kept
     * private because only executeBindings updates them.
     */
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout llAnimationsPanel;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout llAutoSleepPanel;
    @NonNull
    private final im.xingzhe.util.ui.AlphaLinearLayout llUpdatePanel;
    /**
     * Shows the light type name derived from machineStatus.
     */
    @NonNull
    private final android.widget.TextView lightTypeText;
    /**
     * Visible unless the light is UNCONNECTED.
     */
    @NonNull
    private final android.view.View dividerView;
    /**
     * Its visibility follows batteryLow.
     */
    @NonNull
    private final android.widget.TextView lowBatteryText;

    /**
     * mapBindings returns a 31-slot array, which covers indices 0 to 30 read by the private
     * constructor.
     */
    public ActivityLightDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityLightDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields because no variable is watched for inner changes, which
        // is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.RadioGroup) bindings[11]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.SeekBar) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[25]
            );
        // Clears the tags mapBindings relied on for the bound views. Views found through
        // sViewsWithIds (slots 22 and up) are not touched.
        this.lightImage.setTag(null);
        this.batteryImage.setTag(null);
        this.chargingImage.setTag(null);
        this.lightSwitcherImage.setTag(null);
        this.highBeamLayout.setTag(null);
        this.lowBeamLayout.setTag(null);
        // The root sits in slot 0.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llAnimationsPanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[10];
        this.llAnimationsPanel.setTag(null);
        this.llAutoSleepPanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[15];
        this.llAutoSleepPanel.setTag(null);
        this.llUpdatePanel = (im.xingzhe.util.ui.AlphaLinearLayout) bindings[17];
        this.llUpdatePanel.setTag(null);
        this.lightTypeText = (android.widget.TextView) bindings[2];
        this.lightTypeText.setTag(null);
        this.dividerView = (android.view.View) bindings[3];
        this.dividerView.setTag(null);
        this.lowBatteryText = (android.widget.TextView) bindings[9];
        this.lowBatteryText.setTag(null);
        this.lightModeGroup.setTag(null);
        this.lightModeAlwaysButton.setTag(null);
        this.lightModeFlashButton.setTag(null);
        this.lightModeSmoothFlashButton.setTag(null);
        this.intensitySeekBar.setTag(null);
        this.batteryText.setTag(null);
        this.deviceStateText.setTag(null);
        this.highBeamText.setTag(null);
        this.lowBeamText.setTag(null);
        // Links the root view to this binding so DataBindingUtil can find the binding from the
        // view later.
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view. Without this call, views keep
        // their layout defaults until some setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone is enough because every mask tested in executeBindings (0x13,
                // 0x11, 0x18, 0x14, 0x12) includes it, so all view groups refresh.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings, and again after any
        // setter.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a generated variable id to its typed setter: 64, 19, 142 and 24 are the same ids
        // the setters pass to notifyPropertyChanged. An unknown id returns false and changes
        // nothing, and a value of the wrong type fails its cast with ClassCastException.
        boolean variableSet = true;
        if (64 == variableId) {
            setDeviceState((im.xingzhe.activity.bluetooth.light.LightDeviceState) variable);
        }
        else if (19 == variableId) {
            setBatteryLow((java.lang.Boolean) variable);
        }
        else if (142 == variableId) {
            setMachineStatus((im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus) variable);
        }
        else if (24 == variableId) {
            setBatteryStatus((im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceState(@Nullable im.xingzhe.activity.bluetooth.light.LightDeviceState DeviceState) {
        // Each setter follows the same order: store the value, set its own dirty bit under the
        // lock, notify listeners of the property id, then request a rebind. The bit is set before
        // the rebind request, so the scheduled pass sees it. null is stored as is.
        this.deviceState = DeviceState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setBatteryLow(@Nullable java.lang.Boolean BatteryLow) {
        // Bit 0x2 affects the low battery text and, through controlsEnabled, every control in the
        // 0x13 group.
        this.batteryLow = BatteryLow;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setMachineStatus(@Nullable im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus MachineStatus) {
        // Bit 0x4 only feeds the light type text (mask 0x14).
        this.machineStatus = MachineStatus;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }
    @Override
    public void setBatteryStatus(@Nullable im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus BatteryStatus) {
        // Bit 0x8 only feeds the charging image (mask 0x18).
        this.batteryStatus = BatteryStatus;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no inner change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, and the variables are read once into
        // locals. A setter called during this pass therefore marks bits for the next pass instead
        // of losing its change.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        im.xingzhe.activity.bluetooth.light.LightDeviceState deviceState = this.deviceState;
        java.lang.Boolean batteryLow = this.batteryLow;
        im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus machineStatus = this.machineStatus;
        im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus batteryStatus = this.batteryStatus;
        // These defaults stand when a branch is skipped. Each view group is applied only under the
        // same mask that computes its value, so a skipped default is never written to a view.
        boolean deviceStateNotUnconnected = false;
        boolean deviceStateOn = false;
        boolean batteryStatusCharging = false;
        boolean controlsEnabled = false;

        if ((dirtyFlags & 0x13L) != 0) {
            // A null deviceState compares as not UNCONNECTED, so the battery views show for it.
            if ((dirtyFlags & 0x11L) != 0) {
                // read deviceState != UNCONNECTED
                deviceStateNotUnconnected = (deviceState) != (im.xingzhe.activity.bluetooth.light.LightDeviceState.UNCONNECTED);
            }
            // read deviceState == ON
            deviceStateOn = (deviceState) == (im.xingzhe.activity.bluetooth.light.LightDeviceState.ON);
            // The local bits 0x40 (on) and 0x20 (not on) live only in this copy and never reach
            // mDirtyFlags. Bit 0x40 gates the batteryLow read below.
            if (deviceStateOn) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // read batteryStatus == Charging
            batteryStatusCharging = (batteryStatus) == (im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus.Charging);
        }
        // safeUnbox turns a null batteryLow into false. With the light ON, batteryLow null or
        // FALSE gives controlsEnabled true, and TRUE gives false.
        if ((dirtyFlags & 0x40L) != 0) {
            // read !safeUnbox(batteryLow)
            controlsEnabled = !androidx.databinding.ViewDataBinding.safeUnbox(batteryLow);
        }
        // controls are only enabled while the light is on
        if ((dirtyFlags & 0x13L) == 0 || !deviceStateOn) {
            // Worked case: with deviceState OFF and batteryLow FALSE, deviceStateOn is false, bit
            // 0x20 is set and batteryLow is never unboxed, so controlsEnabled ends false.
            controlsEnabled = false;
        }

        // In the device state group, the light image, switcher image and state text follow
        // deviceState. The battery image, divider and battery text follow
        // deviceStateNotUnconnected. setLightOpenView receives null as its third argument here.
        if ((dirtyFlags & 0x11L) != 0) {
            im.xingzhe.databinding.BindingAdapters.setLightStateView(this.lightImage, deviceState);
            im.xingzhe.databinding.BindingAdapters.visibility(this.batteryImage, deviceStateNotUnconnected);
            im.xingzhe.databinding.BindingAdapters.setLightOpenView(this.lightSwitcherImage, deviceState, null);
            im.xingzhe.databinding.BindingAdapters.visibility(this.dividerView, deviceStateNotUnconnected);
            im.xingzhe.databinding.BindingAdapters.visibility(this.batteryText, deviceStateNotUnconnected);
            im.xingzhe.databinding.BindingAdapters.setLightStateText(this.deviceStateText, deviceState);
        }
        // The charging image follows batteryStatusCharging, which is true only for
        // BatteryStatus.Charging, so a null status gives false.
        if ((dirtyFlags & 0x18L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.chargingImage, batteryStatusCharging);
        }
        // One controlsEnabled value goes to every control, so a change in deviceState or
        // batteryLow enables or disables them all together. The panels use
        // AlphaLinearLayout.setMatrixEnable with false as the last argument.
        if ((dirtyFlags & 0x13L) != 0) {
            im.xingzhe.databinding.BindingAdapters.setEnable(this.highBeamLayout, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.lowBeamLayout, controlsEnabled);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llAnimationsPanel, controlsEnabled, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llAutoSleepPanel, controlsEnabled, false);
            im.xingzhe.util.ui.AlphaLinearLayout.setMatrixEnable(this.llUpdatePanel, controlsEnabled, false);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.lightModeGroup, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.lightModeAlwaysButton, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.lightModeFlashButton, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.lightModeSmoothFlashButton, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.intensitySeekBar, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.highBeamText, controlsEnabled);
            im.xingzhe.databinding.BindingAdapters.setEnable(this.lowBeamText, controlsEnabled);
        }
        // Only a machineStatus change or invalidateAll refreshes the light type text.
        if ((dirtyFlags & 0x14L) != 0) {
            im.xingzhe.databinding.BindingAdapters.setLightTypeName(this.lightTypeText, machineStatus);
        }
        // The Boolean is passed without unboxing, so the adapter receives null when batteryLow was
        // never set.
        if ((dirtyFlags & 0x12L) != 0) {
            im.xingzhe.databinding.BindingAdapters.visibility(this.lowBatteryText, batteryLow);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceState
        flag 1 (0x2L): batteryLow
        flag 2 (0x4L): machineStatus
        flag 3 (0x8L): batteryStatus
        flag 4 (0x10L): invalidateAll
        flag 5 (0x20L): deviceState != ON
        flag 6 (0x40L): deviceState == ON
    flag mapping end*/
}
