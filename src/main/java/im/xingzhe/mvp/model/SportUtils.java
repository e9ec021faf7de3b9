/*
 * Overrides two SprintServerFirmwareModel hooks for XOSS firmware: a "fw_xoss" folder under
 * DeviceHelper's work directory, and a version-list URL on the file host built from
 * BiciHttpClient's base domain.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.network.BiciHttpClient;

import java.io.File;

public class SportUtils extends SprintServerFirmwareModel {

    public static final String XOSS_VERSION_LIST = "https://file." + BiciHttpClient.DOMAIN_BASE_PURE + "/XOSS/firmware.json";

    @Override
    public String getFirmwareDir() {
        String workDir = DeviceHelper.getWorkDir(9);
        return new File(workDir, "fw_xoss").getAbsolutePath();
    }

    @Override
    public String getVersionListUrl() {
        return XOSS_VERSION_LIST;
    }

}
