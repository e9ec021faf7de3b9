/*
 * Shows the bike profiles from the activity-scoped settings view model as a list, marking the
 * active one and hiding the add button once the feature limit is reached. Tapping a row stores its
 * index in the view model and then navigates to the edit screen. The add button only calls
 * addBike, and the list refreshes when the next uiState arrives.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkSettingBikeListBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel
import kotlinx.coroutines.launch

class XLinkSettingBikeListFragment :
    BaseDBFragment<FragmentXlinkSettingBikeListBinding>(R.layout.fragment_xlink_setting_bike_list) {

    /**
     * Activity scope shares one view model instance with the other fragments of the same activity.
     */
    private val viewModel by activityViewModels<XLinkSettingViewModel>()

    override fun initView(binding: FragmentXlinkSettingBikeListBinding) {
        sendMessage(R.id.msg_change_title, getString(R.string.device_common_profile_bike))

        val adapter = BikeListAdapter { position ->
            navigateToBikeEdit(position)
        }
        binding.rvBikes.layoutManager = LinearLayoutManager(requireContext())
        binding.rvBikes.adapter = adapter
        binding.btnAddBike.setOnClickListener {
            onAddBikeClick()
        }

        // Collection is tied to the view lifecycle and restarts each time the view reaches
        // STARTED, so a stopped view gets no updates.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    adapter.submit(
                        names = state.bikeNames,
                        selectedIndex = state.bikeActiveIndex,
                    )
                    // Example: with maxBikeCount 3 and bikeCount 3 the button is GONE, and at 2 it
                    // is VISIBLE.
                    binding.btnAddBike.visibility =
                        if (state.bikeCount < state.featureConfig.maxBikeCount) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            }
        }
    }

    private fun navigateToBikeEdit(position: Int) {
        // The index is stored before navigating so the shared view model already holds it when the
        // edit screen opens.
        viewModel.setBikeEditIndex(position)
        findNavController().navigate(R.id.action_xlinkSettingBikeListFragment_to_xlinkSettingBikeEditFragment)
    }

    private fun onAddBikeClick() {
        viewModel.addBike()
    }

    private class BikeListAdapter(
        private val onClick: (position: Int) -> Unit,
    ) : RecyclerView.Adapter<BikeListAdapter.VH>() {

        private var names: List<String> = emptyList()
        private var selectedIndex: Int = 0

        /**
         * Replaces the whole list and rebinds every row, since no per-item diff is computed.
         */
        fun submit(names: List<String>, selectedIndex: Int) {
            this.names = names
            this.selectedIndex = selectedIndex
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = names.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_xlink_setting_bike_row, parent, false)
            return VH(view, onClick)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val name = names.getOrElse(position) { "Bike${position + 1}" }
            // Only the row whose position equals selectedIndex is marked; an index outside the
            // list marks none.
            holder.bind(name, position == selectedIndex, position)
        }

        class VH(
            itemView: View,
            private val onClick: (position: Int) -> Unit,
        ) : RecyclerView.ViewHolder(itemView) {
            private val nameView: TextView = itemView.findViewById(R.id.tvName)
            private val usingView: TextView = itemView.findViewById(R.id.tvUsing)

            fun bind(name: String, isUsing: Boolean, position: Int) {
                nameView.text = name
                // Unselected rows get empty text so a recycled view does not keep a previous using
                // label.
                usingView.text = if (isUsing) {
                    itemView.context.getString(R.string.device_add_bike_profile_using)
                } else {
                    ""
                }
                // The listener is reset on every bind, using the position bound at that time.
                itemView.setOnClickListener { onClick(position) }
            }
        }
    }
}
