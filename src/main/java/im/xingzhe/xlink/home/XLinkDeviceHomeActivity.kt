/*
 * Shows a device home screen by reading a device address from the launching intent and looking up
 * its cached device. For bike-computer types, it adds a XLinkSelriRelHomeFragment that receives
 * the intent's extras. A missing cache entry or any other device type shows a toast and finishes
 * the activity. The start method builds the intent with the same address extra key that initView
 * reads.
 */
package im.xingzhe.xlink.home

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.tools.XLink
import com.blankj.utilcode.util.ToastUtils
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkDeviceHomeBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.xlink.home.selrirel.XLinkSelriRelHomeFragment

class XLinkDeviceHomeActivity @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int = R.layout.activity_xlink_device_home
) : BaseDBActivity<ActivityXlinkDeviceHomeBinding>() {

    override fun getLayoutId(): Int = layoutResId

    override fun initView(binding: ActivityXlinkDeviceHomeBinding) {
        val intent = intent
        // A missing intent or extra gives an empty string rather than null, so the lookup still
        // runs.
        val deviceAddress = intent?.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        val deviceCache = XLink.deviceManager.getDeviceCache(deviceAddress)
        if (deviceCache == null) {
            ToastUtils.showLong("无法获取设备信息")
            finish()
            return
        }
        val deviceType = DeviceType.fromId(deviceCache.deviceType)
        when (deviceType) {
            in DeviceType.bikeComputers() -> {
                val fragment = XLinkSelriRelHomeFragment()
                fragment.arguments = intent.extras
                // The tag check stops a second copy from being added when initView runs again, for
                // example after recreation restores the fragment.
                if (!fragment.isAdded && supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragment_container, fragment, fragmentTag)
                        .commit()
                }
            }

            else -> {
                ToastUtils.showLong("暂不支持的设备类型")
                finish()
            }
        }
    }

    companion object {
        private const val fragmentTag = "xlink"

        /**
         * The extra key here must stay identical to the one read in initView.
         */
        fun start(context: Context, deviceAddress: String) {
            val intent = Intent(context, XLinkDeviceHomeActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            }
            context.startActivity(intent)
        }
    }
}
