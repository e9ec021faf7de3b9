/*
 * View holder for a sensor list item row; it binds the item layout once at creation and keeps it
 * in binding.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.view.View

import im.xingzhe.databinding.LayoutSensorListItemBinding

class SensorListItemHolder(
    itemView: View,
) : BaseBleSensorViewHolder<String>(itemView) {

    var binding: LayoutSensorListItemBinding? = null

    init {
        binding = LayoutSensorListItemBinding.bind(itemView)
    }
}
