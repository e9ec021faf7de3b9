/*
 * Callable that returns the activity's default ViewModelProvider.Factory, reading the activity
 * property again on every invocation.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class XLinkQuickNavActivityFactoryProvider(
    private val activity: ComponentActivity,
) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
