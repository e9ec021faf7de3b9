package im.xingzhe.lib.devices.sprint.entity;

/**
 * A data field that a watch face slot can show: its index on the device and its title.
 */
public class DataField {
    private final int index;
    private final String title;

    public DataField(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
