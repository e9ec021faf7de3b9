/*
 * No-argument callbacks for editing gear fields and then saving the gear.
 */
package im.xingzhe.device.fgdevice.setting.fragment;

public interface GearEditActionHandler {

    void editName();

    void editWeight();

    void editWheel();

    void saveGear();
}
