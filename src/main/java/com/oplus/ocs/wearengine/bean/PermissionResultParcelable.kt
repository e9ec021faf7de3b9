package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable

import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.permissionclient.PermissionInfo
import com.oplus.ocs.wearengine.permissionclient.PermissionResult

import java.util.ArrayList

/**
 * The answer to a permission check or request: each permission with whether it is granted, and
 * the status of the call.
 */
data class PermissionResultParcelable(
    private val permissionInfo: ArrayList<PermissionInfo>,
    private val status: Status
) : PermissionResult, Parcelable {
    override fun getPermissionInfo(): ArrayList<PermissionInfo> = permissionInfo

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(permissionInfo)
        dest.writeParcelable(status, 0)
    }

    /**
     * Read order must match writeToParcel. A null list becomes an empty list, and a missing Status
     * becomes Status(8).
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(PermissionInfo.CREATOR) ?: arrayListOf(),
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    /**
     * A status alone carries no permissions.
     */
    constructor(status: Status) : this(arrayListOf(), status)

    companion object CREATOR : Parcelable.Creator<PermissionResultParcelable> {
        override fun createFromParcel(parcel: Parcel): PermissionResultParcelable {
            return PermissionResultParcelable(parcel)
        }

        override fun newArray(size: Int): Array<PermissionResultParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
