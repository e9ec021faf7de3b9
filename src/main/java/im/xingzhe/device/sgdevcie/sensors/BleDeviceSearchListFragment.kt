/*
 * Runs a Bluetooth sensor search screen with two lists: devices already paired for the searched
 * type, and devices found by a running scan. initView reads the search settings from the host
 * activity's intent and fills the paired list from SearchLogicViewModel. It also sets the scan,
 * arrival and update callbacks on SearchDeviceViewModel, which filter each found device by type
 * and by an optional name before adding or refreshing a row. onResume starts the scan and a
 * connection-state listener after a permission check, and onPause stops both. Tapping a row opens
 * a screen chosen by device type; a tapped scanned device is first stored and connected.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.content.Intent
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.App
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
import im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateBBPActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateX2ProActivity
import im.xingzhe.databinding.LayoutBleSensorsSearchListFragmentBinding
import im.xingzhe.device.home.XossDeviceHomeActivity
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.device.sgdevcie.xpair.viewmodel.SearchDeviceViewModel
import im.xingzhe.devicelist.XZDeviceListViewModel
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.DeviceUtils
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.BaseDBFragment

class BleDeviceSearchListFragment : BaseDBFragment<LayoutBleSensorsSearchListFragmentBinding>(
    R.layout.layout_ble_sensors_search_list_fragment
) {
    /**
     * All three view models are created lazily on first access through createViewModelFromScope,
     * each with the same key string; this one drives scanning and delivers the callbacks set in
     * initView.
     */
    val viewModel: SearchDeviceViewModel by lazy {
        createViewModelFromScope("BleDeviceSearchListFragment", SearchDeviceViewModel::class.java)
    }
    /**
     * Supplies the searched type, the paired devices for that type, the type check and the
     * conversion of scan results into SmartDevice rows.
     */
    val logicModel: SearchLogicViewModel by lazy {
        createViewModelFromScope("BleDeviceSearchListFragment", SearchLogicViewModel::class.java)
    }
    /**
     * Used only for the permission check in onResume that gates scanning and listener
     * registration.
     */
    val listViewModel: XZDeviceListViewModel by lazy {
        createViewModelFromScope("BleDeviceSearchListFragment", XZDeviceListViewModel::class.java)
    }

    /**
     * Name filter read from the intent in initView; null or empty means no name filter is applied.
     */
    var searchableName: String? = null
    /**
     * Same format as searchableName but matched against names shown in DFU mode; only the arrival
     * callback consults it.
     */
    var searchableDfuName: String? = null

    /**
     * Replaced with a new instance each time registBleStateListener runs, and onPause unregisters
     * whatever instance this field holds, so registration and unregistration must stay paired.
     */
    var connectionListener: ConnectionListener? = null
    /**
     * The scanned device most recently tapped, taken from scanedList at the tapped position.
     */
    var clickDevice: SmartDevice? = null

    /**
     * Rows are looked up in pairedList by adapter position, so pairedList must hold the same
     * devices in the same order as the adapter's data; initView fills both from one list.
     */
    val pairedApdater: DevicePairedAdapter by lazy {
        DevicePairedAdapter().apply {
            addChildClickViewIds(R.id.ll_root)
            setOnItemChildClickListener { adapter, view, position ->
                if (pairedList == null) {
                    Log.e("pair list", "pair list is null")
                    return@setOnItemChildClickListener
                }
                if (pairedList.isEmpty()) {
                    Log.e("pair list", "pair list is empty")
                    return@setOnItemChildClickListener
                }
                if (pairedList.isEmpty()) {
                    Log.e("pair list", "pair list is empty")
                }
                if (pairedList[position] == null) {
                    Log.e("pairedList", "pairedList[0] == null")
                }
                // Only opens the device's screen; unlike scanned rows, a paired row is not stored
                // or connected from this handler.
                jumpDeviceActivity(pairedList[position])

            }
        }
    }
    /**
     * A tapped scanned device is stored and its connection started before navigation, so the
     * connection attempt is already under way when the device screen opens.
     */
    val scanedApdapter: DeviceScanedAdapter by lazy {
        DeviceScanedAdapter().apply {
            addChildClickViewIds(R.id.ll_root)
            setOnItemChildClickListener { adapter, view, position ->
                clickDevice = scanedList.get(position)
                clickDevice?.let {
                    connectDevice(it)
                    jumpDeviceActivity(it)
                } ?: snack(R.string.pair_failed)
            }
        }
    }


    /**
     * Mirror the adapters' contents so that click handlers can find devices by position and scan
     * callbacks can find them by address.
     */
    val pairedList = mutableListOf<SmartDevice>()
    val scanedList = mutableListOf<SmartDevice>()

    /**
     * DFU-mode devices are neither saved nor connected. Any other device is saved or replaced as a
     * Device record for the current user. A connection starts only if the address is neither
     * connected nor connecting, so repeated taps do not start a second attempt. The scan is
     * stopped before DeviceHelper.connect is called.
     */
    private fun connectDevice(device: SmartDevice) {
        if (!DeviceUtils.isDfuDevice(device)) { // dfu设备不配
            Device.storeOrReplaceDevice(
                device.type, device.address, device.name,
                device.rssi, device.scanRecord, 1, false, App.getContext().getUserId_2()
            )
            if (!DeviceHelper.isConnected(device.address) &&
                !DeviceHelper.isConnecting(device.address)
            ) {
                viewModel.stopScan()
                DeviceHelper.connect(device)
            }
        }
    }

    /**
     * In DFU mode, only types 39, 30, 34 and 35 open the update intro screen; other DFU types do
     * nothing and the host activity stays open. Outside DFU mode, the type must be in
     * Device.getNeedAutoConnectTypes(), or the method returns without navigating or finishing.
     */
    private fun jumpDeviceActivity(device: SmartDevice) {
        if (DeviceUtils.isDfuDevice(device)) {
            if (device.type == 39 || device.type == 30 || device.type == 34 || device.type == 35) {
                UpdateDeviceIntroActivity.start(requireActivity(), device.address, device.name)
            }
        } else {
            val autoConnTypes = Device.getNeedAutoConnectTypes()
            if (!autoConnTypes.toList().contains(device.type)) {
                return
            }
            // Each matched branch passes the address and type as EXTRA_DEVICE_ADDRESS and
            // EXTRA_DEVICE_TYPE. Types 30, 34, 37, 38, 39 and 40 also pass EXTRA_DEVICE_NAME.
            when (device.type) {
                2 -> {
                    val serviceIntent = Intent(requireActivity(), CadenceStatusActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                3 -> {
                    val serviceIntent = Intent(requireActivity(), HeartRateStatusActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                16 -> {
                    val serviceIntent =
                        Intent(requireActivity(), HeartRateBeltStatusActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                6 -> {
                    val serviceIntent = Intent(requireActivity(), SmartAssistDeviceActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                18 -> {
                    val serviceIntent =
                        Intent(requireActivity(), RadarTaillightActivity::class.java)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_ADDRESS",
                        device.address
                    )
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                19 -> {
                    val serviceIntent = Intent(requireActivity(), SwitchableCadenceStatusActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                30 -> {
                    val serviceIntent =
                        Intent(requireActivity(), XossHeartRateX2ProActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    serviceIntent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(serviceIntent)
                }

                31 -> {
                    val serviceIntent =
                        Intent(requireActivity(), LightCL600XDeviceActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                34 -> {
                    val serviceIntent = Intent(requireActivity(), XossHeartRateBBPActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    serviceIntent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(serviceIntent)
                }

                35 -> {
                    val serviceIntent = Intent(requireActivity(), LightNebulaDeviceActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                36 -> {
                    val serviceIntent =
                        Intent(requireActivity(), LightSeeMeeR300DeviceActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    startActivity(serviceIntent)
                }

                37 -> {
                    val intent = Intent(requireActivity(), XossGlassDeviceActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(intent)
                }

                38 -> {
                    val serviceIntent =
                        Intent(requireActivity(), BatchR1BikeMeterActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    serviceIntent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(serviceIntent)
                }

                // Unlike the other branches, this one builds its Intent from getActivity() and
                // adds EXTRA_BIKE_COMPUTER_GENERATION with the value IS_FG.
                39 -> {
                    val intent = Intent(getActivity(), XossDeviceHomeActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.type)
                    intent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    intent.putExtra(
                        "EXTRA_BIKE_COMPUTER_GENERATION",
                        "IS_FG"
                    )
                    startActivity(intent)
                }

                40 -> {
                    val serviceIntent =
                        Intent(requireActivity(), CyzodaMeterActivity::class.java)
                    serviceIntent.putExtra("EXTRA_DEVICE_ADDRESS", device.address)
                    serviceIntent.putExtra(
                        "EXTRA_DEVICE_TYPE",
                        device.type
                    )
                    serviceIntent.putExtra("EXTRA_DEVICE_NAME", device.name)
                    startActivity(serviceIntent)
                }

                else -> {
                }
            }

            // Reached for every allowed type, including one matched by no branch above, so the
            // host activity finishes 300 ms later even when no screen was started.
            runOnMainThreadDelay(300L) {
                requireActivity().finish()
            }
        }
    }


    /**
     * Statuses 2 and 4, logged as connected and disconnected, redraw each paired row whose address
     * matches so that its connection state is shown. Status 8 only logs, and other statuses are
     * ignored. Scanned rows are never refreshed by this listener.
     */
    private fun registBleStateListener() {
        connectionListener = ConnectionListener { device, newStatus, oldStatus ->
            if (newStatus == 2) {
                Log.d("SearchFragment", "on connected " + device.name)
                pairedApdater.data.forEachIndexed { index, smartDevice ->
                    if (smartDevice.address == device.address) {
                        pairedApdater.notifyItemChanged(index)
                    }
                }
            } else if (newStatus == 4) {
                Log.d("SearchFragment", "on disconnected " + device.name)
                pairedApdater.data.forEachIndexed { index, smartDevice ->
                    if (smartDevice.address == device.address) {
                        pairedApdater.notifyItemChanged(index)
                    }
                }
            } else if (newStatus == 8) {
                Log.d("SearchFragment", "service discovered " + device.name)
            }
        }
        DeviceHelper.registerConnectionStateListener(connectionListener)
    }

    /**
     * Unregisters the instance stored by the most recent registBleStateListener call.
     */
    private fun unregistBleStateListner() {
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
    }

    /**
     * Appends a converted row only when no existing row has the same address, so a device reported
     * again replaces its row instead of duplicating it. Example: with rows for A and B, a report
     * for B updates index 1, while a report for C appends a third row and resets the adapter's
     * list.
     */
    private fun updateOrAddScanList(device: BleDescriptionDevice) {
        val update = updateScanList(device)
        if (!update) {
            scanedList.add(logicModel.convertSmartDevice(device))
            scanedApdapter.setList(scanedList)
        }
    }

    /**
     * Replaces every row whose address equals the device's, redraws that index and returns whether
     * any row matched. It never adds rows, which lets deviceUpdateCallback call it directly.
     */
    private fun updateScanList(device: BleDescriptionDevice): Boolean {
        var update = false
        scanedList.forEachIndexed { index, smartDevice ->
            if (device.address == smartDevice.address) {
                update = true
                scanedList[index] = logicModel.convertSmartDevice(device)
                scanedApdapter.notifyItemChanged(index)
            }
        }

        return update
    }

    /**
     * Inflates the menu holding the device_refresh_ble item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_device_search_ble, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The device_refresh_ble item stops the current scan and consumes the event; all other items
     * go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.device_refresh_ble -> {
                viewModel.stopScan()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Undoes what onResume started whenever the fragment leaves the foreground: scanning stops and
     * the connection listener is dropped.
     */
    override fun onPause() {
        super.onPause()
        viewModel.stopScan()
        unregistBleStateListner()
    }

    /**
     * Scanning and the listener start only inside the permission callback, so nothing runs until
     * checkPermission invokes it; the cast requires the host activity to be a BaseActivity.
     */
    override fun onResume() {
        super.onResume()
        listViewModel.checkPermission(activity as BaseActivity) {
            viewModel.startScan()
            registBleStateListener()
        }
    }

    override fun initView(binding: LayoutBleSensorsSearchListFragmentBinding) {
        // Falls back to type 2 when there is no activity, no intent or no EXTRA_DEVICE_TYPE extra.
        val searchType = getActivity()?.getIntent()?.getIntExtra("EXTRA_DEVICE_TYPE", 2)
                ?: 2
        searchableName = getActivity()?.getIntent()
            ?.getStringExtra("EXTRA_SEARCHABLE_NAME")
        searchableDfuName = getActivity()?.getIntent()
            ?.getStringExtra("EXTRA_SEARCHABLE_DFU_NAME")
        logicModel.searchDeviceType = searchType
        // Both titles fall back to string resources when the extra is missing or empty.
        val newSName = getActivity()?.getIntent()
            ?.getStringExtra("EXTRA_TITLE_SEARCHING_DEVICE")
            ?.ifEmpty { getString(R.string.st_new_sensors) }
            ?: getString(R.string.st_new_sensors)
        val devName = getActivity()?.getIntent()
            ?.getStringExtra("EXTRA_TITLE_BOUND_DEVICE")
            ?.ifEmpty { getString(R.string.st_my_sensors) }
            ?: getString(R.string.st_my_sensors)

        with(binding) {
            setNewTitle(newSName)
            // Without a device provider nothing is wired: both lists stay empty, no scan callbacks
            // are set and only an error snack is shown.
            if (DeviceHelper.getDeviceProvider() != null) {
                pairRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
                // Change animations are turned off so that notifyItemChanged, called from scan and
                // connection updates, redraws a row in place without a cross-fade.
                pairRecyclerView.itemAnimator = DefaultItemAnimator().also {
                    it.supportsChangeAnimations = false
                }
                pairRecyclerView.adapter = pairedApdater


                scanRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
                scanRecyclerView.itemAnimator = DefaultItemAnimator().also {
                    it.supportsChangeAnimations = false
                }
                scanRecyclerView.adapter = scanedApdapter

                // Paired devices are loaded once here; pairedList and the adapter receive the same
                // devices, so click positions line up.
                val deviceByType = logicModel.getPairedDeviceByType()
                pairedList.addAll(deviceByType)
                pairedApdater.setList(deviceByType)

                // The paired-section title is set only when at least one device of the searched
                // type is paired.
                if (!deviceByType.isEmpty()) {
                    setMyTitle(devName)
                }

                // A false value always shows the search error snack along with clearing the
                // scanning flag.
                viewModel.scanCallBack = scanCallBack@{ scanning ->
                    if (scanning) {
                        snack(R.string.dialog_searching)
                        setIsScanning(true)
                    } else {
                        setIsScanning(false)
                        snack(R.string.bike_place_search_error)
                    }
                }

                // Accepts a newly found device only if it passes the type check and either no name
                // filter is set or its lowercased name contains an alternative from searchableName
                // or searchableDfuName. Example: with searchableName 'alpha|beta', a device named
                // 'Beta-7' becomes 'beta-7', contains 'beta', and is added or updated.
                viewModel.deviceArrivalCallback = deviceArrivalCallback@{ device ->
                    val smartDevice = logicModel.convertSmartDevice(device)
                    // 先在type白名单内
                    if (logicModel.checkIsSearchingType(smartDevice.type)) {
                        var nameFinded = false
                        if (!searchableName.isNullOrEmpty()) {
                            Log.e("searchableName", "searchableName =" +searchableName)
                            // a name may hold two alternatives separated by '|'
                            if (searchableName?.contains("|") == true) {
                                // Only the first two '|' pieces are tested in this branch.
                                val name1 = searchableName!!.split("|")[0]
                                val name2 = searchableName!!.split("|")[1]
                                if (smartDevice.name.lowercase()
                                        .contains(name1) || smartDevice.name.lowercase()
                                        .contains(name2)
                                ) {
                                    nameFinded = true
                                }
                            } else if (smartDevice.name.lowercase()
                                    .contains(searchableName!!)
                            ) {
                                nameFinded = true
                            }
                        }

                        var dfuNameFinded = false
                        // Matched the same way as searchableName, so a device qualifies by either
                        // its normal name or its DFU name.
                        if (!searchableDfuName.isNullOrEmpty()) {
                            Log.e("searchableDfuName", "searchableDfuName =" +searchableDfuName)
                            if (searchableDfuName?.contains("|") == true) {
                                val name1 = searchableDfuName!!.split("|")[0]
                                val name2 = searchableDfuName!!.split("|")[1]
                                if (smartDevice.name.lowercase()
                                        .contains(name1) || smartDevice.name.lowercase()
                                        .contains(name2)
                                ) {
                                    dfuNameFinded = true
                                }
                            } else if (smartDevice.name.lowercase().contains(searchableDfuName!!)) {
                                dfuNameFinded = true
                            }
                        }
                        // 这里需要区分dfu/adv搜索目标，命名有差别
                        // 如果没有设置过搜索名字，默认都添加进列表中
                        if (searchableName.isNullOrEmpty() && searchableDfuName.isNullOrEmpty()) {
                            updateOrAddScanList(device)
                        } else if (nameFinded || dfuNameFinded) {
                            updateOrAddScanList(device)
                        }
                    }
                }

                // for update scan list
                viewModel.deviceUpdateCallback = deviceUpdateCallback@{ device ->
                    val smartDevice = logicModel.convertSmartDevice(device)
                    // This callback only refreshes rows already in the list and never adds one. It
                    // checks each '|' alternative of searchableName, and does not check
                    // searchableDfuName.
                    if (logicModel.checkIsSearchingType(smartDevice.type)) {
                        if (!searchableName.isNullOrEmpty()) {
                            if (searchableName!!.split("|").any { smartDevice.name.lowercase().contains(it) }) {
                                updateScanList(device)
                            }
                        } else {
                            updateScanList(device)
                        }

                    }
                }

            } else {
                // Reuses the search error text when no device provider is available.
                snack(R.string.bike_place_search_error)
            }
        }

    }

    companion object {
        /**
         * Takes no arguments; every search setting is read from the host activity's intent in
         * initView.
         */
        fun newInstance(): BleDeviceSearchListFragment = BleDeviceSearchListFragment()
    }
}
