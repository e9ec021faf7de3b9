/*
 * Wraps a lambda as a LiveData observer whose identity is the lambda itself. Two wrappers around
 * the same function are equal and hash alike, so they count as the same observer wherever
 * observers are matched by equality.
 */
package im.xingzhe.activity.bluetooth.x2p

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionAdapterObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    // FunctionAdapter is a Java interface: its getter is overridden as a function
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
