package im.xingzhe.device.sgdevcie.setting.fragment;

/**
 * Gear editing actions of the SG bike profile screen; saveGear commits the edited gear and
 * deleteGear removes it.
 */
public interface GearEditActionHandler {
    void editName();
    void editWheel();
    void editManufacturer();
    void editBrand();
    void editModel();
    void editUsing();
    void editWeight();
    void deleteGear();
    void saveGear();
}
