/*
 * Supplies CreationExtras lazily: the producer's result if a producer was given, otherwise the
 * activity's default creation extras.
 */
package im.xingzhe.activity.account

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?:
            activity.defaultViewModelCreationExtras
    }
}
