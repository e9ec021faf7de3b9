/*
 * Top-level watch settings that Gson maps from user_profile, bike_profile, display_profile and
 * display_profiles, and that Android can pass as a Parcelable. It holds the personal settings, a
 * list of bike settings, a watch-face map from option key to value, and a list of display
 * profiles. The copy constructor builds new objects for each part. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them. The supports map is kept alongside
 * but is never serialized, parcelled, copied or compared.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : Sprint 设置信息
 */
public class SprintSettings implements Parcelable {
    @SerializedName("version")
    private String version;
    @SerializedName("user_profile")
    private PersonalSettings personalSettings;
    @SerializedName("bike_profile")
    private List<BikeSettings> bickSettings;
    @SerializedName("display_profile")
    private ArrayMap<String, Integer> watchfaceSettings;

    @SerializedName("display_profiles")
    private List<DisplayProfile> displayProfiles;

    /**
     * Gson skips transient fields. This one is also left out of the parcel, equals, hashCode and
     * the copy constructor, so copies and unparcelled objects start with an empty map.
     */
    private transient HashMap<String, Boolean> supports = new HashMap<>();

    public HashMap<String, Boolean> getSupports() {
        // Recreated if setSupports was given null, so callers never get null.
        if(supports == null) {
            supports = new HashMap<>();
        }
        return supports;
    }

    public SprintSettings setSupports(HashMap<String, Boolean> supports) {
        this.supports = supports;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public PersonalSettings getPersonalSettings() {
        return personalSettings;
    }

    public void setPersonalSettings(PersonalSettings personalSettings) {
        this.personalSettings = personalSettings;
    }

    public List<BikeSettings> getBickSettings() {
        return bickSettings;
    }

    public void setBickSettings(List<BikeSettings> bickSettings) {
        this.bickSettings = bickSettings;
    }

    public ArrayMap<String, Integer> getWatchfaceSettings() {
        return watchfaceSettings;
    }

    // 获取表盘配置文件中指定选项的值
    public int getWathfaceItem(@Watchface.WatchfaceIndexKey String key) {
        // -1 means the map is missing or has no such key.
        if(watchfaceSettings != null && watchfaceSettings.containsKey(key)) {
            return watchfaceSettings.get(key);
        }
        return -1;
    }

    // 设置表盘配置文件中指定选项的值
    public void setWathfaceItem(@Watchface.WatchfaceIndexKey String key, int val) {
        // Created on the first write, so settings read without display_profile can still take
        // options.
        if(watchfaceSettings == null) {
            watchfaceSettings = new ArrayMap<>();
        }
        watchfaceSettings.put(key, val);
    }

    public List<DisplayProfile> getDisplayProfiles() {
        return displayProfiles;
    }

    public void setDisplayProfiles(List<DisplayProfile> displayProfiles) {
        this.displayProfiles = displayProfiles;
    }

    public SprintSettings() {
    }

    /**
     * Lists are rebuilt item by item through each element's copy constructor, and the map is
     * copied, so editing the copy leaves obj's containers unchanged; null lists and a null map
     * stay null.
     */
    public SprintSettings(SprintSettings obj) {
        this.version = obj.version;
        this.personalSettings = new PersonalSettings(obj.getPersonalSettings());

        if(obj.displayProfiles != null) {
            this.displayProfiles = new ArrayList<>();
            for(DisplayProfile item : obj.displayProfiles) {
                this.displayProfiles.add(new DisplayProfile(item));
            }
        }

        if(obj.bickSettings != null) {
            this.bickSettings = new ArrayList<>();
            for(BikeSettings item : obj.bickSettings) {
                this.bickSettings.add(new BikeSettings(item));
            }
        }

        if(obj.watchfaceSettings != null) {
            this.watchfaceSettings = new ArrayMap<>(obj.watchfaceSettings);
        }
    }

    protected SprintSettings(Parcel in) {
        version = in.readString();
        personalSettings = in.readParcelable(PersonalSettings.class.getClassLoader());
        // writeTypedList writes a null list as length -1, which createTypedArrayList turns back
        // into null.
        bickSettings = in.createTypedArrayList(BikeSettings.CREATOR);

        // writeToParcel writes 0 here when the map was null, so after a round trip a null map
        // comes back as an empty ArrayMap.
        final int size = in.readInt();
        watchfaceSettings = new ArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // writeValue tagged each value with its type, so readValue restores it as an Integer,
            // including null.
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            watchfaceSettings.put(key, value);
        }

        displayProfiles = in.createTypedArrayList(DisplayProfile.CREATOR);
    }

    public static final Creator<SprintSettings> CREATOR = new Creator<SprintSettings>() {
        @Override
        public SprintSettings createFromParcel(Parcel in) {
            return new SprintSettings(in);
        }

        @Override
        public SprintSettings[] newArray(int size) {
            return new SprintSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SprintSettings that = (SprintSettings) o;

        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (personalSettings != null ? !personalSettings.equals(that.personalSettings) : that.personalSettings != null)
            return false;
        if (watchfaceSettings != null ? !watchfaceSettings.equals(that.watchfaceSettings) : that.watchfaceSettings != null)
            return false;
        if (bickSettings != null ? !bickSettings.equals(that.bickSettings) : that.bickSettings != null)
            return false;
        // Lists compare element by element in order, so the same profiles in a different order are
        // unequal.
        return displayProfiles != null ? displayProfiles.equals(that.displayProfiles) : that.displayProfiles == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike.
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (personalSettings != null ? personalSettings.hashCode() : 0);
        result = 31 * result + (watchfaceSettings != null ? watchfaceSettings.hashCode() : 0);
        result = 31 * result + (bickSettings != null ? bickSettings.hashCode() : 0);
        result = 31 * result + (displayProfiles != null ? displayProfiles.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeParcelable(personalSettings, flags);
        dest.writeTypedList(bickSettings);

        // The size goes first so the reader knows how many key/value pairs follow.
        dest.writeInt(watchfaceSettings != null ? watchfaceSettings.size() : 0);
        if (watchfaceSettings != null) {
            for (Map.Entry<String, Integer> entry : watchfaceSettings.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }

        // Written last, matching the last read in the parcel constructor.
        dest.writeTypedList(displayProfiles);
    }
}
