/*
 * Confirms a login request that arrives as a scanned QR token, optionally checking a bound
 * wearable first. ARouter fills `token` and `requestVerifyId`. When a verify id is present, a
 * verify request goes to the watch through WEManager, and the scan only starts once the
 * `/bind/verify/response` message carries code "1"; otherwise `scan` runs at once. A successful
 * scan result fills the confirm panel through `showNormal`, whose buttons call confirm or cancel
 * on the view model. Every failure path ends in `showError`, which swaps the confirm panel for the
 * error panel.
 */
package im.xingzhe.activity.account

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityScanLoginConfirmBinding
import im.xingzhe.model.json.GenericBean
import im.xingzhe.model.login.ScanData
import im.xingzhe.mvp.view.activity.QRCodeScanActivity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.wearengine.PERMISSION_WARE_ENGINE_PHONE
import im.xingzhe.util.wearengine.WEManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/login/confirm")
@Suppress("MemberVisibilityCanBePrivate")
class ScanLoginConfirmActivity(private val layoutId: Int = R.layout.activity_scan_login_confirm) : BaseDBActivity<ActivityScanLoginConfirmBinding>() {
    override fun getLayoutId() = layoutId

    /**
     * Filled by `ARouter.inject` in `initView`; when it stays null, no scan, progress or
     * verification is started.
     */
    @Autowired(name = "token")
    @JvmField var token: String? = null

    /**
     * A non-empty value means the bound wearable must be verified before the token is scanned.
     */
    @Autowired(name = "requestVerifyId")
    @JvmField var requestVerifyId: String? = null

    val viewModel: ScanConfirmViewModel by viewModels()

    /**
     * Compared against `ScanData.scene_type` in `showNormal` to choose the device label.
     */
    val SCENE_TYPE_WEB = 1
    val SCENE_TYPE_XOSS_DEVICE = 2
    val SCENE_TYPE_THIRD_DEVICE = 3

    override fun initView(binding: ActivityScanLoginConfirmBinding) {
        // Must run before the `token` and `requestVerifyId` reads below, or both are still null.
        ARouter.getInstance().inject(this)
        setupActionBar(true)
        // Only success is handled here; scan failures arrive through the error callback passed in
        // `scan`.
        viewModel.scannedResult.observe(this) { response ->
            if (response.isSuccess) {
                Log.d("scannedResult", "success")
                showNormal(response.data)
            }
        }
        viewModel.confirmResult.observe(this) { response ->
            if (response.isSuccess) {
                Log.d("confirmResult", "success")
                toast(R.string.mine_login_toast_login_successful)
                finish()
            }
        }
        viewModel.cancelResult.observe(this) { response ->
            if (response.isSuccess) {
                Log.d("cancelResult", "success")
                finish()
            }
        }

        // Each message is a pair of path and payload, and only the verify-response path is acted
        // on. Any data other than "1", including null, shows the error with a retry button.
        WEManager.getMessage().observe(this) { response ->
            if (response != null) {
                when (response.first) {
                    "/bind/verify/response" -> {
                        val code = response.second?.data
                        if (code == "1") {
                            // Falls back to an empty string if `token` is null when the response
                            // arrives.
                            scan(token ?: "")
                        } else {
                            showError("无法校验已绑定设备", "校验码错误", true)
                        }
                    }
                }
            }
        }

        token?.let {
            binding.progress.visibility = View.VISIBLE
            if (!requestVerifyId.isNullOrEmpty()) {
                // Verify the bound wearable before scanning
                lifecycleScope.launch(Dispatchers.IO) {
                    when (WEManager.waitForConnected()) {
                        true -> WEManager.checkPermission(PERMISSION_WARE_ENGINE_PHONE, {
                            // The verify id travels as the JSON form of `GenericBean(200, "",
                            // id)`.
                            val genericBean = GenericBean(200, "", requestVerifyId ?: "")
                            val message = GsonUtils.toJson(genericBean)
                            WEManager.sendMessage("/bind/verify/request", message, {}, {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    showError(getString(R.string.st_scan_failed), getString(R.string.st_unknown_error), true)
                                }
                            })
                        }, {
                            lifecycleScope.launch(Dispatchers.Main) {
                                showError(getString(R.string.st_scan_failed), getString(R.string.st_unknown_error), true)
                            }
                        })
                        false -> lifecycleScope.launch(Dispatchers.Main) {
                            showError(getString(R.string.st_scan_failed), getString(R.string.st_unknown_error), true)
                        }
                    }
                }
            } else {
                scan(it)
            }
        }
        // The whole sentence is coloured grey first, then each link phrase is recoloured and made
        // clickable at its first occurrence. When a phrase is missing from the sentence, `indexOf`
        // gives -1 and that phrase gets no spans. For example, a phrase found at index 5 with
        // length 4 is spanned over 5 to 9 (end exclusive).
        val clickToAgreePrivacy = getString(R.string.st_click_to_agree_privacys)
        val spannable = SpannableStringBuilder(clickToAgreePrivacy)
        spannable.setSpan(ForegroundColorSpan(getColor(R.color.c666666)), 0, clickToAgreePrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val userAgreement = getString(R.string.st_user_agreement)
        val userAgreementIndex = clickToAgreePrivacy.indexOf(userAgreement)
        if (userAgreementIndex != -1) {
            spannable.setSpan(ForegroundColorSpan(getColor(R.color.color_yellow_FFAF25)), userAgreementIndex, userAgreementIndex + userAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    IntentUtils.gotoWebBrowser(this@ScanLoginConfirmActivity, Constants.URL_USER_AGREEMENT, null)
                }
            }, userAgreementIndex, userAgreementIndex + getString(R.string.st_user_agreement).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val userPrivacyAgreement = getString(R.string.st_user_privacy)
        val userPrivacyAgreementIndex = clickToAgreePrivacy.indexOf(userPrivacyAgreement)
        if (userPrivacyAgreementIndex != -1) {
            spannable.setSpan(ForegroundColorSpan(getColor(R.color.color_yellow_FFAF25)), userPrivacyAgreementIndex, userPrivacyAgreementIndex + userPrivacyAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    IntentUtils.gotoWebBrowser(this@ScanLoginConfirmActivity, Constants.URL_PRIVACY_AGREEMENT, null)
                }
            }, userPrivacyAgreementIndex, userPrivacyAgreementIndex + getString(R.string.st_user_privacy).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.txtAgreement.text = spannable
        // Without this movement method, the ClickableSpans receive no taps.
        binding.txtAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Codes 4001 and 4002 map to their own messages, and every other code shows unknown error. All
     * cases offer a rescan.
     */
    fun scan(token: String) {
        viewModel.scanned(token, errorGenericResponseCallBack = { code: Int?, msg: String ->
            Log.d("code", "$code$msg")
            when (code) {
                4001 -> showError(getString(R.string.st_scan_failed), getString(R.string.st_qrcode_invalidate), true)
                4002 -> showError(getString(R.string.st_scan_failed), getString(R.string.st_qr_code_has_been_scaned), true)
                else -> showError(getString(R.string.st_scan_failed), getString(R.string.st_unknown_error), true)
            }
        })
    }

    /**
     * `binding` is accessed null-safely, so calls made after the view is gone do nothing. With
     * `showRetry`, the rescan button replaces the dismiss button.
     */
    fun showError(title: String, content: String, showRetry: Boolean) {
        binding?.progress?.visibility = View.GONE
        binding?.layoutConfirm?.visibility = View.GONE
        binding?.layoutError?.visibility = View.VISIBLE
        binding?.tvErrorTitle?.text = title
        binding?.tvErrorContent?.text = content
        if (showRetry) {
            binding?.btnKnown?.visibility = View.GONE
            binding?.btnRescan?.visibility = View.VISIBLE
        } else {
            binding?.btnKnown?.visibility = View.VISIBLE
            binding?.btnRescan?.visibility = View.GONE
        }

        // The listeners are set again on each call; both buttons finish this screen.
        binding?.btnKnown?.setOnClickListener {
            finish()
        }
        binding?.btnRescan?.setOnClickListener {
            // Opens the scanner and then finishes this screen, so going back does not return to
            // the failed confirmation.
            QRCodeScanActivity.start(context)
            finish()
        }
    }

    /**
     * For device scenes, the label is chosen in this order: `name`, then `name_cn`, then "model
     * sn" only when both are present, then the unknown-device string. For example, with both names
     * null, model "A" and sn "7", the label is "A 7"; if sn is null, the unknown-device string is
     * used. Scene types other than 1–3 keep the unknown-device string.
     */
    fun showNormal(scanResult: ScanData) {
        binding?.progress?.visibility = View.GONE
        binding?.layoutConfirm?.visibility = View.VISIBLE
        binding?.layoutError?.visibility = View.GONE
        var deviceName = getString(R.string.st_unknown_device)
        when (scanResult.scene_type) {
            SCENE_TYPE_WEB -> deviceName = getString(R.string.st_web_page)
            SCENE_TYPE_XOSS_DEVICE, SCENE_TYPE_THIRD_DEVICE -> {
                deviceName = scanResult.name ?: scanResult.name_cn ?: scanResult.device_model?.let { model ->
                    scanResult.device_sn?.let { sn -> "$model $sn" }
                } ?: deviceName
            }

        }
        val bindMsg = getString(R.string.st_login_on_platform, deviceName)
        val spannable = SpannableStringBuilder(bindMsg)
        spannable.setSpan(ForegroundColorSpan(getColor(R.color.color_222)), 0, bindMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only the first occurrence of the device name in the formatted message is highlighted; if
        // it is not found, the message stays in the base colour.
        val index = bindMsg.indexOf(deviceName)
        if (index != -1) {
            spannable.setSpan(ForegroundColorSpan(getColor(R.color.color_yellow_FFAF25)), index, index + deviceName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding?.txtLoginTitle?.text = spannable
        binding?.txtUserName?.text = scanResult.username

        // On success, the `confirmResult` observer shows a toast and finishes. Codes 4001, 4002
        // and 4005 get specific messages, and any other code shows the timeout-retry notice.
        binding?.btnConfirm?.setOnClickListener {
            token?.let {
                viewModel.confirm(it, errorGenericResponseCallBack = { code: Int?, msg: String ->
                    Log.d("code", "$code$msg")
                    when (code) {
                        4001 -> showError(getString(R.string.mine_login_toast_login_failed), getString(R.string.st_qrcode_scan_result_timeout), true)
                        4002 -> showError(getString(R.string.mine_login_toast_login_failed), getString(R.string.st_qrcode_scan_result_has_been_scaned), true)
                        4005 -> showError(getString(R.string.mine_login_toast_login_failed), getString(R.string.st_scan_result_not_same_user), true)
                        else -> showError(getString(R.string.mine_login_toast_login_failed), getString(R.string.st_qrcode_scan_result_timeout_retry_notice), true)
                    }
                })
            }
        }

        // Both outcomes finish the screen: success through the `cancelResult` observer, and
        // failure directly in this callback, whatever the code.
        binding?.btnCancel?.setOnClickListener {
            token?.let {
                viewModel.cancel(it, errorGenericResponseCallBack = { _: Int?, _: String ->
                    finish()
                })
            }
        }
    }
}
