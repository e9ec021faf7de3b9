/*
 * Shows the connect screen for one SNS platform. The platform arrives serialized in the fragment
 * arguments, and initView picks the matching information object for the layout binding. The
 * connect button follows the terms checkbox, and pressing it shows a loading dialog while the view
 * model connects.
 */
package im.xingzhe.activity.sns.status

import android.os.Bundle
import im.xingzhe.R
import im.xingzhe.activity.sns.SNSInformation
import im.xingzhe.activity.sns.SNSPlatform
import im.xingzhe.activity.sns.SNSPlatformStravaInformation
import im.xingzhe.activity.sns.SnsViewModel
import im.xingzhe.databinding.FragmentSnsPlatformBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope

class SnsPlatformFragment : BaseDBFragment<FragmentSnsPlatformBinding>(R.layout.fragment_sns_platform) {

    companion object {
        @JvmStatic
        fun newInstance(snsPlatform: SNSPlatform) =
            SnsPlatformFragment().apply {
                arguments = Bundle().apply {
                    // The key "param1" must match the one read back in initView.
                    putSerializable("param1", snsPlatform)
                }
            }
    }

    private val snsViewModel by viewModelWithScope<SnsViewModel>("VIEW_MODEL_SCOPE_SNS")

    private var snsInformation: SNSInformation? = null

    private var snsPlatform: SNSPlatform = SNSPlatform.STRAVA

    private fun onGoConnect() {
        showLoadingDialog(R.string.loading, true)
        snsViewModel.connectSns(requireContext(), snsPlatform)
    }

    override fun initView(binding: FragmentSnsPlatformBinding) {
        arguments?.apply {
            // A missing or null argument falls back to STRAVA, the same as the field default.
            snsPlatform = getSerializable("param1") as SNSPlatform? ?: SNSPlatform.STRAVA
        }

        with(binding) {
            // Only STRAVA sets an information object; any other value leaves snsInformation null
            // when it is bound below.
            when (snsPlatform) {
                SNSPlatform.STRAVA -> {
                    this@SnsPlatformFragment.snsInformation = SNSPlatformStravaInformation()
                }
            }

            this.snsInformation = this@SnsPlatformFragment.snsInformation

            // The button is enabled only while the terms box is checked; its state before the
            // first toggle comes from the layout.
            this.checkboxTerms.setOnCheckedChangeListener { _, isChecked ->
                btnGoConnect.isEnabled = isChecked
            }

            this.btnGoConnect.setOnClickListener {
                this@SnsPlatformFragment.onGoConnect()
            }
        }
    }
}
