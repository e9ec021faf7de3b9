/*
 * Gson adapter that maps BikeSettings to and from a flat JSON object with the keys name, weight,
 * weight_e and wheelsize. The weight is split into two integer parts: deserialize reads them as
 * strings into a SprintWeightVal, and serialize writes them back through toIntValue with part
 * indices 0 and 1. Reads go through a lookup helper that falls back to defaults, so missing keys
 * give an empty name, "0" for both weight parts and a wheel size of 0. The supports map can be
 * read and cleared through its accessors, but the conversion methods shown never read or write it.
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
import java.util.HashMap;

public class BikeSettingSerializer implements JsonDeserializer<BikeSettings>, JsonSerializer<BikeSettings>{

    private HashMap<String, Boolean> supports = new HashMap<>();

    /**
     * Converts the element under key to the runtime class of defVal, so defVal must be non-null
     * because getClass() is called on it. For example, get(obj, "wheelsize", 0) with
     * {"wheelsize":26} boxes 0 to Integer, matches the Integer branch and returns 26.
     */
    private <T> T get(JsonObject json, String key, T defVal) {
        JsonElement ele = json.get(key);
        if (ele != null) {
            final Class<?> clazz = defVal.getClass();
            if (clazz == int.class || clazz == Integer.class) {
                return (T) Integer.valueOf(ele.getAsInt());
            }

            if (clazz == long.class || clazz == Long.class) {
                return (T) Long.valueOf(ele.getAsLong());
            }

            if (clazz == boolean.class || clazz == Boolean.class) {
                return (T) Boolean.valueOf(ele.getAsBoolean());
            }

            if (clazz == Float.class || clazz == Float.TYPE) {
                return (T) Float.valueOf(ele.getAsFloat());
            }

            if (clazz == Double.class || clazz == double.class) {
                return (T) Double.valueOf(ele.getAsDouble());
            }

            if (clazz == String.class) {
                return (T) ele.getAsString();
            }
        }

        // Reached when the key is absent or when defVal's class is none of those checked above; in
        // both cases the default comes back unchanged.
        return defVal;
    }

    public void clearSupportsMap() {
        if (supports != null) {
            supports.clear();
        }
    }

    public HashMap<String, Boolean> getSupports() {
        return supports;
    }

    @Override
    public BikeSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        BikeSettings settings = new BikeSettings();
        settings.setName(get(obj, "name", ""));
        // Both weight parts are read as strings with default "0"; a JSON number such as 72 still
        // works here because getAsString on a number primitive returns its text.
        settings.setWeight(new SprintWeightVal(get(obj, "weight", "0"), get(obj, "weight_e", "0"), false, false));
        settings.setWheelsize(get(obj, "wheelsize", 0));

        return settings;
    }

    @Override
    public JsonElement serialize(BikeSettings src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        obj.addProperty("name", src.getName());
        // Weight must be non-null here. Part 0 goes under weight and part 1 under weight_e, the
        // same keys deserialize reads back.
        obj.addProperty("weight", src.getWeight().toIntValue(0, false));
        obj.addProperty("weight_e", src.getWeight().toIntValue(1, false));
        obj.addProperty("wheelsize", src.getWheelsize());

        return obj;
    }
}
