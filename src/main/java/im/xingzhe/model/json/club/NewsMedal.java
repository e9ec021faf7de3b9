/*
 * Content for news type 3, decoded by ClubNewsDeserializer: the medal's id, picture, title and
 * level under short m-prefixed keys.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

/**
 * ClubNews内容 获取勋章
 */
public class NewsMedal implements NewsContent {

    /**
     * level has no setter; only deserialization fills it, while the other three can also be set by
     * hand.
     */
    @SerializedName("mlevel") private int level;
    @SerializedName("mid") private long medalId;
    @SerializedName("mpic") private String medalPic;
    @SerializedName("mtitle") private String medalTitle;

    public int getLevel() {
        return level;
    }

    public long getMedalId() {
        return medalId;
    }

    public String getMedalPic() {
        return medalPic;
    }

    public String getMedalTitle() {
        return medalTitle;
    }

    public void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    public void setMedalPic(String medalPic) {
        this.medalPic = medalPic;
    }

    public void setMedalTitle(String medalTitle) {
        this.medalTitle = medalTitle;
    }
}
