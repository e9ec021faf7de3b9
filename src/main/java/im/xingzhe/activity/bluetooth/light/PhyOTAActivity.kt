/*
 * Runs a firmware update for a Bluetooth device and logs each step to a text view. Tapping the
 * update image removes this user's stored record of the address, disconnects it, restarts
 * auto-connect and scans for the address. The device that is found goes to OtaManager, which
 * reports back through the OtaCallback methods. When the device reaches one of three ready OTA
 * types, a dialog opens a file picker, and the picked file is copied to a temp directory, parsed
 * and upgraded. phyDevice and tempDialog are shared by the scan callback, the OTA callbacks and
 * the picker.
 */
package im.xingzhe.activity.bluetooth.light

import android.content.DialogInterface
import android.net.Uri
import android.widget.ScrollView
import app.ota.PhyDevice
import com.orm.SugarRecord
import com.phy.otalib.ble.OtaCallback
import com.phy.otalib.ble.OtaManager
import com.phy.otalib.model.ConnectState
import com.phy.otalib.model.OTAType
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityPhyOtaactivityBinding
import im.xingzhe.device.sgdevcie.utils.BleCompatScannerUtil
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.getXossCoroutineScope
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.text.UriFileUtils
import im.xingzhe.util.ui.AlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhyOTAActivity(private val layoutId:Int = R.layout.activity_phy_otaactivity) : BaseDBActivity<ActivityPhyOtaactivityBinding>(), OtaCallback {

    /**
     * 设备
     */
    var phyDevice: PhyDevice? = null
    /**
     * Kept so openChoseFile can tell whether its dialog is still showing and not open a second one
     * on repeated state changes.
     */
    var tempDialog: androidx.appcompat.app.AlertDialog? =null

    /**
     * A null uri means nothing was picked, so nothing is logged or started.
     */
    private val filePicker = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if(uri!=null ){
            activity?.run {
                val fileName = UriFileUtils.getFileName(context, uri)
                // The checks run in order: no device, then not connected, then a ready OTA type,
                // and only then whether an upgrade is already running. Any other otaType falls to
                // the "not ready" message.
                if(phyDevice==null) {
                    runOnMainThread {
                        binding?.tvLog?.append("没有找到设备...\n")
                    }
                }else if(phyDevice?.connectState!= ConnectState.CONNECTED){
                    runOnMainThread {
                        binding?.tvLog?.append("设备未连接或已断开连接，正在扫描OTA模式设备\n")
                    }
                }else if(phyDevice?.otaType==OTAType.SBHOTADeviceReady
                    || phyDevice?.otaType==OTAType.SLBDeviceReady
                    || phyDevice?.otaType==OTAType.SBHAppDeviceReady
                ){
                    if(OtaManager.getInstance(this@PhyOTAActivity).isUpgrade){
                        runOnMainThread {
                            binding?.tvLog?.append("当前设备正在升级中，请在升级结束再选择。\n")
                        }
                    }else{
                        val fileObj:File
                        try {
                            // The content uri is copied to a real file under the same name,
                            // because parseFile takes a path.
                            fileObj = File(FileUtils2.buildExternalDirectoryPath("temp"),fileName)
                            UriFileUtils.saveFileFromUri(context,uri,fileObj.absolutePath)
                        }catch (e:Exception){
                            runOnMainThread {
                                binding?.tvLog?.append("读取固件文件失败，请重新选择。\n")
                            }
                            // If the copy fails, this leaves the run block, so parseFile and
                            // startUpgrade never run on a missing or partial file.
                            return@run
                        }
                        // The file must be parsed before startUpgrade is called.
                        OtaManager.getInstance(this@PhyOTAActivity).parseFile(fileObj.absolutePath)
                        OtaManager.startUpgrade()
                    }
                }else{
                    runOnMainThread {
                        binding?.tvLog?.append("设备还未准备好\n")
                    }
                }
            }

        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityPhyOtaactivityBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        setupActionBar(true)
        title = "固件升级"
        val name = intent.getStringExtra("EXTRA_DEVICE_NAME")
        val address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        binding.tvName.text ="设备名称: " + name
        binding.tvAddress.text ="设备地址: " + address
        OtaManager.getInstance(this).setOtaCallback( this)
        binding.imgUpdate.setOnClickListener{
            // If no GATT controller is found for the address, the tap does nothing and nothing is
            // logged.
            val bluetoothGattService = DeviceFacade.getIGattController(address)
                if(bluetoothGattService!=null){
                    getXossCoroutineScope().launch {
                        withContext(Dispatchers.Main){
                            binding.tvLog?.append("正在解绑设备...\n")
                        }
                        address?.let {
                            // Only rows that match both this address and the current user id are
                            // deleted. A null address skips the delete and the disconnect but
                            // still goes on to the scan.
                            SugarRecord.deleteAll(
                                Device::class.java,
                                "address = ? and user_id = ?",
                                it, App.getContext().getUserId_2()
                                    .toString()
                            )
                            DeviceHelper.disconnect(address)
                        }
                        DeviceContext.startAndRefreshAutoConnector()
                        delay(500)
                        // Log writes from this coroutine switch to the main dispatcher, because
                        // the coroutine may be running off the UI thread.
                        withContext(Dispatchers.Main){
                            binding.tvLog?.append("正在搜索设备...\n")
                        }
                        BleCompatScannerUtil(address?:"",120000,
                                {dev->
                                    runOnMainThread {
                                        binding.tvLog?.append("搜索到设备，正在进行连接\n")
                                    }
                                    try {
                                        // The found device becomes the only entry in OtaManager's
                                        // device list before the connect call. A failure here is
                                        // only logged, so the user must tap again to retry.
                                        phyDevice= PhyDevice(name,address,dev)
                                        OtaManager.getInstance(this@PhyOTAActivity).setDevices(listOf(phyDevice))
                                        OtaManager.connectDevice(phyDevice)
                                    }catch (e:Exception){
                                        e.printStackTrace()
                                        runOnMainThread {
                                            binding.tvLog?.append("连接设备失败，请重试\n")
                                        }
                                    }
                                },
                                {
                                    runOnMainThread {
                                        binding.tvLog?.append("无法搜索到设备\n")
                                    }
                                }
                        ).scan()
                    }
                }
        }


    }

    override fun onDeviceStateChange(state: Int) {
        runOnUiThread {
            // Every state change logs the device's current otaMsg. A ready OTA type then offers
            // the file dialog, and openChoseFile suppresses duplicates.
            binding?.tvLog?.append("${phyDevice?.otaMsg} \n")
            if(phyDevice?.otaType== OTAType.SBHOTADeviceReady || phyDevice?.otaType==OTAType.SLBDeviceReady || phyDevice?.otaType==OTAType.SBHAppDeviceReady){
                openChoseFile()
            }
        }
    }

    override fun onProgress(stage: Int, progress: Int) {
        runOnUiThread {
            // Only the progress value is shown. The stage argument is not used.
            binding?.tvLog?.append("进度：$progress \n")
        }
    }

    override fun onComplete(total: Int, data: PhyDevice?) {
        runOnUiThread {
            binding?.tvLog?.append("更新已完成,请重新搜索绑定此设备 \n")
            // The scroll is posted so it runs after the appended text is laid out, which keeps the
            // last line in view.
            binding?.scrollerLog?.post {
                binding?.scrollerLog?.fullScroll(ScrollView.FOCUS_DOWN)
            }
        }
    }

    fun openChoseFile(){


        // No dialog is shown while one is already open or while an upgrade is running.
        if(tempDialog?.isShowing==true){
            return
        }else if(OtaManager.getInstance(this).isUpgrade){
            return
        }else{
            tempDialog = AlertDialogBuilder(this)
                    .setTitle("请选择固件")
                    .setNegativeButton("取消") { dialog: DialogInterface?, which: Int ->
                        tempDialog?.dismiss()
                    }
                    .setPositiveButton("前往选择") { dialog: DialogInterface?, which: Int ->
                        tempDialog?.dismiss()
                        // The picker is limited to application MIME types.
                        filePicker.launch("application/*")
                    }
                    .show()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // The OTA connection is dropped after the activity's own teardown has run.
        OtaManager.getInstance(this).backDisconnect()
    }
}
