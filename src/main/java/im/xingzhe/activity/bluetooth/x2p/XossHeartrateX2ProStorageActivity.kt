/*
 * Runs the storage management screen for a heart rate device. initView reads the device type, name
 * and address from the launching intent and passes them to a view model keyed by
 * SCOPE_STORAGE_MANAGE. It shows the view model's tips as snackbars and closes the screen when the
 * device disconnects. It then adds the workouts manager fragment to the container, at most once
 * per fragment tag.
 */
package im.xingzhe.activity.bluetooth.x2p

import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.fragment.XossHRX2ProWorkoutsManagerFragment
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.databinding.ActivityXossHeartrateX2ProStorageBinding
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.mvvm.base.viewmodel.TipAction

class XossHeartrateX2ProStorageActivity(private val layoutResId: Int = R.layout.activity_xoss_heartrate_x2_pro_storage) :
    BaseDBActivity<ActivityXossHeartrateX2ProStorageBinding>() {

    companion object {
        const val RESULT_RE_SYNC = "RESULT_RE_SYNC"
        const val SCOPE_STORAGE_MANAGE = "SCOPE_STORAGE_MANAGE"
    }

    private val viewModel by viewModelWithScope<XossHeartrateX2ProViewModel>(SCOPE_STORAGE_MANAGE)

    private val fragmentTag = "x2pro_storage_fragment"

    fun getTag(): String {
        return fragmentTag
    }

    override fun getLayoutId(): Int {
        return layoutResId
    }

    override fun initView(binding: ActivityXossHeartrateX2ProStorageBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.st_manage_storage))
        // A missing type extra falls back to 0x11, and a missing name or address becomes an empty
        // string, so init always receives non-null values.
        val deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0x11)
        val deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        val deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        viewModel.init(deviceAddress, deviceName, deviceType)
        viewModel.tipsMutableLiveData.observe(this) {
            showTip(it)
        }
        // Only the disconnect callback acts. It posts finish to the UI thread, so the screen
        // closes there whichever thread the watcher calls back on.
        lifecycle.addObserver(XossDeviceConnectionWatcher(deviceAddress, connectionListener = object :
            XossDeviceConnectionWatcher.ConnectionListener {
            override fun onConnected() {

            }

            override fun onDisconnected() {
                runOnUiThread { this@XossHeartrateX2ProStorageActivity.finish() }
            }

            override fun onConnecting() {

            }
        }))
        val fragment = XossHRX2ProWorkoutsManagerFragment()
        // The whole extras bundle, including the device extras read above, becomes the fragment's
        // arguments.
        intent.extras?.let {
            fragment.arguments = it
        }
        val fragmentManager = supportFragmentManager
        // If the fragment manager already holds a fragment under this tag, such as one restored
        // after the activity is recreated, no second copy is added.
        if (!fragment.isAdded && fragmentManager.findFragmentByTag(fragmentTag) == null) {
            fragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment, fragmentTag)
                .commit()
        }
    }

    private fun showTip(tip: TipAction) {
        this@XossHeartrateX2ProStorageActivity.snack(tip.msg, tip.isSuccess)
    }
}
