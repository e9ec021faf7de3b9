package im.xingzhe.lib.devices.sprint.entity;

import im.xingzhe.lib.devices.core.sync.DeviceFile;

import java.util.List;

/**
 * A map of the device's map list: a continent, country or region with its id, version, size and
 * download url, and the maps under it. It is a file of the map sync, and the server's list is
 * parsed into it by Gson.
 */
public class SprintMaps extends DeviceFile {
    private String nameEn;
    private String url;
    private List<SprintMaps> maps;

    public SprintMaps() {
    }

    public SprintMaps(String name, long id, long size, int version) {
        this(name, null, id, size, version);
    }

    public SprintMaps(String name, String nameEn, long id, long size, int version) {
        this.name = name;
        this.nameEn = nameEn;
        this.id = id;
        this.size = size;
        this.version = version;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getUrl() {
        return url;
    }

    public List<SprintMaps> getMaps() {
        return maps;
    }

    public void setMaps(List<SprintMaps> maps) {
        this.maps = maps;
    }
}
