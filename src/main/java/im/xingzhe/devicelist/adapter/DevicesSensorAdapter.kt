/*
 * Binds each connected or known SmartDevice to a sensor list row, showing its icon, connection
 * badge, cadence mode chip and latest live reading. Readings reach the adapter through
 * updateValue, which stores them per device address in two maps and calls notifyItemChanged for
 * matching rows. That re-runs convert, which reads the maps back through setCadenceData or
 * setHeartRateData. The maps are therefore the shared state between the update path and the bind
 * path, and a row shows nothing until its address has an entry.
 */
package im.xingzhe.devicelist.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.LayoutItemSensorBinding
import im.xingzhe.databinding.unit.KmhMph
import im.xingzhe.databinding.unit.UnitStrings
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.CadenceUtils
import im.xingzhe.lib.kt.model.CadenceData
import im.xingzhe.lib.kt.model.HeartRateData
import im.xingzhe.model.database.Device
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.util.AppLog

class DevicesSensorAdapter : BaseQuickAdapter<SmartDevice, BaseDataBindingHolder<LayoutItemSensorBinding>>(R.layout.layout_item_sensor, null) {

    /**
     * Latest cadence and speed reading per device address. A key holding null still counts as
     * present but draws nothing. The map is public, so callers can read or clear it directly.
     */
    val cadenceDataMap: HashMap<String, CadenceData?> = HashMap()

    /**
     * Latest heart rate per address, each stamped with the time it was stored. It is exposed
     * through getHeartRateData.
     */
    private val heartRateDataMap: HashMap<String, HeartRateData?> = HashMap()

    companion object {
        // These are the kinds passed to updateValue. Only the cadence and heart rate kinds select
        // rows there, so a speed value leaves positions null and changes nothing.
        const val VALUE_TYPE_SPEED = 1

        const val VALUE_TYPE_CADENCE = 2

        const val VALUE_TYPE_HEARTRATE = 3

        // A heart rate reading older than this many milliseconds is shown as blank text.
        const val MAX_DATA_VALIDITY = 2000L

        const val MAX_CADENCE_DATA_VALIDITY = 1000L
    }

    override fun convert(holder: BaseDataBindingHolder<LayoutItemSensorBinding>, item: SmartDevice) {
        holder.dataBinding?.smartDevice = item
        val type = item.type
        val deviceInfo = DeviceInfo.getDeviceInfoToAddress(item.address)
        val sn = deviceInfo?.model
        // The model string from this lookup is only logged. The icon uses the model stored in
        // DeviceInfo instead.
        XossModelUtil.getInstance().getDeviceModelStr(item.address) {
            logModelStr(it)
        }
        // The name is lowercased first, so the substring match ignores case.
        if (item.name.lowercase().contains("xoss_arena")) {
            holder.dataBinding?.imgDeviceIcon?.setImageResource(R.drawable.ic_device_v2)
        } else {
            BindingAdapters.setDeviceIcon(holder.dataBinding?.imgDeviceIcon, type, sn)
        }
        val flag = item.flags
        // Every visibility is set on every bind because rows are recycled. When disconnected, the
        // reading is INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (DeviceHelper.isConnected(item.address)) {
            holder.dataBinding?.txtConnected?.visibility = View.VISIBLE
            holder.dataBinding?.txtNotConnect?.visibility = View.GONE
            if (Device.getTypeLightsTypes().contains(type)) {
                holder.dataBinding?.txtSensorData?.visibility = View.GONE
            } else {
                holder.dataBinding?.txtSensorData?.visibility = View.VISIBLE
            }
        } else {
            holder.dataBinding?.txtConnected?.visibility = View.GONE
            holder.dataBinding?.txtNotConnect?.visibility = View.VISIBLE
            holder.dataBinding?.txtSensorData?.visibility = View.INVISIBLE
        }
        // Only types 2 and 19 get the mode chip; type 6 still shows a reading but no chip. Both
        // flag bits select the combined label in yellow, wheel only selects yellow and crank only
        // selects blue. Neither bit hides the chip.
        if (type == 2 ||
            type == 19
        ) {
            holder.dataBinding?.txtCadenceMode?.visibility = View.VISIBLE
            if (CadenceUtils.hasWheelRevolution(flag) && CadenceUtils.hasCrankRevolution(flag)) {
                holder.dataBinding?.txtCadenceMode?.setText(R.string.device_cadence_label_wheel_and_crank)
                holder.dataBinding?.txtCadenceMode?.setTextColor(
                    context.resources.getColor(
                        R.color.color_yellow_FFAF25
                    )
                )
                // The outline colour is rebuilt and applied to the same view so the chip border
                // matches its text colour.
                holder.dataBinding?.txtCadenceMode?.getShapeBuilder()?.setShapeStrokeColor(
                    context.resources.getColor(
                        R.color.color_yellow_FFAF25
                    )
                )?.into(holder.dataBinding?.txtCadenceMode)
            } else if (CadenceUtils.hasWheelRevolution(flag)) {
                holder.dataBinding?.txtCadenceMode?.setText(R.string.device_cadence_label_wheel_mode)
                holder.dataBinding?.txtCadenceMode?.setTextColor(
                    context.resources.getColor(
                        R.color.color_yellow_FFAF25
                    )
                )
                holder.dataBinding?.txtCadenceMode?.getShapeBuilder()?.setShapeStrokeColor(
                    context.resources.getColor(
                        R.color.color_yellow_FFAF25
                    )
                )?.into(holder.dataBinding?.txtCadenceMode)
            } else if (CadenceUtils.hasCrankRevolution(flag)) {
                holder.dataBinding?.txtCadenceMode?.setText(R.string.device_cadence_label_crank_mode)
                holder.dataBinding?.txtCadenceMode?.setTextColor(
                    context.resources.getColor(
                        R.color.color_11aefa
                    )
                )
                holder.dataBinding?.txtCadenceMode?.getShapeBuilder()?.setShapeStrokeColor(
                    context.resources.getColor(
                        R.color.color_11aefa
                    )
                )?.into(holder.dataBinding?.txtCadenceMode)
            } else {
                holder.dataBinding?.txtCadenceMode?.visibility = View.GONE
            }
        } else {
            holder.dataBinding?.txtCadenceMode?.visibility = View.GONE
        }
        // The reading is routed by device type. Any other type leaves the text as last set.
        val view: TextView? = holder.dataBinding?.txtSensorData
        val address: String = item.address
        when (type) {
            2, 6, 19 -> {
                setCadenceData(view, address, flag)
            }

            3, 16, 30, 34 -> {
                setHeartRateData(view, address)
            }
        }
    }

    private fun logModelStr(str: String) {
        AppLog.debugTagged("modelStr", str)
    }

    fun getHeartRateData() = heartRateDataMap

    /**
     * Returns the base adapter's position for the first item with this address, or -1 if none
     * matches.
     */
    private fun getItemPosition(address: String?): Int {
        data?.forEach {
            if (it.address == address) {
                return getItemPosition(it)
            }
        }
        return -1
    }

    /**
     * Collects the position of every item of the given device type, in list order. The list is
     * empty when none match.
     */
    private fun getPositionsByType(type: Int) = mutableListOf<Int>().apply {
        data?.forEach { item ->
            if (item.type == type) {
                add(getItemPosition(item))
            }
        }
    }

    /**
     * A crank bit shows cadence and a wheel bit shows speed. With both bits, cadence comes first,
     * then three spaces, then speed. Speed is stored in m/s, so 10 m/s becomes 36.0 before KmhMph
     * formats it. There is no age check here, unlike heart rate. A missing key clears the text,
     * but a null entry or a flag with neither bit leaves the previous text in place.
     */
    @SuppressLint("SetTextI18n")
    fun setCadenceData(textView: TextView?, address: String, flag: Int) {
        if (cadenceDataMap.containsKey(address)) {
            val data = cadenceDataMap[address]
            data?.apply {
                if (CadenceUtils.hasWheelRevolution(flag) && CadenceUtils.hasCrankRevolution(flag)) {
                    textView?.text = "${data.cadence} ${UnitStrings.getCadenceUnit("m")}"
                    if (CadenceUtils.hasWheelRevolution(flag)) {
                        // speed is converted from m/s to km/h
                        val betterSpeed = KmhMph((data.speed * 3.6).toString())
                        textView?.text = textView?.text.toString() +
                                "   " + NumberFormatUtils.getNormalFormatSpeed(betterSpeed.getValueBy("m")) +
                                " " + betterSpeed.getUnitString("m")
                    }
                } else if (CadenceUtils.hasWheelRevolution(flag)) {
                    val betterSpeed = KmhMph((data.speed * 3.6).toString())
                    textView?.text = NumberFormatUtils.getNormalFormatSpeed(betterSpeed.getValueBy("m")) +
                            " " + betterSpeed.getUnitString("m")
                } else if (CadenceUtils.hasCrankRevolution(flag)) {
                    textView?.text = "${data.cadence} ${UnitStrings.getCadenceUnit("m")}"
                }
            }
        } else {
            textView?.text = ""
        }
    }

    /**
     * A reading stored at 10000 ms is still shown at 11999 but is blank from 12000. A missing key
     * clears the text, and a null entry leaves it unchanged.
     */
    @SuppressLint("SetTextI18n")
    fun setHeartRateData(textView: TextView?, address: String) {
        if (heartRateDataMap.containsKey(address)) {
            val data = heartRateDataMap[address]
            data?.apply {
                val curTime = System.currentTimeMillis()
                if (curTime - data.timestamp < MAX_DATA_VALIDITY) {
                    textView?.text = "${data.heartRate} ${UnitStrings.getHeartRateUnit("m")}"
                } else {
                    textView?.text = ""
                }
            }
        } else {
            textView?.text = ""
        }
    }

    /**
     * Selects rows by fixed device types for the given kind, stores the reading under each row's
     * address and redraws those rows. Heart rate ignores cadenceData and uses value; cadence
     * ignores value.
     */
    fun updateValue(value: Int, cadenceData: CadenceData, type: Int) {
        var positions: MutableList<Int>? = null
        if (type == VALUE_TYPE_CADENCE) {
            positions = getPositionsByType(2)
            positions.addAll(getPositionsByType(19))
            positions.addAll(getPositionsByType(6))
        }
        if (type == VALUE_TYPE_HEARTRATE) {
            positions = getPositionsByType(16)
            positions.addAll(getPositionsByType(3))
            positions.addAll(getPositionsByType(30))
            positions.addAll(getPositionsByType(34))
        }
        positions?.apply {
            if (isNotEmpty()) {
                // Each write happens only when the passed kind is itself found in Device's type
                // lists. The same cadenceData instance is stored under every matching address.
                forEach { i ->
                    if (Device.getTypeCadenceAndSpeedTypes().contains(type)) {
                        cadenceDataMap[data[i].address] = cadenceData
                        notifyItemChanged(i)
                    } else if (Device.getTypeHeartRateTypes().contains(type)) {
                        // The timestamp is taken at store time, and setHeartRateData measures age
                        // against it.
                        heartRateDataMap[data[i].address] = HeartRateData(System.currentTimeMillis()).apply {
                            this.heartRate = value
                        }
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }
}
