/*
 * Pairs a list of BindDeviceInfo with a Status and moves both through a Parcel as a
 * BindDeviceList. The status-only constructor starts with an empty list. When reading, an empty
 * list or Status(8) stands in for whichever part comes back null.
 */
package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable

import com.oplus.ocs.wearengine.capabilityclient.BindDeviceInfo
import com.oplus.ocs.wearengine.capabilityclient.BindDeviceList
import com.oplus.ocs.wearengine.common.Status

import java.util.ArrayList

data class DeviceListParcelable(
    private val deviceList: ArrayList<BindDeviceInfo>,
    private val status: Status
) : BindDeviceList, Parcelable {
    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    override fun getDeviceList(): ArrayList<BindDeviceInfo> = deviceList

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the list first; it is read back with createTypedArrayList and
        // BindDeviceInfo.CREATOR, so the order must match.
        dest.writeTypedList(deviceList)
        dest.writeParcelable(status, 0)
    }

    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(BindDeviceInfo.CREATOR) ?: arrayListOf(),
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    constructor(status: Status) : this(arrayListOf(), status)

    companion object CREATOR : Parcelable.Creator<DeviceListParcelable> {
        override fun createFromParcel(parcel: Parcel): DeviceListParcelable {
            return DeviceListParcelable(parcel)
        }

        override fun newArray(size: Int): Array<DeviceListParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
