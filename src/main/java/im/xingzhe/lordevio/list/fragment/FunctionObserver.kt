/*
 * Adapts a plain function to a LiveData Observer, so that two wrappers around the same function
 * object count as equal.
 */
package im.xingzhe.lordevio.list.fragment

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun equals(other: Any?): Boolean {
        if (other is FunctionObserver<*>) {
            return function == other.function
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: T) = function(value)
}
