/*
 * Shows a device's storage usage and links to two management destinations. It shares an
 * activity-scoped view model with them. Setup wires pull-to-refresh and navigation clicks, then,
 * while the view is started, copies loading state, storage usage and one-off messages into the
 * layout, and finally asks for a first refresh.
 */
package im.xingzhe.xlink.home.selrirel.storage.ui

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.kongzue.dialogx.dialogs.PopTip
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkStorageOverviewBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.xlink.home.selrirel.storage.XLinkStorageViewModel
import kotlinx.coroutines.launch
import device.panel.StorageFormatter

class XLinkStorageOverviewFragment : BaseDBFragment<FragmentXlinkStorageOverviewBinding>(R.layout.fragment_xlink_storage_overview) {

    /**
     * Scoped to the activity, so fragments reached from here see the same device and storage
     * state.
     */
    private val viewModel: XLinkStorageViewModel by activityViewModels()

    override fun initView(binding: FragmentXlinkStorageOverviewBinding) {
        val device = viewModel.device
        binding.deviceName = device?.name ?: ""

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refreshStorageUsage()
        }

        binding.llWorkout.setOnClickListener {
            findNavController().navigate(R.id.action_xlinkStorageOverviewFragment_to_xlinkWorkoutsManageFragment)
        }

        binding.llLordeVio.setOnClickListener {
            findNavController().navigate(R.id.action_xlinkStorageOverviewFragment_to_xlinkRouteBooksManageFragment)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors start each time the view reaches STARTED and are cancelled when it stops,
            // so the binding is not updated while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loading.collect { isLoading ->
                        binding.swipeRefresh.isRefreshing = isLoading
                    }
                }
                // Visibility is read once per start, not observed, so a feature config change
                // shows only after the next start.
                binding.llWorkout.visibility =
                    if (viewModel.featureConfig.supportsWorkouts) View.VISIBLE else View.GONE
                binding.llLordeVio.visibility =
                    if (viewModel.featureConfig.supportsRouteBooks) View.VISIBLE else View.GONE
                launch {
                    viewModel.storageUsage.collect { storageUsage ->
                        val (used, capacity) = storageUsage ?: (0L to 0L)
                        binding.progressBar.progress = StorageFormatter.percentUsed(used, capacity).toInt()
                        // Gets the nullable value rather than the zero fallback, so the formatter
                        // can treat missing usage separately from zero.
                        binding.storageSummaryView.text = StorageFormatter.storageSummaryText(requireContext(), storageUsage)
                    }
                }
                launch {
                    viewModel.effects.collect { message ->
                        PopTip(message).showShort()
                    }
                }
            }
        }
        // Posting defers the first refresh until after this setup returns.
        binding.root.post {
            viewModel.refreshStorageUsage()
        }
    }
}
