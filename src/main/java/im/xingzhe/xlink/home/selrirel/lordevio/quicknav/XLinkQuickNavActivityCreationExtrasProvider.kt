/*
 * Supplies ViewModel creation extras as a callable: it invokes the given provider when one is set,
 * otherwise returns the activity's default extras.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class XLinkQuickNavActivityCreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        return extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
