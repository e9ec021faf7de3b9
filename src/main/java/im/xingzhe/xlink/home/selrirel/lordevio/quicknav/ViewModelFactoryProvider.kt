/*
 * Exposes an activity as a no-argument function that reads its default ViewModel factory each time
 * it is invoked.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 返回该 [ComponentActivity] 默认 ViewModel 工厂的提供者。
 */
internal class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
