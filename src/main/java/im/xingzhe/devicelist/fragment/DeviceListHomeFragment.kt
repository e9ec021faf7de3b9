/*
 * Shows a device home screen that switches between two layouts depending on whether a paired
 * device exists: a tabbed ViewPager with a mine page and a producer page, or a single producer
 * list in a frame container. On resume, and on a main-activity resume message, it asks the view
 * model for the paired state. It applies the answer only if the binding, view lifecycle owner,
 * sign-in state version and saved-state flag are unchanged since the request. Tab wiring is posted
 * until after layout and rechecks the binding and sign-in version. It also toggles a Bluetooth-off
 * hint from view model LiveData and binds a top banner ad once per visible period.
 */
package im.xingzhe.devicelist.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.analytics.EventTracker
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.adapter.SimpleViewPagerAdapter
import im.xingzhe.databinding.FragmentDeviceListHomeBinding
import im.xingzhe.device.sgdevcie.sensors.SearchBleSensorActivity
import im.xingzhe.devicelist.XZDeviceListActivity
import im.xingzhe.devicelist.XZDeviceListViewModel
import im.xingzhe.dynamicad.DynamicAdPlacement
import im.xingzhe.dynamicad.DynamicAdvertisementBinder
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.PermissionHelper

class DeviceListHomeFragment : BaseDBFragment<FragmentDeviceListHomeBinding>(
    R.layout.fragment_device_list_home
) {
    /**
     * These values serve both as the tab index kept in currentTab and as the FRAGMENT_TYPE_KEY
     * argument of each page, so the adapter's page order must match them.
     */
    val TYPE_MINE = 0x00
    val TYPE_PRODUCER = 0x01
    val FRAGMENT_TYPE_KEY = "fragment_type"

    /**
     * Holds the last applied paired-device result; setupTabsAfterLayout reads it to choose the tab
     * item layouts.
     */
    var hasPairedDevice: Boolean = false

    /**
     * Holds the producer list shown in flFragmentContainer when no device is paired.
     */
    var childFragment: DeviceProducerListFragment? = null

    /**
     * Reentrancy guard that is true only while applyHasPairedDeviceLayout runs, so a
     * refreshLayoutFragments call made during it returns at once.
     */
    var isRefreshing: Boolean = false

    /**
     * Limits ad binding to once per visible period; onPause and hiding clear it so the next show
     * binds again.
     */
    private var bannerShown = false
    /**
     * Selected tab index; it is restored in onCreate, updated by page selection and written in
     * onSaveInstanceState.
     */
    private var currentTab = 0
    private var pagerAdapter: SimpleViewPagerAdapter? = null
    val viewModel: XZDeviceListViewModel by viewModels()

    private fun showBannerAd() {
        if (isHidden || bannerShown) {
            return
        }
        val binding = binding ?: return
        // The flag is set before binding, so repeated calls from onResume and onHiddenChanged bind
        // only once.
        bannerShown = true
        DynamicAdvertisementBinder.bindAdvertisementCache(
            binding.imgDynamicDeviceTopBanner,
            DynamicAdPlacement.DEVICE_TOP_BANNER,
            0,
            null,
            {
                // The first callback reports an impression with value 1; the second reports a
                // click with its position and link type.
                MobclickAgent.onEventValue(
                    binding.root.context.applicationContext,
                    "ad_show_device_home_banner",
                    null,
                    1
                )
            },
            { position, item ->
                MobclickAgent.onEventValue(
                    binding.root.context.applicationContext,
                    "ad_click_device_home_banner",
                    EventTracker.params(position, item.linkType, null, null),
                    1
                )
            }
        )
    }

    override fun initView(binding: FragmentDeviceListHomeBinding) {
        binding.actionHandler = object : HomeActionHandler {
            override fun onOldPageClick() {
                val intent = Intent(context, XZDeviceListActivity::class.java)
                startActivity(intent)
            }

            override fun onSearchSensorsClick() {
                val intent = Intent(activity, SearchBleSensorActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 1000)
                startActivity(intent)
            }
        }

        // 初始化ViewPager适配器
        pagerAdapter = SimpleViewPagerAdapter(context, childFragmentManager)

        // 观察蓝牙状态
        observeBluetoothState()
    }

    /**
     * 观察蓝牙状态变化
     */
    private fun observeBluetoothState() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed;
        // initView adds it again for each new view.
        viewModel.bluetoothEnabled.observe(viewLifecycleOwner, Observer { isEnabled ->
            updateBluetoothState(isEnabled)
        })
    }

    /**
     * 更新蓝牙状态UI
     */
    private fun updateBluetoothState(isEnabled: Boolean) {
        // The hint is visible only while Bluetooth is off.
        binding?.llBluetoothNotOpen?.visibility = if (isEnabled) View.GONE else View.VISIBLE
        Log.d("DeviceListHomeFragment", "Bluetooth state updated: enabled=$isEnabled")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the launch intent. A restored value of 1 stays 1 whatever the
        // extra says, while a first launch with show_device_selection true starts on TYPE_PRODUCER
        // (1).
        currentTab = if (savedInstanceState != null) {
            savedInstanceState.getInt(SELECTED_TAB_KEY)
        } else {
            // 检查启动意图，决定默认显示的Tab
            val intent = activity?.intent
            if (intent?.getBooleanExtra("show_device_selection", false) == true) {
                TYPE_PRODUCER
            } else {
                TYPE_MINE
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling the pending paired-device request and clearing the binding and guard lets the
        // next view start fresh; late results are also dropped by the identity check in
        // onHasPairedDeviceResult.
        viewModel.cancelBoundedDeviceRefresh()
        binding = null
        isRefreshing = false
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            bannerShown = false
            return
        }
        showBannerAd()
    }

    override fun onMessage(
        eventId: Int,
        arg1: Int,
        arg2: Int,
        passedObject: Any?,
        runnable: Bundle?
    ): Boolean {
        // The refresh is posted to the main thread and skipped once state is saved, because the
        // refresh commits fragment transactions.
        if (eventId == R.id.msg_main_activity_onresume) {
            if (!childFragmentManager.isStateSaved) {
                runOnMainThread { refreshLayoutFragments() }
            }
        }
        return false
    }

    override fun onPause() {
        bannerShown = false
        super.onPause()
        // This unregisters the receiver that onResume registers.
        context?.let { viewModel.unregisterBluetoothStateReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        showBannerAd()
        // Fragment transactions inside the refresh cannot run after state is saved, so the refresh
        // is skipped then.
        if (!childFragmentManager.isStateSaved) {
            refreshLayoutFragments()
        }
        // 注册蓝牙状态监听
        activity?.let { activity ->
            if (PermissionHelper.getInstance().checkPermission(activity, PermissionHelper.getBluetoothPermissions())) {
                context?.let { viewModel.setupBluetoothStateReceiver(it) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB_KEY, currentTab)
        super.onSaveInstanceState(outState)
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    fun refreshLayoutFragments() {
        if (isRefreshing) {
            return
        }
        // Owner, binding and sign-in version are captured as a snapshot and compared when the
        // asynchronous result arrives.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        val currentBinding = binding ?: return
        activity ?: return
        // For example, if the user signs out between the request and the result, the version
        // differs and the result is dropped.
        val signinStateVersion = App.getContext().getSigninStateVersion()
        viewModel.refreshHasPairedDevice(owner) { hasPaired ->
            onHasPairedDeviceResult(currentBinding, owner, signinStateVersion, hasPaired)
        }
    }

    private fun onHasPairedDeviceResult(
        currentBinding: FragmentDeviceListHomeBinding,
        owner: LifecycleOwner,
        signinStateVersion: Long,
        hasPairedDevice: Boolean
    ) {
        // Any mismatch marks the result as stale: a newer view, a sign-in change, or saved state
        // where commitNow would fail.
        if (
            binding !== currentBinding ||
            viewLifecycleOwnerLiveData.value !== owner ||
            App.getContext().getSigninStateVersion() != signinStateVersion ||
            childFragmentManager.isStateSaved
        ) {
            return
        }
        // try/finally resets the guard even if applying the layout throws.
        isRefreshing = true
        try {
            applyHasPairedDeviceLayout(hasPairedDevice, signinStateVersion)
        } finally {
            isRefreshing = false
        }
    }

    private fun applyHasPairedDeviceLayout(hasPairedDevice: Boolean, signinStateVersion: Long) {
        activity ?: return
        val safeBinding = binding ?: return
        this.hasPairedDevice = hasPairedDevice
        if (hasPairedDevice) {
            // The paired branch rebuilds from scratch on each refresh: it clears the tabs and
            // adapter, then synchronously removes every child fragment, including any producer
            // list left in the container, before adding the pages again.
            safeBinding.tabHomeTitle.removeAllTabs()
            pagerAdapter?.clearItem()
            val manager = childFragmentManager
            val fragments = manager.fragments
            val transaction = manager.beginTransaction()
            for (child in fragments) {
                transaction.remove(child)
            }
            transaction.commitNowAllowingStateLoss()
            safeBinding.tabHomeTitle.visibility = View.VISIBLE
            safeBinding.viewPager.visibility = View.VISIBLE
            safeBinding.flFragmentContainer.visibility = View.GONE
            // Page 0 is the mine list and page 1 is the producer list, matching TYPE_MINE and
            // TYPE_PRODUCER.
            pagerAdapter?.addItem(getString(R.string.tab_mine), DeviceListMineFragment::class.java, Bundle().apply {
                putInt(FRAGMENT_TYPE_KEY, TYPE_MINE)
            })
            pagerAdapter?.addItem(getString(R.string.mine_title_device), DeviceProducerListFragment::class.java, Bundle().apply {
                putInt(FRAGMENT_TYPE_KEY, TYPE_PRODUCER)
            })

            // 监听页面切换，记录当前选中的 Tab。
            val currentTab = this.currentTab
            safeBinding.viewPager.adapter = pagerAdapter
            // Clearing the listeners first stops repeated refreshes from stacking duplicate
            // listeners.
            safeBinding.viewPager.clearOnPageChangeListeners()
            safeBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    this@DeviceListHomeFragment.currentTab = position
                }


                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            safeBinding.tabHomeTitle.clearOnTabSelectedListeners()
            safeBinding.tabHomeTitle.addOnTabSelectedListener(TabSelectedListener())

            // The post can run after the view is destroyed or sign-in changes, so
            // setupTabsAfterLayout rechecks both before touching the tabs.
            safeBinding.tabHomeTitle.post {
                // 关联 tab 与 viewpager
                setupTabsAfterLayout(safeBinding, signinStateVersion, currentTab)
            }
        } else {
            safeBinding.tabHomeTitle.visibility = View.GONE
            safeBinding.viewPager.visibility = View.GONE
            safeBinding.flFragmentContainer.visibility = View.VISIBLE

            val manager = childFragmentManager
            val fragments = manager.fragments

            // An existing producer fragment in the container is reused, for example on a repeat
            // refresh while still unpaired, instead of adding a second one.
            childFragment = fragments
                .lastOrNull { fragment ->
                    fragment is DeviceProducerListFragment && fragment.id == R.id.fl_fragment_container
                } as DeviceProducerListFragment?

            if (childFragment != null) {
                Log.d("DeviceListHomeFragment", "DeviceProducerListFragment already added")
                return
            }
            childFragment = DeviceProducerListFragment()
            // commitNow fails once state is saved; onHasPairedDeviceResult checks isStateSaved
            // before this path runs.
            manager.beginTransaction()
                .add(R.id.fl_fragment_container, childFragment!!)
                .commitNow()
        }
    }

    private fun setupTabsAfterLayout(
        safeBinding: FragmentDeviceListHomeBinding,
        signinStateVersion: Long,
        currentTab: Int
    ) {
        if (binding !== safeBinding || App.getContext().getSigninStateVersion() != signinStateVersion) {
            return
        }
        // setupWithViewPager recreates the tabs from the adapter pages, so the custom views are
        // set after it.
        safeBinding.tabHomeTitle.setupWithViewPager(safeBinding.viewPager)
        if (hasPairedDevice) {
            safeBinding.tabHomeTitle.getTabAt(0)?.setCustomView(R.layout.layout_device_list_tablayout_item)
            safeBinding.tabHomeTitle.getTabAt(1)?.setCustomView(R.layout.layout_device_list_tablayout_item1)
        } else {
            safeBinding.tabHomeTitle.getTabAt(0)?.setCustomView(R.layout.layout_device_list_tablayout_item1)
        }
        safeBinding.tabHomeTitle.selectTab(safeBinding.tabHomeTitle.getTabAt(currentTab))
        // Initial styling is applied here because TabSelectedListener reacts only to later
        // changes. With currentTab 1, tab 0 gets normal 18sp and tab 1 gets bold 20sp.
        for (i in 0 until safeBinding.tabHomeTitle.tabCount) {
            val tab = safeBinding.tabHomeTitle.getTabAt(i)
            val customTitleView = if (tab == null || tab.customView == null) {
                null
            } else {
                tab.customView!!.findViewById<TextView>(R.id.tv_top_item)
            }
            val isSelected = i == currentTab
            customTitleView?.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            customTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelected) 20f else 18f)
        }
    }


    /**
     * Applies the same bold 20sp versus normal 18sp styling on later selection changes; tabs
     * without a custom view or a tv_top_item view are left unchanged.
     */
    private class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val customView = tab?.customView
            val customTitleView = if (tab == null || customView == null) {
                null
            } else {
                customView.findViewById<TextView>(R.id.tv_top_item)
            }
            customTitleView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            customTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val customView = tab?.customView
            val customTitleView = if (tab == null || customView == null) {
                null
            } else {
                customView.findViewById<TextView>(R.id.tv_top_item)
            }
            customTitleView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            customTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            val customView = tab?.customView
            val customTitleView = if (tab == null || customView == null) {
                null
            } else {
                customView.findViewById<TextView>(R.id.tv_top_item)
            }
            customTitleView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            customTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }
    }

    /**
     * initView sets an instance of this on the binding as its actionHandler.
     */
    interface HomeActionHandler {
        /**
         * 点击旧版功能菜单项
         */
        fun onOldPageClick()

        /**
         * 点击搜索传感器
         */
        fun onSearchSensorsClick()
    }

    companion object {
        private const val SELECTED_TAB_KEY = "selected_tab"

        fun newInstance(): DeviceListHomeFragment {
            return DeviceListHomeFragment()
        }
    }

}
