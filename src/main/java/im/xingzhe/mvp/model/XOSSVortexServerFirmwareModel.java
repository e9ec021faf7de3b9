/*
 * Gives XOSS Vortex devices a firmware list URL that includes the model passed to the constructor,
 * so each model reads its own list, and stores downloads in fw_vortex under the DeviceHelper work
 * directory for 19.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.network.BiciHttpClient;

import java.io.File;

public class XOSSVortexServerFirmwareModel extends SprintServerFirmwareModel {
    private String model;
    public XOSSVortexServerFirmwareModel(String model) {
        this.model = model;
    }

    @Override
    public String getVersionListUrl() {
        return versionUrl();
    }

    private String versionUrl() {
        return "https://file." + BiciHttpClient.DOMAIN_BASE_PURE + "/XOSS_Vortex/"+model+"/firmware.json";
    }

    @Override
    public String getFirmwareDir() {
        String workdir = DeviceHelper.getWorkDir(19);
        return new File(workdir, "fw_vortex").getAbsolutePath();
    }
}
