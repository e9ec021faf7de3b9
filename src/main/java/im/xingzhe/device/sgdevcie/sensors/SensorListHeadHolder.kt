/*
 * View holder for a sensor list header row; it binds the header layout once at creation and keeps
 * it in binding.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.view.View

import im.xingzhe.databinding.LayoutSensorHeaderHolderBinding

class SensorListHeadHolder(
    itemView: View,
) : BaseBleSensorViewHolder<String>(itemView) {
    var binding: LayoutSensorHeaderHolderBinding? = null

    init {
        binding = LayoutSensorHeaderHolderBinding.bind(itemView)
    }
}
