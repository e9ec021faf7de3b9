package im.xingzhe.activity.account.auth

import android.text.SpannableStringBuilder
import android.text.Spanned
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
import kotlin.jvm.JvmField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opened through this route; the "token" and "requestVerifyId" extras are copied into the fields
 * below by ARouter.
 */
@Route(path = "/login/confirm")
class ScanLoginConfirmActivity(
    private val layoutId: Int = R.layout.activity_scan_login_confirm
) : BaseDBActivity<ActivityScanLoginConfirmBinding>() {
        override fun getLayoutId(): Int = layoutId
    val viewModel: ScanConfirmViewModel by viewModels()

    /**
     * Compared against ScanData.scene_type in showNormal: 1 is a web page, 2 and 3 are devices.
     */
    private val sceneTypeWeb: Int = 1
    private val sceneTypeXossDevice: Int = 2
    private val sceneTypeThirdDevice: Int = 3

    val SCENE_TYPE_WEB: Int get() = sceneTypeWeb
    val SCENE_TYPE_XOSS_DEVICE: Int get() = sceneTypeXossDevice
    val SCENE_TYPE_THIRD_DEVICE: Int get() = sceneTypeThirdDevice

    @JvmField
    @Autowired(name = "token")
    var token: String? = null

    @JvmField
    @Autowired(name = "requestVerifyId")
    var requestVerifyId: String? = null

    override fun initView(binding: ActivityScanLoginConfirmBinding) {
        // Must run before the token check below, since it fills token and requestVerifyId from the
        // intent extras.
        ARouter.getInstance().inject(this)
        setupActionBar(true)

        // Only successes are handled here; failures reach the error callbacks passed to scanned()
        // and confirm().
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
        WEManager.message.observe(this) { message ->
            when (message?.first) {
                "/bind/verify/response" -> {
                    // The wearable answers with data "1" when the code matches; any other value
                    // ends on the error screen.
                    if (message?.second?.data == "1") {

                        scan(token ?: "")
                    } else {
                        showError("无法校验已绑定设备", "校验码错误", true)
                    }
                }
            }
        }

        // Without a token no scan request is made.
        token?.let { token ->
            binding.progress.visibility = View.VISIBLE
            // A non-empty requestVerifyId means the bound wearable must verify first; scan() then
            // runs from the "/bind/verify/response" observer, not here.
            if (requestVerifyId?.length ?: 0 > 0) {
                // Verify through the bound wearable before scanning
                lifecycleScope.launch(Dispatchers.IO) {
                    // Waiting for the connection happens on the IO dispatcher, so every callback
                    // that touches views switches back to Main first.
                    if (WEManager.waitForConnected()) {
                        WEManager.checkPermission(
                            PERMISSION_WARE_ENGINE_PHONE,
                            {
                                // The verify id goes to the wearable as a Gson-serialized
                                // GenericBean with code 200.
                                val result = GsonUtils.toJson(GenericBean(200, "", requestVerifyId?:""))
                                WEManager.sendMessage(
                                    "/bind/verify/request",
                                    result,
                                    {},
                                    {
                                        lifecycleScope.launch(Dispatchers.Main) {
                                            showError("无法校验已绑定设备", "无法发送校验码", true)
                                        }
                                    })
                            },
                            {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    showError("无法校验已绑定设备", "请授予权限", true)
                                }
                            }
                        )
                    } else {
                        lifecycleScope.launch(Dispatchers.Main) {
                            showError(
                                "无法校验已绑定设备",
                                "请确认已开启该设备绑定的健康APP且已连接该设备",
                                true
                            )
                        }
                    }
                }
            } else {
                scan(token)
            }
        }

        // The whole sentence is grey first; the two titles are then colored and made clickable
        // where the localized sentence contains them.
        val agree = getString(R.string.st_click_to_agree_privacys)
        val txt = SpannableStringBuilder(agree)
        txt.setSpan(
            ForegroundColorSpan(getColor(R.color.c666666)),
            0,
            agree.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val agreementTitle = getString(R.string.st_user_agreement)
        val agreementIndex = agree.indexOf(agreementTitle)
        // If a translation lacks the exact title, indexOf returns -1 and the span is skipped,
        // which avoids an out-of-range span.
        if (agreementIndex != -1) {
            txt.setSpan(
                ForegroundColorSpan(getColor(R.color.color_yellow_FFAF25)),
                agreementIndex,
                agreementIndex + agreementTitle.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    IntentUtils.gotoWebBrowser(
                        this@ScanLoginConfirmActivity, Constants.URL_USER_AGREEMENT, null
                    )
                }
            }, agreementIndex, agreementIndex + getString(R.string.st_user_agreement).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val privacyTitle = getString(R.string.st_user_privacy)
        val privacyIndex = agree.indexOf(privacyTitle)
        if (privacyIndex != -1) {
            txt.setSpan(
                ForegroundColorSpan(getColor(R.color.color_yellow_FFAF25)),
                privacyIndex,
                privacyIndex + privacyTitle.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    IntentUtils.gotoWebBrowser(
                        this@ScanLoginConfirmActivity, Constants.URL_PRIVACY_AGREEMENT, null
                    )
                }
            }, privacyIndex, privacyIndex + getString(R.string.st_user_privacy).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.txtAgreement.text = txt
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        binding.txtAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * On success the scannedResult observer shows the confirm layout. Here 4001 means an invalid
     * code, 4002 an already scanned one, and any other code an unknown error.
     */
    fun scan(token: String) {
        viewModel.scanned(token) { code, msg ->
            Log.d("code", "$code$msg")
            // Server error codes of the scan request
            when (code) {
                4001 -> {
                    showError(
                        getString(R.string.st_scan_failed),
                        getString(R.string.st_qrcode_invalidate),
                        true
                    )
                }
                4002                -> {
                    showError(
                        getString(R.string.st_scan_failed),
                        getString(R.string.st_qr_code_has_been_scaned),
                        true
                    )
                }
                else -> {
                    showError(
                        getString(R.string.st_scan_failed),
                        getString(R.string.st_unknown_error),
                        true
                    )
                }
            }
        }
    }

    /**
     * Replaces both the progress bar and the confirm layout. showRescan picks which single button
     * is shown; every caller here passes true.
     */
    fun showError(title: String, content: String, showRescan: Boolean) {
        binding?.progress?.visibility = View.GONE
        binding?.layoutConfirm?.visibility = View.GONE
        binding?.layoutError?.visibility = View.VISIBLE
        binding?.tvErrorTitle?.text = title
        binding?.tvErrorContent?.text = content
        if (showRescan) {
            binding?.btnKnown?.visibility = View.GONE
            binding?.btnRescan?.visibility = View.VISIBLE
        } else {
            binding?.btnKnown?.visibility = View.VISIBLE
            binding?.btnRescan?.visibility = View.GONE
        }
        binding?.btnKnown?.setOnClickListener {
            finish()
        }
        // Rescan opens the scanner again and closes this screen, so the user does not come back
        // here with a stale token.
        binding?.btnRescan?.setOnClickListener {
            QRCodeScanActivity.start(context)
            finish()
        }
    }

    /**
     * Device name fallback: name, then name_cn, then "model sn", else the unknown-device string. A
     * null or unmatched scene_type also keeps the unknown-device string.
     */
    fun showNormal(scanResult: ScanData) {
        binding?.progress?.visibility = View.GONE
        binding?.layoutConfirm?.visibility = View.VISIBLE
        binding?.layoutError?.visibility = View.GONE
        var deviceName = getString(R.string.st_unknown_device)
        scanResult.scene_type?.also { scene_type ->
            when (scene_type) {
                SCENE_TYPE_THIRD_DEVICE,
                SCENE_TYPE_XOSS_DEVICE,
                -> {
                    deviceName = if (scanResult.name != null) {
                        scanResult.name
                    } else if (scanResult.name_cn != null) {
                        scanResult.name_cn
                    } else if (scanResult.device_model != null && scanResult.device_sn != null) {
                        scanResult.device_model + " " + scanResult.device_sn
                    } else {
                        deviceName
                    }
                }
                SCENE_TYPE_WEB -> {
                    deviceName = "${getString(R.string.st_web_page)}"
                }
            }
        }
        val loginText = getString(R.string.st_login_on_platform, deviceName)
        val txt = SpannableStringBuilder(loginText)
        txt.setSpan(
            ForegroundColorSpan(getColor(R.color.color_222)),
            0,
            loginText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // indexOf finds the first match only. If the formatted text holds no copy of the name, it
        // stays uncolored.
        val deviceNameIndex = loginText.indexOf(deviceName)
        if (deviceNameIndex != -1) {
            txt.setSpan(
                ForegroundColorSpan(getColor(R.color.color_yellow_FFAF25)),
                deviceNameIndex,
                deviceNameIndex + deviceName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding?.txtLoginTitle?.text = txt
        binding?.txtUserName?.text = scanResult.username
        // Confirm failures: 4001 means the scan timed out, 4002 that it was already scanned, and
        // 4005 that the account differs from the one that scanned.
        binding?.btnConfirm?.setOnClickListener {
            token?.let { token ->
                viewModel.confirm(token) { code, msg ->
                    Log.d("code", "$code$msg")
                    // Server error codes of the confirm request
                    when (code) {
                        4001 -> {
                            showError(
                                getString(R.string.mine_login_toast_login_failed),
                                getString(R.string.st_qrcode_scan_result_timeout),
                                true
                            )
                        }
                        4002            -> {
                            showError(
                                getString(R.string.mine_login_toast_login_failed),
                                getString(R.string.st_qrcode_scan_result_has_been_scaned),
                                true
                            )
                        }
                        4005      -> {
                            showError(
                                getString(R.string.mine_login_toast_login_failed),
                                getString(R.string.st_scan_result_not_same_user),
                                true
                            )
                        }
                        else -> {
                            showError(
                                getString(R.string.mine_login_toast_login_failed),
                                getString(R.string.st_qrcode_scan_result_timeout_retry_notice),
                                true
                            )
                        }
                    }
                }
            }
        }
        // The screen closes whatever code the cancel callback gets.
        binding?.btnCancel?.setOnClickListener {
            token?.let { token ->
                viewModel.cancel(token) { code, msg ->
                    finish()
                }
            }
        }
    }
}
