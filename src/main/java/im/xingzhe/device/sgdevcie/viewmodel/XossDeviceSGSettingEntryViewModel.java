package im.xingzhe.device.sgdevcie.viewmodel;

import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel;

import annotations2.Nullable2;

/**
 * Holds the selected device's settings for the entry screen. Every setter only assigns, with no
 * checks and no notification, and null is accepted everywhere.
 */
public final class XossDeviceSGSettingEntryViewModel extends BaseViewModel {

    private @Nullable2 String deviceName = null;
    private @Nullable2 String address = null;

    /**
     * Boxed so that "not set yet" (null) stays distinct from every real type value.
     */
    private @Nullable2 Integer  deviceType = null;

    /**
     * Starts as "m" rather than null, so getUnitType returns "m" until a caller sets another value
     * or null.
     */
    private @Nullable2 String unitType = "m";

    /**
     * Starts at 0. The code here gives no other value a meaning.
     */
    private  int gearEditState = 0;

    /**
     * Stays null until setEditGear is called.
     */
    private @Nullable2 Gear editGear = null;

    public final @Nullable2 Gear getEditGear() {
        return this.editGear;
    }
    public final int getGearEditState() {
        return this.gearEditState;
    }

    public final void setAddress(@Nullable2 String address){
        this.address = address;
    }


    public final void setDeviceName(@Nullable2 String name){
        this.deviceName = name;
    }


    public final void setUnitType(@Nullable2 String unitType){
        this.unitType = unitType;
    }

    public final void setDeviceType(@Nullable2 Integer deviceType){

        this.deviceType = deviceType;
    }


    public final void setEditGear(@Nullable2 Gear gear){
        this.editGear = gear;
    }

    public final void setGearEditState(int gearEditState) {
        this.gearEditState = gearEditState;
    }




    public final @Nullable2 Integer getDeviceType() {
        return this.deviceType;
    }

    public final @Nullable2 String getUnitType() {
        return this.unitType;
    }

    public final @Nullable2 String getDeviceName() {
        return this.deviceName;
    }

    public final @Nullable2 String getAddress() {
        return this.address;
    }

}
