/*
 * Wraps a Bundle that is filled by value type, with putValue returning the wrapper for chaining,
 * and read back by casting to the caller's type.
 */
package im.xingzhe.util

import android.os.Bundle
import java.io.Serializable

class BundleWrapper {
    val bundle = Bundle()

    /**
     * T is erased, so this cast is not checked here; a wrong type fails only where the caller uses
     * the value.
     */
    fun <T> getValue(name: String) = bundle.get(name) as? T

    fun <T> putValue(name: String, value: T): BundleWrapper {
        // Concrete types are tested before Serializable, which boxed Long, String, Int, Boolean
        // and Float also implement; anything else, null included, is stored as its toString().
        when (value) {
            is Long -> bundle.putLong(name, value)
            is String -> bundle.putString(name, value)
            is Int -> bundle.putInt(name, value)
            is Boolean -> bundle.putBoolean(name, value)
            is Float -> bundle.putFloat(name, value)
            is Serializable -> bundle.putSerializable(name, value)
            else -> bundle.putString(name, value.toString())
        }
        return this
    }

    fun <T> Bundle.putValue(name: String, value: T): Bundle {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            is Serializable -> putSerializable(name, value)
            else -> putString(name, value.toString())
        }
        return this
    }
}
