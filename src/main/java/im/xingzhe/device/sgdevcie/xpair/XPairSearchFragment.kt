/*
 * Drives the device-search step of a pairing flow. onResume starts a scan through
 * SearchDeviceViewModel and arms a 60-second timeout job. Each named device that arrives is added
 * to the adapter under a mutex, and the screen then switches to the found state. setUpUiWithState
 * shows one of the searching, found and failed panels and records currentState, so a repeated call
 * for the same state only refreshes the found panel. Choosing a device either opens firmware
 * update or navigates to pairing with the device stored in XPairViewModel. onPause stops the scan,
 * empties the list and cancels the timeout.
 */
package im.xingzhe.device.sgdevcie.xpair

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXpairSearchBinding
import im.xingzhe.databinding.LayoutXpairIntroItemBinding
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.utils.SearchDeviceAdapter
import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.device.sgdevcie.xpair.viewmodel.SearchDeviceViewModel
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.bottomsheet.IndicatorTipsBottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class XPairSearchFragment :
    BaseDBFragment<FragmentXpairSearchBinding>(R.layout.fragment_xpair_search) {

    /**
     * Looked up under a named scope key. goPair writes pairTarget into it, and the view reads
     * xPairUIModel for the device name, icon, search type and tips.
     */
    val xPairViewModel by viewModelWithScope<XPairViewModel>("VIEW_MODEL_SCOPE_X_PAIR")
    val searchViewModel: SearchDeviceViewModel by viewModels()
    /**
     * Built with the fragment rather than the view. The click handler casts data[p] to
     * BleDescriptionDevice, so every item must be of that type.
     */
    val adapter = SearchDeviceAdapter.defaultInstance().apply {
        setOnItemClickListener { _, _, p -> goPair(data[p] as BleDescriptionDevice) }
    }

    private fun goFirmWareUpdate(device: BleDescriptionDevice) {
        UpdateDeviceIntroActivity.start(requireContext(), device.address, device.name)
    }

    private fun goPair(device: BleDescriptionDevice) {
        // A device with itemType 1 starts the update activity and finishes the host activity, so
        // it never reaches the pairing destination.
        if (device.itemType == 1) {//固件更新
            goFirmWareUpdate(device)
            activity?.finish()
            return
        }
        findNavController().navigate(R.id.action_XPairSearchFragment_to_XPairPairingFragment)
        // The chosen device is stored on the shared view model right after the navigate call.
        xPairViewModel.pairTarget = device
    }

    /**
     * Stays null until the first setUpUiWithState call, so that first call always runs the when
     * below.
     */
    var currentState: SearchState? = null

    fun setUpUiWithState(state: SearchState) {
        // A call for the state already shown skips the fade-in. In the found state it picks a
        // layout by list size: with 2 devices the list panel shows; with 1 the single panel shows
        // that device's name from data[0].
        if (currentState == state) {
            if (currentState == SearchState.found) {
                //更新found页面
                if (adapter.data.size > 1) {
                    binding?.llFoundMore?.visibility = View.VISIBLE
                    binding?.llFoundOne?.visibility = View.GONE
                } else {
                    binding?.llFoundOne?.visibility = View.VISIBLE
                    binding?.llFoundMore?.visibility = View.GONE
                    binding?.tvFoundOneTip?.text =
                        getString(
                            R.string.st_s_found,
                            (adapter.data[0] as BleDescriptionDevice).name
                        )
                }
            }
            return
        }
        // Each branch makes its own panel visible, hides the other two, and fades the panel from
        // its current alpha to 1 over 500 ms.
        when (state) {
            SearchState.searching -> {
                binding?.llSearching?.visibility = View.VISIBLE
                binding?.llSearching?.let {
                    it.clearAnimation()
                    val animation =
                        AlphaAnimation(
                            it.alpha,
                            1.0f
                        )
                    animation.duration = 500
                    it.startAnimation(animation)
                }
                binding?.llFound?.visibility = View.GONE
                binding?.llFailed?.visibility = View.GONE
                currentState = SearchState.searching
                // Leaving for searching or found cancels any pending timeout, so a found screen is
                // not later replaced by the failed one.
                jobTimeOut?.cancel()
            }
            SearchState.found -> {
                binding?.llSearching?.visibility = View.GONE
                binding?.llFound?.visibility = View.VISIBLE
                binding?.llFound?.let {
                    it.clearAnimation()
                    val animation =
                        AlphaAnimation(it.alpha, 1.0f)
                    animation.duration = 500
                    it.startAnimation(animation)
                }
                binding?.llFailed?.visibility = View.GONE
                currentState = SearchState.found
                jobTimeOut?.cancel()

            }
            SearchState.failed -> {
                binding?.llSearching?.visibility = View.GONE
                binding?.llFound?.visibility = View.GONE
                binding?.llFailed?.visibility = View.VISIBLE
                binding?.llFailed?.let {
                    it.clearAnimation()
                    val animation =
                        AlphaAnimation(
                            it.alpha,
                            1.0f
                        )
                    animation.duration = 500
                    it.startAnimation(animation)
                }
                // The failure text includes deviceName from the UI model, which may be null.
                binding?.tvFailedDes?.apply {
                    text =
                        getString(
                            R.string.we_are_having_some_trouble_locating_your_device,
                            xPairViewModel.xPairUIModel?.deviceName
                        )
                }
                currentState = SearchState.failed
            }
        }
    }

    override fun initView(binding: FragmentXpairSearchBinding) {
        // Sets currentState to searching, so the same call in onResume returns early unless a
        // device has already been found.
        setUpUiWithState(SearchState.searching)
        binding.imgSearching.apply {
            // The cast requires the drawable resource to be an animation list. It is started and
            // then set as the image background.
            val drawable =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.animate_drawable_xpair_searching,
                    null
                ) as AnimationDrawable
            drawable.start()
            background = drawable
        }
        xPairViewModel.xPairUIModel?.apply {
            binding.imgDevice.setImageResource(this.deviceIcon)
        }
        // When xPairSearchUIModel is null, the list gets no adapter, no arrival callback is set
        // and no tips are added.
        xPairViewModel.xPairUIModel?.xPairSearchUIModel?.apply searchUIModel@{
            binding.recyclerViewFoundMore.apply {
                adapter = this@XPairSearchFragment.adapter.apply {
                    searchDeviceType = this@searchUIModel.searchType
                }
                layoutManager = LinearLayoutManager(this@XPairSearchFragment.context)
                itemAnimator = DefaultItemAnimator()
            }
            // Devices with an empty name are dropped. Each arrival launches its own coroutine, and
            // the mutex keeps each add and state update together. If the list is still empty after
            // the add, the screen stays on searching.
            searchViewModel.deviceArrivalCallback = deviceArrivalCallback@{ device ->
                if (device.name.isEmpty()) return@deviceArrivalCallback
                lifecycleScope.launch {
                    mutex.withLock {
                        adapter.addDevice(device)
                        if (adapter.data.isNotEmpty()) {
                            setUpUiWithState(SearchState.found)
                        } else {
                            setUpUiWithState(SearchState.searching)
                        }
                    }
                }
            }
            // Tips are numbered from 1 in their list order.
            searchTips.forEachIndexed { index, s ->
                binding.llSearchTips.addView(
                    LayoutXpairIntroItemBinding.inflate(layoutInflater).apply {
                        tvIndex.text = (index + 1).toString()
                        tvContent.text = s
                    }.root
                )
            }
        }
        binding.tvRetry.setOnClickListener {
            // startScan does not change the panel, so the failed panel stays until a device
            // arrives.
            clear()
            startScan()
        }
        binding.tvTroubleshooting.setOnClickListener {
            IndicatorTipsBottomSheetDialog.show(
                requireContext(),
                layoutInflater,
                IndicatorTipsBottomSheetDialog.IndicatorTipsBean(
                    listOf(
                        getString(
                            R.string.st_ensure_device_bluetooth_is_turned_on,
                            xPairViewModel.xPairUIModel?.deviceName
                        ),
                        getString(im.xingzhe.R.string.st_turn_your_phone_bluetooth_off_on),
                        getString(im.xingzhe.R.string.st_restart_your_app),
                        getString(
                            im.xingzhe.R.string.st_restart_your_device,
                            xPairViewModel.xPairUIModel?.deviceName
                        ),
                        getString(im.xingzhe.R.string.st_restart_your_phone),
                    )
                )
            )
        }
        binding.tvPairNow.setOnClickListener {
            // Pairs the first listed device, the one named in the single-device panel.
            goPair(adapter.getItem(0))
        }
    }

    /**
     * Holds the job from the latest startScan. clear() and the searching and found transitions
     * cancel it.
     */
    var jobTimeOut: Job? = null

    /**
     * Leaves currentState unchanged; onResume resets the panel to searching.
     */
    fun clear() {
        searchViewModel.stopScan()
        adapter.clear()
        jobTimeOut?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Stops scanning and drops found devices whenever the fragment leaves the foreground.
        clear()
    }

    override fun onResume() {
        super.onResume()
        // Asks the host to set the title to the pairing prompt with the device name.
        sendMessage(
            im.xingzhe.R.id.msg_change_title,
            getString(
                im.xingzhe.R.string.st_pair_your_device,
                xPairViewModel.xPairUIModel?.deviceName
            )
        )
        setUpUiWithState(SearchState.searching)
        startScan()
    }

    fun startScan() {
        searchViewModel.startScan()
        // Runs on xossCoroutineScope rather than lifecycleScope, so it is tied to this fragment
        // only through the cancel calls. After 60000 ms (60 s) it switches to Main to show the
        // failed panel and stop the scan.
        jobTimeOut = xossCoroutineScope.launch(Dispatchers.IO) {
            delay(60000L)
            withContext(Dispatchers.Main) {
                setUpUiWithState(SearchState.failed)
                searchViewModel.stopScan()
            }
        }
    }


    /**
     * Shared by every arrival coroutine from the callback set in initView.
     */
    var mutex: Mutex = Mutex()

}
