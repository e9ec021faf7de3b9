/*
 * Carries a numeric result code with an optional message and acts as its own Result. It crosses
 * process boundaries as a Parcelable by writing the code and then the message. A code of zero
 * means success, and when no message is set the text comes from CommonStatusCodes.
 */
package com.oplus.ocs.wearengine.common

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class Status @JvmOverloads constructor(val statusCode: Int, @get:JvmName("rawStatusMessage") val statusMessage: String? = null) : Result, Parcelable {

    companion object {
        fun needSelfServiceVersion(): Status {
            return Status(2030, "need self service version 1001")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {
            override fun createFromParcel(source: Parcel): Status {
                return Status(source)
            }

            override fun newArray(size: Int): Array<Status?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val SUCCESS = Status(0, null)
    }

    /**
     * Reads the int before the string, which mirrors writeToParcel; swapping either order would
     * misread every parceled Status.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readString())

    override fun getStatus(): Status = this

    val isSuccess: Boolean
        get() = statusCode == 0

    /**
     * Never returns null: the raw message wins, otherwise the text that CommonStatusCodes gives
     * for the code.
     */
    fun getStatusMessage(): String =
            statusMessage ?: CommonStatusCodes.getStatusCodeString(statusCode)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
        dest.writeString(statusMessage)
    }

    override fun toString(): String {
        return "Status(code=${statusCode}, message=${statusMessage})"
    }
}
