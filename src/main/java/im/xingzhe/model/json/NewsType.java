package im.xingzhe.model.json;

/**
 * A kind of cycling news (a tab of the news screen): its type and name.
 */
public class NewsType {

    private int type;
    private String name;

    public NewsType() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
