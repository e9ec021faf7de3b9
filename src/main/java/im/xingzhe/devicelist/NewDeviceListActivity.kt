/*
 * Hosts the device list home fragment. It can be opened straight to device selection through an
 * extra flag, and it asks that fragment to refresh its layout every time the screen resumes.
 */
package im.xingzhe.devicelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color

import androidx.annotation.LayoutRes

import com.jaeger.library.StatusBarUtil

import im.xingzhe.R
import im.xingzhe.databinding.ActivityNewDeviceListBinding
import im.xingzhe.devicelist.fragment.DeviceListHomeFragment
import im.xingzhe.mvvm.base.BaseDBActivity

import kotlin.jvm.JvmStatic

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor that
 * Android needs to create the activity.
 */
class NewDeviceListActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_new_device_list
) : BaseDBActivity<ActivityNewDeviceListBinding>() {

    companion object {
        const val EXTRA_SHOW_DEVICE_SELECTION = "show_device_selection"

        /**
         * 跳转并展示设备选择页
         *
         * @param context 上下文，可以是任意 Activity 或 Context
         */
        @JvmStatic
        fun startForDeviceSelection(context: Context) {
            val intent = Intent(context, NewDeviceListActivity::class.java)
                .putExtra(EXTRA_SHOW_DEVICE_SELECTION, true)
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task; an Activity context keeps the screen in the caller's task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    /**
     * 刷新设备列表页面
     * */
    override fun onResume() {
        super.onResume()
        // If the container holds no fragment, or a fragment of another type, nothing is refreshed.
        supportFragmentManager.findFragmentById(R.id.fragment_list)?.let { fragment ->
            if (fragment is DeviceListHomeFragment) {
                fragment.refreshLayoutFragments()
            }
        }
    }
    /**
     * 设置状态栏颜色
     * */
    override fun initView(binding: ActivityNewDeviceListBinding) {
        StatusBarUtil.setColor(activity, Color.parseColor("#FFF7F7F7"), 0)

    }
   

    override fun getLayoutId(): Int {
        return layoutId
    }
}
