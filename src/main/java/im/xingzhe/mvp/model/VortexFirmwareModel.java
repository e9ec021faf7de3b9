/*
 * Firmware model with a fixed version-list URL and a firmware directory "fw_vortex" under the work
 * directory that DeviceHelper returns for 19.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;

import java.io.File;

/**
 * Vortex 固件数据模型。
 */
public class VortexFirmwareModel extends SprintServerFirmwareModel {

    private String model;

    public VortexFirmwareModel(String model) {
        this.model = model;
    }

    private String getVersionJsonUrl() {
        return "https://firmware.example/vortex/v1/firmware.json";
    }

    @Override
    public String getVersionListUrl() {
        // The list URL is the fixed JSON address from getVersionJsonUrl; it does not depend on the
        // model passed in.
        return getVersionJsonUrl();
    }

    @Override
    public String getFirmwareDir() {
        String devicesPath = DeviceHelper.getWorkDir(19);
        return new File(devicesPath, "fw_vortex").getAbsolutePath();
    }
}
