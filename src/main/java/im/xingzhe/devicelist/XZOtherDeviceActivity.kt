/*
 * Lists other device brands and cycling computers. Each brand button opens a help web page, and
 * selriRel routes a device type either to that device's own screen or to a device picker. selriRel
 * first requires sign-in, then location permission on some SDK levels, then enabled GPS, and it
 * stops at the first check that fails. A device screen opens only when the view model reports that
 * type as connected; otherwise the picker is started for a result.
 */
package im.xingzhe.devicelist

import android.content.Intent

import androidx.activity.viewModels
import androidx.annotation.LayoutRes

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.BrytonActivity
import im.xingzhe.activity.bluetooth.DeviceListActivity
import im.xingzhe.activity.bluetooth.GenericCyclingComputerDeviceActivity
import im.xingzhe.activity.bluetooth.SprintActivity
import im.xingzhe.activity.bluetooth.XingzheX1Activity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivitySgotherDeviceBinding
import im.xingzhe.igps.IgpsActivity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.util.DeviceEnableHelper

class XZOtherDeviceActivity(@LayoutRes private val layoutId: Int = R.layout.activity_sgother_device)
    : BaseDBActivity<ActivitySgotherDeviceBinding>() {

    /**
     * Created lazily on first use and scoped to this activity, so the same instance survives
     * configuration changes.
     */
    val viewModel: XZDeviceListViewModel by viewModels()

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivitySgotherDeviceBinding) {
        setupActionBar(true)
        setTitle(R.string.mine_title_device)
        bindActions(binding)
    }

    private fun bindActions(binding: ActivitySgotherDeviceBinding) {
        // Each brand opens its own help document on BiciHttpClient.DOMAIN_BASE over https;
        // only the document id differs.
        binding.action = object : DeviceListClickListener{
            override fun onBiciClick() {
                GenericJSActivity.launch(context,"https://${BiciHttpClient.DOMAIN_BASE}/document/526/")

            }

            override fun onBytonClick() {
                GenericJSActivity.launch(context,"https://${BiciHttpClient.DOMAIN_BASE}/document/523/")
            }

            override fun onGarminClick() {
                GenericJSActivity.launch(context,"https://${BiciHttpClient.DOMAIN_BASE}/document/57/")
            }

            override fun onIGPClick() {
                GenericJSActivity.launch(context,"https://${BiciHttpClient.DOMAIN_BASE}/document/524/")
            }

            override fun onTiWatchClick() {
                GenericJSActivity.launch(context,"https://${BiciHttpClient.DOMAIN_BASE}/document/157/")
            }

        }
    }

    /**
     * 自行车码表
     * 先检查是否已经登录、是否授权定位权限、是否开启定位服务，再按设备类型跳转
     * */
    fun selriRel(type:Int){
        // A user who is not signed in is sent to sign-in and the request is dropped, so the device
        // has to be picked again afterwards.
        if(!App.getContext().isUserSignin){
            App.getContext().userSignin()
                return
        }
        // The permission check runs only when isSdkVersionAboveS is false and isSdkVersionAboveM
        // is true; on other SDK levels this step is skipped and the GPS check follows.
        if(!DeviceEnableHelper.isSdkVersionAboveS()&&DeviceEnableHelper.isSdkVersionAboveM()&&!DeviceEnableHelper.checkGPSPermission(this)){
            return
        }
        if(!DeviceEnableHelper.checkGpsEnabled(this)){
            // 检测GPS是否开启
            return
        }

        // Types 11, 5, 14 and 12 follow one pattern: a connected device opens its own screen, and
        // otherwise DeviceListActivity starts with the type. For example, type 14 when not
        // connected gives DeviceListActivity with type 14 and request code 76.
        when(type){
            11->{
                if(viewModel.isConnected(type)){
                    startActivity(Intent(this,IgpsActivity::class.java))
                }else{
                    val deviceListIntent = Intent(this, DeviceListActivity::class.java)
                    deviceListIntent.putExtra("type",type)
                    startActivityForResult(deviceListIntent,76)
                }
            }
            5->{
                if(viewModel.isConnected(type)){
                    startActivity(Intent(this,XingzheX1Activity::class.java))
                }else{
                    val deviceListIntent = Intent(this, DeviceListActivity::class.java)
                    deviceListIntent.putExtra("type",type)
                    startActivityForResult(deviceListIntent,76)
                }
            }
            // Type 9 opens SprintActivity without asking the view model whether it is connected.
            9->{
                startActivity(Intent(this,SprintActivity::class.java))
            }
            14->{
                if(viewModel.isConnected(type)){
                    // Only this device screen is told the type, under EXTRA_DEVICE_TYPE.
                    startActivity(Intent(this,GenericCyclingComputerDeviceActivity::class.java).putExtra(
                        "EXTRA_DEVICE_TYPE",type))
                }else{
                    val deviceListIntent = Intent(this, DeviceListActivity::class.java)
                    deviceListIntent.putExtra("type",type)
                    startActivityForResult(deviceListIntent,76)
                }
            }
            12->{
                if(viewModel.isConnected(type)){
                    startActivity(Intent(this,BrytonActivity::class.java))
                }else{
                    val deviceListIntent = Intent(this, DeviceListActivity::class.java)
                    deviceListIntent.putExtra("type",type)
                    startActivityForResult(deviceListIntent,76)
                }
            }
            else -> {
                // Any type not listed above always goes to the picker, with the same extra and
                // request code 76 as the unconnected cases.
                val deviceListIntent = Intent(this, DeviceListActivity::class.java)
                deviceListIntent.putExtra("type",type)
                startActivityForResult(deviceListIntent,76)
            }

        }

    }



}
