package im.xingzhe.activity.bluetooth.nebula

import android.widget.EditText
import im.xingzhe.devices.utils.DeviceFacade

/**
 * Empty or non-numeric text sends nothing. A null controller list sends nothing.
 */
internal fun LightNebulaDeviceActivity.applyAnimationIdToControllers(text: EditText) =
    DeviceFacade.getLightDeviceController(35)
        ?.forEach { controller ->
            val animationId = text.text.toString().toLongOrNull() ?: return@forEach
            controller.setLightCurrentAnimationID(
                animationId,
                {},
                {}
            )
        }
