package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.capabilityclient.DeviceModule
import com.oplus.ocs.wearengine.common.Status

/**
 * The watch's device module as the wear service returns it; its callers read only the status.
 */
data class DeviceModuleParcelable(
    private val status: Status
) : DeviceModule, Parcelable {
    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(status, 0)
    }

    /**
     * A missing Status becomes Status(8).
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    companion object CREATOR : Parcelable.Creator<DeviceModuleParcelable> {
        override fun createFromParcel(parcel: Parcel): DeviceModuleParcelable {
            return DeviceModuleParcelable(parcel)
        }

        override fun newArray(size: Int): Array<DeviceModuleParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
