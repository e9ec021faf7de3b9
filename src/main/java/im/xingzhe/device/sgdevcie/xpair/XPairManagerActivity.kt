/*
 * Hosts the pairing flow's navigation graph and connects it to the shared XPairViewModel. The UI
 * model is passed through a companion field that launch sets just before the activity starts.
 * initView copies it into the view model that fragments fetch under VIEW_MODEL_SCOPE_X_PAIR. The
 * activity also pauses device connection coordination for itself, shows view model tips as
 * snackbars, and accepts title-change messages from its fragments.
 */
package im.xingzhe.device.sgdevcie.xpair

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXpairManagerBinding
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairUIModel
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import kotlinx.coroutines.launch

class XPairManagerActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_xpair_manager
) :
    BaseDBActivity<ActivityXpairManagerBinding>() {

    override fun getLayoutId() = layoutId

    private val xPairViewModel by viewModelWithScope<XPairViewModel>(
        VIEW_MODEL_SCOPE_X_PAIR
    )

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Claims only msg_change_title; a non-String obj leaves the title unchanged, but the message
     * still counts as handled.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        if (what == R.id.msg_change_title) {
            try {
                title = obj as String
            } catch (e: Exception) {
            }
            return true
        }
        return false
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun initView(binding: ActivityXpairManagerBinding) {
        DeviceConnectionCoordinator.pauseFor(this)

        // If the activity was started without launch, the field is null and the view model keeps
        // whatever model it already had.
        xPairUIModel?.apply {
            xPairViewModel.xPairUIModel = this
        }

        setupActionBar(true)
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHostFragment.navController

        lifecycleScope.launch {
            with(xPairViewModel) {
                tipsMutableLiveData.observe(this@XPairManagerActivity, {
                    snackLong(it.msg, it.isSuccess)
                })

                actionLiveData.observe(this@XPairManagerActivity, {
                    ContextAction.handle(it.action, object : ContextAction.ActionHandler {
                        override fun onShowLoading(tag: String) {}
                        override fun onHideLoading(tag: String) {}
                        override fun onFinish(tag: String) {}
                        override fun onReFresh(tag: String) {}
                    })

                })
            }
        }
    }

    companion object {

        const val VIEW_MODEL_SCOPE_X_PAIR = "VIEW_MODEL_SCOPE_X_PAIR"

        /**
         * Static, so it outlives any single activity instance; launch overwrites it on each call
         * and nothing here clears it.
         */
        private var xPairUIModel: XPairUIModel? = null

        /**
         * Sets the model before launching, so it is in place when the new activity's initView
         * runs.
         */
        fun launch(
            launcher: ActivityResultLauncher<Intent>,
            originContext: Context,
            xPairUIModel: XPairUIModel
        ) {
            this.xPairUIModel = xPairUIModel
            launcher.launch(Intent(originContext, XPairManagerActivity::class.java))
        }
    }


}
