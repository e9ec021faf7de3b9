package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status

/**
 * The package of the wear service's file-transfer app, which is granted access to a file's URI, with
 * the status of the call.
 */
data class FileTransferPackageNameParcelable(
    private val fileTransferPackageName: String,
    private val status: Status
) : Result, Parcelable {
    fun getFileTransferPackageName(): String = fileTransferPackageName

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileTransferPackageName)
        dest.writeParcelable(status, 0)
    }

    /**
     * Read order must match writeToParcel, the status last. A missing Status becomes Status(8).
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    /**
     * A status alone carries an empty package name.
     */
    constructor(status: Status) : this("", status)

    companion object CREATOR : Parcelable.Creator<FileTransferPackageNameParcelable> {
        override fun createFromParcel(parcel: Parcel): FileTransferPackageNameParcelable {
            return FileTransferPackageNameParcelable(parcel)
        }

        override fun newArray(size: Int): Array<FileTransferPackageNameParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
