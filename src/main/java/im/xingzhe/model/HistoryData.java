package im.xingzhe.model;

/**
 * One line of a workout's detail list: a figure's name and its value as shown.
 */
public class HistoryData {

    private final String name;
    private final String value;

    public HistoryData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
