/*
 * Reads a settings JSON file into a SprintSettings object and writes one back to JSON with Gson,
 * using custom type adapters for the personal, bike and display-profile sections. Parsing uses
 * three serializer instances held in static fields, which the static initializer creates once.
 * After parsing, the helper builds a map of booleans from what the personal and bike serializers
 * report, adds four flags for which top-level sections are present, and stores the map on the
 * result. Serialization builds its own adapters and leaves that shared state alone.
 */
package im.xingzhe.lib.devices.sprint.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SprintSettingsHelper {
    public final static String SETTINGS_FILE_NAME = "setting.json";

    /**
     * Shared by every createSettingsFromFile call, so what they collect while parsing one file is
     * read back afterwards by setUpSupportMap.
     */
    private static PersonalSettingsSerializer personalSettingsSerializer;

    private static BikeSettingSerializer bikeSettingSerializer;

    private static DisplayProfileSerializer displayProfileSerializer;

    static {
        initSerializer();
    }

    public static SprintSettings createSettingsFromFile(String filePath) {

        try {
            // Reset before each parse because the instances are reused across files; the
            // display-profile serializer is not cleared, and its supports are not merged below.
            personalSettingsSerializer.clearSupportsMap();
            bikeSettingSerializer.clearSupportsMap();

            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(PersonalSettings.class, personalSettingsSerializer)
                    .registerTypeAdapter(BikeSettings.class, bikeSettingSerializer)
                    .registerTypeAdapter(DisplayProfile.class, displayProfileSerializer)
                    .create();

            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so the file's lines are joined with no separator
            // before parsing.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {
                String line = null;
                while((line = br.readLine()) != null){
                    sb.append(line);
                }
            }

            // A null result from Gson passes through setUpSupportMap unchanged.
            return setUpSupportMap(gson.fromJson(sb.toString().trim(), SprintSettings.class));
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();

            // Unreadable files and malformed JSON both end here, so callers get null rather than
            // an exception.
            return null;
        }
    }

    private static void initSerializer(){
        personalSettingsSerializer = new PersonalSettingsSerializer();
        bikeSettingSerializer = new BikeSettingSerializer();
        displayProfileSerializer = new DisplayProfileSerializer();
    }

    private static SprintSettings setUpSupportMap(SprintSettings settings) {
        if (settings == null) {
            return null;
        }

        HashMap<String, Boolean> supportMap = new HashMap<>();
        // Bike-serializer entries overwrite personal ones with the same key, and the four flags
        // set below overwrite either.
        supportMap.putAll(personalSettingsSerializer.getSupports());
        supportMap.putAll(bikeSettingSerializer.getSupports());

        if (settings.getPersonalSettings() == null) {
            supportMap.put("user_profile", false);
        } else {
            supportMap.put("user_profile", true);
        }

        if (settings.getBickSettings() == null) {
            supportMap.put("bike_profile", false);
        } else {
            supportMap.put("bike_profile", true);
        }

        if (settings.getDisplayProfiles() == null) {
            supportMap.put("display_profiles", false);
        } else {
            supportMap.put("display_profiles", true);
        }

        if (settings.getVersion() == null) {
            supportMap.put("version", false);
        } else {
            supportMap.put("version", true);
        }

        return settings.setSupports(supportMap);
    }

    /**
     * Uses fresh serializer instances, leaving the shared parsing ones and their collected
     * supports untouched; HTML escaping is off, so characters such as < and = are written as-is.
     */
    public static String toString(SprintSettings settings) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(PersonalSettings.class, new PersonalSettingsSerializer())
                .registerTypeAdapter(BikeSettings.class, new BikeSettingSerializer())
                .registerTypeAdapter(DisplayProfile.class, new DisplayProfileSerializer())
                .create();

        return gson.toJson(settings);
    }

}
