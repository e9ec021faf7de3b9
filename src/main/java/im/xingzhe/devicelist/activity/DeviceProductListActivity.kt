/*
 * Shows the device products of one producer as up to five two-column grids, one per device
 * category, and sends each tap to an intro, pairing, search or help screen. The producer type
 * comes from the "extraPType" intent extra in initView, which filters the product catalogue by
 * producer and discontinued flag and then splits it by category into the five adapters. Every
 * adapter's click listener reads the tapped item, and most paths go through
 * viewModel.checkPermissionAndOpen before starting a screen. The banner is bound only for the Xoss
 * producer, and its show and click callbacks send analytics events. xPairLauncher is built in
 * onCreate, and only the type 28 path in the first grid uses it.
 */
package im.xingzhe.devicelist.activity

import app.analytics.EventTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityDeviceProductListBinding
import im.xingzhe.device.intro.IntroNavProActivity
import im.xingzhe.device.intro.IntroNavProC3Activity
import im.xingzhe.device.search.SearchDeviceActivity
import im.xingzhe.device.sgdevcie.sensors.SearchBleSensorActivity
import im.xingzhe.device.sgdevcie.xpair.XPairLauncher
import im.xingzhe.devicelist.XZDeviceListViewModel
import im.xingzhe.devicelist.adapter.DeviceProductAdapter
import im.xingzhe.devicelist.data.DeviceListIndicator
import im.xingzhe.dynamicad.DynamicAdPlacement
import im.xingzhe.dynamicad.DynamicAdvertisementBinder
import im.xingzhe.dynamicad.DynamicAdvertisementItem
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.RecyclerViewSpaceItemDecoration

class DeviceProductListActivity : BaseDBActivity<ActivityDeviceProductListBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_device_product_list

    /**
     * Set from the "extraPType" extra in initView, with 1 when the extra is missing, and compared
     * against ProducerEnum.Xoss.type to decide on the banner.
     */
    var producerTypeIn = 0
    /**
     * The view model is created on the first read of viewModel, which in practice is the first
     * click that needs a permission check, through createViewModelFromScope with a fixed key.
     */
    private val viewModelLazy: kotlin.Lazy<XZDeviceListViewModel> = lazy { createViewModel() }
    /**
     * Assigned in onCreate. Any call to launchXPairNav before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var xPairLauncher: XPairLauncher

    val viewModel: XZDeviceListViewModel
        get() = viewModelLazy.value

    private fun createViewModel(): XZDeviceListViewModel {
        return createViewModelFromScope("DeviceProductListActivity", XZDeviceListViewModel::class.java)
    }

    /**
     * Routing order matters: xLink items are handled first and always return, so the web and
     * search branches below only see non-xLink items. For XOSS_NAV_PRO, the C3 and C3i serials
     * open the C3 intro and every other serial opens the general intro. xLink items of any other
     * DeviceType do nothing.
     */
    val selriRelAdapter = DeviceProductAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DeviceListIndicator.ProductEnum
            if (item.xLinkDevice){
                when(DeviceType.fromId(item.smartDeviceType)){
                    DeviceType.XOSS_NAV_PRO -> {
                        when (item.serial) {
                            DeviceSerial.XOSS_NAV_C3,
                            DeviceSerial.XOSS_NAV_C3i-> {
                                IntroNavProC3Activity.launch(this@DeviceProductListActivity)
                                return@setOnItemClickListener
                            }else ->{
                                IntroNavProActivity.launch(this@DeviceProductListActivity)
                                return@setOnItemClickListener
                            }
                        }
                    }
                    else -> return@setOnItemClickListener
                }
            }
            // A type of 0 alone is not enough here. The entry is picked out by comparing its
            // display name with the same localized string resource, and it opens a help document
            // page instead of a device search.
            if (item.smartDeviceType == 0 && item.uiName == getString(R.string.st_device_bluetooth_bc)) {
                activity?.let {
                    GenericJSActivity.launch(it, "https://${BiciHttpClient.DOMAIN_BASE}/document/525/")
                }
            } else {
                // 类型 28 交由 XPairLauncher 的 launchForNav 处理
                if (item.smartDeviceType == 28) {
                    viewModel.checkPermissionAndOpen(this@DeviceProductListActivity) {
                        launchXPairNav()
                    }
                    // Without this return, a type 28 tap would also fall through and open
                    // SearchDeviceActivity.
                    return@setOnItemClickListener
                }
                viewModel.checkPermissionAndOpen(this@DeviceProductListActivity) {
                    val intent = Intent(activity, SearchDeviceActivity::class.java)
                    // The search screen receives the numeric smart device type, and the flag marks
                    // the visit as adding a new device.
                    intent.putExtra("EXTRA_DEVICE_TYPE", item.smartDeviceType)
                    intent.putExtra("add_new_device", true)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sensor taps pass the type and both searchable names but no title extras, unlike the light,
     * glass and bike grids.
     */
    val sensorAdapter = DeviceProductAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DeviceListIndicator.ProductEnum
            viewModel.checkPermissionAndOpen(this@DeviceProductListActivity) {
                val intent = Intent(activity, SearchBleSensorActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", item.smartDeviceType)
                intent.putExtra("EXTRA_SEARCHABLE_NAME", item.searchableName)
                intent.putExtra("EXTRA_SEARCHABLE_DFU_NAME", item.dfuName)
                startActivity(intent)
            }
        }
    }

    /**
     * Delegates to the launcher created in onCreate. It is only reached from the permission
     * callback in the first grid.
     */
    private fun launchXPairNav() {
        xPairLauncher.launchForNav()
    }

    /**
     * Same flow as the sensor grid, plus three title strings so the shared search screen reads as
     * a lights screen.
     */
    val lightAdapter = DeviceProductAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DeviceListIndicator.ProductEnum
            viewModel.checkPermissionAndOpen(this@DeviceProductListActivity) {
                val intent = Intent(activity, SearchBleSensorActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", item.smartDeviceType)
                intent.putExtra("EXTRA_SEARCHABLE_NAME", item.searchableName)
                intent.putExtra("EXTRA_SEARCHABLE_DFU_NAME", item.dfuName)
                intent.putExtra("EXTRA_TITLE", getString(R.string.st_light))
                intent.putExtra("EXTRA_TITLE_BOUND_DEVICE", getString(R.string.st_mine_lights))
                intent.putExtra("EXTRA_TITLE_SEARCHING_DEVICE", getString(R.string.st_searching_lights))
                startActivity(intent)
            }
        }
    }

    /**
     * Same as the light grid, but with the glass title strings.
     */
    val glassAdapter = DeviceProductAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DeviceListIndicator.ProductEnum
            viewModel.checkPermissionAndOpen(this@DeviceProductListActivity) {
                val intent = Intent(activity, SearchBleSensorActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", item.smartDeviceType)
                intent.putExtra("EXTRA_SEARCHABLE_NAME", item.searchableName)
                intent.putExtra("EXTRA_SEARCHABLE_DFU_NAME", item.dfuName)
                intent.putExtra("EXTRA_TITLE", getString(R.string.st_glass))
                intent.putExtra("EXTRA_TITLE_BOUND_DEVICE", getString(R.string.st_mine_glass))
                intent.putExtra("EXTRA_TITLE_SEARCHING_DEVICE", getString(R.string.st_searching_glass))
                startActivity(intent)
            }
        }
    }

    /**
     * Like the first grid, a type 0 entry whose display name matches the localized string opens a
     * help page, here a different document. Every other entry opens the shared sensor search with
     * bike titles.
     */
    val bikeAdapter = DeviceProductAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DeviceListIndicator.ProductEnum
            if (item.smartDeviceType == 0 && item.uiName == getString(R.string.st_device_bici)) {
                activity?.let {
                    GenericJSActivity.launch(it, "https://${BiciHttpClient.DOMAIN_BASE}/document/526/")
                }
            } else {
                viewModel.checkPermissionAndOpen(this@DeviceProductListActivity) {
                    val intent = Intent(activity, SearchBleSensorActivity::class.java)
                    intent.putExtra("EXTRA_DEVICE_TYPE", item.smartDeviceType)
                    intent.putExtra("EXTRA_SEARCHABLE_NAME", item.searchableName)
                    intent.putExtra("EXTRA_SEARCHABLE_DFU_NAME", item.dfuName)
                    intent.putExtra("EXTRA_TITLE", getString(R.string.st_bike))
                    intent.putExtra("EXTRA_TITLE_BOUND_DEVICE", getString(R.string.st_mine_bike))
                    intent.putExtra("EXTRA_TITLE_SEARCHING_DEVICE", getString(R.string.st_searching_bike))
                    startActivity(intent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher takes the activity's result registry; the !! throws if activity is null at
        // this point. Adding it as a lifecycle observer lets it follow the activity's lifecycle
        // events.
        xPairLauncher = XPairLauncher(this, activity?.activityResultRegistry!!)
        lifecycle.addObserver(xPairLauncher)
    }

    /**
     * Example: for a producer whose non-discontinued products have no TypeLight entries, the light
     * filter returns an empty list. rvLight then gets no layout manager or adapter and stays
     * empty, and only txtLightTitle is hidden.
     */
    override fun initView(binding: ActivityDeviceProductListBinding) {
        producerTypeIn = intent.getIntExtra("extraPType", 1)
        // fromProducerType can return null for an unknown type, and then the title is set to null.
        val producerName = DeviceListIndicator.ProducerEnum.fromProducerType(producerTypeIn)?.producerName
        setupActionBar(true)
        setTitle(producerName)
        if (producerTypeIn == DeviceListIndicator.ProducerEnum.Xoss.type) {
            // Passes the banner view, its placement and a fallback drawable, plus callbacks that
            // record analytics when the banner is shown and when it is clicked.
            DynamicAdvertisementBinder.bindAdvertisementCache(
                binding.imgXossBrandBannerAd,
                DynamicAdPlacement.DEVICE_XINGZHE_XOSS,
                R.drawable.ic_xoss_brand_banner_ad,
                null,
                { trackBannerShow(binding) },
                { position, item -> trackBannerClick(binding, position, item) }
            )
        } else {
            binding.imgXossBrandBannerAd.visibility = View.GONE
        }

        // The whole enum catalogue is scanned once. Discontinued products of this producer never
        // reach any grid.
        val list = DeviceListIndicator.ProductEnum.values().filter {
            it.producerType == producerTypeIn && !it.discontinued
        }

        list.filter { it.deviceType == DeviceListIndicator.DeviceTypeEnum.TypeSelriRel.type }.also {
            if (it.isNotEmpty()) {
                // Two columns with a 16dp gap. Each section repeats this setup only when it has
                // items.
                binding.rvSelriRel.layoutManager = GridLayoutManager(context, 2)
                binding.rvSelriRel.addItemDecoration(
                    RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f))
                )
                // Turning off change animations makes item updates rebind in place instead of
                // cross-fading.
                binding.rvSelriRel.itemAnimator = DefaultItemAnimator().apply {
                    supportsChangeAnimations = false
                }
                binding.rvSelriRel.adapter = selriRelAdapter
                selriRelAdapter.setList(it)
            } else {
                // Only the section heading is hidden for an empty category, because the
                // RecyclerView without an adapter already shows nothing.
                binding.txtComputerTitle.visibility = View.GONE
            }
        }

        list.filter { it.deviceType == DeviceListIndicator.DeviceTypeEnum.TypeSensor.type }.also {
            if (it.isNotEmpty()) {
                binding.rvSensor.layoutManager = GridLayoutManager(context, 2)
                binding.rvSensor.addItemDecoration(
                    RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f))
                )
                binding.rvSensor.itemAnimator = DefaultItemAnimator().apply {
                    supportsChangeAnimations = false
                }
                binding.rvSensor.adapter = sensorAdapter
                sensorAdapter.setList(it)
            } else {
                binding.txtSensorTitle.visibility = View.GONE
            }
        }
        list.filter { it.deviceType == DeviceListIndicator.DeviceTypeEnum.TypeLight.type }.also {
            if (it.isNotEmpty()) {
                binding.rvLight.layoutManager = GridLayoutManager(context, 2)
                binding.rvLight.addItemDecoration(
                    RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f))
                )
                binding.rvLight.itemAnimator = DefaultItemAnimator().apply {
                    supportsChangeAnimations = false
                }
                binding.rvLight.adapter = lightAdapter
                lightAdapter.setList(it)
            } else {
                binding.txtLightTitle.visibility = View.GONE
            }
        }
        list.filter { it.deviceType == DeviceListIndicator.DeviceTypeEnum.TypeGlass.type }.also {
            if (it.isNotEmpty()) {
                binding.rvGlass.layoutManager = GridLayoutManager(context, 2)
                binding.rvGlass.addItemDecoration(
                    RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f))
                )
                binding.rvGlass.itemAnimator = DefaultItemAnimator().apply {
                    supportsChangeAnimations = false
                }
                binding.rvGlass.adapter = glassAdapter
                glassAdapter.setList(it)
            } else {
                binding.txtGlassTitle.visibility = View.GONE
            }
        }
        list.filter { it.deviceType == DeviceListIndicator.DeviceTypeEnum.TypeSmartBike.type }.also {
            if (it.isNotEmpty()) {
                binding.rvBike.layoutManager = GridLayoutManager(context, 2)
                binding.rvBike.addItemDecoration(
                    RecyclerViewSpaceItemDecoration(DensityUtils.dp2px(16f))
                )
                binding.rvBike.itemAnimator = DefaultItemAnimator().apply {
                    supportsChangeAnimations = false
                }
                binding.rvBike.adapter = bikeAdapter
                bikeAdapter.setList(it)
            } else {
                binding.txtBikeTitle.visibility = View.GONE
            }
        }
    }

    /**
     * Sends a show event with no parameters and a value of 1, using the application context so the
     * activity is not held.
     */
    private fun trackBannerShow(binding: ActivityDeviceProductListBinding) {
        MobclickAgent.onEventValue(
            binding.root.context.applicationContext,
            "ad_show_device_brand_banner",
            null,
            1
        )
    }

    private fun trackBannerClick(
        binding: ActivityDeviceProductListBinding,
        position: Int,
        item: DynamicAdvertisementItem
    ) {
        // The click event carries the clicked banner position and the item's link type, built
        // through EventTracker.params, again with a value of 1.
        MobclickAgent.onEventValue(
            binding.root.context.applicationContext,
            "ad_click_device_brand_banner",
            EventTracker.params(position, item.linkType, null, null),
            1
        )
    }
}
