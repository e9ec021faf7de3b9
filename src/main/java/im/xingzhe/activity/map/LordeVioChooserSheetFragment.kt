/*
 * Shows a bottom sheet where the user picks a route from a local, database-backed list or from
 * cloud lists held in child fragments. A Room LiveData observer pushes each change of local routes
 * into the check-mode adapter and updates the empty view. Tab selection switches between the local
 * RecyclerView and the cloud container, and swaps the child fragment only when its tag changes.
 * The selected tab index is saved and restored when the sheet is recreated. Confirming dismisses
 * the sheet before running goQuickNavCallback, and destruction runs refreshLordeVioCheckedCallback
 * if it is set.
 */
package im.xingzhe.activity.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import im.xingzhe.R
import im.xingzhe.databinding.FragmentLordevioChooserSheetBinding
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.adapter.NavListVerticalAdapter
import im.xingzhe.lordevio.list.fragment.CreateByMeLordeVioListFragment
import im.xingzhe.lordevio.list.fragment.MyFavoriteLordeVioListFragment
import im.xingzhe.storage.room.XossRoomDatabase
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.GeneralLineItemDecoration
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment
import kotlin.jvm.JvmStatic

class LordeVioChooserSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * Built on first access, so the RecyclerView and the Room observer both use this one instance.
     */
    val adapter: NavListVerticalAdapter by lazy { createAdapter() }
    private lateinit var binding: FragmentLordevioChooserSheetBinding
    var goQuickNavCallback: (() -> Unit)? = null
    var refreshLordeVioCheckedCallback: (() -> Unit)? = null
    
    private fun createAdapter(): NavListVerticalAdapter {
        return NavListVerticalAdapter().apply {
            isCheckMode = true
            loadMoreModule.isEnableLoadMore = false
            // Looks up the tapped row in the adapter's current data. A negative serverId skips the
            // detail screen, and so does a null activity after detach.
            onGoDetail = { position ->
                val lordeVio = data[position]
                val serverId = lordeVio.serverId
                if (serverId >= 0) {
                    activity?.let { LordeVioDetailActivity.goLordeVioDetailActivity(it, serverId) }
                }
            }
        }
    }

    /**
     * Keeps the sheet 50dp below the top, converted to pixels for the current screen density.
     */
    override fun getTopOffset(): Int = DensityUtils.dp2px(50f)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLordevioChooserSheetBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after every destroy, whether the sheet closed by cancel, confirm, the cloud area or
        // the system. Callers are therefore told to refresh checked state even when nothing was
        // confirmed.
        refreshLordeVioCheckedCallback?.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the tab index so onViewCreated can select the same source again after recreation.
        outState.putInt("source", binding.sourceTabs.selectedTabPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.sourceTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                onSourceTabSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        binding.cancelButton.setOnClickListener { onCloseButtonClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmButtonClick(it) }
        // A tap on the cloud container dismisses the sheet, the same as cancel.
        binding.cloudContent.setOnClickListener { onCancelButtonClick(it) }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // replaces the whole adapter list.
        XossRoomDatabase.getInstance(requireContext()).getLordeVioDao().observeLocalNavigationRoutes().observe(
            viewLifecycleOwner,
            Observer { updateEmptyState(it) }
        )

        binding.lordevioList.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext())
            it.itemAnimator = DefaultItemAnimator()
            val decoration = GeneralLineItemDecoration()
            decoration.setDecorationHeight(DensityUtils.dp2px(16f))
            decoration.setDecorationColor(ResourcesCompat.getColor(resources, R.color.white, null))
            it.addItemDecoration(decoration)
        }

        // With no saved state, or no stored key, this falls back to tab 0, the local source.
        val selectedSource = savedInstanceState?.getInt("source") ?: 0
        binding.sourceTabs.getTabAt(selectedSource)?.select()
    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    private fun onCancelButtonClick(view: View) {
        dismiss()
    }

    private fun onConfirmButtonClick(view: View) {
        // Dismisses first, so the sheet is closing before the quick-navigation callback runs.
        dismiss()
        goQuickNavCallback?.invoke()
    }

    private fun updateEmptyState(list: List<LordeVio>) {
        adapter.setList(list)
        // Hides the empty view on cloud tabs even when the local list is empty. For example, an
        // empty list that arrives while tab 2 is showing leaves it GONE.
        binding.localEmptyView.visibility = if (list.isEmpty() && binding.sourceTabs.selectedTabPosition == 0) View.VISIBLE else View.GONE
    }

    // Tab 0 shows the local list; other tabs host a cloud list fragment tagged by position.
    private fun onSourceTabSelected(position: Int) {
        val isLocal = position == 0
        binding.lordevioList.visibility = if (isLocal) View.VISIBLE else View.GONE
        binding.destinationLayout.visibility = if (isLocal) View.GONE else View.VISIBLE
        binding.localEmptyView.visibility = if (isLocal && adapter.data.isEmpty()) View.VISIBLE else View.GONE
        if (!isLocal) {
            val tag = "route-source-$position"
            val existing = childFragmentManager.findFragmentById(R.id.cloud_content)
            // Compares with whatever fragment the container holds now. Going from tab 1 to tab 0
            // and back to tab 1 keeps the existing "route-source-1" fragment instead of building a
            // new one.
            if (existing?.tag != tag) {
                // Position 1 maps to routes created by the user, and any other non-zero position
                // maps to favorites.
                val fragment = if (position == 1) {
                    CreateByMeLordeVioListFragment()
                } else {
                    MyFavoriteLordeVioListFragment()
                }
                childFragmentManager.beginTransaction()
                    .replace(R.id.cloud_content, fragment, tag)
                    .commitNow()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): LordeVioChooserSheetFragment {
            return LordeVioChooserSheetFragment()
        }
    }

}
