/*
 * Gson model of a firmware release: a description, a download URL, and main and sub version
 * numbers, exposed only through getters.
 */
package im.xingzhe.lib.devices.sprint.entity;

import com.google.gson.annotations.SerializedName;

public class SprintFirmware {
    /**
     * alternate lets Gson also accept a capitalised key when reading, while it writes the
     * snake_case name.
     */
    @SerializedName(value = "description", alternate = "Description")
    private String description;

    @SerializedName(value = "firmware_url", alternate = "FirmwareUrl")
    private String firmwareUrl;

    @SerializedName(value = "main_version", alternate = "MainVersion")
    private int mainVersion;

    @SerializedName(value = "sub_version", alternate = "SubVersion")
    private int subVersion;

    public String getDescription() {
        return description;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public int getMainVersion() {
        return mainVersion;
    }

    public int getSubVersion() {
        return subVersion;
    }
}
