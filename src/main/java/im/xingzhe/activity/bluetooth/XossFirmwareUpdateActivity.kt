/*
 * Runs the firmware upgrade screen for a bike computer. initView reads the intent extras and picks
 * a presenter type from the xossG flag and deviceType. It then either polls the device for its
 * parameters with a timer (the XOSS G path) or prepares a firmware zip bundled in the app's
 * assets. The presenter reports back through the view callbacks. Those callbacks fill fields such
 * as model, sn, hwVersion and firmwarePath, and they switch which layout group is visible. The
 * upgrading flag turns back and home presses into an exit dialog, while dfuG and offlineMode
 * change the flags that the next update tap passes to startUpgrade.
 */
package im.xingzhe.activity.bluetooth

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import app.contract.SprintDeviceViews
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossFirmwareUpdateBinding
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.sprint.presenter.SprintFirmwarePresenter
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper
import im.xingzhe.lib.devices.utils.DeviceVersionHelper
import im.xingzhe.model.database.Device
import im.xingzhe.mvp.presetner.SprintFirmwarePresenter2
import im.xingzhe.mvp.presetner.SprintFirmwarePresenter3
import im.xingzhe.mvp.presetner.SprintFirmwarePresenterImpl
import im.xingzhe.mvp.presetner.workout.XossSprintFirmwarePresenter
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.AppLog
import im.xingzhe.util.CopyAssetsFileToDirUtil
import im.xingzhe.view.BiciAlertDialogBuilder
import java.io.File

/**
 * layoutId is only returned from getLayoutId, so passing another id swaps the inflated layout
 * without touching the logic.
 */
class XossFirmwareUpdateActivity(
    private val layoutId: Int = R.layout.activity_xoss_firmware_update
) : BaseDBActivity<ActivityXossFirmwareUpdateBinding>(), SprintDeviceViews.SprintFirmwareView {

    /**
     * Filled from the EXTRA_DEVICE_ADDRESS extra and passed to every startUpgrade call.
     * getDeviceAddress turns null into an empty string.
     */
    private var deviceAddress: String? = null
    /**
     * When true, prepareFirmware starts the upgrade at once with the local zip instead of showing
     * the newest-version layout. onUpgradeFail sets it for the non-G path, so a retry runs in
     * offline mode.
     */
    private var offlineMode: Boolean = false

    /** 是不是外国版本 */
    private var xoss = false

    /** 是不是xossg*/
    private var xossG = false
    /**
     * Only read in initView when xossG is false, where 19, 0 and any other value each choose a
     * presenter and a device-name source.
     */
    private var deviceType = 0
    /**
     * Comes from the intent, or from Device.getByType(17) on the G path when the extra is missing.
     * It is passed to loadNewXossGFirmwares.
     */
    private var device: SmartDevice? = null
    /**
     * hwVersion, firmwareVersion, sn and model are the four values the parameter timer waits for.
     * Loading the XOSS G firmware list starts only once all four are non-null.
     */
    private var hwVersion: String?  = null
    private var firmwareVersion: String? = null
    private var softwareVersion: String? = null
    private var sn: String? = null
    private var model:String? = null
    /**
     * Comes from the isDfuG extra and forces xossG on. When set, initView skips the parameter
     * check, and the update button passes true as the third startUpgrade argument. onUpgradeFail
     * sets it after a G failure.
     */
    private var dfuG = false
    /**
     * Set by onDownLoadSuccess or by the five-argument onNewestFirmware. In G mode the update
     * button refuses to start and shows a toast while this is null.
     */
    private var firmwarePath: String? = null

    /** 固件升级presenter */
    private var presenter: SprintFirmwarePresenter? = null

    /** 为 true 时计时器不再重复设置参数 */
    private var paramsPending = false
    /**
     * Kept so onDestroy can cancel a running check. Otherwise the timer would keep restarting
     * itself after the screen is gone.
     */
    private var paramCheckTimer: CountDownTimer? = null
    /**
     * Set only by the finish button, so finish() reports RESULT_OK only for that exit.
     */
    private var exitRequested = false
    /**
     * True from the update tap until onUpgradeCompleted or onUpgradeFail. While true, back and
     * home open the exit dialog instead of leaving.
     */
    private var upgrading = false

    /**
     * Also copied into firmwareVersion in initView. loadFirmwareInfo compares it with
     * newestVersion to decide whether an update is needed.
     */
    private var deviceInfo: String? = null
    private var newestVersion: String? = null

    /**
     * Overwritten in initView by the EXTRA_XOSS_G_TYPE extra, which replaces this default with
     * null when the extra is absent.
     */
    private var xossGType: String? = "is_xoss_g_normal"


    /**
     * Chooses a changelog, version label and asset zip name from the xoss flag, and makes sure the
     * zip exists under the cache path. A file already at that path is reused; otherwise it is
     * copied from assets and the same steps run in the lambda passed to the copy call. Only the
     * reuse branch records the path through DeviceVersionHelper.setFirmwarePath.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun prepareFirmware() {
        val upgradeDescription: String
        val newestFirmwareVersion: String
        val firmwareFileName: String
        if (xoss) {
            upgradeDescription = ("1、增加分段(计圈)功能，在运动时长按“下侧键”触发 (可在常规设置中选择手动，位置和距离分段三种方式)\n" +
                    "2、增加数据详情页的分段数据显示\n" +
                    "3、增加表盘数据项设置功能 (可在常规设置中选择 表盘设置，选择需要显示的表盘以及配置需要显示的数据项)\n" +
                    "4、增加待机低电量提示\n" +
                    "5、优化性能\n" +
                    "(若码表主按钮为蓝色灯，则表示正在升级)\n" +
                    "(若码表主按钮持续红色灯，请尝试退出APP重新连接)")
            newestFirmwareVersion = "v2.9"
            firmwareFileName = "dfu_sprint_2_9.zip"
        } else {
            upgradeDescription = ("1、增加表盘数据项设置功能 (可在常规设置中选择 表盘设置，选择需要显示的表盘以及配置需要显示的数据项)\n" +
                    "2、增加待机低电量提示\n" +
                    "3、优化性能\n" +
                    "(本次固件升级过程分为两个阶段，约10分钟)\n" +
                    "(若码表主按钮为蓝色灯，则表示正在升级)\n" +
                    "(若码表主按钮持续红色灯，请尝试退出APP重新连接)")
            newestFirmwareVersion = "v2.5"
            firmwareFileName = "dfu_sprint_2_5.zip"
        }
        val firmwareLocalPath = App.getContext().cacheDir.absolutePath + firmwareFileName
        val copyAssetsFileToDirUtil = CopyAssetsFileToDirUtil()
        val file = File(firmwareLocalPath)
        // The copied file outlives the screen, so later visits skip the asset copy.
        if (file.exists()) {
            DeviceVersionHelper.setFirmwarePath(this, 9, firmwareLocalPath)
            // Only SprintFirmwarePresenter2 takes a stored path. Other presenters receive the path
            // only through the offline startUpgrade call below.
            if (presenter is SprintFirmwarePresenter2) {
                (presenter as SprintFirmwarePresenter2).setFirmwarePath(firmwareLocalPath)
            }
            // Both branches post the final decision with runOnUiThread, so the dialogs and layouts
            // are always changed on the main thread.
            runOnUiThread {
                if (offlineMode) {
                    // In offline mode the upgrade starts immediately with the local file.
                    // Otherwise the user must press the update button, which calls
                    // startUpgrade(deviceAddress, false, offlineMode) without a path.
                    presenter?.startUpgrade(deviceAddress, false, true, firmwareLocalPath)
                } else {
                    onNewestFirmware(newestFirmwareVersion, upgradeDescription)
                }
            }
        } else {
            copyAssetsFileToDirUtil.copyFilesFromAssets(
                this,
                firmwareFileName,
                firmwareLocalPath
            ) {
                if (presenter is SprintFirmwarePresenter2) {
                    (presenter as SprintFirmwarePresenter2).setFirmwarePath(firmwareLocalPath)
                }
                runOnUiThread {
                    if (offlineMode) {
                        presenter?.startUpgrade(deviceAddress, false, true, firmwareLocalPath)
                    } else {
                        onNewestFirmware(newestFirmwareVersion, upgradeDescription)
                    }
                }
            }
        }

    }
    /**
     * 开始检查设备参数，参数齐全后加载 XOSS G 固件
     */
    private fun startParamCheck() {
        // Asks the presenter for the device parameters. Results arrive through onReadModel,
        // onReadSN, onReadHardwareVersion and onReadFirmWareVersion, which fill the fields the
        // timer polls.
        presenter!!.getXossParam()
        showLoadingDialog("正在检查设备参数", false)
        // A 3000 ms round with 200 ms ticks gives about 15 checks per round. The destroy flag
        // stops onFinish from loading a second time after onTick has already loaded.
        val countDownTimer: CountDownTimer = object : CountDownTimer(3000, 200) {
            var destroy = false
            override fun onFinish() {
                // onFinish acts only if onTick has not finished the job and the screen is still in
                // XOSS G mode.
                if (!destroy && xossG) {
                    if (model != null && sn != null && firmwareVersion != null && hwVersion != null) {
                        //检查是不是最新
                        dismissLoadingDialog()
                        showLoadingDialog("正在检查固件版本", true)
                        (presenter as SprintFirmwarePresenterImpl?)!!.loadNewXossGFirmwares(
                            device,
                            hwVersion,
                            firmwareVersion,
                            sn
                        )
                    } else {
                        // Restarts a fresh 3-second round, so polling has no overall limit. It
                        // continues until all four values arrive or onDestroy cancels the timer.
                        start()
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // While paramsPending is false, setParam is sent on every tick once model and
                // hwVersion are known, not just once.
                if (xossG && !paramsPending && hwVersion != null && model != null) {
                    (presenter as SprintFirmwarePresenterImpl?)!!.setParam(model, hwVersion)
                }
                // The first tick that sees all four values stops the timer and marks it done. It
                // loads the firmware list only when still in XOSS G mode.
                if (model != null && sn != null && firmwareVersion != null && hwVersion != null) {
                    cancel()
                    destroy = true
                    if (xossG) {
                        dismissLoadingDialog()
                        showLoadingDialog("正在检查固件版本", true)
                        if (presenter != null) {
                            (presenter as SprintFirmwarePresenterImpl).loadNewXossGFirmwares(
                                device,
                                hwVersion,
                                firmwareVersion,
                                sn
                            )
                        }
                    }
                }
            }
        }
        paramCheckTimer = countDownTimer
        countDownTimer.start()
    }

    /**
     * Cancelling before super.onDestroy keeps the timer from calling presenter and dialog methods
     * on a destroyed activity.
     */
    override fun onDestroy() {
        paramCheckTimer?.cancel()
        paramCheckTimer = null
        super.onDestroy()
    }

    /**
     * Back presses and the exit dialog also end in finish(), but they leave the default result
     * because exitRequested stays false.
     */
    override fun finish() {
        if (exitRequested) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    override fun getDeviceAddress(): String {
        return deviceAddress ?: ""
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * During an upgrade, the back press goes to a confirmation dialog that can abort it.
     */
    override fun onBackPressed() {
        if (upgrading) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The three connection-phase messages are dropped. Every other message, including null, which
     * equals none of them, replaces the cancellable loading dialog.
     */
    override fun onDfuProcessMessage(message: String?) {
        if (message != getString(R.string.message_upgrade_fw_connecting)
            && message != getString(R.string.message_upgrade_fw_starting)
            && message != getString(R.string.message_upgrade_fw_connected)
        ) {
            showLoadingDialog(message, true)
        }
    }

    /**
     * Storing the path is what unlocks the update button on the XOSS G path.
     */
    override fun onDownLoadSuccess(filePath: String?) {
        dismissLoadingDialog()
        firmwarePath = filePath
    }

    /**
     * Falls back to the check-again layout so the user can retry the version check.
     */
    override fun onFirmwareNotMatch() {
        toast(R.string.device_sprint_upgrade_version_firmware_version_not_match)
        dismissLoadingDialog()
        showMismatchLayout()
    }

    /**
     * Returning true consumes the home press while an upgrade runs, so the exit dialog decides
     * instead.
     */
    override fun onHomeBack(): Boolean {
        if (upgrading) {
            showExitDialog()
            return true
        } else {
            return super.onHomeBack()
        }
    }

    /**
     * Used by prepareFirmware and by presenters without a download. Unlike the five-argument
     * version, it leaves firmwarePath untouched, which the non-G update button does not need.
     */
    override fun onNewestFirmware(version: String?, changelog: String?) {
        dismissLoadingDialog()
        if (binding != null && binding!!.versionDescText != null) binding!!.versionDescText.text =
            changelog
        if (binding != null && binding!!.newFirmTitleText != null) binding!!.newFirmTitleText.text =
            "最新固件 $version"
        if (binding != null && binding!!.updatingDescText != null) binding!!.updatingDescText.text =
            changelog
        showNewestLayout()
    }

    override fun onNoNewVersion() {
        showNoUpdateLayout()
        dismissLoadingDialog()
    }

    override fun onPrepareDownloading() {
        dismissLoadingDialog()
        showLoadingDialog(
            getString(R.string.device_sprint_upgrade_version_fetch),
            true
        )
    }

    /**
     * Each progress update also closes any loading dialog left from the DFU messages. The integer
     * percentage is shown as a float on the donut.
     */
    override fun onProgressChanged(progress: Int) {
        dismissLoadingDialog()
        if (binding != null && binding!!.donutProgress != null) binding!!.donutProgress.progress =
            progress.toFloat()
    }

    /**
     * This and the three read callbacks after it store the values the parameter timer waits for,
     * and show them when the view exists.
     */
    override fun onReadFirmWareVersion(firmWareVersion: String?) {
        firmwareVersion = firmWareVersion
        if (binding != null && binding!!.firmwareVersionText != null) binding!!.firmwareVersionText.setText(
            firmWareVersion
        )
    }

    override fun onReadHardwareVersion(hardwareVersion: String?) {
        hwVersion = hardwareVersion
        if (binding != null && binding!!.hardwareVersionText != null) binding!!.hardwareVersionText.text =
            hardwareVersion
    }

    override fun onReadModel(model: String?) {
        this.model = model
        if (binding != null && binding!!.modelText != null) binding!!.modelText.setText(model)
    }

    override fun onReadSN(sn: String?) {
        this.sn = sn
        if (binding != null && binding!!.snText != null) binding!!.snText.setText(sn)
    }

    override fun onRequestFirmWareVersionError(error: String?) {
        dismissLoadingDialog()
        toastLong(error)
        showMismatchLayout()
    }

    /**
     * Records the server version as the device's local version before clearing upgrading. Back
     * presses then leave normally.
     */
    override fun onUpgradeCompleted() {
        DeviceVersionHelper.updateLocalVersionToServerVersion(
            getApplicationContext(),
            deviceAddress,
            9
        )
        upgrading = false
        showUpgradeDoneLayout()
    }

    /**
     * Switches the retry mode. After a G failure, the next update tap passes (true, true); after
     * any other failure, offlineMode makes it pass (false, true).
     */
    override fun onUpgradeFail(errorMsg: String?) {
        toastLong("升级失败")
        AppLog.e("up-fail", errorMsg)
        upgrading = false
        showUpgradeFailLayout()
        if (xossG) {
            dfuG = true
        } else {
            offlineMode = true
        }
    }

    override fun onUpgradeStarted() {
        dismissLoadingDialog()
    }

    /**
     * Wires the update, check-version and finish buttons. The listeners read the fields at tap
     * time, so later callbacks change their behavior.
     */
    private fun bindClickListeners() {
        if (binding != null && binding!!.updateButton != null) {
            binding!!.updateButton.setOnClickListener{
                // Example: a G device with firmwarePath set and dfuG false calls
                // startUpgrade(address, true, false, path). After a failure sets dfuG, the same
                // tap sends true as the third argument.
                if (xossG) {
                    if (firmwarePath != null) {
                        if (dfuG) {
                            presenter?.startUpgrade(deviceAddress, true, true, firmwarePath)
                            showUpgradingLayout()
                            upgrading = true
                        } else {
                            presenter?.startUpgrade(deviceAddress, true, false, firmwarePath)
                            showUpgradingLayout()
                            upgrading = true
                        }
                    } else {
                        toast("正在下载固件...")
                    }
                } else {
                    // The non-G path passes no file. The presenter relies on offlineMode and any
                    // path it was given earlier.
                    presenter?.startUpgrade(deviceAddress, false, offlineMode)
                    showUpgradingLayout()
                    upgrading = true
                }
            }
        }
        if (binding != null && binding!!.checkVersionButton != null) {
            binding!!.checkVersionButton.setOnClickListener {
                // Only the G path re-runs the version check; for other devices the button does
                // nothing.
                if (xossG) {
                    showLoadingDialog("正在检查固件版本", false)
                    if (presenter != null) {
                        (presenter as SprintFirmwarePresenterImpl).loadNewXossGFirmwares(
                            device,
                            hwVersion,
                            firmwareVersion,
                            sn
                        )
                    }
                }
            }
        }
        if (binding != null && binding!!.finishUpdateButton != null) {
            binding!!.finishUpdateButton.setOnClickListener{
                // exitRequested must be set before finish() so the caller receives RESULT_OK.
                exitRequested = true
                sendMessage(R.id.msg_close_device_home)
                finish()
            }
        }
    }

    /**
     * Binds the buttons first, so the G path, which returns right after, still gets working
     * buttons. For other devices the version comparison runs only with SprintFirmwarePresenter2. A
     * null or empty deviceInfo or newestVersion skips it and goes straight to prepareFirmware.
     */
    private fun loadFirmwareInfo() {
        bindClickListeners()
        if (xossG) {
            return
        }
        if (binding != null && binding!!.deviceNameText != null) binding!!.deviceNameText.text =
            device?.getName()
        if (presenter is SprintFirmwarePresenter2) {
            if (deviceInfo != null && newestVersion != null && deviceInfo != "" && newestVersion != "") {
                //版本匹配
                if (!DeviceVersionHelper.isNeedUpdate(deviceInfo, newestVersion)) {
                    showNoUpdateLayout()
                } else {
                    prepareFirmware()
                }
            } else {
                prepareFirmware()
            }
        } else {
            prepareFirmware()
        }
    }

    /**
     * Re-derives xoss from softwareVersion when one is known. The cast needs the presenter to be
     * an XossSprintFirmwarePresenter whenever xoss ends up true.
     */
    private fun requestFirmwareList() {
        if (softwareVersion != null) {
            xoss = DeviceControllerHelper.isInternationalVersion(softwareVersion!!)
        }
        if (xoss) {
            (presenter as XossSprintFirmwarePresenter?)!!.requestXOSSSprintFirmware()
        } else {
            presenter?.requestNewestFirmware()
        }
    }

    /**
     * Each layout helper sets a fixed visibility on the same group of views. This one shows the
     * pre-update area with the no-update message.
     */
    private fun showNoUpdateLayout() {
        if (binding != null && binding!!.updatingLayout != null) binding!!.updatingLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.beforeUpdateLayout != null) binding!!.beforeUpdateLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.noUpdateLayout != null) binding!!.noUpdateLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.updateInfoLayout != null) binding!!.updateInfoLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.checkAgainLayout != null) binding!!.checkAgainLayout.setVisibility(
            View.GONE
        )
    }

    /**
     * Shows the check-again group after a mismatch or a version-request error.
     */
    private fun showMismatchLayout() {
        if (binding != null && binding!!.updatingLayout != null) binding!!.updatingLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.beforeUpdateLayout != null) binding!!.beforeUpdateLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.noUpdateLayout != null) binding!!.noUpdateLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.updateInfoLayout != null) binding!!.updateInfoLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.checkAgainLayout != null) binding!!.checkAgainLayout.setVisibility(
            View.VISIBLE
        )
    }

    /**
     * Shows the update info, including the changelog texts set by onNewestFirmware.
     */
    private fun showNewestLayout() {
        if (binding != null && binding!!.updatingLayout != null) binding!!.updatingLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.beforeUpdateLayout != null) binding!!.beforeUpdateLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.noUpdateLayout != null) binding!!.noUpdateLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.updateInfoLayout != null) binding!!.updateInfoLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.checkAgainLayout != null) binding!!.checkAgainLayout.setVisibility(
            View.GONE
        )
    }

    /**
     * Uses the same visibility set as showNewestLayout, putting the update info back after a
     * failure so the user can try again.
     */
    private fun showUpgradeFailLayout() {
        if (binding != null && binding!!.updatingLayout != null) binding!!.updatingLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.beforeUpdateLayout != null) binding!!.beforeUpdateLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.noUpdateLayout != null) binding!!.noUpdateLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.updateInfoLayout != null) binding!!.updateInfoLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.checkAgainLayout != null) binding!!.checkAgainLayout.setVisibility(
            View.GONE
        )
    }

    /**
     * The only helper that touches updateSuccessLayout. None of the others hides it again.
     */
    private fun showUpgradeDoneLayout() {
        if (binding != null && binding!!.updatingLayout != null) binding!!.updatingLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.beforeUpdateLayout != null) binding!!.beforeUpdateLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.noUpdateLayout != null) binding!!.noUpdateLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.updateInfoLayout != null) binding!!.updateInfoLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.checkAgainLayout != null) binding!!.checkAgainLayout.setVisibility(
            View.GONE
        )
        if (binding != null && binding!!.updateSuccessLayout != null) binding!!.updateSuccessLayout.setVisibility(
            View.VISIBLE
        )
    }

    /**
     * Changes only two groups and leaves the others as the previous layout left them.
     */
    private fun showUpgradingLayout() {
        if (binding != null && binding!!.updatingLayout != null) binding!!.updatingLayout.setVisibility(
            View.VISIBLE
        )
        if (binding != null && binding!!.beforeUpdateLayout != null) binding!!.beforeUpdateLayout.setVisibility(
            View.GONE
        )
    }

    /**
     * The positive button, labeled cancel, just closes the dialog. The negative button, labeled
     * confirm, aborts the presenter and leaves without RESULT_OK.
     */
    private fun showExitDialog() {
        BiciAlertDialogBuilder(this)
            .setMessage(R.string.device_sprint_upgrade_version_exit_message)
            .setPositiveButton(R.string.cancel, null)
            .setNegativeButton(R.string.confirm) { dialog, which ->
                presenter?.abort()
                finish()
            }
            .show()
    }

    /**
     * Reads every extra before choosing a presenter, and calls loadFirmwareInfo last because it
     * needs the presenter to exist.
     */
    override fun initView(binding: ActivityXossFirmwareUpdateBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        setupActionBar(true)
        setTitle(R.string.device_sprint_upgrade_version_title)
        val intent = intent
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0)
        xoss = intent.getBooleanExtra("is_xoss", false)
        xossG = intent.getBooleanExtra("is_xoss_g", false)
        xossGType = intent.getStringExtra("EXTRA_XOSS_G_TYPE")
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        offlineMode = intent.getBooleanExtra("extra_is_offline_mode", false)
        dfuG = intent.getBooleanExtra("isDfuG", false)
        device = intent.getParcelableExtra<SmartDevice>("EXTRA_DEVICE")
        deviceInfo = intent.getStringExtra("EXTRA_DEVICE_INFORMATION")
        // The device-information extra doubles as the starting firmware version, so the timer may
        // already have this value.
        firmwareVersion = deviceInfo
        softwareVersion = intent.getStringExtra("EXTRA_SOFTWARE_VERSION")
        newestVersion = intent.getStringExtra("newestVersionName")
        // A DFU-mode start always follows the XOSS G path, whatever is_xoss_g said.
        if (dfuG) {
            xossG = true
        }
        // The stored model and hardware version for this address replace any earlier values. They
        // can already satisfy part of the timer's check.
        model = DeviceVersionHelper.getModelVersion(this, deviceAddress)
        hwVersion = DeviceVersionHelper.getHwVersion(this, deviceAddress)
        if (xossG) {
            if (device == null) {
                device = Device.getByType(17)
            }
            // Every G path uses SprintFirmwarePresenterImpl, which the casts elsewhere in this
            // class rely on.
            presenter = SprintFirmwarePresenterImpl(this)
            if (!dfuG) {
                //检查一下XOSSG的状态
                if (device == null) {
                    device = Device.getByType(17)
                }
                startParamCheck()
            } else {
                (presenter as SprintFirmwarePresenterImpl?)!!.loadNewXossGFirmwares(
                    device,
                    hwVersion,
                    firmwareVersion,
                    sn
                )
            }
        } else {
            // Example: deviceType 19 with no stored model uses "V1" for SprintFirmwarePresenter3.
            // Type 0 names the device from Device.getByType(9), and any other value looks it up by
            // address.
            when (deviceType) {
                19 -> {
                    if (model == null) {
                        model = "V1"
                    }
                    presenter = SprintFirmwarePresenter3(this, model)
                    binding.deviceNameText.setText(Device.getByType(19).getName())
                }
                0 -> {
                    presenter = SprintFirmwarePresenter2(this)
                    binding.deviceNameText.setText(Device.getByType(9).getName())
                    if (null != firmwareVersion) {
                        binding.firmwareVersionText.setText(firmwareVersion)
                    }
                }
                else -> {
                    presenter = SprintFirmwarePresenter2(this)
                    binding.deviceNameText.setText(Device.getByAddress(deviceAddress).getName())
                    if (null != firmwareVersion) {
                        binding.firmwareVersionText.setText(firmwareVersion)
                    }
                }
            }
        }


        // Runs after the presenter is set, because prepareFirmware and the button listeners call
        // it.
        loadFirmwareInfo()
    }

    /**
     * The XOSS G variant stores zipVersion as firmwarePath, which unlocks the update button. It
     * hands randomString and fileNameOfApp to setParam, the same setter the timer uses. The cast
     * means this callback expects SprintFirmwarePresenterImpl and would throw ClassCastException
     * with any other presenter.
     */
    override fun onNewestFirmware(
        newestVersion: String?,
        changeLog: String?,
        zipVersion: String?,
        randomString: String?,
        fileNameOfApp: String?
    ) {
        dismissLoadingDialog()
        firmwarePath = zipVersion
        if (binding != null && binding!!.versionDescText != null) binding!!.versionDescText.text = changeLog
        if (binding != null && binding!!.updatingDescText != null) binding!!.updatingDescText.text = changeLog
        if (binding != null && binding!!.newFirmTitleText != null) binding!!.newFirmTitleText.text =
            "最新固件 $newestVersion"
        (presenter as SprintFirmwarePresenterImpl).setParam(randomString, fileNameOfApp)
        showNewestLayout()
    }
}
