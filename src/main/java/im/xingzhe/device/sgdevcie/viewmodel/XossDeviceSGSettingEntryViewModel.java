/*
 * Plain mutable state holder extending BaseViewModel, carrying device identity, a unit type and
 * gear editing state with the gear being edited. Each setter stores its argument as given, with no
 * validation, notification or persistence, so readers see changes only by calling the getters
 * again.
 */
package im.xingzhe.device.sgdevcie.viewmodel;

import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel;

import org.jetbrains.annotations.Nullable;

public final class XossDeviceSGSettingEntryViewModel extends BaseViewModel {

    private @Nullable String deviceName = null;
    private @Nullable String address = null;

    /**
     * Boxed, so it stays null until setDeviceType is called, and getDeviceType can return null.
     */
    private @Nullable Integer  deviceType = null;

    /**
     * Starts as "m" rather than null, so getUnitType returns "m" until a setter replaces it;
     * setUnitType(null) does make it null.
     */
    private @Nullable String unitType = "m";

    /**
     * Starts at 0 and has no range check, so setGearEditState stores any int.
     */
    private  int gearEditState = 0;

    /**
     * Held by reference; setEditGear(null) clears it and getEditGear then returns null.
     */
    private @Nullable Gear editGear = null;

    public final @Nullable Gear getEditGear() {
        return this.editGear;
    }
    public final int getGearEditState() {
        return this.gearEditState;
    }

    public final void setAddress(@Nullable String address){
        this.address = address;
    }


    public final void setDeviceName(@Nullable String name){
        this.deviceName = name;
    }


    public final void setUnitType(@Nullable String unitType){
        this.unitType = unitType;
    }

    public final void setDeviceType(@Nullable Integer deviceType){

        this.deviceType = deviceType;
    }


    public final void setEditGear(@Nullable Gear gear){
        this.editGear = gear;
    }

    public final void setGearEditState(int gearEditState) {
        this.gearEditState = gearEditState;
    }




    public final @Nullable Integer getDeviceType() {
        return this.deviceType;
    }

    public final @Nullable String getUnitType() {
        return this.unitType;
    }

    public final @Nullable String getDeviceName() {
        return this.deviceName;
    }

    public final @Nullable String getAddress() {
        return this.address;
    }

}
