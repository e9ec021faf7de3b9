/*
 * Shows a privacy consent screen at startup, or skips it when consent has already been given.
 * onCreate sets the layout and calls initPrivacy. If consent exists, initPrivacy records it again
 * and opens LaunchActivity. Otherwise it sets up the two text views so that tapping them or their
 * links opens a WebView dialog with the privacy policy or the user agreement. Accept records
 * consent for the signed-in uid, or uid 1 when nobody is signed in, reports true to the app and
 * opens LaunchActivity. Cancel reports false and finishes. Setup errors are printed, and logged as
 * crash entries once the logger is ready.
 */
package im.xingzhe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.ProPerms
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.Pop.PopDialog
import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.XLogManager
import im.xingzhe.util.web.SafeWebViewClient
import im.xingzhe.view.BiciAlertDialogBuilder

class PrivacyActivity : Activity() {

    /**
     * createAgreementDialog loads the privacy URL only for TYPE_PRIVACY; any other value,
     * including TYPE_AGREEMENT, loads the user agreement URL.
     */
    val TYPE_PRIVACY = 1
    val TYPE_AGREEMENT = 2
    
    /**
     * Builds the dialog without showing it, so callers must call show(). Each call inflates a
     * fresh view and WebView, so repeated taps create separate dialogs.
     */
    private fun Activity.createAgreementDialog(type:Int):PopDialog {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_user_agreement, null)
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.webChromeClient = WebChromeClient()
        webView.settings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes every opening fetch the page again instead of reusing a stored copy.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if(type == TYPE_PRIVACY) {
            webView.loadUrl(Constants.URL_PRIVACY_AGREEMENT)
        } else {
            webView.loadUrl(Constants.URL_USER_AGREEMENT)
        }
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val imageView = view.findViewById<ImageView>(R.id.img_back)
        // Moves the back image to the top of its parent's drawing order so it is drawn over its
        // siblings.
        imageView.bringToFront()
        val dialog = BiciAlertDialogBuilder(this)
            .setView(view)
            .setCancelable(true)
            .create()
        val popDialog = PopDialog.Builder()
            .setUid(1)
            .setContext(this)
            .setDialog(dialog).build()
        // The lambda given to SafeWebViewClient closes this dialog; SafeWebViewClient decides when
        // it runs.
        webView.webViewClient = SafeWebViewClient {
            dismissDialog(popDialog)
        }
        popDialog.dialog.setCanceledOnTouchOutside(true)
        imageView.setOnClickListener{
            Log.d("imgBack", "click once")
            dismissDialog(popDialog)
        }
        webView.webChromeClient = ProgressWebChromeClient(progressBar)
        return popDialog
    }

    // 辅助函数
    private fun dismissDialog(popDialog: PopDialog) {
        popDialog.dialog.dismiss()
    }
    
    private fun navigateToLaunch() {
        startActivity(Intent(this, LaunchActivity::class.java))
        finish()
    }

    /**
     * There are three outcomes: consent already stored leads to an immediate redirect, otherwise
     * the consent UI is wired up, and a setup exception is swallowed after logging.
     */
    private fun initPrivacy() {
        try{
            // 隐私政策是否同意
            val isPrivacyAgreed = PermissionHelper.checkUserAgreement()
            // Consent is written again for the signed-in uid, or for uid 1 when signed out, before
            // leaving without showing any UI.
            if(isPrivacyAgreed) {
                val signInUser = App.getContext().signinUser
                signInUser?.let {
                    // 已经登录了，直接通过
                    AppPreferences.getInstance().setPrivacyAgreement(it.uid, true)
                    navigateToLaunch()
                    // A non-local return from inside let ends initPrivacy here, so the uid 1
                    // fallback below runs only when no user is signed in.
                    return
                }
                // 如果没有登录，直接将签外的状态设置为true
                AppPreferences.getInstance().setPrivacyAgreement(1, true)
                navigateToLaunch()
                return
            }
            // 需要弹出协议，设置Span的样式
            // 1. 处理 txtContent 中的 Span
            val spanClickHelper1 = ClickableHtmlHelper(this, object : ClickableHtmlHelper.LinkClickListener {
                override fun onClick(href: String) {
                    Log.d("SpanClickHelper", "Link clicked: $href")
                    createAgreementDialog(TYPE_PRIVACY).show()
                }
                override fun getColor(): Int {
                    // Returns a color resource id, not a resolved ARGB value.
                    return R.color.color_009dc6
                }
                override fun drawUnderLine(): Boolean {
                    return false
                }
            })
            // 2. 处理 txtUserAgreement 中的 Span
            val spanClickHelper2 = ClickableHtmlHelper(this, object : ClickableHtmlHelper.LinkClickListener {
                override fun onClick(href: String) {
                    Log.d("SpanClickHelper", "Link clicked: $href")
                    createAgreementDialog(TYPE_AGREEMENT).show()
                }
                override fun getColor(): Int {
                    return R.color.color_009dc6
                }
                override fun drawUnderLine(): Boolean {
                    return false
                }
            })

            val txtContent = findViewById<TextView>(R.id.txt_content)
            val txtUserAgreement = findViewById<TextView>(R.id.txt_user_agreement)
            val btnCancel = findViewById<TextView>(R.id.btn_cancel)
            val btnAccept = findViewById<TextView>(R.id.btn_accept)
            txtContent.text = (spanClickHelper1.getClickableHtml(getText(R.string.st_privacy_content1)))
            txtUserAgreement.text  = (spanClickHelper2.getClickableHtml(getText(R.string.st_privacy_content2)))
            // A tap anywhere on the text view also opens the dialog, not just a tap on the link
            // span.
            txtContent.setOnClickListener {
                Log.d("ContentClick", "click once")
                createAgreementDialog(TYPE_PRIVACY).show()
            }
            txtUserAgreement.setOnClickListener {
                Log.d("ContentClick", "click once")
                createAgreementDialog(TYPE_AGREEMENT).show()
            }

            btnCancel.setOnClickListener {
                App.getContext().onPrivacyPolicyResult(false)
                finish()
            }

            btnAccept.setOnClickListener {
                val signInUser = App.getContext().signinUser
                signInUser?.let {
                    // 已经登录了，直接通过
                    AppPreferences.getInstance().setPrivacyAgreement(it.uid, true, 3)
                } ?: run {
                    // 如果没有登录，直接将签外的状态设置为true
                    AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
                }
                // The result is reported to the app before the launch screen is started and this
                // activity finishes.
                App.getContext().onPrivacyPolicyResult(true)
                navigateToLaunch()
            }

        } catch (e: Exception) {
            // After an exception the screen stays as far as setup got, with no redirect.
            e.printStackTrace()
            // The isInitialized check avoids calling XLogManager before it has been set up.
            if (XLogManager.isInitialized) {
                XLogManager.log(
                    LogCategory.CRASH,
                    "PrivacyActivity",
                    "Privacy initialization failed",
                    e,
                    Log.ERROR
                )
            }
        }
    }

    // 检查用户的ProPerms是否有效
    private fun isProPermValid(): Boolean {
        // Valid only when a record exists and its timeEnd, compared in epoch milliseconds, is
        // still in the future.
        val proPerms = ProPerms.getProPerms()
        return proPerms != null && (proPerms.timeEnd > System.currentTimeMillis())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        initPrivacy()
    }

    private class ProgressWebChromeClient(private val bar: ProgressBar) : WebChromeClient() {
        /**
         * Reaching 100 hides the bar. Any lower value shows it at that level, so 40 displays the
         * bar 40 percent full.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            if (progress == 100) {
                bar.visibility = View.GONE
            } else {
                bar.visibility = View.VISIBLE
                bar.progress = progress
            }
        }
    }
}
