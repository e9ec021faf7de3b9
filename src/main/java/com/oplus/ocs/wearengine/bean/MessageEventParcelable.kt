package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.p2pclient.MessageEvent
import com.oplus.ocs.wearengine.common.Status

/**
 * A message that a peer sent over the p2p channel, with the status of its delivery.
 */
data class MessageEventParcelable(
    private val data: ByteArray?,
    private val path: String,
    private val requestId: Int,
    private val sourceNodeId: String,
    private val status: Status
) : MessageEvent, Result, Parcelable {
    override fun getData(): ByteArray? = data

    override fun getPath(): String = path

    override fun getRequestId(): Int = requestId

    override fun getSourceNodeId(): String = sourceNodeId

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(data)
        dest.writeString(path)
        dest.writeInt(requestId)
        dest.writeString(sourceNodeId)
        dest.writeParcelable(status, 0)
    }

    /**
     * Read order must match writeToParcel, the status last. A missing Status becomes Status(8).
     */
    constructor(parcel: Parcel) : this(
        parcel.createByteArray(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    /**
     * A status alone carries no data, an empty path and node id and request id -1.
     */
    constructor(status: Status) : this(null, "", -1, "", status)

    companion object CREATOR : Parcelable.Creator<MessageEventParcelable> {
        override fun createFromParcel(parcel: Parcel): MessageEventParcelable {
            return MessageEventParcelable(parcel)
        }

        override fun newArray(size: Int): Array<MessageEventParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
