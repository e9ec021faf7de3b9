package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

/**
 * Content of club news type 9: a web event that the club joined (title, page, start and end time).
 * Filled by Gson.
 */
public class NewsJoinWebActivity implements NewsContent {

    @SerializedName("event_title")
    private String eventTitle;
    @SerializedName("event_link")
    private String eventLink;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    public NewsJoinWebActivity() {
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventLink() {
        return eventLink;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

}
