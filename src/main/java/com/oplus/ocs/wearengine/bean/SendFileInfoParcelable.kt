package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.p2pclient.SendFileInfo

/**
 * The task id that the wear service gives a file it sends, with the status of the call.
 */
data class SendFileInfoParcelable(
    private val taskId: String,
    private val status: Status
) : SendFileInfo, Parcelable {
    override fun getTaskId(): String = taskId

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(taskId)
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
     * A status alone carries an empty task id.
     */
    constructor(status: Status) : this("", status)

    companion object CREATOR : Parcelable.Creator<SendFileInfoParcelable> {
        override fun createFromParcel(parcel: Parcel): SendFileInfoParcelable {
            return SendFileInfoParcelable(parcel)
        }

        override fun newArray(size: Int): Array<SendFileInfoParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
