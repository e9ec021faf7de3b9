package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

/**
 * One ranking the user appears in (the rank type list): its name and the user's place in it.
 */
public class RankType {

    private int id;
    private String name;
    private int rank;

    public RankType() {
    }

    public RankType(JSONObject object) {
        this.id = JsonValueUtils.getIntegerValue("id", object);
        this.name = JsonValueUtils.getStringValue("name", object);
        this.rank = JsonValueUtils.getIntegerValue("rank", object);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

}
