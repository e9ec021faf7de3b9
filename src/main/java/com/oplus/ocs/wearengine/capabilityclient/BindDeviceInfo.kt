package com.oplus.ocs.wearengine.capabilityclient

import android.os.Parcel
import android.os.Parcelable

/**
 * One device bound to the wear service, as the service lists it in a BindDeviceList.
 */
data class BindDeviceInfo(val nodeId: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nodeId)
    }

    constructor(parcel: Parcel) : this(parcel.readString() ?: "")

    companion object CREATOR : Parcelable.Creator<BindDeviceInfo> {
        override fun createFromParcel(parcel: Parcel): BindDeviceInfo {
            return BindDeviceInfo(parcel)
        }

        override fun newArray(size: Int): Array<BindDeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
