package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.p2pclient.PackageInfo
import com.oplus.ocs.wearengine.common.Status

/**
 * The companion app's version on the peer, with the status of the call.
 */
data class PackageInfoParcelable(
    private val versionCode: Int,
    private val versionName: String,
    private val status: Status
) : PackageInfo, Parcelable {
    override fun getVersionCode(): Int = versionCode

    override fun getVersionName(): String = versionName

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(versionCode)
        dest.writeString(versionName)
        dest.writeParcelable(status, 0)
    }

    /**
     * Read order must match writeToParcel, the status last. A missing Status becomes Status(8).
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    /**
     * A status alone carries version 0 with an empty name.
     */
    constructor(status: Status) : this(0, "", status)

    constructor(versionCode: Int, versionName: String) : this(versionCode, versionName, Status.SUCCESS)

    companion object CREATOR : Parcelable.Creator<PackageInfoParcelable> {
        override fun createFromParcel(parcel: Parcel): PackageInfoParcelable {
            return PackageInfoParcelable(parcel)
        }

        override fun newArray(size: Int): Array<PackageInfoParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
