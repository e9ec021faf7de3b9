/*
 * Wraps a lambda as a lifecycle Observer whose equals and hashCode follow the wrapped function.
 * Two wrappers of the same lambda therefore count as equal.
 */
package im.xingzhe.activity.bluetooth.nebula

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionDelegateObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    // FunctionAdapter is a Java interface: its getter is overridden as a function
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function.invoke(value)

    override fun equals(other: Any?): Boolean = when {
        other !is Observer<*> -> false
        // Observers that are not FunctionAdapters never equal this one, even if they forward to
        // the same lambda.
        other !is FunctionAdapter -> false
        else -> getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
