package im.xingzhe.model.json.club;

/**
 * A tag that the club search recommends (a kind of club list): its id and type for the club
 * request, its name, and its place among the tags shown.
 */
public class RecommendedTagV4 {

    private long id;
    private int type;
    private String name;
    private int index;

    public RecommendedTagV4() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
