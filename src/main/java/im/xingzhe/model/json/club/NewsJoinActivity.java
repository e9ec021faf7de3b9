/*
 * Content of a club news item of type 2, decoded by ClubNewsDeserializer through Gson. It holds
 * the joined event's id, picture and title, which are read-only after decoding since the class has
 * no setters.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

public class NewsJoinActivity implements NewsContent {

    @SerializedName("event_id")
    private long eventId;
    @SerializedName("event_pic")
    private String eventPic;
    @SerializedName("event_title")
    private String eventTitle;

    public long getEventId() {
        return eventId;
    }

    public String getEventPic() {
        return eventPic;
    }

    public String getEventTitle() {
        return eventTitle;
    }
}
