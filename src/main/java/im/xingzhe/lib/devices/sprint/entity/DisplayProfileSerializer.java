/*
 * Gson adapter mapping DisplayProfile to a flat JSON object holding name, count, open and up to
 * nine slot keys, "1th" through "9th". Slots missing from the JSON stay unset in the profile, and
 * unset slots are left out when serializing. A profile therefore round-trips with the same set of
 * slot keys.
 */
package im.xingzhe.lib.devices.sprint.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DisplayProfileSerializer implements JsonDeserializer<DisplayProfile>, JsonSerializer<DisplayProfile> {

    @Override
    public DisplayProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DisplayProfile profile = new DisplayProfile();
        final JsonObject obj = json.getAsJsonObject();

        // Missing fields fall back to count 9, open true and an empty name, unlike a bare new
        // DisplayProfile, whose count is 0 and open is false.
        profile.setCount(obj.has("count") ? obj.get("count").getAsInt() : 9);
        profile.setOpen(obj.has("open") ? obj.get("open").getAsBoolean() : true);
        profile.setName(obj.has("name") ? obj.get("name").getAsString() : "");

        // Only these nine keys are read and any other key is ignored; serialize repeats the same
        // list, and the two must stay in step.
        final String[] keys = {"1th", "2th", "3th", "4th", "5th", "6th", "7th", "8th", "9th"};
        for (String key : keys) {
            if (obj.has(key)) {
                profile.setItem(key, obj.get(key).getAsInt());
            }
        }

        return profile;
    }

    @Override
    public JsonElement serialize(DisplayProfile src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        // A null name is omitted rather than written as JSON null; deserialize then turns the
        // missing key into "".
        if (src.getName() != null) obj.addProperty("name", src.getName());
        obj.addProperty("count", src.getCount());
        obj.addProperty("open", src.isOpen());

        String[] keys = {"1th", "2th", "3th", "4th", "5th", "6th", "7th", "8th", "9th"};
        for (String key : keys) {
            int val = src.getItem(key);
            // getItem returns -1 for unset slots, so those keys are skipped, along with any slot
            // that really holds -1.
            if ( val != -1) {
                obj.addProperty(key, val);
            }
        }

        return obj;
    }
}
