/*
 * Adapts a lambda into a LiveData Observer. Equality and hash code come from the lambda, so two
 * wrappers of one lambda compare equal.
 */
package im.xingzhe.device.sgdevcie.home

import androidx.lifecycle.Observer

internal  class FunctionObserver<T : Any?>(private val function: (T?) -> Unit): Observer<T> {
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: T?) {
        function(value)
    }
}
