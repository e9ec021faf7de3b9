package im.xingzhe.activity.bluetooth.nebula

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * extrasProducer may be null; it is only invoked when this is called, never at construction.
 */
class CreationExtrasLambda1(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : Function0<CreationExtras> {
  override operator fun invoke(): CreationExtras {
    // Falls back to the activity's default extras when there is no producer or it yields none
    return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras;
  }
}
