/*
 * Binds the device chosen for pairing to the user's XOSS account and shows progress, failure or a
 * coded error. initView starts the first attempt with the view model's pairTarget; if the device's
 * information has not been read yet, it is read over BLE before the request goes out. onCreate
 * collects two view-model flows. On a successful result the hosting activity finishes with the
 * device details. On an error code the code is turned into a message and the system bond with the
 * device is removed. switchState shows or hides the layouts, and currentState keeps a repeated
 * request for the same state from running again.
 */
package im.xingzhe.device.sgdevcie.xpair

import android.app.Activity
import android.content.Intent
import android.view.animation.AlphaAnimation
import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXPairBoundAccountBinding
import im.xingzhe.device.sgdevcie.utils.BleManagerDisReader
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.lib.devices.sprint.utils.BleBondUtil
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class XPairBoundAccountFragment :
    BaseDBFragment<FragmentXPairBoundAccountBinding>(R.layout.fragment_x_pair_bound_account) {

    /**
     * Looked up under the scope key "VIEW_MODEL_SCOPE_X_PAIR"; this fragment reads pairTarget and
     * xPairUIModel from it and collects its result and error flows.
     */
    private val xPairViewModel: XPairViewModel by viewModelWithScope("VIEW_MODEL_SCOPE_X_PAIR")

    /**
     * Last state applied by switchState; it is null until the first call, so the first switch
     * always takes effect.
     */
    var currentState: XPairBoundState? = null

    /**
     * Does nothing when the view model has no pairTarget. Otherwise it shows the bounding state
     * before the request is sent, so the progress views are visible while it runs.
     */
    private fun boundDeviceToAccount() {
        val device = xPairViewModel.pairTarget
        if (device != null) {
            switchState(XPairBoundState.bounding)
            if (device.isDisRead()) {
                xPairViewModel.boundToXOSS(device)

            } else {
                // Read the device information service before binding
                BleManagerDisReader(requireContext()).read(device.address) { manufacturer, firmwareVersion, hardwareVersion, model, serial ->
                    device.sn = serial
                    device.manufacturer = manufacturer
                    device.model = model
                    device.fwVersion = firmwareVersion
                    device.hwVersion = hardwareVersion
                    // Binding runs only inside the read callback, so the request carries the
                    // serial, manufacturer, model and versions just read.
                    xPairViewModel.boundToXOSS(device)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collects in the fragment's lifecycle scope, which can outlive this fragment's view, so every
        // binding access below is null-safe.
        lifecycleScope.launch {
            // drop(1) discards the first value collected, so only results that arrive after
            // collection starts change the screen.
            xPairViewModel.boundResultStateFlow
                .drop(1)
                .collect { result ->
                    binding?.progressBar?.isVisible = false
                    // On success the activity gets RESULT_OK with the name, address and type of
                    // pairTarget, each null if pairTarget is gone, and is then finished; false
                    // shows the plain failed state, where retry stays available.
                    if (result) {
                        activity?.let {
                            val intent = Intent()
                            intent.putExtra(
                                "EXTRA_DEVICE_NAME",
                                xPairViewModel.pairTarget?.name
                            )
                            intent.putExtra(
                                "EXTRA_DEVICE_ADDRESS",
                                xPairViewModel.pairTarget?.address
                            )
                            intent.putExtra(
                                "EXTRA_DEVICE_TYPE",
                                xPairViewModel.pairTarget?.deviceType
                            )
                            it.setResult(Activity.RESULT_OK, intent)
                        }
                        activity?.finish()
                    } else {
                        switchState(XPairBoundState.failed)

                    }
                }
        }
        lifecycleScope.launch {
            // Each emission is a pair of an error code and an optional message, handled by
            // catchError.
            xPairViewModel.boundErrorCodeFlow.collect {
                catchError(it.first, it.second)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Every code ends in failed_bounded, which hides the retry button. Code 1 shows the message
     * that came with it as is; for example 50202 shows the already-bound-to-another-account text,
     * and any code not listed shows the generic unknown-error text.
     */
    private fun catchError(code: Int, msg: String?) {
        when (code) {
            1001 -> {
                switchState(
                    XPairBoundState.failed_bounded,
                    getString(R.string.st_pair_error_device_not_exists)
                )
            }

            1003 -> {
                switchState(
                    XPairBoundState.failed_bounded,
                    getString(R.string.st_pair_error_banned)
                )
            }

            1 -> {
                switchState(XPairBoundState.failed_bounded, msg)
            }

            50201 -> {
                switchState(
                    XPairBoundState.failed_bounded,
                    getString(R.string.st_pair_error_not_found)
                )
            }

            50202 -> {
                switchState(
                    XPairBoundState.failed_bounded,
                    getString(R.string.this_device_has_been_bound_to_another_xoss_account)
                )
            }

            else -> {
                switchState(XPairBoundState.failed_bounded, getString(R.string.st_error_unkonow))
            }

        }
        // The bond is removed for every code, after the state has been switched.
        val device = xPairViewModel.pairTarget
        if (device != null) {
            BleBondUtil.getInstance().internalRemoveBond(device.device)
        }

    }

    override fun onResume() {
        super.onResume()
        // Asks the host to set its title each time the fragment resumes.
        sendMessage(R.id.msg_change_title, getString(R.string.st_binding_xoss_account))
    }

    /**
     * The icon is set only when a UI model exists. Binding starts as soon as the view is ready,
     * and retry repeats the same path.
     */
    override fun initView(binding: FragmentXPairBoundAccountBinding) {
        xPairViewModel.xPairUIModel?.let {
            binding.imageDevice.setImageResource(it.deviceIcon)

        }


        binding.retryButton.setOnClickListener {
            boundDeviceToAccount()
        }

        boundDeviceToAccount()
    }

    /**
     * msg is only used by failed_bounded. Because of the early return, a second error while
     * already in failed_bounded keeps the first message on screen.
     */
    private fun switchState(state: XPairBoundState, msg: String? = "") {
        if (currentState == state) return
        when (state) {
            XPairBoundState.bounding -> {
                binding?.boundingLayout?.isGone = false
                binding?.boundingLayout?.apply {
                    clearAnimation()
                    // Fades in from the layout's current alpha to fully opaque over 500 ms;
                    // clearAnimation stops any fade still running first.
                    val alphaAnimation = AlphaAnimation(alpha, 1f)
                    alphaAnimation.duration = 500
                    startAnimation(alphaAnimation)
                }
                binding?.progressBar?.isGone = false
                binding?.boundFailedLayout?.isGone = true
                currentState = state
            }

            XPairBoundState.failed -> {

                binding?.boundingLayout?.isGone = true
                binding?.boundFailedLayout?.isGone = false
                binding?.boundFailedLayout?.apply {
                    clearAnimation()
                    val alphaAnimation = AlphaAnimation(alpha, 1f)
                    alphaAnimation.duration = 500
                    startAnimation(alphaAnimation)
                }
                binding?.progressBar?.isGone = true
                currentState = state
            }

            XPairBoundState.failed_bounded -> {

                binding?.boundingLayout?.isGone = true
                binding?.boundFailedLayout?.isGone = false
                binding?.boundFailedLayout?.apply {
                    clearAnimation()
                    val alphaAnimation = AlphaAnimation(alpha, 1f)
                    alphaAnimation.duration = 500
                    startAnimation(alphaAnimation)
                }
                binding?.progressBar?.isGone = true
                // Only this branch shows failedBoundedText and hides retryButton; the other
                // branches leave both as they were.
                binding?.failedBoundedText?.isGone = false
                binding?.failedBoundedText?.text = msg
                binding?.retryButton?.isGone = true
                currentState = state
            }

            // Hides the bounding, failed and progress views together.
            XPairBoundState.none -> {
                binding?.boundingLayout?.isGone = true
                binding?.boundFailedLayout?.isGone = true
                binding?.progressBar?.isGone = true
                currentState = state
            }


        }
    }

}
