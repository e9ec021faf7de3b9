/*
 * Reads a Parcelable class's static CREATOR field by reflection and throws
 * IllegalArgumentException when the value is not a Parcelable.Creator.
 */
package app.parcel

import android.os.Parcelable

inline fun <reified T: Parcelable> parcelableCreator(): Parcelable.Creator<T> {
    return T::class.java.getDeclaredField("CREATOR").get(null) as? Parcelable.Creator<T>
        ?: throw IllegalArgumentException("Could not access CREATOR field in class ${T::class.simpleName}")
}
