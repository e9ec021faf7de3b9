package im.xingzhe.lib.devices.sprint.entity;

import java.util.List;

/**
 * A map of the device's map list: a continent, country or region with its id, version, size and
 * download url, and the maps under it. The server's list is parsed into it by Gson.
 */
public class SprintMaps {
    private String name;
    private String nameEn;
    private long id;
    private long size;
    private int version;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public long getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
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
