package com.oplus.ocs.wearengine.bean

import android.os.Parcel
import android.os.Parcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.nodeclient.Node
import com.oplus.ocs.wearengine.nodeclient.NodeResult
import com.oplus.ocs.wearengine.common.Status

/**
 * The peer node that the wear service reports (connected, disconnected or queried) with the status of the call.
 */
data class NodeParcelable(
    private val nodeId: String,
    private val status: Status
) : Node, NodeResult, Parcelable {
    override fun getNodeId(): String = nodeId

    override fun getNode(): Node = this

    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(nodeId)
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
     * A status alone carries an empty node id.
     */
    constructor(status: Status) : this("", status)

    companion object CREATOR : Parcelable.Creator<NodeParcelable> {
        override fun createFromParcel(parcel: Parcel): NodeParcelable {
            return NodeParcelable(parcel)
        }

        override fun newArray(size: Int): Array<NodeParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
