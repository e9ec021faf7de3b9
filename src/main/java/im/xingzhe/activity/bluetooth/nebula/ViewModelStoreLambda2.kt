/*
 * Returns the given activity's view model store whenever this function object is invoked.
 */
package im.xingzhe.activity.bluetooth.nebula

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreLambda2(private val activity: ComponentActivity) : Function0<ViewModelStore> {
  override operator fun invoke(): ViewModelStore {
    return activity.viewModelStore;
  }
}
