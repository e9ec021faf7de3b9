/*
 * Callable returning the activity's ViewModelStore, read from the activity on every invocation
 * rather than cached.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class XLinkQuickNavActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
