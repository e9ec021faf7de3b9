/*
 * A function object returning the activity's ViewModelStore, read at each call, not at
 * construction.
 */
package im.xingzhe.activity.account

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
