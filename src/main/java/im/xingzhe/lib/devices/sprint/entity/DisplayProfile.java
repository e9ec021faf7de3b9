/*
 * Parcelable description of one display page: a name, an open flag, a count, and a Bundle that
 * maps slot keys to integer item ids. Slots are filled lazily through setItem and read through
 * getItem, which returns -1 for a slot that was never set. Equality and hashing compare the bundle
 * by its contents rather than by reference. The Parcel layout is name, open as a byte, count, then
 * the bundle.
 */
package im.xingzhe.lib.devices.sprint.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.ObjectsCompat;

public class DisplayProfile implements Parcelable {

    private String name;
    private boolean open;
    private int count;
    /**
     * Stays null until the first setItem, or after copying or unparcelling a profile that had no
     * slots.
     */
    private Bundle sockets;

    public DisplayProfile(){}

    public DisplayProfile(DisplayProfile other) {
        this.name = other.name;
        this.open = other.open;
        // new Bundle(other) copies the mapping, so setItem on the copy leaves the original's slots
        // unchanged.
        this.sockets = other.sockets != null ? new Bundle(other.sockets) : null;
        this.count = other.count;
    }

    /**
     * Mirrors writeToParcel's order; open is stored as a byte where any non-zero value means true.
     */
    protected DisplayProfile(Parcel in) {
        name = in.readString();
        open = in.readByte() != 0;
        count = in.readInt();
        sockets = in.readBundle(this.getClass().getClassLoader());
    }

    public static final Creator<DisplayProfile> CREATOR = new Creator<DisplayProfile>() {
        @Override
        public DisplayProfile createFromParcel(Parcel in) {
            return new DisplayProfile(in);
        }

        @Override
        public DisplayProfile[] newArray(int size) {
            return new DisplayProfile[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public boolean isOpen(){
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * -1 doubles as the unset marker, so a slot explicitly set to -1 reads the same as an empty
     * one.
     */
    public int getItem(@Watchface.WatchfaceIndexKey String index) {
        if (sockets != null && sockets.containsKey(index)) {
            return  sockets.getInt(index);
        }
        return -1;
    }

    /**
     * Creates the bundle on first use and overwrites any previous value stored for the same key.
     */
    public void setItem(@Watchface.WatchfaceIndexKey String index, int item) {
        if (sockets == null) {
            sockets = new Bundle();
        }
        sockets.putInt(index, item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two bundles count as equal when both are null or both hold the same keys with values that
     * ObjectsCompat.equals accepts.
     */
    public boolean equalBundles(Bundle bundle, Bundle other) {
        // Bundle does not override equals, so this line alone is a reference or null check;
        // distinct bundles fall through to the content comparison below.
        boolean isEquals = bundle != null ? bundle.equals(other) : other == null;

        if (!isEquals && bundle != null && other != null) {
            // Equal sizes plus one key set containing the other mean the key sets are identical,
            // so the loop only needs to compare values. For example, two separate bundles holding
            // {"1th":3} pass both checks, and 3 equals 3, so the result is true.
            if (bundle.size()  != other.size()) {
                return false;
            }

            if (!bundle.keySet().containsAll(other.keySet())) {
                return false;
            }

            for (String k : bundle.keySet()) {
                if (!ObjectsCompat.equals(bundle.get(k), other.get(k))) {
                    return false;
                }
            }

            return true;
        }

        return isEquals;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DisplayProfile that = (DisplayProfile) o;

        if (open != that.open) return false;
        if (count != that.count) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // sockets is compared by content, and hashCode hashes its content as well.
        return equalBundles(sockets, that.sockets);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (open ? 1 : 0);
        result = 31 * result + count;
        result = 31 * result + (sockets != null ? bundleHash(sockets) : 0);
        return result;
    }

    /**
     * Sums the XOR of key hash and value hash for each entry. Addition does not depend on
     * iteration order, so bundles holding the same entries hash equally, which keeps hashCode
     * consistent with equalBundles.
     */
    private static int bundleHash(Bundle bundle) {
        int h = 0;
        for (String k : bundle.keySet()) {
            h += ObjectsCompat.hashCode(k) ^ ObjectsCompat.hashCode(bundle.get(k));
        }
        return h;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte)(open ? 1 : 0));
        dest.writeInt(count);
        dest.writeBundle(sockets);
    }
}
