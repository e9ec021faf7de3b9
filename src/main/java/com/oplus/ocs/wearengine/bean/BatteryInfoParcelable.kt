/*
 * Carries a battery level and a Status across a Parcel and exposes both through the BatteryInfo
 * interface.
 */
package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable

import com.oplus.ocs.wearengine.capabilityclient.BatteryInfo
import com.oplus.ocs.wearengine.common.Status

data class BatteryInfoParcelable(
    override val currentBattery: Int,
    private val status: Status,
) : BatteryInfo, Parcelable {
    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes currentBattery first and status second; the Parcel constructor must read them back in
     * this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentBattery)
        dest.writeParcelable(status, 0)
    }

    /**
     * If no Status can be read back, Status(8) is used instead.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )


    /**
     * Builds a status-only result whose currentBattery is -1.
     */
    constructor(status: Status) : this(-1, status)

    /**
     * Lets Parcel readers rebuild instances through the Parcel constructor and create typed arrays
     * of them.
     */
    companion object CREATOR : Parcelable.Creator<BatteryInfoParcelable> {
        override fun createFromParcel(parcel: Parcel): BatteryInfoParcelable {
            return BatteryInfoParcelable(parcel)
        }

        override fun newArray(size: Int): Array<BatteryInfoParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
