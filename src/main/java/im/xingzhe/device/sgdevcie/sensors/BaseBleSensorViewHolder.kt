/*
 * Base RecyclerView holder carrying a typed tag that identifies its row.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBleSensorViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tag: T? = null
}
