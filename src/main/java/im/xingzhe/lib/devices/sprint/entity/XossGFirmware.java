/*
 * Holds one firmware release record as Gson reads it from JSON, mapping snake_case keys such as
 * firmware_url onto camelCase fields through @SerializedName. Every field is a plain string with a
 * getter and a setter and no validation.
 */
package im.xingzhe.lib.devices.sprint.entity;

import com.google.gson.annotations.SerializedName;

public class XossGFirmware {

    /**
     * A key missing from the JSON leaves its field null, and nothing here substitutes a default.
     */
    @SerializedName("description")
    private String description;

    @SerializedName("device")
    private String device;

    /**
     * Kept as the raw string from the JSON; nothing here parses it into a Uri or URL.
     */
    @SerializedName("firmware_url")
    private String firmwareUrl;

    @SerializedName("hardware_version")
    private String hardwareVersion;

    @SerializedName("language")
    private String language;

    /**
     * Stored as text; any comparison with the running client's version is left to the caller,
     * since nothing here parses it.
     */
    @SerializedName("minimum_client_version")
    private String minimumClientVersion;

    @SerializedName("platform")
    private String platform;

    @SerializedName("version")
    private String version;

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }

    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getMinimumClientVersion() {
        return minimumClientVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMinimumClientVersion(String minimumClientVersion) {
        this.minimumClientVersion = minimumClientVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
