package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

/**
 * Content of club news type 5: a match that the club joined (title, page, place, start time in
 * seconds, picture). Filled by Gson.
 */
public class NewsMatch implements NewsContent {

    @SerializedName("match_title")
    private String matchTitle;
    @SerializedName("match_url")
    private String matchUrl;
    @SerializedName("match_place")
    private String matchPlace;
    @SerializedName("match_time")
    private long matchTime;
    @SerializedName("match_pic")
    private String matchPic;

    public NewsMatch() {
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public String getMatchUrl() {
        return matchUrl;
    }

    public String getMatchPlace() {
        return matchPlace;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public String getMatchPic() {
        return matchPic;
    }

}
