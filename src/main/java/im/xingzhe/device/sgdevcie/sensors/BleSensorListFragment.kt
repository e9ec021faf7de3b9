/*
 * Shows the BLE sensors found by a scan and sends a tapped sensor to its device page. initView
 * builds a SearchSprintPresenterImpl and a BleSensorListAdapter that is given that presenter. The
 * presenter reports list changes through the SearchSprintView callbacks here, and each one is
 * passed on to the adapter. Scanning follows the fragment lifecycle: it starts in onResume and
 * stops in onPause, and the presenter is released in onDestroy. A tap either opens an update intro
 * page, or opens the device page, connects the device and finishes the host activity.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.CadenceStatusActivity
import im.xingzhe.activity.bluetooth.HeartRateBeltStatusActivity
import im.xingzhe.activity.bluetooth.HeartRateStatusActivity
import im.xingzhe.activity.bluetooth.SmartAssistDeviceActivity
import im.xingzhe.activity.bluetooth.SwitchableCadenceStatusActivity
import im.xingzhe.activity.bluetooth.display.BatchR1BikeMeterActivity
import im.xingzhe.activity.bluetooth.display.CyzodaMeterActivity
import im.xingzhe.activity.bluetooth.display.XossGlassDeviceActivity
import im.xingzhe.activity.bluetooth.light.LightCL600XDeviceActivity
import im.xingzhe.activity.bluetooth.light.LightSeeMeeR300DeviceActivity
import im.xingzhe.activity.bluetooth.nebula.LightNebulaDeviceActivity
import im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateBBPActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateX2ProActivity
import im.xingzhe.databinding.LayoutBleSensorsListFragmentBinding
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sprint.presenter.SearchSprintPresenter
import im.xingzhe.lib.devices.sprint.view.SearchSprintView
import im.xingzhe.lib.devices.utils.DeviceUtils
import im.xingzhe.mvvm.base.BaseDBFragment

/**
 * One instance is both the presenter's view and the adapter's click listener, so it receives both
 * scan updates and row taps.
 */
class BleSensorListFragment :
    BaseDBFragment<LayoutBleSensorsListFragmentBinding>(R.layout.layout_ble_sensors_list_fragment),
    SearchSprintView, BleSensorListAdapter.OnSensorClickListener {
    companion object {
        fun newInstance(): BleSensorListFragment {
            return BleSensorListFragment()
        }
    }

    /**
     * Stays null when initView finds no device provider. Every later use goes through ?., so
     * scanning, refresh and cleanup then do nothing.
     */
    private var presenter: SearchSprintPresenter? = null
    /**
     * Created together with the presenter and null in the same case, which turns the notify
     * callbacks into no-ops.
     */
    private var bleSensorListAdapter: BleSensorListAdapter? = null


    override fun initView(binding: LayoutBleSensorsListFragmentBinding) {
        // Falls back to 2 when there is no host activity or the intent has no EXTRA_DEVICE_TYPE;
        // the value is passed to the presenter.
        val type = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 2) ?: 2
        // Without a provider the presenter cannot be built, so the fragment shows an error snack
        // and leaves the list empty.
        if (DeviceHelper.getDeviceProvider() == null) {
            snack(R.string.bike_place_search_error)
            return
        }

        presenter = SearchSprintPresenterImpl(context, DeviceHelper.getDeviceProvider(), this, type).apply {
            // The adapter is given the presenter. The RecyclerView setup and the titles below run
            // inside this apply, where this is the adapter.
            bleSensorListAdapter = BleSensorListAdapter(this).apply {
                binding.recyclerView.layoutManager = LinearLayoutManager(this@BleSensorListFragment.context)
                binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
                    // With change animations off, a notifyItemChanged refresh rebinds the row in
                    // place instead of cross-fading it.
                    supportsChangeAnimations = false
                }
                binding.recyclerView.adapter = this
                // Row taps come back to onClick below.
                onSensorClickListener = this@BleSensorListFragment


                // An absent or empty extra falls back to st_my_sensors. For example, an empty
                // string from the intent still yields the resource title.
                val boundTitle = activity?.intent?.getStringExtra("EXTRA_TITLE_BOUND_DEVICE")
                    .takeIf { !it.isNullOrEmpty() } ?: getString(R.string.st_my_sensors)
                bondedTitle = boundTitle
                // Same fallback rule as the bonded title, with st_new_sensors as the default.
                val searchingTitle =
                    activity?.intent?.getStringExtra("EXTRA_TITLE_SEARCHING_DEVICE")
                        .takeIf { !it.isNullOrEmpty() } ?: getString(R.string.st_new_sensors)
                this.searchingTitle = searchingTitle
            }
        }
    }

    override fun onStartScan() {
    }

    override fun onStopScan() {
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataChanged() {
        bleSensorListAdapter?.notifyDataSetChanged()
    }

    override fun notifyDeviceUpdate(position: Int) {
        // position is the adapter index reported by the presenter; only that row is rebound.
        bleSensorListAdapter?.notifyItemChanged(position)
    }

    override fun notifyInsertedDevice() {
        // Reports an insertion at the index equal to the current item count. When the adapter is
        // null the outer ?. skips the call.
        bleSensorListAdapter?.notifyItemInserted(bleSensorListAdapter?.itemCount ?: 0)
    }

    override fun getApplicationContext(): Context {
        // Returns the context from App rather than the fragment's own context.
        return App.getContext()
    }

    override fun closeLoadingDialog() {
        // Maps the presenter's request onto the base fragment's dismissLoadingDialog.
        dismissLoadingDialog()
    }

    override fun onClick(device: SmartDevice) {
        // DFU devices are checked first and never reach the save branch. Only types 30, 34 and 35
        // open the update intro; a tap on any other DFU type does nothing.
        if (DeviceUtils.isDfuDevice(device)) {
            // 可升级设备：部分类型进入升级介绍页
            when (device.type) {
                30, 34, 35 ->
                    UpdateDeviceIntroActivity.start(requireActivity(), device.address, device.name)
            }
        }else
        // 需要保存的设备：打开对应的设备页面
        if (presenter?.shouldDeviceSave(device)!!) {
            // Each listed type opens its own activity with the address and type, and types 34, 30,
            // 37, 38 and 40 also pass the name. Unlisted types open nothing but still go on to the
            // connect and finish steps.
            when (device.type) {
                35 -> {
                    val intent = Intent(context, LightNebulaDeviceActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                34 -> {
                    val intent = Intent(context, XossHeartRateBBPActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(intent)
                }
                30-> {
                    val intent = Intent(context, XossHeartRateX2ProActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(intent)
                }
                31 -> {
                    val intent = Intent(context, LightCL600XDeviceActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                18 -> {
                    val intent = Intent(context, RadarTaillightActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                2 -> {
                    val intent = Intent(context, CadenceStatusActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                19 -> {
                    val intent = Intent(context, SwitchableCadenceStatusActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                3 -> {
                    val intent = Intent(context, HeartRateStatusActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                16 -> {
                    val intent = Intent(context, HeartRateBeltStatusActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                36 -> {
                    val intent = Intent(context, LightSeeMeeR300DeviceActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                6 -> {
                    val intent = Intent(context, SmartAssistDeviceActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    startActivity(intent)
                }
                37 -> {
                    val intent = Intent(context, XossGlassDeviceActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(intent)
                }
                38 -> {
                    val intent = Intent(context, BatchR1BikeMeterActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(intent)
                }
                40 -> {
                    val intent = Intent(context, CyzodaMeterActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(intent)
                }
                else -> {}
            }

            // Connects only when the device is neither connected nor already connecting, so a
            // repeated tap does not start a second connection. The host activity is finished
            // either way.
            if (!DeviceHelper.isConnected(device.address) && !DeviceHelper.isConnecting(
                    device.address
                )
            ) {
                DeviceHelper.connect(device)
            }

            // 结束自己
            requireActivity().finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the refresh item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_device_search_ble, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.device_refresh_ble) {
            // The refresh item clears the presenter's list and consumes the event; any other item
            // goes to the superclass.
            presenter?.clear()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Scanning runs only while the fragment is resumed; onPause stops it again.
        presenter?.startScan()
    }

    override fun onPause() {
        super.onPause()
        presenter?.stopScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final release of the presenter. The field is not cleared, and no later lifecycle
        // callback here uses it.
        presenter?.destroy()
    }
}
