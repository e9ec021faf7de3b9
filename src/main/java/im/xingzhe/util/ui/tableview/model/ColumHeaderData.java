package im.xingzhe.util.ui.tableview.model;

/**
 * What a column header shows: the column's title and its unit.
 */
public class ColumHeaderData {

    private final String title;
    private final String unit;

    public ColumHeaderData(String title, String unit) {
        this.title = title;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }
}
