/*
 * Persists details reported by a device in the device_info table through Sugar ORM, one row per
 * address. Each setter stores its field and then calls saveOrUpdate, which looks up the row by the
 * current address. If that row exists, only the one column is rewritten with a raw SQLite update;
 * otherwise the whole object is inserted with save. Because every lookup and update keys on the
 * address field, it must be set before the other setters for their values to reach the intended
 * row. Instances can also be passed between Android components as Parcelables.
 */
package im.xingzhe.model.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import java.util.List;

@Table(name = "device_info")
public class DeviceInfo extends SugarRecord implements Parcelable {

    private String address;
    private String manufacturer;
    private String model;
    private String serial;
    private String hardwareVersion;
    private String firmwareVersion;
    private String softwareVersion;
    private String totalMemory;
    private String remainingMemory;
    private String remainingKm;

    public DeviceInfo() {}

    /**
     * Returns the first row whose address column equals the argument, or null when none matches;
     * if several rows share an address, only the first in query order comes back.
     */
    public static DeviceInfo getDeviceInfoToAddress(String address) {
        List<DeviceInfo> deviceInfos = Select.from(DeviceInfo.class)
                .where("address = ?", new String[]{address})
                .list();
        if (deviceInfos.size() > 0) {
            return deviceInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * No special objects such as file descriptors are written to the Parcel, so the content flag
     * mask is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getRemainingKm() {
        return remainingKm;
    }

    public String getRemainingMemory() {
        return remainingMemory;
    }

    public String getSerial() {
        return serial;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    /**
     * key must be the column name Sugar derives from the field, e.g. firmware_version for
     * firmwareVersion. When a row with this address exists, every row with that address gets only
     * this column rewritten, and this object's other fields are not written. When none exists,
     * save inserts all current fields, and that already includes the value the setter just
     * assigned.
     */
    public void saveOrUpdate(String key, String value) {
        DeviceInfo deviceInfo = DeviceInfo.getDeviceInfoToAddress(address);
        if (deviceInfo != null) {
            SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
            ContentValues values = new ContentValues();
            values.put(key, value);
            db.update("device_info", values,"address = ?", new String[]{address});
        } else {
            this.save();
        }
    }

    /**
     * The new address is assigned before the lookup, so the search uses it: if a row already has
     * that address, its address column is rewritten with the same value; if not, the whole object
     * is inserted.
     */
    public void setAddress(String address) {
        this.address = address;
        saveOrUpdate("address", address);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        saveOrUpdate("firmware_version", firmwareVersion);
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
        saveOrUpdate("hardware_version", hardwareVersion);
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        saveOrUpdate("manufacturer", manufacturer);
    }

    public void setModel(String model) {
        this.model = model;
        saveOrUpdate("model", model);
    }

    public void setRemainingKm(String remainingKm) {
        this.remainingKm = remainingKm;
        saveOrUpdate("remaining_km", remainingKm);
    }

    public void setRemainingMemory(String remainingMemory) {
        this.remainingMemory = remainingMemory;
        saveOrUpdate("remaining_memory", remainingMemory);
    }

    public void setSerial(String serial) {
        this.serial = serial;
        saveOrUpdate("serial", serial);
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
        saveOrUpdate("software_version", softwareVersion);
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
        saveOrUpdate("total_memory", totalMemory);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, because the strings are
        // read back by position.
        dest.writeString(this.address);
        dest.writeString(this.manufacturer);
        dest.writeString(this.model);
        dest.writeString(this.serial);
        dest.writeString(this.hardwareVersion);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.softwareVersion);
        dest.writeString(this.totalMemory);
        dest.writeString(this.remainingMemory);
        dest.writeString(this.remainingKm);
    }

    /**
     * Restores fields in the order writeToParcel wrote them; the database id is not carried, and
     * assigning fields directly skips the setters, so nothing is written to the database.
     */
    protected DeviceInfo(Parcel in) {
        this.address = in.readString();
        this.manufacturer = in.readString();
        this.model = in.readString();
        this.serial = in.readString();
        this.hardwareVersion = in.readString();
        this.firmwareVersion = in.readString();
        this.softwareVersion = in.readString();
        this.totalMemory = in.readString();
        this.remainingMemory = in.readString();
        this.remainingKm = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild single DeviceInfo objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
