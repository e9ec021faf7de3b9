/*
 * Carries one permission name and whether it is granted across binder calls as a Parcelable.
 * writeToParcel writes the string and then a byte, and the Parcel constructor reads them back in
 * that same order, which both sides must keep.
 */
package com.oplus.ocs.wearengine.permissionclient

import android.os.Parcel
import android.os.Parcelable

/**
 * 权限校验结果信息
 */
data class PermissionInfo(
    /**
     * 权限名称
     */
    val permission: String,
    /**
     * 是否已经授权
     */
    val isAuth: Boolean,
) : Parcelable {
    /**
     * A null string is read back as an empty name, and any non-zero byte is read as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(permission)
        parcel.writeByte(if (isAuth) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PermissionInfo> {
        override fun createFromParcel(parcel: Parcel): PermissionInfo = PermissionInfo(parcel)

        override fun newArray(size: Int): Array<PermissionInfo?> = arrayOfNulls(size)
    }
}
