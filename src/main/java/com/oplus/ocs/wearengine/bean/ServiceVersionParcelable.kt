package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.capabilityclient.ServiceVersion
import com.oplus.ocs.wearengine.common.ServiceVersionConstants
import com.oplus.ocs.wearengine.common.Status

/**
 * A wear-engine service version (ServiceVersionConstants) and the SDK version it was asked for, with the status of the call.
 */
data class ServiceVersionParcelable(
    val serviceVersion: Int,
    val sdkVersion: Int,
    private val status: Status
) : ServiceVersion, Parcelable {
    constructor(serviceVersion: Int, sdkVersion: Int) : this(serviceVersion, sdkVersion, Status.SUCCESS)

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(serviceVersion)
        dest.writeInt(sdkVersion)
        dest.writeParcelable(status, 0)
    }

    /**
     * Read order must match writeToParcel, the status last. A missing Status becomes Status(8).
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    /**
     * A status alone carries VERSION_UNKNOWN.
     */
    constructor(status: Status) : this(ServiceVersionConstants.VERSION_UNKNOWN, ServiceVersionConstants.VERSION_UNKNOWN, status)

    companion object CREATOR : Parcelable.Creator<ServiceVersionParcelable> {
        override fun createFromParcel(parcel: Parcel): ServiceVersionParcelable {
            return ServiceVersionParcelable(parcel)
        }

        override fun newArray(size: Int): Array<ServiceVersionParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
