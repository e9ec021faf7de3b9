/*
 * Shows the user's bound devices in five two-column grids (computers, sensors, lights, glasses,
 * bikes) and opens a device screen when an item is tapped. A list refresh is triggered when the
 * fragment is resumed or when a connection state changes in DeviceHelper or XLink. refreshList
 * asks XZDeviceListViewModel for a snapshot, onDevicesSnapshot drops snapshots that belong to an
 * earlier view, and updateDeviceLists fills the adapters. For each non-XLink computer,
 * ensureDeviceModel builds one scoped view model per address, caches it in deviceModels and passes
 * its read state to selriRelAdapter. A tap first goes through checkPermissionAndOpen, and then an
 * open method picks the target activity from the device type.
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
import co.lorvodex.xlink.core.model.interfaces.IConnectStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.tools.XLink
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
import im.xingzhe.databinding.FragmentDeviceListMineBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.home.XossDeviceHomeActivity
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.devicelist.XZDeviceListViewModel
import im.xingzhe.devicelist.adapter.DeviceSelriRelPairedAdapter
import im.xingzhe.devicelist.adapter.DeviceInfo2
import im.xingzhe.devicelist.adapter.DevicePairedAdapter
import im.xingzhe.devicelist.data.DeviceDisReadState
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.DeviceUtils
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.RecyclerViewSpaceItemDecoration
import im.xingzhe.xlink.home.XLinkDeviceHomeActivity
import kotlinx.coroutines.launch

/**
 * Implements both connection listener interfaces so that a state change from either device stack
 * leads to a full list refresh.
 */
class DeviceListMineFragment :
    BaseDBFragment<FragmentDeviceListMineBinding>(R.layout.fragment_device_list_mine),
    ConnectionListener,
    IConnectStateChangeListener {

    /**
     * Scoped to this fragment. It runs the permission checks and produces the bounded device
     * snapshots that refreshList consumes.
     */
    val viewModel by viewModels<XZDeviceListViewModel>()

    /**
     * This is keyed by device address. Values are XossFGDeviceViewModel or XossSGDeviceViewModel,
     * chosen by isFGSelriRel.
     */
    private val deviceModels: MutableMap<String, Any> = mutableMapOf()

    /**
     * The open call runs only inside the permission callback, so nothing opens unless
     * checkPermissionAndOpen calls that block.
     */
    val lightAdapter = DevicePairedAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val bd = adapter.getItem(position) as SmartDevice
            // Does nothing when the fragment has no host activity.
            activity?.let {
                viewModel.checkPermissionAndOpen(it as BaseActivity) {
                    openLightDevice(bd, this)
                }
            }
        }
    }

    val sensorAdapter = DevicePairedAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val bd = adapter.getItem(position) as SmartDevice
            activity?.let {
                viewModel.checkPermissionAndOpen(it as BaseActivity) {
                    openSensorDevice(bd)
                }
            }
        }
    }

    /**
     * Rechecks the host state because it runs from the permission callback instead of directly
     * from the tap. startActivity on a fragment that is no longer added would throw.
     */
    private fun openSensorDevice(bd: SmartDevice) {
        val activity = activity ?: return
        if (!isAdded || view == null || activity.isFinishing || activity.isDestroyed) return
        // A type that is not listed here falls through and opens nothing. Every branch passes the
        // address and the type, so the target screen can find the device.
        when (bd.type) {
            2 -> {
                val intent = Intent(activity, CadenceStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }

            3 -> {
                val intent = Intent(activity, HeartRateStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }

            6 -> {
                val intent = Intent(activity, SmartAssistDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }

            16 -> {
                val intent = Intent(activity, HeartRateBeltStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }

            30 -> {
                // For example, a type 30 device for which isDfuDevice returns true goes to
                // UpdateDeviceIntroActivity with only its address and name, and never reaches
                // XossHeartRateX2ProActivity.
                if (DeviceUtils.isDfuDevice(bd)) {
                    UpdateDeviceIntroActivity.start(activity, bd.address, bd.name)
                } else {
                    val intent = Intent(activity, XossHeartRateX2ProActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", bd.name)
                    startActivity(intent)
                }
            }
            34 -> {
                // Same split as type 30: the update intro screen when isDfuDevice is true,
                // otherwise XossHeartRateBBPActivity with the name extra added.
                if (DeviceUtils.isDfuDevice(bd)) {
                    UpdateDeviceIntroActivity.start(activity, bd.address, bd.name)
                } else {
                    val intent = Intent(activity, XossHeartRateBBPActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", bd.name)
                    startActivity(intent)
                }

            }

            19 -> {
                val intent = Intent(activity, SwitchableCadenceStatusActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }
        }
    }

    /**
     * getOrNull ignores a position that is out of range after the list has changed, and the type
     * check skips any item that is not a DeviceInfo2.
     */
    val selriRelAdapter = DeviceSelriRelPairedAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.data.getOrNull(position)
            if (itemData is DeviceInfo2) {
                activity?.let {
                    viewModel.checkPermissionAndOpen(it as BaseActivity) {
                        openSelriRelDevice(adapter, itemData)
                    }
                }
            }
        }
    }

    /**
     * Checks only isAdded and the view, not whether the activity is finishing. XLink items go to
     * XLinkDeviceHomeActivity with just the address. All other items go to XossDeviceHomeActivity,
     * whose generation extra is "IS_FG" or "IS_SG" as decided by isFGSelriRel.
     */
    private fun openSelriRelDevice(adapter: BaseQuickAdapter<*, *>, itemData: DeviceInfo2) {
        if (!isAdded || view == null) {
            return
        }
        // The item must still be the same instance in the adapter's data
        if (adapter.data.any { it === itemData }) {
            // updateDeviceLists builds new wrapper objects on every refresh. If a refresh lands
            // between the tap and the permission callback, the identity check fails and the tap
            // opens nothing.
            if (itemData.isXLinkDevice()) {
                XLinkDeviceHomeActivity.start(requireContext(), itemData.deviceAddress)
            } else if (viewModel.isFGSelriRel(itemData.deviceType)) {
                val intent = Intent(activity, XossDeviceHomeActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", itemData.deviceAddress)
                intent.putExtra("EXTRA_DEVICE_TYPE", itemData.deviceType)
                intent.putExtra("EXTRA_DEVICE_NAME", itemData.deviceName)
                intent.putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_FG")
                startActivity(intent)
            } else {
                val intent = Intent(activity, XossDeviceHomeActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", itemData.deviceAddress)
                intent.putExtra("EXTRA_DEVICE_TYPE", itemData.deviceType)
                intent.putExtra("EXTRA_DEVICE_NAME", itemData.deviceName)
                intent.putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_SG")
                startActivity(intent)
            }
        }
    }

    /**
     * Built with also, so inside the handler it is the adapter itself. It is passed to
     * openGlassDevice, which uses its context for the intent.
     */
    val glassAdapter = DevicePairedAdapter().also {
        it.setOnItemClickListener { adapter, view, position ->
            val bd = adapter.getItem(position) as SmartDevice
            activity?.let { fragmentActivity ->
                viewModel.checkPermissionAndOpen(fragmentActivity as BaseActivity) {
                    openGlassDevice(bd, it)
                }
            }
        }
    }

    /**
     * Only type 37 opens a screen. It uses the same host-state guard as the other open methods.
     */
    private fun openGlassDevice(bd: SmartDevice, adapter: DevicePairedAdapter) {
        val activity = activity ?: return
        if (!isAdded || view == null || activity.isFinishing || activity.isDestroyed) return
        when (bd.type) {
            37 -> {
                val intent = Intent(adapter.context, XossGlassDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_NAME", bd.name)
                startActivity(intent)
            }
        }
    }

    /**
     * The same pattern as glassAdapter: the adapter from also is passed on to openBikeDevice.
     */
    val bikeAdapter = DevicePairedAdapter().also { it ->
        it.setOnItemClickListener { adapter, view, position ->
            val bd = adapter.getItem(position) as SmartDevice
            activity?.let { fragmentActivity ->
                viewModel.checkPermissionAndOpen(fragmentActivity as BaseActivity) {
                    openBikeDevice(bd, it)
                }
            }
        }
    }

    /**
     * Types 31, 36 and 35 each map to their own activity with the address and type. Any other type
     * is ignored.
     */
    private fun openLightDevice(bd: SmartDevice, adapter: DevicePairedAdapter) {
        val activity = activity ?: return
        if (!isAdded || view == null || activity.isFinishing || activity.isDestroyed) return
        when (bd.type) {
            31 -> {
                val intent = Intent(adapter.context, LightCL600XDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }
            36 -> {
                val intent = Intent(adapter.context, LightSeeMeeR300DeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }

            35 -> {
                val intent = Intent(adapter.context, LightNebulaDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                startActivity(intent)
            }

            else -> {}
        }
    }

    /**
     * Types 38 and 40 open meter screens. Type 39 goes either to the update intro or to
     * XossDeviceHomeActivity with "IS_FG", using the same extras as the FG branch of
     * openSelriRelDevice.
     */
    private fun openBikeDevice(bd: SmartDevice, adapter: DevicePairedAdapter) {
        val activity = activity ?: return
        if (!isAdded || view == null || activity.isFinishing || activity.isDestroyed) return
        when (bd.type) {
            38 -> {
                val intent = Intent(adapter.context, BatchR1BikeMeterActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_NAME", bd.name)
                startActivity(intent)
            }

            40 -> {
                val intent = Intent(adapter.context, CyzodaMeterActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                intent.putExtra("EXTRA_DEVICE_NAME", bd.name)
                startActivity(intent)
            }
            //FG 码表
            39 -> {
                // activity was already checked for null above, so requireActivity does not throw
                // here.
                if (DeviceUtils.isDfuDevice(bd)) {
                    UpdateDeviceIntroActivity.start(
                        requireActivity(),
                        bd.address,
                        bd.name
                    )
                } else {
                    val intent = Intent(activity, XossDeviceHomeActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", bd.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", bd.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", bd.name)
                    intent.putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_FG")
                    startActivity(intent)
                }
            }

            else -> {
            }
        }
    }

    /**
     * The listeners are tied to the fragment's lifetime rather than the view's, so callbacks can
     * arrive while there is no view. refreshList handles that case by returning early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceHelper.registerConnectionStateListener(this)
        XLink.deviceManager.registerConnectStateChangeListener(this)
        // Refresh connections and the list every time the fragment is resumed
        lifecycleScope.launch {
            // The block starts each time the lifecycle reaches RESUMED and is cancelled when the
            // fragment drops below it, so each resume gives exactly one refresh.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                DeviceConnectionCoordinator.refresh()
                // refreshList touches the binding and the adapters, so it is always routed through
                // runOnMainThread.
                runOnMainThread {
                    refreshList()
                }
            }
        }
    }

    /**
     * Undoes both registrations from onCreate. Clearing deviceModels drops the cached scoped view
     * models, so nothing from this fragment keeps a reference to them.
     */
    override fun onDestroy() {
        super.onDestroy()
        XLink.deviceManager.unregisterConnectStateChangeListener(this)
        DeviceHelper.unregisterConnectionStateListener(this)
        deviceModels.clear()
    }

    override fun onDestroyView() {
        // Cancels any refresh still pending before the binding is cleared, so no snapshot is
        // delivered for a view that is gone.
        viewModel.cancelBoundedDeviceRefresh()
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns silently when there is no view lifecycle owner or no binding. Otherwise it captures
     * both so that onDevicesSnapshot can tell whether the view is still the same one when the
     * result arrives.
     */
    fun refreshList() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        val fragmentBinding = binding ?: return
        viewModel.refreshBoundedDevices(owner) { snapshot ->
            onDevicesSnapshot(fragmentBinding, owner, snapshot)
        }
    }

    /**
     * All five grids get the same setup: two columns and 16dp spacing. Change animations are
     * turned off so that replacing items on each refresh does not make them flicker.
     */
    override fun initView(binding: FragmentDeviceListMineBinding) {
        binding.rvSelriRel.layoutManager = GridLayoutManager(context, 2)
        binding.rvSelriRel.addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f)))
        binding.rvSelriRel.itemAnimator =
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        binding.rvSelriRel.adapter = selriRelAdapter

        binding.rvSensor.layoutManager = GridLayoutManager(context, 2)
        binding.rvSensor.addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f)))
        binding.rvSensor.itemAnimator =
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        binding.rvSensor.adapter = sensorAdapter

        binding.rvLight.layoutManager = GridLayoutManager(context, 2)
        binding.rvLight.addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f)))
        binding.rvLight.itemAnimator =
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        binding.rvLight.adapter = lightAdapter

        binding.rvGlass.layoutManager = GridLayoutManager(context, 2)
        binding.rvGlass.addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f)))
        binding.rvGlass.itemAnimator =
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        binding.rvGlass.adapter = glassAdapter

        binding.rvBike.layoutManager = GridLayoutManager(context, 2)
        binding.rvBike.addItemDecoration(RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f)))
        binding.rvBike.itemAnimator =
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        binding.rvBike.adapter = bikeAdapter

        // Runs a permission check with an empty callback as soon as the view exists, before the
        // user taps anything.
        activity?.let {
            viewModel.checkPermission(it as BaseActivity) {}
        }
    }

    /**
     * Each section hides its title when its list is null or empty, then hands the list to that
     * section's adapter.
     */
    private fun updateDeviceLists(snapshot: XZDeviceListViewModel.BoundedDeviceLists) {
        if (snapshot.bikes.isNullOrEmpty()) {
            binding?.txtBikeTitle?.visibility = View.GONE
        } else {
            binding?.txtBikeTitle?.visibility = View.VISIBLE
        }
        bikeAdapter.setList(snapshot.bikes)

        if (snapshot.glasses.isNullOrEmpty()) {
            binding?.txtGlassTitle?.visibility = View.GONE
        } else {
            binding?.txtGlassTitle?.visibility = View.VISIBLE
        }
        glassAdapter.setList(snapshot.glasses)

        if (snapshot.lights.isNullOrEmpty()) {
            binding?.txtLightTitle?.visibility = View.GONE
        } else {
            binding?.txtLightTitle?.visibility = View.VISIBLE
        }
        lightAdapter.setList(snapshot.lights)

        if (snapshot.sensors.isNullOrEmpty()) {
            binding?.txtSensorTitle?.visibility = View.GONE
        } else {
            binding?.txtSensorTitle?.visibility = View.VISIBLE
        }
        sensorAdapter.setList(snapshot.sensors)

        val computerInfos = mutableListOf<DeviceInfo2>()

        // Each computer gets its view model before the adapter list is replaced, so its read state
        // has already been passed to selriRelAdapter by the time setList runs.
        snapshot.computers.forEach { device ->
            ensureDeviceModel(device)
            // The wrapper looks up the model in snapshot.computerModels when it is called. It
            // returns null when the map has no entry for the address.
            val deviceInfo = object : DeviceInfo2 {
                override fun getDeviceAddress(): String = device.address
                override fun getDeviceModel(): String? = snapshot.computerModels[device.address]
                override fun getDeviceName(): String = device.name
                override fun getDeviceType(): Int = device.type
                override fun isXLinkDevice(): Boolean = false
            }
            computerInfos.add(deviceInfo)
        }
        // XLink computers are added after the other computers, so they always appear last in the
        // grid.
        computerInfos.addAll(snapshot.xlinkComputers)

        // The title depends on the combined list. With no computers but one XLink computer, it is
        // still shown.
        if (computerInfos.isEmpty()) {
            binding?.txtComputerTitle?.visibility = View.GONE
        } else {
            binding?.txtComputerTitle?.visibility = View.VISIBLE
        }
        selriRelAdapter.setList(computerInfos)
    }

    /**
     * Runs at most once per address. For example, if computer A appears in three refreshes in a
     * row, its view model is created on the first one and skipped on the next two. Addresses that
     * later leave the list keep their entry until onDestroy.
     */
    private fun ensureDeviceModel(device: SmartDevice) {
        val address = device.address
        if (address in deviceModels) return

        if (viewModel.isFGSelriRel(device.type)) {
            // The scope key is a prefix plus the address, so each address gets its own instance
            // and FG and SG scopes never share a key.
            val vm = createViewModelFromScope(
                "XossFGDeviceScope${device.address}",
                XossFGDeviceViewModel::class.java
            )
            vm.init(address, device.name, device.type)
            deviceModels[address] = vm
            // If the check has not passed yet, the code waits on readDisStateLiveData. When it
            // sees true, it reads the state again from DeviceFacade, treating a missing device as
            // false. Emissions of false are ignored.
            if (!vm.isDisCheckPass) {
                // Observed with the fragment, not the view lifecycle owner, so the observer lasts
                // as long as the cached view model entry.
                vm.readDisStateLiveData.observe(this) { ready ->
                    if (ready) {
                        val readyNowDev = DeviceFacade.getAsXossDevice(address)
                        val readyNow = readyNowDev?.isDisRead ?: false
                        selriRelAdapter.updateDisReadState(DeviceDisReadState(address, readyNow))
                    }
                }
            } else {
                selriRelAdapter.updateDisReadState(DeviceDisReadState(address, true))
            }
        } else {
            val vm = createViewModelFromScope(
                "XossSGDeviceScope${device.address}",
                XossSGDeviceViewModel::class.java
            )
            vm.init(address, device.name, device.type)
            deviceModels[address] = vm
            // The SG model reports readiness through isDisRead, whereas the FG model uses
            // isDisCheckPass. Otherwise both branches pass the state on in the same way.
            if (!vm.isDisRead) {
                vm.readDisStateLiveData.observe(this) { ready ->
                    if (ready) {
                        val readyNowDev = DeviceFacade.getAsXossDevice(address)
                        val readyNow = readyNowDev?.isDisRead ?: false
                        selriRelAdapter.updateDisReadState(DeviceDisReadState(address, readyNow))
                    }
                }
            } else {
                selriRelAdapter.updateDisReadState(DeviceDisReadState(address, true))
            }
        }
    }

    /**
     * Drops a snapshot when the binding or the view lifecycle owner has changed since refreshList
     * asked for it, for example after the view was recreated.
     */
    private fun onDevicesSnapshot(
        binding: FragmentDeviceListMineBinding,
        owner: LifecycleOwner,
        snapshot: XZDeviceListViewModel.BoundedDeviceLists
    ) {
        if (this.binding != binding || viewLifecycleOwnerLiveData.value != owner) return
        updateDeviceLists(snapshot)
    }

    /**
     * The address and state are not used: every XLink state change simply refreshes the whole list
     * on the main thread.
     */
    override fun onConnectStateChange(
        deviceAddress: String,
        xBluetoothDeviceConnectionState: XBluetoothDeviceConnectionState
    ) {
        runOnMainThread {
            refreshList()
        }
    }

    /**
     * Always refreshes the list. When state equals 2 for an address that already has a view model,
     * it also passes that model's current read flag to selriRelAdapter.
     */
    override fun onConnectionStateChanged(
        device: SmartDevice?,
        state: Int,
        status: Int
    ) {
        runOnMainThread {
            refreshList()
            device?.let {
                if (state == 2 && deviceModels.containsKey(it.address)) {
                    // ensureDeviceModel stores only the FG and SG view model types, so the else
                    // branch, which leaves let without an update, is never reached with the values
                    // shown here.
                    val disCheckResult = when (val vm = deviceModels[it.address]) {
                        is XossFGDeviceViewModel -> vm.isDisCheckPass
                        is XossSGDeviceViewModel -> vm.isDisRead
                        else -> return@let
                    }
                    selriRelAdapter.updateDisReadState(DeviceDisReadState(it.address, disCheckResult))
                }
            }
        }
    }
}
