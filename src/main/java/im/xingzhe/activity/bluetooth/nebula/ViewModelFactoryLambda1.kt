/*
 * Returns the activity's default view model factory each time this function object is invoked.
 */
package im.xingzhe.activity.bluetooth.nebula

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryLambda1(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
  override operator fun invoke(): ViewModelProvider.Factory {
    return activity.defaultViewModelProviderFactory;
  }
}
