/*
 * Wraps an optional IBinder with a Status so both travel through a Parcel as one Result. One
 * secondary constructor pairs a binder with Status.SUCCESS, and another pairs a status with a null
 * binder.
 */
package com.oplus.ocs.wearengine.bean

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status

data class BinderParcelable(val iBinder: IBinder?, private val status: Status) : Result,
    Parcelable {
    override fun getStatus(): Status = status

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the binder first and the status second; the Parcel constructor reads them back in
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStrongBinder(iBinder)
        parcel.writeParcelable(status, flags)
    }

    /**
     * A missing Status becomes Status(8), while a null binder from readStrongBinder is kept as is,
     * since iBinder is nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readStrongBinder(),
        parcel.readParcelable(Status::class.java.classLoader) ?: Status(8)
    )

    constructor(iBinder: IBinder) : this(iBinder, Status.SUCCESS)

    constructor(status: Status) : this(null, status)

    companion object CREATOR : Parcelable.Creator<BinderParcelable> {
        override fun createFromParcel(parcel: Parcel): BinderParcelable {
            return BinderParcelable(parcel)
        }

        override fun newArray(size: Int): Array<BinderParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
