/*
 * Turns one JSON object into a ClubNews by hand. deserialize reads each scalar through get, which
 * falls back to a default when a key is absent or JSON null. It then pulls three nested lists
 * through the Gson context. Finally it picks the content key and the concrete NewsContent class
 * from the type value, so type must be read before the content step.
 */
package im.xingzhe.model.json.club;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.model.json.UserAvatarMedal;

import java.lang.reflect.Type;
import java.util.List;

public class ClubNewsDeserializer implements JsonDeserializer<ClubNews> {

    /**
     * Maps a feed type to its content class: 0 and 1 become NewsText, 2 NewsJoinActivity, 3
     * NewsMedal, 4 NewsSeg, 5 NewsMatch, 7 NewsMonthly and 9 NewsJoinWebActivity. Any other type,
     * such as 6 or 8, falls through to null.
     */
    private NewsContent decodeContent(int type, JsonElement contentJson, JsonDeserializationContext context) {
        switch (type) {
            // types 0 and 1 carry plain text content
            case 0:
            case 1:
                // A JSON null gives null content instead of a NewsText; otherwise getAsString
                // takes the primitive as text.
                return contentJson.isJsonNull() ? null : new NewsText(contentJson.getAsString());
            case 2:
                return context.deserialize(contentJson, NewsJoinActivity.class);
            case 3:
                return context.deserialize(contentJson, NewsMedal.class);
            case 4:
                return context.deserialize(contentJson, NewsSeg.class);
            case 5:
                return context.deserialize(contentJson, NewsMatch.class);
            case 7:
                return context.deserialize(contentJson, NewsMonthly.class);
            case 9:
                return context.deserialize(contentJson, NewsJoinWebActivity.class);
        }
        return null;
    }

    /**
     * The value type is chosen from the default's runtime class, so the default must be non-null
     * and is boxed. For example, get(obj, "time", 0L) sees Long and calls getAsLong. A default of
     * another class, such as Boolean, is returned unchanged even when the key is present.
     */
    private <T> T get(JsonObject jsonObject, String key, T defaultView) {
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return defaultView;
        }
        Class clazz = defaultView.getClass();
        if (clazz == int.class || clazz == Integer.class) {
            return (T)Integer.valueOf(jsonElement.getAsInt());
        } else if (clazz == long.class || clazz == Long.class) {
            return (T)Long.valueOf(jsonElement.getAsLong());
        } else if (clazz == String.class) {
            return (T)jsonElement.getAsString();
        } else {
            return defaultView;
        }
    }

    @Override
    public ClubNews deserialize(JsonElement json,
                                Type typeOfT,
                                JsonDeserializationContext context)
                                throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();
        ClubNews news = new ClubNews();
        news.userId = get(jsonObject, "user_id", 0L);
        news.eventId = get(jsonObject,"event_id", 0L);
        news.userName = get(jsonObject, "user_name", "");
        news.userPicUrl = get(jsonObject, "user_pic_url", "");
        news.picUrl = get(jsonObject, "pic_url", "");
        news.teamId = get(jsonObject, "team_id", 0L);
        news.eventName = get(jsonObject, "event_title", "");
        news.eventPic = get(jsonObject, "event_pic", "");
        news.time = get(jsonObject, "time", 0L);
        // type is read here and later decides both which key holds the content and which class
        // decodes it.
        news.type = get(jsonObject, "type", 0);
        news.id = get(jsonObject, "id", 0L);
        news.likerCount = get(jsonObject, "xing_count", 0);
        // Integer flags become booleans: is_xing 1 gives true, while 0 or a missing key gives
        // false; top works the same way.
        news.isLiked = get(jsonObject, "is_xing", 0) != 0;
        news.top = get(jsonObject, "top", 0) != 0;
        // A missing feed_level falls back to 2 and a missing ulevel below falls back to 1, not 0.
        news.feedLevel = get(jsonObject, "feed_level", 2);
        // getAsJsonArray casts the member to JsonArray and returns null when the key is absent.
        // The TypeToken keeps the element class so Gson builds UserAvatarMedal items.
        news.userAvatarMedals = (List<UserAvatarMedal>) context.deserialize(jsonObject.getAsJsonArray("medal_small"), new TypeToken<List<UserAvatarMedal>>() {}.getType());
        news.plateNum = get(jsonObject, "license_number", "");
        news.setLicenseNumberSkin(get(jsonObject, "license_number_skin", ""));
        news.setLicenseNumberColor(get(jsonObject, "license_number_color", ""));
        news.proName = get(jsonObject, "pro_name", "");
        news.userLevel = get(jsonObject, "ulevel", 1);

        news.likerList = (List<NewsLiker>) context.deserialize(jsonObject.getAsJsonArray("xings"), new TypeToken<List<NewsLiker>>() {}.getType());
        news.comment = (List<NewsComment>) context.deserialize(jsonObject.getAsJsonArray("comment"), new TypeToken<List<NewsComment>>() {}.getType());

        JsonElement content;
        // Types 0 and 1 keep their content under content and all others under feed_info; for type
        // 7, the feed_info object is decoded as NewsMonthly.
        if (news.type == 1 || news.type == 0) {
            content = jsonObject.get("content");
        } else {
            content = jsonObject.get("feed_info");
        }
        // A missing key leaves content null without calling decodeContent.
        news.content = content == null? null : decodeContent(news.type, content, context);
        return news;
    }
}
