/*
 * Hosts XossGlassSettingFragment for one glass device and owns the save button and its dot
 * indicator. initView sets up a GlassViewModel for the address, name and type extras and registers
 * connection watchers that close the screen on disconnect. It then adds the fragment with the same
 * extras. The fragment drives this activity through onMessage, which sets the title, shows or
 * hides the save controls and hands over the File and settings to send. Pressing save while the
 * dot is visible writes the settings as JSON to that file and asks the view model to send it.
 */
package im.xingzhe.activity.bluetooth.display

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossGlassSettingBinding
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.lib.kt.model.GlassUserProfileSettings
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.ui.GsonUtils

import java.io.File

import kotlin.Pair

class XossGlassSettingActivity(
    private val layoutResId: Int = R.layout.activity_xoss_glass_setting
) : BaseDBActivity<ActivityXossGlassSettingBinding>() {

    val tag: String = "GlassSettingActivity"
    private var deviceAddress: String? = null
    /**
     * The view model is created on first access, and the scope key includes deviceAddress at that
     * moment. It must therefore first be used after initView sets the address, or the key ends in
     * "null".
     */
    private val viewModel: GlassViewModel by lazy { createViewModel(this) }
    private fun createViewModel(activity: XossGlassSettingActivity) =
        activity.createViewModelFromScope("XossFGDeviceScope" + activity.deviceAddress, GlassViewModel::class.java)

    fun getDeviceViewModel(): GlassViewModel {
        return viewModel
    }

    private var profileSettings: GlassUserProfileSettings? = null
    private var settingFile: File? = null

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun initView(binding: ActivityXossGlassSettingBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.device_common_profile_personal))
        deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS")
        // Type and name are read through activity; type falls back to 28 when the extra is absent.
        // The view model is initialised only when the address, type and name are all non-null.
        val type: Int? = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        val name: String? = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        if (deviceAddress != null && type != null && name != null){
            getDeviceViewModel().init(deviceAddress!!, name, type)
        }
        binding.flSave.setOnClickListener { v -> onSaveButtonClick(binding, v) }

        // The disconnect callback is moved onto the UI thread before finish() runs.
        lifecycle.addObserver(
            XossDeviceConnectionWatcher(deviceAddress,
                object : XossDeviceConnectionWatcher.ConnectionListener {
                    override fun onConnecting() {}

                    override fun onConnected() {}

                    override fun onDisconnected() {
                        this@XossGlassSettingActivity.runOnUiThread(Runnable {
                            finish()
                        })
                    }
                })
        )

        // This second watcher also closes the loading dialog that sendFile opened before it
        // finishes the activity.
        lifecycle.addObserver(
            XossDeviceConnectionWatcher(deviceAddress,
                object : XossDeviceConnectionWatcher.ConnectionListener {
                    override fun onConnecting() {}

                    override fun onConnected() {}

                    override fun onDisconnected() {
                        this@XossGlassSettingActivity.runOnUiThread(Runnable {
                            dismissLoadingDialog()
                            finish()
                        })
                    }
                })
        )


        val fragment: Fragment = XossGlassSettingFragment()
        // The fragment gets all the intent extras, so it sees the same address, type and name.
        getIntent().extras?.let {
            fragment.arguments = it
        }

        val fm: FragmentManager = this.supportFragmentManager
        // The tag lookup stops a second fragment from being added when one with this tag already
        // exists, for example after recreation.
        if (!fragment.isAdded && fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .commit()
        }
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        // The title message falls through to return false, while the four save messages return
        // true.
        if (what == R.id.msg_change_title) {
            try {
                //显示界面标题
                setTitle(obj as String)
            } catch (ignored: Exception) {
            }
        }else if(what == R.id.msg_show_save){
            binding?.flSave?.visibility = View.VISIBLE
            return true
        }else if(what == R.id.msg_show_save_dot){
            binding?.viewDot?.visibility = View.VISIBLE
            // The pair carries the target File first and the settings second, and sendFile uses
            // both later.
            if(obj != null && obj is Pair<*,*>){
                profileSettings = obj.second as GlassUserProfileSettings?
                settingFile = obj.first as File?
            }
            return true
        }else if(what == R.id.msg_dismiss_save){
            binding?.flSave?.visibility = View.GONE
            return true
        }else if(what == R.id.msg_dissmiss_save_dot){
            binding?.viewDot?.visibility = View.GONE
            return true
        }
        return false
    }

    private fun onSaveButtonClick(binding: ActivityXossGlassSettingBinding?, view: View?) {
        // Saving happens only while the dot is visible, meaning a settings pair has been handed
        // over.
        if(binding != null && binding.viewDot != null &&
            binding.viewDot.getVisibility() == View.VISIBLE
            ){
            sendFile()
        }
    }

    //发送文件到眼镜，并做保存
    private fun sendFile(){
        // Nothing is sent if no settings were received or settingFile is null. Serialisation must
        // also give non-blank text other than "null".
        profileSettings?.let {
            val sendStr = GsonUtils.getInstance().gson.toJson(it)
            if(sendStr!= null && sendStr.isNotEmpty() && sendStr.isNotBlank() && sendStr!="null"){
                Log.e("sendStr" , sendStr)
                settingFile?.apply {
                    writeText(sendStr)
                    // The loading dialog opened here is dismissed by the second connection watcher
                    // on disconnect.
                    showLoadingDialog(R.string.loading, true)
                    getDeviceViewModel().sendSettingFile(this)
                }
            }
        }
    }

    protected override fun registerMessageEvent(): Boolean {
        return true
    }

}
