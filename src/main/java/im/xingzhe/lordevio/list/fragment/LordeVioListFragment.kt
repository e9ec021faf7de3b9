/*
 * Shows two pager pages, route books and segments, under a tab bar, along with a top ad banner, a
 * search entry, a discover entry and a floating action menu. The menu can import a GPX file, build
 * a route in the app or build one on the web. onCreate builds the pager adapter and registers the
 * file picker, and initView then fills the adapter and wires the tabs and menu. Each resume
 * rebinds the banner, looks for a location and asks the view model for an unfinished draft. The
 * draft's id, kept in draftId, shows the menu badge and sends route creation to a choice dialog.
 */
package im.xingzhe.lordevio.list.fragment

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.activity.web.LordeVioCreateJsBridgeActivity
import im.xingzhe.adapter.SimpleViewPagerAdapter
import im.xingzhe.databinding.FragmentLordevioListBinding
import im.xingzhe.device.thirdpart.gpx.GPXImportActivity
import im.xingzhe.dynamicad.DynamicAdPlacement
import im.xingzhe.dynamicad.DynamicAdvertisementItem
import im.xingzhe.dynamicad.bindAdvertisementCache
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.model.geo.LocCountry
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.FusionLocationManager
import im.xingzhe.manager.LocationListener2
import im.xingzhe.mvp.view.widget.ExpressiveFabMenuView
import im.xingzhe.mvvm.base.BaseDBTabFragment
import im.xingzhe.lordevio.create.LordeVioBuildActivity
import im.xingzhe.lordevio.list.MyLordeVioListActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.search.list.LordeVioListSearchActivity
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.StatusBarUtil
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment
import app.analytics.EventTracker

class LordeVioListFragment : BaseDBTabFragment<FragmentLordevioListBinding>(R.layout.fragment_lordevio_list) {

    /**
     * Stops loadTopBannerAd from binding the banner twice in one visible period. onPause and
     * onHiddenChanged(true) clear it, so the next resume or show binds the banner again.
     */
    private var adLoaded: Boolean = false

    /**
     * Index of the page last selected by the user: 0 is route books and 1 is segments. Only the
     * page listener writes it.
     */
    private var currentTab: Int = 0

    /**
     * Type values each child page receives under FRAGMENT_TYPE_KEY in its arguments.
     */
    val TYPE_ROUTE_BOOK = 0
    val TYPE_SEGMENT = 1
    val FRAGMENT_TYPE_KEY = "fragment_type"
    /**
     * -1 means no draft. Otherwise it holds the id of the draft found after resume.
     * checkDraftIfExsit sets it on the main thread, and createLordeVio and the edit button read
     * it.
     */
    private var draftId: Long = -1

    private var pagerAdapter: SimpleViewPagerAdapter? = null

    /**
     * Lazy, so the view model is resolved only on first use, after the fragment has a host.
     */
    private val viewModelLazy: LordeVioListViewModel by lazy { createViewModel() }

    var permissionBottomSheetFragment: ConfirmBottomSheetFragment? = null

    /**
     * Registered in onCreate, because result launchers must be registered before the fragment
     * reaches the created state. It is null again after onDestroy.
     */
    private var gpxPicker: ActivityResultLauncher<String>? = null

    val viewModel: LordeVioListViewModel
        get() = viewModelLazy

    /**
     * 初始化页面内容
     */
    private fun loadView() {
        // Returns early without a view or a host, since getString and the child pages both need an
        // attached fragment.
        val binding = binding ?: return
        if (!isAdded) {
            return
        }

        // Clears the adapter and tabs first so that a repeat call does not add the two pages a
        // second time.
        pagerAdapter?.clearItem()
        binding.dorrorixTitleTabs.removeAllTabs()

        // Each page gets its own copy of this fragment's arguments plus its type. A fresh Bundle
        // per page keeps the two type values from overwriting each other.
        var args = Bundle()
        arguments?.let { args = Bundle(it) }
        args.putInt(FRAGMENT_TYPE_KEY, TYPE_ROUTE_BOOK)
        pagerAdapter?.addItem(getString(R.string.route_book_list_title), RouteBooksFragment::class.java, args)

        args = Bundle()
        arguments?.let { args = Bundle(it) }
        args.putInt(FRAGMENT_TYPE_KEY, TYPE_SEGMENT)
        pagerAdapter?.addItem(getString(R.string.str_dorrorix_segment), SegmentsFragment::class.java, args)

        binding.dorrorixContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Stores the page and counts an analytics event for pages 0 and 1. Any other position
            // only updates currentTab.
            override fun onPageSelected(position: Int) {
                currentTab = position
                when (position) {
                    0 -> {
                        MobclickAgent.onEventValue(activity, "route2.0_route", null, 1)
                    }
                    1 -> {
                        MobclickAgent.onEventValue(activity, "route2.0_segment", null, 1)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        binding.dorrorixTitleTabs.addOnTabSelectedListener(TabTypefaceListener())
        binding.dorrorixContainer.adapter = pagerAdapter

        // Posted so that linking happens after the adapter is set. setupWithViewPager rebuilds the
        // tabs from the adapter, so custom views have to be applied after it.
        binding.dorrorixTitleTabs.post {
            setupTabCustomViews(binding)
        }

        binding.myRoutebooksText.setOnClickListener { onMyLordeVioClick(it) }
        binding.discoverFrame.setOnClickListener { onExploreClick(it) }
        binding.searchLordeVioLayout.setOnClickListener { onSearchClick(it) }
        // Gives the menu's button, scrim and badge fixed ids. The badge is the draft marker that
        // checkDraftIfExsit shows or hides.
        binding.fabMenu.button.id = R.id.lordevio_fab
        binding.fabMenu.scrim.id = R.id.lordevio_fab_scrim
        binding.fabMenu.badge.id = R.id.img_alert_build
        binding.fabMenu.badge.setImageResource(R.drawable.ic_lordevio_alert)
        // Offers three actions in this order: import a GPX file, build a route in the app, build a
        // route on the web. Each handler checks sign-in itself.
        binding.fabMenu.setActions(
            R.string.expressive_fab_lordevio,
            listOf(
                ExpressiveFabMenuView.ExpressiveFabAction(R.id.menu_item_import, R.string.import_lordevio, R.drawable.ic_baseline_create_new_folder_24) {
                    importGpx()
                },
                ExpressiveFabMenuView.ExpressiveFabAction(R.id.menu_item_add_new, R.string.device_sprint_nav_create_route_book, R.drawable.ic_baseline_create_24) {
                    createLordeVio()
                },
                ExpressiveFabMenuView.ExpressiveFabAction(R.id.menu_item_add_new_web, R.string.st_web_create_route_book, R.drawable.ic_baseline_create_by_web) {
                    createByWeb()
                },
            )
        )
    }

    private fun setupTabCustomViews(binding: FragmentLordevioListBinding) {
        binding.dorrorixTitleTabs.setupWithViewPager(binding.dorrorixContainer)
        // Tab indexes 0 and 1 match the order in which loadView added the route-book and segment
        // pages.
        binding.dorrorixTitleTabs.getTabAt(0)?.setCustomView(R.layout.layout_lordevio_tablayout_item)
        binding.dorrorixTitleTabs.getTabAt(1)?.setCustomView(R.layout.layout_lordevio_tablayout_item1)
    }

    private fun onMyLordeVioClick(v: View) {
        MobclickAgent.onEventValue(activity, "route2.0_myroutebook", null, 1)
        // A signed-out user is sent to sign in and the list stays closed. The analytics event is
        // counted in both cases.
        if (!App.getContext().isUserSignin) {
            App.getContext().userSignin()
            return
        }
        startActivity(Intent(activity, MyLordeVioListActivity::class.java))
    }

    private fun onExploreClick(v: View) {
        // Requires sign-in, then opens the explore page in the in-app web view.
        if (!App.getContext().isUserSignin) {
            App.getContext().userSignin()
            return
        }
        GenericJSActivity.launch(requireActivity(), "https://www.cycling.example/routes/explore")
    }

    private fun onSearchClick(v: View) {
        MobclickAgent.onEventValue(activity, "route2.0_search", null, 1)
        startActivity(Intent(activity, LordeVioListSearchActivity::class.java))
    }

    private fun createViewModel(): LordeVioListViewModel {
        // Resolves the view model through the scope key defined on LordeVioListActivity.
        return createViewModelFromScope(
            LordeVioListActivity.STR_VIEW_MODEL_SCOPE,
            LordeVioListViewModel::class.java
        )
    }

    private fun loadTopBannerAd() {
        // Skips while hidden or once already bound. The flag is set before binding, so repeat
        // calls in the same visible period do nothing.
        if (isHidden || adLoaded) return
        val binding = binding ?: return
        adLoaded = true
        // The show and click reporters use the application context taken from the view.
        bindAdvertisementCache(
            binding.imgDynamicLordeVioTopBanner,
            DynamicAdPlacement.ROUTE_BOOK_TOP_BANNER,
            showReporter = { reportBannerShow(binding) },
            clickReporter = { itemId, ad -> reportBannerClick(binding, itemId, ad) }
        )
    }

    private fun reportBannerShow(binding: FragmentLordevioListBinding) {
        val context = binding.root.context.applicationContext
        MobclickAgent.onEventValue(context, "ad_show_route_home_banner", null, 1)
    }

    private fun reportBannerClick(binding: FragmentLordevioListBinding, itemId: Int, ad: DynamicAdvertisementItem) {
        // Click parameters are built from the ad item id and the ad's link type only.
        val params = EventTracker.params(itemId, ad.linkType, null, null)
        val context = binding.root.context.applicationContext
        MobclickAgent.onEventValue(context, "ad_click_route_home_banner", params, 1)
    }

    private fun onGpxPicked(uri: Uri?) {
        // A null uri arrives when the picker is cancelled.
        if (uri == null || activity == null) return
        val fileName = uri.lastPathSegment?.lowercase().orEmpty()
        // Accepts the file when the uri's last path segment ends in .gpx, or else when the
        // provider's display name does. For example, a uri ending in an opaque id such as 1234
        // fails the first test but passes if its display name is Ride.GPX.
        if (!fileName.endsWith(".gpx") && !isGpxUri(uri)) {
            snack(R.string.st_only_gpx_files_allowed)
            return
        }
        GPXImportActivity.launch(requireContext(), uri)
    }

    private fun isGpxUri(uri: Uri): Boolean {
        // Returns false on any exception, a missing resolver or cursor, an empty result, or no
        // display-name column.
        return try {
            val contentResolver = activity?.contentResolver ?: return false
            val cursor = contentResolver.query(uri, null, null, null, null) ?: return false
            cursor.use {
                if (!it.moveToFirst()) return@use false
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex == -1) return@use false
                it.getString(nameIndex)?.lowercase()?.endsWith(".gpx") == true
            }
        } catch (e: Exception) {
            false
        }
    }

    fun loadData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance and reused when the view is recreated; loadView
        // clears and refills it each time.
        pagerAdapter = SimpleViewPagerAdapter(context, childFragmentManager)
        gpxPicker = registerForActivityResult(ActivityResultContracts.GetContent(), ::onGpxPicked)
    }

    override fun onDestroy() {
        super.onDestroy()
        gpxPicker = null
    }

    override fun onDestroyView() {
        // Closes the menu without animation and detaches the adapter before the binding is
        // dropped. Callbacks arriving later find a null binding and skip their view work.
        binding?.fabMenu?.close(false)
        binding?.dorrorixContainer?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding closes the menu and clears the banner flag, so that showing the fragment again
        // rebinds the banner.
        if (hidden) {
            binding?.fabMenu?.close(false)
            adLoaded = false
        } else {
            loadTopBannerAd()
        }
    }

    /**
     * Returns the menu's own close result, or false when there is no view.
     */
    fun closeFabMenu(): Boolean = binding?.fabMenu?.close() ?: false

    override fun onPause() {
        binding?.fabMenu?.close(false)
        adLoaded = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadTopBannerAd()
        binding?.dorrorixTitleTabs?.requestLayout()
        updateStatusBar()
        Log.e("LordeVioListFragment", "isAdded =${isAdded}")
        // Location and draft checks run only once the user agreement is accepted. The draft
        // callback leads through onDraftChecked and onDraftLoaded to checkDraftIfExsit.
        if (PermissionHelper.checkUserAgreement()) {
            checkLocationPermission()
            viewModel.checkDraftLordeVioWaypoints { it -> onDraftChecked(it) }
        }
    }


    override fun onStop() {
        super.onStop()
        // Removes the listener that requestLocation may have added.
        FusionLocationManager.instance.removeListener(listener)
    }

    override fun initView(binding: FragmentLordevioListBinding) {
        loadView()
    }

    private fun onDraftChecked(bool: Boolean?) {
        // The check's Boolean result is ignored, and the draft is always queried after it.
        viewModel.queryDraftLordeVio { onDraftLoaded(it) }
    }

    private fun onDraftLoaded(lordeVio: LordeVio?) {
        checkDraftIfExsit(lordeVio)
    }

    private fun showDraftSelectDialog() {
        // Positive button reopens the draft. Negative button deletes the draft and starts a new
        // route.
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.st_you_have_a_lordevio_to_finish)
                .setCancelable(true)
                .setPositiveButton(R.string.edit) { di, i ->
                    onEditDraftClick(di, i)
                }
                .setNegativeButton(R.string.st_add_new_route_book) { di, i ->
                    onDeleteDraftClick(di, i)
                }
                .create()

        val dialog = builder.create()
        dialog.show()
        DialogUtil.adjustDialogGravityCenter(dialog)
    }

    private fun onEditDraftClick(di: DialogInterface, i: Int) {
        // Opens the builder on the stored draft id.
        LordeVioBuildActivity.launch(requireContext(), draftId)
    }

    private fun onDeleteDraftClick(di: DialogInterface, i: Int) {
        // Deletes the draft, then opens a blank builder from the callback whatever its success
        // value.
        viewModel.deleteDraftLordevio { onDraftDeleted(it) }
    }

    private fun onDraftDeleted(success: Boolean?) {
        // Hops to the main thread before launching, because the thread of the delete callback is
        // not assumed.
        runOnMainThread { LordeVioBuildActivity.launch(requireContext()) }
    }

    private fun checkDraftIfExsit(lordeVio: LordeVio?) {
        // Runs on the main thread because it changes views. draftId is reset first and set only
        // when a view exists, so with no binding it stays -1 and createLordeVio opens a blank
        // builder.
        runOnMainThread {
            draftId = -1
            if (lordeVio != null) {
                binding?.let {
                    it.fabMenu.badge.visibility = View.VISIBLE
                    draftId = lordeVio.id
                    Log.d("draft_id", "id == draftId")
                }
            } else {
                binding?.let {
                    it.fabMenu.badge.visibility = View.GONE
                    draftId = -1
                    Log.d("draft_id", "null id == $draftId")
                }
            }
        }

    }

    private fun checkLocationPermission() {
        if (PermissionHelper.checkUserAgreement()) {
            // A location is fetched only when this permission check passes.
            if (PermissionHelper.getInstance().checkPermission(context, *PermissionHelper.getLocationOnlyPermission())) {
                requestLocation()
            }
        } else {
            toast(R.string.mine_login_user_agreement)
        }
    }

    private fun updateStatusBar() {
        // Status bar styling is applied only while the fragment is both visible and resumed.
        if (!isHidden && isResumed) {
            activity?.let {
                // If darkMode returns false, the shadowed status bar is applied instead.
                if (!StatusBarUtil.darkMode(it, true)) {
                    StatusBarUtil.shadowStatusBar(it, true)
                }
            }
        }
    }


    /**
     * 通过网页创建线路
     */
    internal fun createByWeb() {
        if (!App.getContext().isUserSignin) {
            App.getContext().userSignin()
            return
        }
        activity?.let {
            // The stored point is converted with toEarth before its latitude and longitude go to
            // the web builder.
            val curIGeoPointWithMP = AppPreferences.getInstance().curIGeoPointWithMP
            LordeVioCreateJsBridgeActivity.launch(
                requireActivity(),
                curIGeoPointWithMP.toEarth().latitude,
                curIGeoPointWithMP.toEarth().longitude
            )
        }
    }

    /**
     * 创建线路
     */
    internal fun createLordeVio() {
        if (!App.getContext().isUserSignin) {
            App.getContext().userSignin()
            return
        }

        MobclickAgent.onEventValue(context, "route2.0_create_app", null, 1)
        // With no draft, the builder opens directly. Otherwise the user chooses between the draft
        // and a new route.
        if (draftId == -1L) {
            activity?.let { LordeVioBuildActivity.launch(it) }
        } else {
            showDraftSelectDialog()
        }
    }

    val listener: LocationListener2 = object : LocationListener2 {

        override fun onLocationReceived(geoPoint: IGeoPoint, location: Location) {
            var point = geoPoint
            // Outside the region tested by LocCountry.inTW_HK, the point is converted with
            // toCommon. Inside it, the raw point is kept.
            if (!LocCountry.inTW_HK(point.latitude, point.longitude)) {
                point = geoPoint.toCommon()
            }
            viewModel.setCurrentLocation(point)
            if (isAdded && PermissionHelper.checkUserAgreement()) {
                // Page 0 is the route-book page added first by loadView, so its nearby list is
                // refreshed with the new location.
                val fragment = pagerAdapter?.getItem(0) as RouteBooksFragment
                fragment.refreshNearBy()
            }
        }
    }

    private fun requestLocation() {
        try {
            // Returns early when the view model already holds a location. A latitude or longitude
            // of exactly 0.0 counts as unset.
            if (viewModel.isLocationOk
                    && viewModel.currentLocationPoint != null
                    && viewModel.currentLocationPoint?.latitude != 0.0
                    && viewModel.currentLocationPoint?.longitude != 0.0) {
                return
            }
            // Otherwise it uses the stored point if it is non-zero. Only when it is zero does it
            // ask for a single live fix, delivered to listener.
            val point = AppPreferences.getInstance().curIGeoPointWithMP
            if (point.latitude != 0.0 && point.longitude != 0.0) {
                viewModel.setCurrentLocation(point)
            } else {
                FusionLocationManager.instance.addListener(listener)
                FusionLocationManager.instance.startOnce()
            }
        } catch (e: Exception) {
            // Any failure is printed and swallowed, leaving the location unchanged.
            e.printStackTrace()
        }

    }

    /**
     * 导入GPX的UI交互
     */
    internal fun importGpx() {
        if (!App.getContext().isUserSignin) {
            App.getContext().userSignin()
            return
        }
        activity?.let {
            // Any file type can be picked; onGpxPicked rejects files whose names do not end in
            // .gpx.
            gpxPicker?.launch("*/*")
            Toast.makeText(it, getString(R.string.st_select_gpx_file), Toast.LENGTH_SHORT).show()
        }

    }

    companion object {
        fun newInstance(): LordeVioListFragment {
            return LordeVioListFragment()
        }

    }
}
