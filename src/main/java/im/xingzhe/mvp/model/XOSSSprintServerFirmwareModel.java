/*
 * Points Sprint firmware updates at the XOSS firmware list on the file server and stores downloads
 * in a fw_xoss folder inside the work directory that DeviceHelper returns for 9.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.network.BiciHttpClient;

import java.io.File;

public class XOSSSprintServerFirmwareModel extends SprintServerFirmwareModel {

    public static final String XOSS_VERSION_LIST = "https://file." + BiciHttpClient.DOMAIN_BASE_PURE + "/XOSS/firmware.json";

    @Override
    public String getVersionListUrl() {
        return XOSS_VERSION_LIST;
    }

    @Override
    public String getFirmwareDir() {
        String workdir = DeviceHelper.getWorkDir(9);
        return new File(workdir, "fw_xoss").getAbsolutePath();
    }
}
