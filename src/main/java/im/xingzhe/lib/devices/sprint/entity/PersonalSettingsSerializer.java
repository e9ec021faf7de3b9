/*
 * Converts a device's personal-settings JSON object to and from PersonalSettings through Gson's
 * deserializer and serializer hooks. deserialize reads each member through get, which parses it as
 * the type of the given default and records in the supports map whether the member was found. That
 * map lives on the instance, so it gathers results across calls until clearSupportsMap. serialize
 * writes the same 22 keys that deserialize reads, and splits each unit-paired value into a metric
 * key and an _e key.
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PersonalSettingsSerializer implements JsonDeserializer<PersonalSettings>,
        JsonSerializer<PersonalSettings>{

    /**
     * Keyed by member name: true when the member was present and parsed, false when it was absent
     * or its default's type is not handled.
     */
    private HashMap<String, Boolean> supports = new HashMap<>();

    /**
     * The parse is chosen from the runtime class of defVal, so the literal at the call site
     * decides the type: 0 reads an int, false a boolean, "0" a string and a float value a float.
     */
    private <T> T get(JsonObject json, String member, T defVal){
        JsonElement element = json.get(member);
        if(element != null){
            supports.put(member, true);
            Class<?> clazz = defVal.getClass();
            if(clazz == int.class || clazz == Integer.class){
                return (T) Integer.valueOf(element.getAsInt());
            }else if(clazz == long.class || clazz == Long.class){
                return (T) Long.valueOf(element.getAsLong());
            }else if(clazz == boolean.class || clazz == Boolean.class){
                // Accepts 0/1 flags as well as JSON booleans: "1" gives true and "0" gives false.
                // Any other value goes through Gson's getAsBoolean, where a string counts as true
                // only if it reads "true", ignoring case.
                if(element.getAsString().equals("0") || element.getAsString().equals("1")){
                    return (T) Boolean.valueOf(element.getAsInt() != 0);
                }else{
                    return (T) Boolean.valueOf(element.getAsBoolean());
                }
            }else if(clazz == float.class || clazz == Float.class){
                return (T) Float.valueOf(element.getAsFloat());
            }else if(clazz == double.class || clazz == Double.class){
                return (T) Double.valueOf(element.getAsDouble());
            }else if(clazz == String.class){
                return (T) element.getAsString();
            }else{
                // A present member whose default type is not handled is still reported as
                // unsupported, and its value is ignored.
                supports.put(member, false);
                return defVal;
            }
        }else{
            supports.put(member, false);
            return defVal;
        }
    }

    /**
     * 清空缓存
     */
    public void clearSupportsMap(){
        if(supports != null){
            supports.clear();
        }
    }

    /**
     * 各字段是否已从 JSON 中读取到
     */
    public HashMap<String, Boolean> getSupports() {
        // Returns the instance's own map, so later deserialize calls and clearSupportsMap change
        // what the caller holds.
        return supports;
    }

    @Override
    public PersonalSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PersonalSettings personalSettings = new PersonalSettings();
        JsonObject object = json.getAsJsonObject();
        personalSettings.setUnit(get(object, "unit", 0));
        // Weight, stature and alarm speed are each read as strings from a plain key and an _e key.
        // The two strings go to the value class as its metric and British parts, with both scaling
        // flags off.
        personalSettings.setWeight(new SprintWeightVal(get(object, "weight", "0"), get(object, "weight_e", "0"), false, false));
        personalSettings.setAge(get(object, "age", 0));
        personalSettings.setStature(new SprintHeightVal(get(object, "stature", "0"), get(object, "stature_e", "0"), false, false));
        personalSettings.setGender(get(object, "gender", 0));
        personalSettings.setLanguage(get(object, "language", 0));
        personalSettings.setBacklight(get(object, "backlight", 0));

        // When the member is absent, the default is this device's raw offset from UTC in whole
        // hours; toHours truncates, so an offset of 19,800,000 ms (5.5 h) yields 5.0.
        personalSettings.setTimeZone(get(object, "time_zone",
                (float)TimeUnit.MILLISECONDS.toHours(TimeZone.getDefault().getRawOffset())));
        personalSettings.setAutoLap(get(object, "auto_lap", false));
        personalSettings.setAutoPause(get(object, "auto_pause", false));
        personalSettings.setFileCover(get(object, "file_cover", false));
        personalSettings.setBickNum(get(object, "bike_num", 0));
        personalSettings.setAlaHr(get(object, "ALAHR", 0));
        personalSettings.setMhr(get(object, "MHR", 0));
        personalSettings.setLthr(get(object, "LTHR", 0));
        personalSettings.setFtp(get(object, "FTP", 0));
        personalSettings.setAlaSpeed(new SprintMaxSpdVal(get(object, "ALASPD", "0"), get(object, "ALASPD_e", "0"), false, false));
        // key_tone is the only boolean here that defaults to true when missing.
        personalSettings.setInitBit(get(object, "isInitBit", false));
        personalSettings.setKeyTone(get(object, "key_tone", true));
        return personalSettings;
    }

    @Override
    public JsonElement serialize(PersonalSettings src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("unit", src.getUnit());
        // Index 0 selects the metric value and 1 the British one, and getValue fills either by
        // conversion first if needed. toIntValue truncates, so a stored "65.5" is written as 65.
        json.addProperty("weight", src.getWeight().toIntValue(0, false));
        json.addProperty("weight_e", src.getWeight().toIntValue(1, false));
        json.addProperty("age", src.getAge());
        json.addProperty("stature", src.getStature().toIntValue(0, false));
        json.addProperty("stature_e", src.getStature().toIntValue(1, false));
        json.addProperty("gender", src.getGender());
        json.addProperty("language", src.getLanguage());
        json.addProperty("backlight", src.getBacklight());
        json.addProperty("time_zone", src.getTimeZone());
        json.addProperty("auto_lap", src.isAutoLap());
        json.addProperty("auto_pause", src.isAutoPause());
        json.addProperty("file_cover", src.isFileCover());
        json.addProperty("bike_num", src.getBickNum());
        json.addProperty("ALAHR", src.getAlaHr());
        json.addProperty("MHR", src.getMhr());
        json.addProperty("LTHR", src.getLthr());
        json.addProperty("FTP", src.getFtp());
        json.addProperty("ALASPD", src.getAlaSpeed().toIntValue(0, false));
        json.addProperty("ALASPD_e", src.getAlaSpeed().toIntValue(1, false));
        json.addProperty("isInitBit", src.isInitBit());
        json.addProperty("key_tone", src.isKeyTone());
        return json;
    }
}
