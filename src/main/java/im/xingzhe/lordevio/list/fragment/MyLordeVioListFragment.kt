/*
 * Hosts three route lists in a ViewPager with a matching TabLayout: downloaded, created by me and
 * favorites. Each child fragment gets a copy of this fragment's arguments plus its own type key.
 * Page changes record the current page and send an analytics event. Tab text is styled bold at
 * 18sp when selected and normal at 16sp otherwise. Bus messages about searching show or hide the
 * pager container, and the LoadingListener callbacks show the progress overlay and fade it out.
 */
package im.xingzhe.lordevio.list.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.databinding.FragmentMyLordevioListBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.list.adapter.SimpleViewPagerAdapter
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel

class MyLordeVioListFragment : BaseDBFragment<FragmentMyLordevioListBinding>(R.layout.fragment_my_lordevio_list), LoadingListener  {

    private lateinit var adapter: SimpleViewPagerAdapter
    //本地去燥的线路
    val TYPE_LOCAL = 0
    //我创建的线路
    val TYPE_CREATE_BY_ME = 1
    //我收藏的线路
    val TYPE_MY_FAVORITE = 3

    //标记变量
    val FRAGMENT_TYPE_KEY = "fragment_type"


    /**
     * This is created on first use from the LordeVioListActivity scope, so it is the same
     * instance the activity scope holds.
     */
    val viewModel by lazy {
        createViewModel()
    }
    /**
     * Last selected pager position (0 to 2), kept so a search result can reselect the same tab.
     */
    private var currentPage = 0

    override fun initView(binding: FragmentMyLordevioListBinding) {
        adapter = SimpleViewPagerAdapter(childFragmentManager, context)

        // A new Bundle is built from the arguments for each child so that writing
        // FRAGMENT_TYPE_KEY into one does not overwrite the others; with null arguments the child
        // gets only the type key.
        var bundle1 = if(arguments != null) Bundle(arguments) else Bundle()
        bundle1.putInt(FRAGMENT_TYPE_KEY, TYPE_LOCAL)
        adapter.addItem(getString(R.string.str_dorrorix_downloaded), DownLoadedLordeVioListFragment::class.java, bundle1)


        var bundle2 = if(arguments != null) Bundle(arguments) else Bundle()
        bundle2.putInt(FRAGMENT_TYPE_KEY, TYPE_CREATE_BY_ME)
        adapter.addItem(getString(R.string.str_dorrorix_created_by_myself), CreateByMeLordeVioListFragment::class.java, bundle2)


        var bundle3 = if(arguments != null) Bundle(arguments) else Bundle()
        bundle3.putInt(FRAGMENT_TYPE_KEY, TYPE_MY_FAVORITE)
        adapter.addItem(getString(R.string.bike_my_collection), MyFavoriteLordeVioListFragment::class.java, bundle3)

        // Only onPageSelected does work: it stores the position and logs one event per page index.
        binding.dorrorixPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                when(currentPage){
                    0 -> {
                        (adapter?.getItem(0))
                        MobclickAgent.onEventValue(activity, "route2.0_myroutebook_downloaded", null, 1)
                    }
                    1 -> {
                        MobclickAgent.onEventValue(activity, "route2.0_myroutebook_mine", null, 1)
                    }
                    2 -> {
                        MobclickAgent.onEventValue(activity, "route2.0_myroutebook_favorites", null, 1)
                    }
                }
            }
        })

        binding.dorrorixTabs.addOnTabSelectedListener(TabStyleListener())
        binding.dorrorixPager.adapter = adapter
        // With three pages, a limit of 2 on each side of any page keeps all three child fragments
        // alive while swiping.
        binding.dorrorixPager.offscreenPageLimit = 2
        // Posted so the tab setup runs later on the main thread instead of inside initView.
        binding.dorrorixTabs.post {
            setupTabs(binding)
        }
        // Tips from the shared view model are shown as snackbars while this fragment's lifecycle
        // is active.
        viewModel.tipsMutableLiveData.observe(this, Observer {
            showTip(it)
        })
    }

    /**
     * setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set after
     * it. Each of the three tabs gets the same small item layout, starts unselected (normal,
     * 16sp), and has its title set again because the custom view replaces the default label.
     */
    private fun setupTabs(binding: FragmentMyLordevioListBinding) {
        binding.dorrorixTabs.setupWithViewPager(binding.dorrorixPager)
        binding.dorrorixTabs.getTabAt(0)?.setCustomView(R.layout.layout_lordevio_tablayout_item_small)
        val view1 =  binding.dorrorixTabs.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_top_item)
        view1?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        view1?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        view1?.setText(R.string.str_dorrorix_downloaded)

        binding.dorrorixTabs.getTabAt(1)?.setCustomView(R.layout.layout_lordevio_tablayout_item_small)
        val view2 =  binding.dorrorixTabs.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tv_top_item)
        view2?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        view2?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        view2?.setText(R.string.str_dorrorix_created_by_myself)

        binding.dorrorixTabs.getTabAt(2)?.setCustomView(R.layout.layout_lordevio_tablayout_item_small)
        val view3 =  binding.dorrorixTabs.getTabAt(2)?.customView?.findViewById<TextView>(R.id.tv_top_item)
        view3?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        view3?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        view3?.setText(R.string.bike_my_collection)
    }

    /**
     * A TipAction with a null msg shows nothing; otherwise isSuccess decides how the snackbar
     * looks.
     */
    private fun showTip(action: TipAction) {
        val msg = action.msg

        if(msg != null) {
            snack(msg, action.isSuccess)
        }
    }

    private fun createViewModel(): LordeVioListViewModel {
        return createViewModelFromScope(LordeVioListActivity.STR_VIEW_MODEL_SCOPE, LordeVioListViewModel::class.java)
    }

    /**
     * Reselecting a tab applies the same bold 18sp style as selecting it, so a tab stays
     * emphasized however it is tapped again.
     */
    private class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView>(R.id.tv_top_item)
            textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView>(R.id.tv_top_item)
            textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView>(R.id.tv_top_item)
            textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        }

    }

    //几个事件请求刷新的接口

    override fun registerMessageEvent(): Boolean {
        return true
    }

    /**
     * Returns false on every path. A search message with a non-null obj shows the container and
     * selects the tab at currentPage, for example tab 1 if the user was last on "created by me".
     * The exit-search message always shows the container again.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, bundle: Bundle?): Boolean {
        if (what == R.id.msg_search_my_lordevio) {
            try {
                val regionLordeVioSearchResult = obj
                if (regionLordeVioSearchResult != null) {
                    binding?.containerLayout?.visibility = View.VISIBLE
                    binding?.dorrorixTabs?.getTabAt(currentPage)?.let {
                        it.select()
                        return false
                    }
                }
                // Hide the container when there is no result or the tab could not be selected
                binding?.containerLayout?.visibility = View.GONE
            } catch (e: Exception) {
                // Exceptions from view access are printed and swallowed, so the container keeps
                // whatever visibility it had when the exception was thrown.
                e.printStackTrace()
            }

        } else if (what == R.id.msg_exit_search_my_lordevio) {
            binding?.containerLayout?.visibility = View.VISIBLE
        }

        return false
    }


    private var callback: LoadingListener? = null
    private var loading = false

    fun showLoading() {
        binding?.progressLayout?.visibility = View.VISIBLE
        binding?.progressBar?.visibility = View.VISIBLE
    }

    /**
     * The bar fades from its current alpha to 0 over 200 ms. A delayed task then hides both views
     * once the fade ends, and it reads binding again when it runs instead of using the one from
     * the start of the call.
     */
    fun dismissLoading() {
        binding?.progressBar?.let {
            it.clearAnimation()
            val anim = AlphaAnimation(it.alpha, 0f)
            anim.duration = 200
            it.startAnimation(anim)
            it.postDelayed({
                binding?.progressLayout?.visibility = View.GONE
                binding?.progressBar?.visibility = View.GONE
            }, 200)
        }
    }

    /**
     * The loading flag prevents repeated show calls while a load is running. onFinishLoading
     * always dismisses and clears the flag, even when no load was started.
     */
    override fun onStartLoading() {
        if (!loading) {
            showLoading()
            loading = true
        }
    }

    override fun onFinishLoading() {
        dismissLoading()
        loading = false
    }

}
