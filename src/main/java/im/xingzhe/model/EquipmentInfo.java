package im.xingzhe.model;

/**
 * The device a workout was recorded with, kept as JSON on the workout (Workout.getEquipmentInfo):
 * maker, model, serial number and firmware, hardware and software versions.
 */
public class EquipmentInfo {

    private String manufacturer;
    private String model;
    private String sn;
    private String fw_rev;
    private String hw_rev;
    private String sw_rev;

    public EquipmentInfo() {
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFw_rev() {
        return fw_rev;
    }

    public void setFw_rev(String fw_rev) {
        this.fw_rev = fw_rev;
    }

    public String getHw_rev() {
        return hw_rev;
    }

    public void setHw_rev(String hw_rev) {
        this.hw_rev = hw_rev;
    }

    public String getSw_rev() {
        return sw_rev;
    }

    public void setSw_rev(String sw_rev) {
        this.sw_rev = sw_rev;
    }

}
