/*
 * Every field is filled once, in the JSONObject constructor, through JsonValueUtils. The class has
 * only getters and no other constructor, so each value stays exactly as parsed.
 */
package im.xingzhe.model.json;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

/**
 * A user on a ranking board: place, user (id, name, gender, age, photo, level), the distance
 * ridden (metres; below 0 when hidden) and the score.
 */
public class RankUser {

    private int rank;
    private long uid;
    private String name;
    private int gender;
    private int age;
    private String photo;
    private int level;
    /**
     * The value is kept as parsed, negative included, so display code must check the sign itself
     * before showing it as a distance.
     */
    private long miles;
    private int score;

    /**
     * Each key is read on its own through JsonValueUtils. The result for a missing key depends on
     * that helper, not on this class.
     */
    public RankUser(JSONObject node) {
        this.rank = JsonValueUtils.getIntegerValue("rank", node);
        this.uid = JsonValueUtils.getLongValue("uid", node);
        this.name = JsonValueUtils.getStringValue("name", node);
        this.gender = JsonValueUtils.getIntegerValue("gender", node);
        this.age = JsonValueUtils.getIntegerValue("age", node);
        this.photo = JsonValueUtils.getStringValue("photo", node);
        this.level = JsonValueUtils.getIntegerValue("level", node);
        this.miles = JsonValueUtils.getLongValue("miles", node);
        this.score = JsonValueUtils.getIntegerValue("score", node);
    }

    public int getRank() {
        return rank;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getPhoto() {
        return photo;
    }

    public int getLevel() {
        return level;
    }

    public long getMiles() {
        return miles;
    }

    public int getScore() {
        return score;
    }

}
