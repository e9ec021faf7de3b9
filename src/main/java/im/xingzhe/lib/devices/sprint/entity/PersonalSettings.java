/*
 * Holds a user's personal settings: body measures as SprintDecimal values, age, codes drawn from
 * the gender, language, unit and backlight constants, a time zone, on/off switches and several
 * integer values. @SerializedName annotations fix the Gson JSON keys for the time zone, the
 * switches and the upper-case fields. The copy constructor rebuilds the three decimal fields as
 * SprintWeightVal, SprintHeightVal and SprintMaxSpdVal, while the Parcel constructor and
 * writeToParcel share one field order. equals and hashCode both cover all twenty fields.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PersonalSettings implements Parcelable {

    public static final int GENDER_MALE     = 0;
    public static final int GENDER_FEMALE   = 1;

    /**
     * Empty annotation used only to tag which int fields and accessors hold GENDER_* values; it
     * declares no checks, and the same holds for LANGUAGE, UNIT and BACKLIGHT below.
     */
    public @interface GENDER {}

    public static final int LANGUAGE_CHINEASE   = 0;
    public static final int LANGUAGE_ENGLISH    = 1;

    public @interface LANGUAGE {}

    public static final int UNIT_METRIC     = 0;
    public static final int UNIT_BRITISH    = 1;

    public @interface UNIT {}

    public static final int BACKLIGHT_AUTO      = 0;
    public static final int BACKLIGHT_ALWAYS    = 1;
    public static final int BACKLIGHT_DISABLE   = 2;

    public @interface BACKLIGHT {}

    /**
     * Weight and stature are SprintDecimal values; the copy constructor rebuilds them as
     * SprintWeightVal and SprintHeightVal.
     */
    private SprintDecimal weight;

    private int age;

    private SprintDecimal stature;

    private @GENDER int gender;

    private @LANGUAGE int language;

    private @UNIT int unit;

    private @BACKLIGHT int backlight;

    // 时区
    @SerializedName("time_zone")
    private float timeZone;

    // 开关
    @SerializedName("auto_lap")
    private boolean autoLap;
    @SerializedName("auto_pause")
    private boolean autoPause;
    /**
     * Gson uses the key file_conver for fileCover, so the JSON key and the field name differ.
     */
    @SerializedName("file_conver")
    private boolean fileCover;

    /**
     * The JSON key bike_num maps to the field bickNum.
     */
    @SerializedName("bike_num")
    private int bickNum;

    /**
     * MHR, LTHR, FTP, ALASPD, ALAHR and IsInitBit are the exact upper-case JSON keys for these
     * fields; renaming the Java fields does not change them.
     */
    @SerializedName("MHR")
    private int mhr;

    @SerializedName("LTHR")
    private int lthr;

    @SerializedName("FTP")
    private int ftp;

    @SerializedName("ALASPD")
    private SprintDecimal alaSpeed;

    @SerializedName("ALAHR")
    private int alaHr;

    @SerializedName("IsInitBit")
    private boolean isInitBit;

    @SerializedName("key_tone")
    private boolean keyTone;

    private int sport;

    public PersonalSettings(){}

    /**
     * Every field is copied, but weight, stature and alaSpeed pass through the SprintWeightVal,
     * SprintHeightVal and SprintMaxSpdVal copy constructors, so the copy holds those concrete
     * types rather than other's own objects.
     */
    public PersonalSettings(PersonalSettings other) {
        weight = new SprintWeightVal(other.weight);
        age = other.age;
        stature = new SprintHeightVal(other.stature);
        gender = other.gender;
        language = other.language;
        unit = other.unit;
        backlight = other.backlight;
        timeZone = other.timeZone;
        autoLap = other.autoLap;
        autoPause = other.autoPause;
        fileCover = other.fileCover;
        bickNum = other.bickNum;
        alaHr = other.alaHr;
        mhr = other.mhr;
        lthr = other.lthr;
        ftp = other.ftp;
        alaSpeed = new SprintMaxSpdVal(other.alaSpeed);
        isInitBit = other.isInitBit;
        keyTone = other.keyTone;
        sport = other.sport;
    }

    /**
     * Reads in the exact order writeToParcel writes, and booleans come in as bytes except keyTone;
     * a mismatch in either method shifts every later read.
     */
    protected PersonalSettings(Parcel in) {
        weight = in.readParcelable(SprintDecimal.class.getClassLoader());
        age = in.readInt();
        stature = in.readParcelable(SprintDecimal.class.getClassLoader());

        //noinspection ResourceType
        gender = in.readInt();

        //noinspection ResourceType
        language = in.readInt();

        //noinspection ResourceType
        unit = in.readInt();

        //noinspection ResourceType
        backlight = in.readInt();
        timeZone = in.readFloat();
        autoLap = in.readByte() != 0;
        autoPause = in.readByte() != 0;
        fileCover = in.readByte() != 0;
        bickNum = in.readInt();
        mhr = in.readInt();
        lthr = in.readInt();
        ftp = in.readInt();
        alaSpeed = in.readParcelable(SprintDecimal.class.getClassLoader());
        alaHr = in.readInt();
        isInitBit = in.readByte() != 0;
        // keyTone takes a full int, matching writeInt at the end of writeToParcel, unlike the
        // other booleans, which take one byte.
        keyTone = in.readInt() != 0;
        sport = in.readInt();
    }

    public static final Creator<PersonalSettings> CREATOR = new Creator<PersonalSettings>() {
        @Override
        public PersonalSettings createFromParcel(Parcel in) {
            return new PersonalSettings(in);
        }

        @Override
        public PersonalSettings[] newArray(int size) {
            return new PersonalSettings[size];
        }
    };

    @GENDER
    public int getGender() {
        return gender;
    }

    public void setGender(@GENDER int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public SprintDecimal getAlaSpeed() {
        return alaSpeed;
    }

    public void setAlaSpeed(SprintDecimal speed) {
        this.alaSpeed = speed;
    }

    @BACKLIGHT
    public int getBacklight() {
        return backlight;
    }

    public void setBacklight(@BACKLIGHT int backlight) {
        this.backlight = backlight;
    }

    public int getBickNum() {
        return bickNum;
    }

    public void setBickNum(int bickNum) {
        this.bickNum = bickNum;
    }

    public int getAlaHr() {
        return alaHr;
    }

    public void setAlaHr(int alaHr) {
        this.alaHr = alaHr;
    }

    public int getFtp() {
        return ftp;
    }

    public void setFtp(int ftp) {
        this.ftp = ftp;
    }

    @LANGUAGE
    public int getLanguage() {
        return language;
    }

    public void setLanguage(@LANGUAGE int language) {
        this.language = language;
    }

    public int getLthr() {
        return lthr;
    }

    public void setLthr(int lthr) {
        this.lthr = lthr;
    }

    public int getMhr() {
        return mhr;
    }

    public void setMhr(int mhr) {
        this.mhr = mhr;
    }

    public SprintDecimal getStature() {
        return stature;
    }

    public void setStature(SprintDecimal stature) {
        this.stature = stature;
    }

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    @UNIT
    public int getUnit() {
        return unit;
    }

    public void setUnit(@UNIT int unit) {
        this.unit = unit;
    }

    public SprintDecimal getWeight() {
        return weight;
    }

    public void setWeight(SprintDecimal weight) {
        this.weight = weight;
    }

    public boolean isInitBit() {
        return isInitBit;
    }

    public void setInitBit(boolean initBit) {
        this.isInitBit = initBit;
    }

    public boolean isAutoLap() {
        return autoLap;
    }

    public void setAutoLap(boolean autoLap) {
        this.autoLap = autoLap;
    }

    public boolean isAutoPause() {
        return autoPause;
    }

    public void setAutoPause(boolean autoPause) {
        this.autoPause = autoPause;
    }

    public boolean isFileCover() {
        return fileCover;
    }

    public void setFileCover(boolean fileCover) {
        this.fileCover = fileCover;
    }

    public boolean isKeyTone() {
        return keyTone;
    }

    public void setKeyTone(boolean keyTone) {
        this.keyTone = keyTone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersonalSettings that = (PersonalSettings) o;

        if (age != that.age) return false;
        if (gender != that.gender) return false;
        if (language != that.language) return false;
        if (unit != that.unit) return false;
        if (backlight != that.backlight) return false;
        // Float.compare treats NaN as equal to itself and -0.0f as different from 0.0f, unlike the
        // == used for the int fields.
        if (Float.compare(that.timeZone, timeZone) != 0) return false;
        if (autoLap != that.autoLap) return false;
        if (autoPause != that.autoPause) return false;
        if (fileCover != that.fileCover) return false;
        if (bickNum != that.bickNum) return false;
        if (mhr != that.mhr) return false;
        if (lthr != that.lthr) return false;
        if (ftp != that.ftp) return false;
        if (alaHr != that.alaHr) return false;
        if (keyTone != that.keyTone) return false;
        if (sport != that.sport) return false;
        if (weight != null ? !weight.equals(that.weight) : that.weight != null) return false;
        if (stature != null ? !stature.equals(that.stature) : that.stature != null) return false;
        if (alaSpeed != null ? !alaSpeed.equals(that.alaSpeed) : that.alaSpeed != null) return false;
        return isInitBit == that.isInitBit;

    }

    @Override
    public int hashCode() {
        int result = weight != null ? weight.hashCode() : 0;
        result = 31 * result + age;
        result = 31 * result + (stature != null ? stature.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + language;
        result = 31 * result + unit;
        result = 31 * result + backlight;
        // -0.0f != +0.0f is false in Java, so both zeros hash to 0; any other value, e.g. 8.0f,
        // contributes Float.floatToIntBits(8.0f) = 0x41000000.
        result = 31 * result + (timeZone != +0.0f ? Float.floatToIntBits(timeZone) : 0);
        result = 31 * result + (autoLap ? 1 : 0);
        result = 31 * result + (autoPause ? 1 : 0);
        result = 31 * result + (fileCover ? 1 : 0);
        result = 31 * result + bickNum;
        result = 31 * result + mhr;
        result = 31 * result + lthr;
        result = 31 * result + ftp;
        result = 31 * result + (alaSpeed != null ? alaSpeed.hashCode() : 0);
        result = 31 * result + alaHr;
        result = 31 * result + (keyTone ? 1 : 0);
        result = 31 * result + sport;
        result = 31 * result + (isInitBit ? 1 : 0);
        return result;
    }

    /**
     * Defines the Parcel layout: weight, age, stature, four int codes, timeZone, three switch
     * bytes, four ints, alaSpeed, alaHr, the isInitBit byte, keyTone as an int, then sport.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(weight, flags);
        dest.writeInt(age);
        dest.writeParcelable(stature, flags);
        dest.writeInt(gender);
        dest.writeInt(language);
        dest.writeInt(unit);
        dest.writeInt(backlight);
        dest.writeFloat(timeZone);
        dest.writeByte((byte) (autoLap ? 1 : 0));
        dest.writeByte((byte) (autoPause ? 1 : 0));
        dest.writeByte((byte) (fileCover ? 1 : 0));
        dest.writeInt(bickNum);
        dest.writeInt(mhr);
        dest.writeInt(lthr);
        dest.writeInt(ftp);
        dest.writeParcelable(alaSpeed, flags);
        dest.writeInt(alaHr);
        dest.writeByte((byte) (isInitBit ? 1 : 0));
        dest.writeInt(keyTone ? 1 : 0);
        dest.writeInt(sport);
    }
}
