/*
 * Runs the screen for linking a third-party sports account: initView reads the platform from the
 * launch intent, shows the matching SnsPlatformFragment and observes snsViewModel for the connect
 * result and tips. Authorization replies arrive as deep-link intents, in onCreate when the data
 * URI has the response prefix or in onNewIntent, and are passed to DeepLinkManager. A
 * msg_app_deep_link_response message carrying DeepLinkData is handled in onMessage, which hands
 * the code query parameter to snsViewModel; a successful connect shows a toast and opens
 * ThirdAppAccountJsBridgeActivity.
 */
package im.xingzhe.activity.sns

import android.content.Context
import android.content.Intent
import android.os.Bundle
import im.xingzhe.R
import im.xingzhe.activity.deeplink.DeepLinkManager
import im.xingzhe.activity.sns.status.SnsPlatformFragment
import im.xingzhe.activity.web.ThirdAppAccountJsBridgeActivity
import im.xingzhe.databinding.ActivitySnsactivityBinding
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope

class SNSActivity(private val layoutId: Int = R.layout.activity_snsactivity) :
    BaseDBActivity<ActivitySnsactivityBinding>() {

    /**
     * Looked up under the VIEW_MODEL_SCOPE_SNS key; it takes the authorization code in and emits
     * the connect result and tips.
     */
    val snsViewModel: SnsViewModel by viewModelWithScope(VIEW_MODEL_SCOPE_SNS)

    companion object {

        fun start(context: Context, snsPlatform: SNSPlatform) {
            val intent = Intent(context, SNSActivity::class.java)
            intent.putExtra(PARAM_SNS_PLATFORM, snsPlatform)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        // Only launches whose data URI starts with this prefix are dispatched here; a plain start
        // just shows the platform screen.
        if (uri != null && uri.toString().startsWith("lorvodex://response.lorvodex.com")) {
            DeepLinkManager.dispatch(this, intent)
        }
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, replyTo: Bundle?): Boolean {
        if (what == R.id.msg_app_deep_link_response) {
            if (obj is DeepLinkManager.Companion.DeepLinkData) {
                dismissLoadingDialog()
                val uri = obj.rawUri
                val code = uri?.getQueryParameter("code")
                // A reply without a code falls through to the parse-error toast; either way the
                // message is consumed.
                if (code != null) {
                    snsViewModel.onReceiveUriReturned(code)
                    return true
                }
                toast(R.string.parse_data_error)
            }
            return true
        }
        return super.onMessage(what, arg1, arg2, obj, replyTo)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Unlike onCreate, no prefix check is made before dispatching.
        DeepLinkManager.dispatch(this, intent)
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }


    fun switchFragment(fragment: SnsPlatformFragment) {
        val binding = binding ?: return

        val transaction = supportFragmentManager.beginTransaction()
            .replace(binding.container.id, fragment)
        // Allowing state loss lets the swap run even after state is saved, though the change may
        // be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun initView(binding: ActivitySnsactivityBinding) {
        setupActionBar(true)

        // A missing extra falls back to STRAVA.
        val snsPlatform = (intent.getSerializableExtra(PARAM_SNS_PLATFORM) ?: SNSPlatform.STRAVA) as SNSPlatform
        when (snsPlatform) {
            SNSPlatform.STRAVA -> {
                setupActionBar(true)
                title = getString(R.string.st_strava)

                switchFragment(SnsPlatformFragment.newInstance(SNSPlatform.STRAVA))
                snsViewModel.connectResultLiveData.observe(this) { success ->
                    runOnMainThread {
                        dismissLoadingDialog()
                        if (success) {
                            toast(R.string.st_sync_success)

                            ThirdAppAccountJsBridgeActivity.launch(this@SNSActivity)
                        } else {
                            toast(R.string.str_sync_failed)
                        }
                    }
                }

                snsViewModel.tipsMutableLiveData.observe(this) {
                    // Tips with a null msg show nothing.
                    it.msg?.let { msg -> snack(msg) }
                }
            }
        }
    }
}
