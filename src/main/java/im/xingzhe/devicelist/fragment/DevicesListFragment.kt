/*
 * Shows the user's bound devices in five lists (bikes, glasses, lights, sensors and computers) and
 * opens a device screen or a search screen when the user taps an item or an action. Each time the
 * fragment reaches RESUMED, and on every connection state change, refreshList asks
 * XZDeviceListViewModel for a new snapshot. onSnapshotUpdated drops the snapshot if the view it
 * was requested for is gone, and otherwise passes it to updateLists. updateLists fills the five
 * adapters, toggles the section titles and registers a single RemoteServiceManager listener that
 * pushes live values into the sensor list. Taps on items and actions pass through
 * checkPermissionAndOpen before starting an activity, except computer items and the other-device
 * action.
 */
package im.xingzhe.devicelist.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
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
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateBBPActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateX2ProActivity
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.databinding.FragmentDevicesListBinding
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.device.home.XossDeviceHomeActivity
import im.xingzhe.device.sgdevcie.sensors.SearchBleSensorActivity
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.xpair.XPairLauncher
import im.xingzhe.devicelist.XZDeviceListViewModel
import im.xingzhe.devicelist.XZOtherDeviceActivity
import im.xingzhe.devicelist.adapter.DevicesSelriRelAdater
import im.xingzhe.devicelist.adapter.DevicesSensorAdapter
import im.xingzhe.devicelist.widget.DeviceTypeSheetFragment
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.DeviceStateListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sprint.utils.BleBondUtil
import im.xingzhe.lib.devices.utils.DeviceUtils
import im.xingzhe.lib.kt.model.CadenceData
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.BondCallback
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.RecyclerViewSpaceItemDecoration
import im.xingzhe.util.ui.StatusBarUtil
import kotlinx.coroutines.launch

/**
 * The fragment registers itself as both listener types in onCreate and unregisters in onDestroy,
 * so it receives device events for its whole lifetime, including while it has no view.
 */
class DevicesListFragment : BaseDBFragment<FragmentDevicesListBinding>(R.layout.fragment_devices_list), ConnectionListener, DeviceStateListener {
    /**
     * Shared view model scoped to this fragment; it supplies the bound device snapshot, the
     * computer type check and the permission gate used before opening screens.
     */
    val viewModel: XZDeviceListViewModel by viewModels()
    /**
     * Set in onCreate and read when the computer type sheet is opened, so that sheet can only be
     * shown after onCreate has run.
     */
    private lateinit var xPairLauncher: XPairLauncher
    /**
     * At most one listener is registered at a time: updateLists unregisters the previous one
     * before it registers a new one, and onDestroyView unregisters it and clears this field.
     */
    private var displayPointListener: RemoteServiceManager.DisplayPointChangedListener? = null
    /**
     * Only newInstance sets this to false, and initView reads it to choose between wiring the back
     * button and hiding the toolbar.
     */
    private var showTitle = true
    /**
     * The five adapters are created once per fragment instance, so they outlive any single view
     * and are attached again to fresh RecyclerViews in initView. Each click listener passes the
     * adapter itself (this from apply) as well as the clicked adapter, so both handler parameters
     * refer to the same object.
     */
    val smartBikeAdapter = DevicesSensorAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            onBikeItemClick(this@DevicesListFragment, this, adapter, view, position)
        }
    }

    val glassAdapter = DevicesSensorAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            onGlassItemClick(this@DevicesListFragment, this, adapter, view, position)
        }
    }

    val sensorLightsAdapter = DevicesSensorAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            onLightItemClick(this@DevicesListFragment, this, adapter, view, position)
        }
    }

    val sensorAdapter = DevicesSensorAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            onSensorItemClick(this@DevicesListFragment, this, adapter, view, position)
        }
    }

    /**
     * Holds the computer list shown in rvSelriRel; its click handler takes no permission step.
     */
    val selriRelAdater = DevicesSelriRelAdater().apply {
        setOnItemClickListener { adapter, view, position ->
            onSelriRelItemClick(this@DevicesListFragment, adapter, view, position)
        }
    }

    /**
     * Only onBondLost does any work. The other three callbacks are empty, so bonding progress and
     * failure leave the list unchanged.
     */
    private val onDeviceBondStateChangeListener = object :BondCallback{
        override fun onBonding(address: String) {
        }
        override fun onBonded(address: String) {
        }
        override fun onBondFailed(address: String) {
        }
        // Runs on the main thread because it changes adapter data. The device is removed only when
        // Bluetooth permissions are granted and BleBondUtil no longer reports the address as
        // bonded, so a lost-bond event for a device that is still bonded keeps it in the list.
        override fun onBondLost(address: String) {
            runOnMainThread {
                if(PermissionHelper.getInstance().checkPermission(activity, *PermissionHelper.getBluetoothPermissions())
                    && !BleBondUtil.getInstance().isThisDeviceBounded(address)){
                    selriRelAdater.removeDevice(address)
                }
            }
        }

        override fun targetAddress(): String {
            return ""
        }

    }

    /**
     * Contract for the layout's action buttons. initView assigns an anonymous implementation to
     * binding.actionHandler, with one method per button.
     */
    interface HomeActionListener {
        fun onGoLightsConnect()

        fun onGoBikeConnect()

        fun onGoGlassConnect()

        fun onGoNewSensorConnect()

        fun onGoNewSelriRelConnect()

        fun onGoOtherDevice()
    }

    /**
     * Opens the device home activity in both branches. The branches differ only in the
     * EXTRA_BIKE_COMPUTER_GENERATION value: "IS_FG" when the view model's isFGSelriRel accepts the
     * device type, otherwise "IS_SG".
     */
    private fun onSelriRelItemClick(
        fragment: DevicesListFragment,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Every item in selriRelAdater is expected to be a SmartDevice, because the cast
        // throws otherwise. The same holds for the sensor click handlers.
        val device = adapter.getItem(position) as SmartDevice

        // FG系列 与 SG系列处理方式不一致
        if(fragment.viewModel.isFGSelriRel(device.type)){
            // Address, type and name go in as extras, so the receiving screen gets everything it
            // needs to identify the device from the intent alone.
            val intent = Intent(fragment.activity, XossDeviceHomeActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                putExtra("EXTRA_DEVICE_TYPE", device.type)
                putExtra("EXTRA_DEVICE_NAME", device.name)
                putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_FG")
            }
            fragment.startActivity(intent)
        } else {
            val intent = Intent(fragment.activity, XossDeviceHomeActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                putExtra("EXTRA_DEVICE_TYPE", device.type)
                putExtra("EXTRA_DEVICE_NAME", device.name)
                putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_SG")
            }
            fragment.startActivity(intent)
        }
    }

    /**
     * Runs on every resume, because another screen may have changed the status bar style. When
     * StatusBarUtil.darkMode returns false, shadowStatusBar is applied as the fallback. Nothing
     * happens while the fragment is detached.
     */
    private fun applyStatusBarStyle() {
        activity?.let {
            if (!StatusBarUtil.darkMode(it, true)) {
                StatusBarUtil.shadowStatusBar(it, true)
            }
        }
    }

    /**
     * The device is read before the permission step, so the screen that opens is the one for the
     * tapped item even if the list is refreshed while the permission prompt is showing. Nothing
     * opens when the fragment has no activity.
     */
    private fun onGlassItemClick(
        fragment: DevicesListFragment,
        sensorAdapter: DevicesSensorAdapter,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val device = adapter.getItem(position) as SmartDevice
        // The host activity is cast to BaseActivity, so the fragment expects to be hosted by one;
        // the same cast is used by every permission-gated handler.
        fragment.activity?.let { activity ->
            fragment.viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                openGlassDevice(device, sensorAdapter, fragment)
            }
        }
    }

    private fun openGlassDevice(
        device: SmartDevice,
        adapter: DevicesSensorAdapter,
        fragment: DevicesListFragment
    ) {
        // Only type 37 opens a screen here; a glass item of any other type is ignored on tap. The
        // glass search action passes the same value, 37, as its device type.
        if (device.type == 37) {
            val intent = Intent(adapter.context, XossGlassDeviceActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
            intent.putExtra("EXTRA_DEVICE_NAME", device.name)
            fragment.startActivity(intent)
        }
    }

    /**
     * Finishes the whole host activity rather than popping the fragment; the clicked view is not
     * used.
     */
    private fun onBackClicked(fragment: DevicesListFragment, view: View) {
        fragment.activity?.finish()
    }

    /**
     * Setup order: the XPair launcher first, then the device listeners, then the resume-driven
     * refresh loop.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 创建 XPair Launcher 并挂载到 Fragment lifecycle
        xPairLauncher = XPairLauncher(requireContext(), activity?.activityResultRegistry!!)
        // The launcher observes the fragment lifecycle, so it receives this fragment's lifecycle
        // events from creation onward.
        lifecycle.addObserver(xPairLauncher)
        // Registered here and removed in onDestroy. Events that arrive between onDestroyView and
        // onDestroy reach refreshList, which returns early because the view owner or binding is
        // null by then.
        DeviceHelper.registerConnectionStateListener(this)
        DeviceHelper.registerDeviceStateListener(this)
        // repeatOnLifecycle starts the block each time the fragment reaches RESUMED and cancels it
        // when the fragment drops below RESUMED. The coordinator refresh and a list refresh
        // therefore run on every resume, for example each time the user returns from a device
        // screen.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                DeviceConnectionCoordinator.refresh()
                runOnMainThread {
                    refreshList()
                }
            }
        }
    }

    /**
     * Pairs with the registrations in onCreate, so the helper holds no reference to this fragment
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceHelper.unregisterConnectionStateListener(this)
        DeviceHelper.unregisterDeviceStateListener(this)
    }
    override fun onResume() {
        super.onResume()
        applyStatusBarStyle()
    }

    /**
     * Teardown order: stop any pending snapshot refresh, unregister the live value listener, then
     * null the binding before super. onSnapshotUpdated and updateLists see null or a different
     * binding once this has run.
     */
    override fun onDestroyView() {
        viewModel.cancelBoundedDeviceRefresh()
        displayPointListener?.let {
            RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(it)
        }
        displayPointListener = null
        // The identity check in onSnapshotUpdated depends on this reset. A callback that still
        // holds the old binding then fails the check and is dropped.
        binding = null
        super.onDestroyView()
    }


    companion object {
        /**
         * Used where the fragment is embedded without its own toolbar: showTitle false makes
         * initView hide the toolbar instead of wiring the back button.
         */
        fun newInstance() : DevicesListFragment {
            return DevicesListFragment().apply {
                showTitle = false
            }
        }
    }

    /**
     * Called on resume and on connection changes, possibly many times in a row. Each call captures
     * the current view owner and binding so that the asynchronous result can be matched to the
     * view that requested it.
     */
    fun refreshList() {
        // Returns without doing anything when no view exists yet or the view has already been
        // destroyed.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        val currentBinding = binding ?: return
        // The false argument is passed through to refreshBoundedDevices unchanged. The lambda runs
        // once the view model has a snapshot.
        viewModel.refreshBoundedDevices(owner, false) { boundedDevices ->
            onSnapshotUpdated(this, currentBinding, owner, boundedDevices)
        }
    }

    /**
     * Drops stale results. If the view was destroyed, or destroyed and rebuilt, after refreshList
     * captured its binding and owner, at least one identity comparison fails, so a snapshot meant
     * for the old view never touches the new one.
     */
    private fun onSnapshotUpdated(
        fragment: DevicesListFragment,
        currentBinding: FragmentDevicesListBinding,
        owner: androidx.lifecycle.LifecycleOwner,
        boundedDevices: XZDeviceListViewModel.BoundedDeviceLists
    ) {
        // Fragment may already be detached while the async refresh is running.
        if (fragment.binding !== currentBinding || fragment.viewLifecycleOwnerLiveData.value !== owner) return
        // Reached only when both the binding and the owner are still the ones captured in
        // refreshList.
        fragment.updateLists(boundedDevices)
    }

    /**
     * Each section title is visible only when its list is non-null and non-empty. For example,
     * bikes = [] or bikes = null hides txtSensorTitleBike, while one bike shows it. The adapter
     * receives the list in either case.
     */
    private fun updateLists(boundedDevices: XZDeviceListViewModel.BoundedDeviceLists) {
        // Binding is accessed with ?. throughout, so the method does nothing to the views if the
        // binding has been cleared, but the adapters still receive their lists.
        if (boundedDevices.bikes?.isNotEmpty() == true) {
            binding?.txtSensorTitleBike?.visibility = View.VISIBLE
        } else {
            binding?.txtSensorTitleBike?.visibility = View.GONE
        }
        smartBikeAdapter.setList(boundedDevices.bikes)
        if (boundedDevices.glasses?.isNotEmpty() == true) {
            binding?.txtSensorTitleGlass?.visibility = View.VISIBLE
        } else {
            binding?.txtSensorTitleGlass?.visibility = View.GONE
        }
        glassAdapter.setList(boundedDevices.glasses)
        if (boundedDevices.lights?.isNotEmpty() == true) {
            binding?.txtSensorTitleLight?.visibility = View.VISIBLE
        } else {
            binding?.txtSensorTitleLight?.visibility = View.GONE
        }
        sensorLightsAdapter.setList(boundedDevices.lights)
        if (boundedDevices.sensors?.isNotEmpty() == true) {
            binding?.txtSensorTitle?.visibility = View.VISIBLE
        } else {
            binding?.txtSensorTitle?.visibility = View.GONE
        }
        sensorAdapter.setList(boundedDevices.sensors)

        if (boundedDevices.computers?.isNotEmpty() == true) {
            binding?.txtComputerTitle?.visibility = View.VISIBLE
        } else {
            binding?.txtComputerTitle?.visibility = View.GONE
        }
        selriRelAdater.setList(boundedDevices.computers)

        // 更新 RemoteService 相关
        displayPointListener?.let {
            RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(it)
        }
        // A new listener object is built on every update, so it is the one unregistered on the
        // next update or in onDestroyView. Without the unregister step above, each refresh would
        // add another listener.
        displayPointListener = object: RemoteServiceManager.DisplayPointChangedListener {
            override fun onPointChanged(point: DisplayPoint?) {
                // Null points are ignored. Adapter work is posted to the UI thread because the
                // callback may arrive on another thread, and the post is skipped when the fragment
                // has no activity.
                point?.let {
                    activity?.runOnUiThread {
                        val data = CadenceData(System.currentTimeMillis())
                        data.cadence = point.getCadence(0)
                        data.speed = point.getSpeed(0.0)
                        // Builds one CadenceData stamped with the current time, using the point's
                        // cadence and speed with defaults 0 and 0.0, and passes it to the sensor
                        // adapter with 2 as the last argument. When the point has a heart rate,
                        // its Int value is passed with 3.
                        sensorAdapter.updateValue(0, data, 2)
                        point.heartrate?.toInt()?.let {
                            sensorAdapter.updateValue(it, data, 3)
                        }
                    }
                }
            }

            override fun isNeedBackgroundDisplay(): Boolean {
                return false
            }
        }
        // isNeedBackgroundDisplay returns false, and that answer goes with the registration.
        RemoteServiceManager.getInstance().registerDisplayPointChangedListener(displayPointListener)
    }


    /**
     * The parameter names are swapped compared with the call site: adapter is the
     * DevicesSensorAdapter and sensorAdapter is the clicked BaseQuickAdapter. Both are the same
     * sensor adapter in practice.
     */
    private fun onSensorItemClick(
        fragment: DevicesListFragment,
        adapter: DevicesSensorAdapter,
        sensorAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast requires every sensor item to be a SmartDevice. A different item type throws
        // here before any permission prompt.
        val device = sensorAdapter.getItem(position) as SmartDevice
        fragment.activity?.let { activity ->
            fragment.viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                openSensorDevice(device, adapter, fragment)
            }
        }
    }

    /**
     * Chooses the screen by device type; types not listed fall through and nothing opens. Types 2,
     * 3, 6, 16 and 19 pass only the address and type, while 30 and 34 also pass the name.
     */
    private fun openSensorDevice(
        device: SmartDevice,
        adapter: DevicesSensorAdapter,
        fragment: DevicesListFragment
    ) {
        when (device.type) {
            2 -> {
                val intent = Intent(adapter.context, CadenceStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                fragment.startActivity(intent)
            }

            3 -> {
                val intent = Intent(adapter.context, HeartRateStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                fragment.startActivity(intent)
            }

            // Smart Assist
            6 -> {
                val intent = Intent(fragment.activity, SmartAssistDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                fragment.startActivity(intent)
            }

            16 -> {
                val intent = Intent(adapter.context, HeartRateBeltStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                fragment.startActivity(intent)
            }

            19 -> {
                val intent = Intent(adapter.context, SwitchableCadenceStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                fragment.startActivity(intent)
            }

            // For types 30 and 34 the DFU check comes first, so a device that DeviceUtils reports
            // as needing an update goes to the update intro screen instead of its status screen.
            30 -> {
                if(DeviceUtils.isDfuDevice(device)){
                    // 需要升级
                    UpdateDeviceIntroActivity.start(fragment.requireActivity(), device.address, device.name)
                } else {
                    val intent = Intent(adapter.context, XossHeartRateX2ProActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    fragment.startActivity(intent)
                }
            }

            // Types 31, 35 and 36 open the same activities with the same extras as in
            // openLightDevice, so such a device opens the same screen from either list.
            31 -> {
                val intent = Intent(adapter.context, LightCL600XDeviceActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    putExtra("EXTRA_DEVICE_TYPE", device.type)
                }
                fragment.startActivity(intent)
            }

            35 -> {
                val intent = Intent(adapter.context, LightNebulaDeviceActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    putExtra("EXTRA_DEVICE_TYPE", device.type)
                }
                fragment.startActivity(intent)
            }

            36 -> {
                val intent = Intent(adapter.context, LightSeeMeeR300DeviceActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    putExtra("EXTRA_DEVICE_TYPE", device.type)
                }
                fragment.startActivity(intent)
            }

            34 -> {
                if(DeviceUtils.isDfuDevice(device)){
                    UpdateDeviceIntroActivity.start(fragment.requireActivity(), device.address, device.name)
                } else {
                    val intent = Intent(adapter.context, XossHeartRateBBPActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    fragment.startActivity(intent)
                }
            }

        }
    }

    /**
     * Same flow as the sensor handler: read the item, pass through the permission gate, then
     * choose the light screen by type.
     */
    private fun onLightItemClick(
        fragment: DevicesListFragment,
        adapter: DevicesSensorAdapter,
        sensorAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val device = sensorAdapter.getItem(position) as SmartDevice
        fragment.activity?.let { activity ->
            fragment.viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                openLightDevice(device, adapter, fragment)
            }
        }
    }

    /**
     * Only types 31, 35 and 36 open a screen. The explicit else makes any other type a no-op.
     */
    private fun openLightDevice(
        device: SmartDevice,
        adapter: DevicesSensorAdapter,
        fragment: DevicesListFragment
    ) {
        when (device.type) {
            31 -> {
                val intent = Intent(adapter.context, LightCL600XDeviceActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    putExtra("EXTRA_DEVICE_TYPE", device.type)
                }
                fragment.startActivity(intent)
            }

            35 -> {
                val intent = Intent(adapter.context, LightNebulaDeviceActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    putExtra("EXTRA_DEVICE_TYPE", device.type)
                }
                fragment.startActivity(intent)
            }

            36 -> {
                val intent = Intent(adapter.context, LightSeeMeeR300DeviceActivity::class.java).apply {
                    putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    putExtra("EXTRA_DEVICE_TYPE", device.type)
                }
                fragment.startActivity(intent)
            }

            else -> Unit
        }
    }

    /**
     * Same flow as the sensor handler, but for the bike list.
     */
    private fun onBikeItemClick(
        fragment: DevicesListFragment,
        adapter: DevicesSensorAdapter,
        sensorAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val device = sensorAdapter.getItem(position) as SmartDevice
        fragment.activity?.let { activity ->
            fragment.viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                openBikeDevice(device, adapter, fragment)
            }
        }
    }

    /**
     * Types 38, 39 and 40 open a screen; any other type does nothing.
     */
    private fun openBikeDevice(
        device: SmartDevice,
        adapter: DevicesSensorAdapter,
        fragment: DevicesListFragment
    ) {
        when (device.type) {
            38 -> {
                val intent = Intent(adapter.context, BatchR1BikeMeterActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                fragment.startActivity(intent)
            }
            // When the device is not in DFU mode, type 39 opens the device home activity with
            // "IS_FG", exactly like the FG branch of onSelriRelItemClick. Otherwise it first goes
            // to the update intro screen.
            39 -> {
                if(DeviceUtils.isDfuDevice(device)){
                    UpdateDeviceIntroActivity.start(fragment.requireActivity(), device.address, device.name)
                } else {
                    val intent = Intent(fragment.activity, XossDeviceHomeActivity::class.java).apply {
                        putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                        putExtra("EXTRA_DEVICE_TYPE", device.type)
                        putExtra("EXTRA_DEVICE_NAME", device.name)
                        putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_FG")
                    }
                    fragment.startActivity(intent)
                }
            }
            40 -> {
                val intent = Intent(adapter.context, CyzodaMeterActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                fragment.startActivity(intent)
            }
        }
    }


    /**
     * INVISIBLE keeps the toolbar's space in the layout, so the content below it does not shift
     * up.
     */
    fun dissmissTitle() {
        binding?.toolbar?.visibility = View.INVISIBLE
    }

    /**
     * Any connection change on any device, including a null device, triggers a full list refresh
     * on the main thread. Old and new states are not inspected.
     */
    override fun onConnectionStateChanged(device: SmartDevice?, oldState: Int, newState: Int) {
        runOnMainThread{
            refreshList()
        }
    }

    override fun onDeviceStateChanged(device: SmartDevice?, newState: Int) {

    }

    /**
     * Runs with a fresh binding for each view. It wires the title or hides it, installs the action
     * handler, and attaches the long-lived adapters to new RecyclerViews.
     */
    override fun initView(binding: FragmentDevicesListBinding) {
        if (showTitle) {
            binding.imgBack.setOnClickListener {
                onBackClicked(this, it)
            }
        } else {
            dissmissTitle()
        }
        // Every action except onGoOtherDevice goes through checkPermissionAndOpen before opening
        // its screen.
        binding.actionHandler = object : HomeActionListener {
            override fun onGoLightsConnect() {
                activity?.let { activity ->
                    viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                        openLightSearch(this@DevicesListFragment)
                    }
                }
            }

            private fun openLightSearch(fragment: DevicesListFragment) {
                val intent = Intent(fragment.activity, SearchBleSensorActivity::class.java)
                // The search screen is configured entirely by extras: a device type code and three
                // title strings. The same type code is used elsewhere only for the glass search,
                // which passes 37.
                intent.putExtra("EXTRA_DEVICE_TYPE", 1005)
                intent.putExtra("EXTRA_TITLE", fragment.getString(R.string.st_light))
                intent.putExtra("EXTRA_TITLE_BOUND_DEVICE", fragment.getString(R.string.st_mine_lights))
                intent.putExtra("EXTRA_TITLE_SEARCHING_DEVICE", fragment.getString(R.string.st_searching_lights))
                fragment.startActivity(intent)
            }

            override fun onGoBikeConnect() {
                activity?.let { activity ->
                    viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                        openBikeSearch(this@DevicesListFragment)
                    }
                }
            }

            private fun openBikeSearch(fragment: DevicesListFragment) {
                val intent = Intent(fragment.activity, SearchBleSensorActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 1006)
                intent.putExtra("EXTRA_TITLE", fragment.getString(R.string.st_bike))
                intent.putExtra("EXTRA_TITLE_BOUND_DEVICE", fragment.getString(R.string.st_mine_bike))
                intent.putExtra("EXTRA_TITLE_SEARCHING_DEVICE", fragment.getString(R.string.st_searching_bike))
                fragment.startActivity(intent)
            }

            override fun onGoGlassConnect() {
                activity?.let { activity ->
                    viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                        openGlassSearch(this@DevicesListFragment)
                    }
                }
            }

            private fun openGlassSearch(fragment: DevicesListFragment) {
                val intent = Intent(fragment.activity, SearchBleSensorActivity::class.java)
                // The glass search passes 37, the same value openGlassDevice accepts, so a glass
                // device found here can later be opened from the glass list.
                intent.putExtra("EXTRA_DEVICE_TYPE", 37)
                intent.putExtra("EXTRA_TITLE", fragment.getString(R.string.st_glass))
                intent.putExtra("EXTRA_TITLE_BOUND_DEVICE", fragment.getString(R.string.st_mine_glass))
                intent.putExtra("EXTRA_TITLE_SEARCHING_DEVICE", fragment.getString(R.string.st_searching_glass))
                fragment.startActivity(intent)
            }

            override fun onGoOtherDevice() {
                startActivity(Intent(activity, XZOtherDeviceActivity::class.java))
            }

            override fun onGoNewSensorConnect() {
                activity?.let { activity ->
                    viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                        openSensorSearch(this@DevicesListFragment)
                    }
                }
            }

            // Unlike the other searches, this one passes only a type code (1000) and no title
            // extras.
            private fun openSensorSearch(fragment: DevicesListFragment) {
                val intent = Intent(fragment.activity, SearchBleSensorActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 1000)
                fragment.startActivity(intent)
            }

            override fun onGoNewSelriRelConnect() {
                activity?.let { activity ->
                    viewModel.checkPermissionAndOpen(activity as BaseActivity) {
                        openSelriRelTypeSheet(this@DevicesListFragment)
                    }
                }
            }

            // The sheet receives the launcher created in onCreate. The "device_type" tag
            // identifies the sheet in childFragmentManager.
            private fun openSelriRelTypeSheet(fragment: DevicesListFragment) {
                val sheet = DeviceTypeSheetFragment.newInstance(fragment.xPairLauncher)
                sheet.show(fragment.childFragmentManager, "device_type")
            }

        }

        // The four grids share one setup: two columns, 10dp spacing converted to pixels, and
        // change animations turned off so that live value updates from updateValue rebind items
        // without a crossfade.
        binding.recyclerView.run {
            layoutManager = GridLayoutManager(this@DevicesListFragment.context, 2)
            addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(10f)))
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
            adapter = sensorAdapter
        }

        binding.rvSelriRel.run {
            // reverseLayout is true, so the first computer in the list sits at the bottom and
            // later items stack above it. This list has no spacing decoration.
            layoutManager = LinearLayoutManager(this@DevicesListFragment.context,LinearLayoutManager.VERTICAL,true)
            adapter = selriRelAdater
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
        }

        // The light grid uses the same setup as the sensor grid.
        binding.recyclerViewLight.run {
            layoutManager = GridLayoutManager(this@DevicesListFragment.context, 2)
            addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(10f)))
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
            adapter = sensorLightsAdapter
        }

        binding.recyclerViewBike.run {
            layoutManager = GridLayoutManager(this@DevicesListFragment.context, 2)
            addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(10f)))
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
            adapter = smartBikeAdapter
        }

        binding.recyclerViewGlass.run {
            layoutManager = GridLayoutManager(this@DevicesListFragment.context, 2)
            addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(10f)))
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
            adapter = glassAdapter
        }
    }
}
