/*
 * Fills a sectioned RecyclerView of BLE sensors from a SearchSprintPresenter. When the presenter
 * reports bound devices, section 0 lists them and section 1 lists the rest; otherwise one scanning
 * section is shown. The section's header type, 1 or 2, decides how each row is bound: bound rows
 * show connection state, cadence mode and a long-press unbind menu, and scanned rows show RSSI.
 * updateValue keeps the newest cadence or heart-rate sample per address and redraws every row, and
 * a row shows a sample only while it is recent.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.unit.KmhMph
import im.xingzhe.databinding.unit.UnitStrings
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.sprint.presenter.SearchSprintPresenter
import im.xingzhe.lib.devices.utils.CadenceUtils
import im.xingzhe.lib.kt.model.CadenceData
import im.xingzhe.lib.kt.model.HeartRateData
import im.xingzhe.lib.kt.model.IData
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter
import im.xingzhe.model.database.DeviceInfo

class BleSensorListAdapter(var presenter: SearchSprintPresenter) : SectionedRecyclerViewAdapter<SensorListHeadHolder, SensorListItemHolder, RecyclerView.ViewHolder>() {

    var bondedTitle: String = ""
    var searchingTitle: String = ""

    val MAX_DATA_VALIDITY: Long = 2000; // 2 秒

    /**
     * Every bound item holder is appended here once. getHolder returns the first one whose tag equals
     * the address.
     */
    val holders = java.util.ArrayList<BaseBleSensorViewHolder<String>>()

    /**
     * Callback fired with the row's SmartDevice when any item row in either section is tapped.
     */
    interface OnSensorClickListener {
        fun onClick(device: SmartDevice)
    }

    var onSensorClickListener: OnSensorClickListener? = null

    /** 保存最新的速度和踏频的数据 **/
    val cadenceDataMap = HashMap<String, CadenceData>()
    /** 保存最新的心率数据*/
    val heartRateData = HashMap<String, HeartRateData>()

    /**
     * 根据信号强弱确定显示的图标
     *
     * @param rssi 信号强度 Received Signal Strength Indication
     */
    private fun getRssiImgRes(
        rssi: Int
    ): Int {
        // Maps signal strength to one of four icons. Callers pass Math.abs(rssi), so -60 becomes
        // 60 and gets the 50% icon. A value of 20 gets the full icon, and anything from 76 up gets
        // the 25% icon.
        return if (rssi <= 25) {
            R.drawable.ic_rssi_p100
        } else if (26 <= rssi && rssi < 51) {
            R.drawable.ic_rssi_p75
        } else if (51 <= rssi && rssi < 76) {
            R.drawable.ic_rssi_p50
        } else if (75 <= rssi && rssi < 151) {
            R.drawable.ic_rssi_p25
        } else {
            R.drawable.ic_rssi_p25
        }
    }

    init {
        this.presenter = presenter
    }

    /**
     * Linear search over holders. RecyclerView reuses holders, so a holder's tag is rewritten on
     * each bind. This returns a holder last bound to the address, or null when none was.
     */
    fun getHolder(address: String): BaseBleSensorViewHolder<String>? {
        return holders.find {
            it.tag == address
        }
    }

    /**
     * With bound devices, section 0 counts boundDevices (0 if that list is null) and section 1
     * counts presenter.deviceCount. Without bound devices, the single section uses deviceCount.
     */
    override fun getItemCountForSection(section: Int): Int {

        val count = presenter.deviceCount
        return if (presenter.hasBoundDevice()) {
            if (section == 0) {
                presenter.boundDevices?.size ?: 0
            } else {
                count
            }
        } else {
            count
        }
    }

    /**
     * There are two sections only while the presenter has bound devices. This must agree with
     * getItemCountForSection and getSectionHeaderViewType, which make the same hasBoundDevice
     * check.
     */
    override fun getSectionCount(): Int {
        return if (presenter.hasBoundDevice()) {
            2
        } else {
            1
        }
    }

    override fun getSectionHeaderView(
        parent: ViewGroup?,
        convertView: View?,
        section: Int,
        viewType: Int
    ): View? {
        return null
    }

    /**
     * Type 1 marks the bound section and 2 the scanned one. Both item binding and header binding
     * branch on this value, so bound rows appear only in section 0.
     */
    override fun getSectionHeaderViewType(section: Int): Int {
        // 已配对的传感器列表永远显示在搜索列表上
        return if (presenter.hasBoundDevice() && section == 0) 1 else 2
    }

    override fun getSectionTitle(section: Int): CharSequence? {
        return null
    }

    override fun hasFooterInSection(section: Int): Boolean {
        return false
    }

    /**
     * Rows with viewType 1 or 2 are both treated as section headers.
     */
    override fun isSectionHeaderViewType(viewType: Int): Boolean {
        return viewType == 1 || 2 == viewType
    }

    /**
     * Binds one device row. It looks the device up by section and position, then sets the icon and
     * name, the click handlers, the section-specific status block and the live data line. Finally
     * it records the holder under the device address.
     */
    override fun onBindItemViewHolder(
        holder: SensorListItemHolder?,
        section: Int,
        relativePosition: Int
    ) {
        val sectionType = getSectionHeaderViewType(section)

        // If the presenter has no device at this position, the row keeps whatever it showed
        // before.
        val device = presenter.getDevice(section, relativePosition) ?: return
        val context = holder!!.itemView.context

        val type = device.type
        val name = device.name
        val mac = device.address
        val rssi = presenter.getRssi(mac)
        val flags = device.flags// 传感器传过来的状态 （如踏频数据）
        // 根据设备型号显示图标
        val deviceInfo = DeviceInfo.getDeviceInfoToAddress(mac)
        val deviceModel = deviceInfo?.model
        BindingAdapters.setDeviceIcon(holder?.binding?.ivDeviceImg, type, deviceModel)
        holder?.binding?.tvDeviceName?.setText(name)

        holder.itemView.setOnClickListener {
            onSensorClickListener?.onClick(device)
        }

        // The long-press listener is set or cleared on every bind because reused views keep
        // listeners from their previous row. Any item chosen from the popup menu unbinds the
        // device.
        if (sectionType == 1) {
            holder.itemView.setOnLongClickListener {
                val menu = PopupMenu(it.context, it)
                menu.inflate(R.menu.device_delete)
                menu.show()
                menu.setOnMenuItemClickListener {
                    presenter.unboundDevice(device)
                    true
                }
                true
            }
        } else {
            holder.itemView.setOnLongClickListener(null)
        }

        // 传感器设备的状态
        when (sectionType) {

            // Bound rows show the connected block with a green or grey state label from
            // presenter.isConnected. For type 2 or 19, the mode label depends on the flags: wheel
            // and crank, wheel only, crank only, or hidden when neither bit is set.
            1 -> { // 配对的传感器列表
                holder?.binding?.llConnected?.visibility = View.VISIBLE
                holder?.binding?.llUnConnect?.visibility = View.GONE
                if (presenter.isConnected(mac)) {
                    holder?.binding?.tvDeviceState?.setText(R.string.device_sprint_home_status_connected)
                    holder?.binding?.tvDeviceState?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_gps_green_color
                        )
                    )
                } else {
                    holder?.binding?.tvDeviceState?.setText(R.string.st_disconnected)
                    holder?.binding?.tvDeviceState?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.grey_999999
                        )
                    )
                }

                // 踏频模式
                if (type == 2 || type == 19) {
                    holder?.binding?.tvDeviceMode?.visibility = View.VISIBLE
                    if (CadenceUtils.hasWheelRevolution(flags) && CadenceUtils.hasCrankRevolution(
                            flags
                        )
                    ) {
                        holder?.binding?.tvDeviceMode?.setText(R.string.device_cadence_label_wheel_and_crank)
                    } else if (CadenceUtils.hasWheelRevolution(flags)) {
                        holder?.binding?.tvDeviceMode?.setText(R.string.device_cadence_label_wheel_mode)
                    } else if (CadenceUtils.hasCrankRevolution(flags)) {
                        holder?.binding?.tvDeviceMode?.setText(R.string.device_cadence_label_crank_mode)
                    } else {
                        holder?.binding?.tvDeviceMode?.visibility = View.GONE
                    }
                } else {
                    holder?.binding?.tvDeviceMode?.visibility = View.GONE
                }
            }

            // Scanned rows hide the mode label and reset the description, which the type switch
            // below may show again. They show the signal icon, chosen from the absolute RSSI, next
            // to the raw signed value.
            2 -> { // 未配对的传感器列表
                holder?.binding?.llConnected?.visibility = View.GONE
                holder?.binding?.llUnConnect?.visibility = View.VISIBLE
                // 隐藏模式
                holder?.binding?.tvDeviceMode?.visibility = View.GONE
                // 隐藏描述
                holder?.binding?.tvDeviceDes?.visibility = View.GONE
                // 重新绑定 rssi
                holder?.binding?.imgDeviceRssi?.setBackgroundResource(getRssiImgRes(Math.abs(rssi)))
                holder?.binding?.tvRssi?.text = rssi.toString()

            }
        }

        // 传感器描述
        when (type) {
            // 踏频
            2, 19 ->
                setCadenceData(holder?.binding?.tvDeviceDes, device.address, flags)
            // 心率
            3,
            16,
            30,
            34 -> setHeartRateData(
                holder?.binding?.tvDeviceDes,
                device.address
            )
            else -> holder?.binding?.tvDeviceDes?.visibility = View.GONE
        }

        // The tag is set after binding so that getHolder resolves this holder by its new address.
        // The contains check keeps each holder object in the list only once, however often it is
        // rebound.
        holder?.tag = device.address
        if (!holders.contains(holder!!)) holders.add(holder)
    }

    /**
     * 显示心率传感器的数据
     */
    @SuppressLint("SetTextI18n")
    fun setHeartRateData(tvDeviceDes: TextView?, address: String) {

        // A heart-rate line is shown only for a sample younger than MAX_DATA_VALIDITY: a sample
        // taken 1500 ms ago is shown, and one taken 2500 ms ago hides the view. Age is checked
        // only when a row is bound, so a stale value disappears at the next rebind.
        if (heartRateData.containsKey(address)) {
            val data = heartRateData[address]
            if (data != null) {
                if ((System.currentTimeMillis() - data.timestamp) < MAX_DATA_VALIDITY) {

                    tvDeviceDes?.visibility = View.VISIBLE

                    tvDeviceDes?.text = "${data.heartRate} ${UnitStrings.getHeartRateUnit("m")}"
                } else {
                    tvDeviceDes?.visibility = View.GONE
                }
            }
        } else {
            tvDeviceDes?.visibility = View.GONE
        }

    }

    /**
     * 显示踏频的数据
     */
    @SuppressLint("SetTextI18n")
    fun setCadenceData(tvDeviceDes: TextView?, address: String, flags: Int) {

        // Uses the same freshness rule as heart rate, and the flags decide what is shown. Cadence
        // appears when both wheel and crank bits are set or only crank is set, speed when only the
        // wheel bit is set, and nothing when neither is set.
        if (cadenceDataMap.containsKey(address)) {
            val data = cadenceDataMap[address]
            if (data != null) {
                if ((System.currentTimeMillis() - data.timestamp) < MAX_DATA_VALIDITY) {
                    tvDeviceDes?.visibility = View.VISIBLE
                    if (CadenceUtils.hasWheelRevolution(flags) && CadenceUtils.hasCrankRevolution(flags)) {
                        tvDeviceDes?.text = "${data.cadence} ${UnitStrings.getCadenceUnit("m")}"
                    } else if (CadenceUtils.hasWheelRevolution(flags)) {
                        // 速度由 m/s 换算成 km/h
                        val kmhMph = KmhMph((data.speed * 3.6).toString())
                        // For example, a speed of 5.0 becomes "18.0". KmhMph then picks the value
                        // and unit for "m", and NumberFormatUtils formats the number.
                        tvDeviceDes?.text = NumberFormatUtils.getNormalFormatSpeed(
                            kmhMph.getValueBy("m")
                        ) +
                                " " + kmhMph.getUnitString("m")
                    } else if (CadenceUtils.hasCrankRevolution(flags)) {
                        tvDeviceDes?.text = "${data.cadence} ${UnitStrings.getCadenceUnit("m")}"
                    } else {
                        tvDeviceDes?.visibility = View.GONE
                    }
                } else {
                    tvDeviceDes?.visibility = View.GONE
                }
            }
        } else {
            tvDeviceDes?.visibility = View.GONE
        }
    }

    override fun onBindSectionFooterViewHolder(holder: RecyclerView.ViewHolder?, section: Int) {}

    /**
     * The bound header always hides the progress bar. The scanned header shows it only if
     * presenter.isScanning was true at bind time, so it changes only when the header is rebound.
     */
    override fun onBindSectionHeaderViewHolder(holder: SensorListHeadHolder?, section: Int) {

        val sectionType = getSectionHeaderViewType(section)

        when (sectionType) {
            1 -> {

                holder?.binding?.progressBar?.visibility = View.GONE
                holder?.binding?.headerText?.text = bondedTitle
            }
            2 -> {
                holder?.binding?.progressBar?.visibility = if (presenter.isScanning) View.VISIBLE else View.GONE
                holder?.binding?.headerText?.text = searchingTitle
            }
        }
    }

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?, viewType: Int): SensorListItemHolder {

        val itemView = LayoutInflater.from(viewGroup?.context).inflate(
            R.layout.layout_sensor_list_item, viewGroup, false

        )
        return SensorListItemHolder(itemView)
    }

    override fun onCreateSectionFooterViewHolder(
        viewGroup: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder? {
        return null
    }

    override fun onCreateSectionHeaderViewHolder(
        viewGroup: ViewGroup?,
        viewType: Int
    ): SensorListHeadHolder {

        val itemView = LayoutInflater.from(viewGroup?.context).inflate(
            R.layout.layout_sensor_header_holder, viewGroup, false

        )
        return SensorListHeadHolder(itemView)
    }


    /**
     * Replaces the stored sample for the device address and redraws every row with
     * notifyDataSetChanged, so each bound row rereads the maps. Other IData types are ignored.
     */
    fun updateValue(iData: IData) {
        if (iData is CadenceData) {
            cadenceDataMap[iData.deviceAddress] = iData
            notifyDataSetChanged()
        } else if (iData is HeartRateData) {
            heartRateData[iData.deviceAddress] = iData
            notifyDataSetChanged()
        }
    }

}
