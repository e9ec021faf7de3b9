/*
 * Lets the user choose which phone notifications are forwarded to the device whose address arrives
 * in the intent extra, keeping one set of flags per address in AppPreferences. initView reads the
 * address, wires the click listeners and then copies the five stored flags into the data binding,
 * so the listeners read the current state back from the binding. The master switch needs
 * notification permission, the phone and SMS switches need their runtime permissions, and the
 * WeChat and QQ switches need none. Every sub-switch acts only while the master flag is true. Each
 * toggle writes the preference, updates the binding and then starts or updates
 * DeviceNotificationStateWatcher; a missing permission opens a dialog instead.
 */
package im.xingzhe.activity.bluetooth.display

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog

import im.xingzhe.R
import im.xingzhe.databinding.ActivityGlassNotificationSettingBinding
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.ui.DeviceNotificationStateWatcher
import im.xingzhe.view.BiciAlertDialogBuilder

class GlassNotificationSettingActivity(
    private val layoutResId: Int = R.layout.activity_glass_notification_setting
) : BaseDBActivity<ActivityGlassNotificationSettingBinding>() {

    /**
     * These three codes pick both the dialog message and the request run by the OK button in
     * showPermissionDialog.
     */
    val DIALOG_TYPE_NOTIFICATION: Int = 1
    val DIALOG_TYPE_SMS: Int = 2
    val DIALOG_TYPE_TEL: Int = 3
    /**
     * This address is the key for every AppPreferences read and write on this screen.
     */
    var deviceAddress: String? = null
    /**
     * Only the most recently built dialog is kept; each showPermissionDialog call replaces it.
     */
    private var alertDialog: AlertDialog? = null

    override fun getLayoutId(): Int {
        return layoutResId
    }

    protected override fun onResume() {
        super.onResume()
    }

    override fun initView(binding: ActivityGlassNotificationSettingBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.st_display_system_notification_title))

        // finish() does not return from initView, so the listeners and switch states below are
        // still set up, with deviceAddress left null.
        getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS")?.let {
            deviceAddress = it
        } ?: run {
            finish()
        }

        setupClickListeners(binding)
        updateSwitchStates(binding)
    }

    private fun setupClickListeners(binding: ActivityGlassNotificationSettingBinding) {
        binding.llDisplayNotification.setOnClickListener { v: View? ->
            val isDisplay = binding.isDisplayNotification
            // The binding value is null until updateSwitchStates has run, and a click in that
            // window does nothing.
            if (isDisplay == null) {
                return@setOnClickListener
            }
            val isEnable = isDisplay
            // Both checks must pass; otherwise the permission dialog opens and the stored flag
            // stays unchanged.
            if (PermissionHelper.isEnableGetNotificationPermission() &&
                PermissionHelper.getInstance().checkPermission(
                    this@GlassNotificationSettingActivity, arrayOf<String>(
                        PermissionHelper.getPostNotificationPermission()
                    )
                )
            ) {
                val newState = !isEnable
                AppPreferences.getInstance().setThisDeviceEnableNotification(deviceAddress, newState)
                binding.setIsDisplayNotification(newState)
                
                // 通知状态监控器
                if (!isEnable) {
                    DeviceNotificationStateWatcher.getInstance().start()
                } else {
                    DeviceNotificationStateWatcher.getInstance().update()
                }
            } else {
                showPermissionDialog(DIALOG_TYPE_NOTIFICATION)
            }
        }

        // The phone permission is checked before the master flag, so the dialog can still appear
        // while the master switch is off.
        binding.llDisplayTelephoneNotification.setOnClickListener { v: View? ->
            if (PermissionHelper.getInstance().checkPermission(
                    this@GlassNotificationSettingActivity, arrayOf<String>(
                        PermissionHelper.getReadPhoneStatePermission()
                    )
                )
            ) {
                val isDisplay = binding.isDisplayNotification
                // When the master flag is false or null the click is ignored, and the phone flag
                // keeps its stored value.
                if (isDisplay != null && isDisplay) {
                    val isTelephone = binding.isDisplayTelephone
                    if (isTelephone == null) {
                        return@setOnClickListener
                    }
                    val newState = !isTelephone
                    AppPreferences.getInstance().setThisDeviceEnableTelephoneNotification(deviceAddress, newState)
                    binding.setIsDisplayTelephone(newState)
                    
                    // 通知状态监控器
                    DeviceNotificationStateWatcher.getInstance().start()
                }
            } else {
                showPermissionDialog(DIALOG_TYPE_TEL)
            }
        }

        // Works the same way as the phone switch, but it checks the SMS receive permission and
        // writes the message flag.
        binding.llDisplayMessageNotification.setOnClickListener { v: View? ->
            if (PermissionHelper.getInstance().checkPermission(
                    this@GlassNotificationSettingActivity, arrayOf<String>(
                        PermissionHelper.getSmsReceivePermission()
                    )
                )
            ) {
                val isDisplay = binding.isDisplayNotification
                if (isDisplay != null && isDisplay) {
                    val isMessage = binding.isDisplayMessage
                    if (isMessage == null) {
                        return@setOnClickListener
                    }
                    val newState = !isMessage
                    AppPreferences.getInstance().setThisDeviceEnableMessageNotification(deviceAddress, newState)
                    binding.setIsDisplayMessage(newState)
                    
                    // 通知状态监控器
                    DeviceNotificationStateWatcher.getInstance().start()
                }
            } else {
                showPermissionDialog(DIALOG_TYPE_SMS)
            }
        }

        // No permission is checked here; the switch is gated only by the master flag.
        binding.llDisplayWxNotification.setOnClickListener { v: View? ->
            val isDisplay = binding.isDisplayNotification
            if (isDisplay != null && isDisplay) {
                val isWechat = binding.isDisplayWechat
                if (isWechat == null) {
                    return@setOnClickListener
                }
                val newState = !isWechat
                AppPreferences.getInstance().setThisDeviceEnableWechatNotification(deviceAddress, newState)
                binding.setIsDisplayWechat(newState)
                
                // 通知状态监控器
                DeviceNotificationStateWatcher.getInstance().start()
            }
        }

        // Works the same way as the WeChat switch, but for the QQ flag.
        binding.llDisplayQqNotification.setOnClickListener { v: View? ->
            val isDisplay = binding.isDisplayNotification
            if (isDisplay != null && isDisplay) {
                val isQQ = binding.isDisplayQQ
                if (isQQ == null) {
                    return@setOnClickListener
                }
                val newState = !isQQ
                AppPreferences.getInstance().setThisDeviceEnableQQNotification(deviceAddress, newState)
                binding.setIsDisplayQQ(newState)
                
                // 通知状态监控器
                DeviceNotificationStateWatcher.getInstance().start()
            }
        }
    }

    /**
     * Runs once from initView; onResume only calls super, so changes made elsewhere show up only
     * after the screen is recreated.
     */
    private fun updateSwitchStates(binding: ActivityGlassNotificationSettingBinding) {
        val appPrefs: AppPreferences = AppPreferences.getInstance()
        binding.setIsDisplayNotification(
            appPrefs.isThisDeviceEnableNotification(deviceAddress)
        )
        binding.setIsDisplayTelephone(
            appPrefs.isThisDeviceEnableTelephoneNotification(deviceAddress)
        )
        binding.setIsDisplayMessage(
            appPrefs.isThisDeviceEnableMessageNotification(deviceAddress)
        )
        binding.setIsDisplayWechat(
            appPrefs.isThisDeviceEnableWechatNotification(deviceAddress)
        )
        binding.setIsDisplayQQ(
            appPrefs.isThisDeviceEnableQQNotification(deviceAddress)
        )
    }

    private fun openAppSettings() {
        // The package URI makes the settings screen open on this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", getPackageName(), null as String?))
        startActivity(intent)
    }

    /**
     * If notification permission is still missing, HarmonyOS goes straight to app settings and
     * other systems ask at runtime first. Either a granted request or an already granted
     * permission leads to the notification access settings page.
     */
    private fun requestNotificationPermission() {
        if (!PermissionHelper.getInstance().checkPermission(
                this, arrayOf<String>(
                    PermissionHelper.getPostNotificationPermission()
                )
            )
        ) {
            if (PermissionHelper.isHarmonyOs()) {
                openAppSettings()
            } else {
                PermissionHelper.getInstance().setPermissions(PermissionHelper.getPostNotificationPermission())
                    .permissionRequest(
                        this,
                        object : PermissionHelper.PermissionCallback {
                            override fun granted() {
                                PermissionHelper.gotoNotificationAccessSetting(this@GlassNotificationSettingActivity)
                            }

                            override fun deny() {
                                snack(R.string.sport_all_permission_title)
                            }
                        })
            }
        } else {
            PermissionHelper.gotoNotificationAccessSetting(this)
        }
    }

    private fun requestSmsPermission() {
        // A grant only shows a confirmation snack and does not flip the switch, so the user has to
        // tap the row again.
        PermissionHelper.getInstance().setPermissions(PermissionHelper.getSmsReceivePermission())
            .permissionRequest(this, object : PermissionHelper.PermissionCallback {
                override fun granted() {
                    snack(R.string.st_allow_permissions)
                }

                override fun deny() {
                    snack(R.string.sport_all_permission_title)
                }
            })
    }

    private fun requestTelephonePermission() {
        // As with SMS, a grant only shows a snack and leaves the phone flag unchanged.
        PermissionHelper.getInstance().setPermissions(PermissionHelper.getReadPhoneStatePermission())
            .permissionRequest(this, object : PermissionHelper.PermissionCallback {
                override fun granted() {
                    snack(R.string.st_allow_permissions)
                }

                override fun deny() {
                    snack(R.string.sport_all_permission_title)
                }
            })
    }

    private fun showPermissionDialog(dialogType: Int) {
        // Any other code gives an empty message, and the OK button then does nothing.
        val permissionDes: String = if (dialogType == DIALOG_TYPE_NOTIFICATION) {
            getString(R.string.st_xlens_notification_permission_not_granted)
        } else if (dialogType == DIALOG_TYPE_SMS) {
            getString(R.string.st_permission_sms_notification)
        } else if (dialogType == DIALOG_TYPE_TEL) {
            getString(R.string.st_permission_telephone_notification)
        } else {
            ""
        }
        // Dialog buttons dismiss the dialog when pressed; the skip button only dismisses it.
        alertDialog = BiciAlertDialogBuilder(this)
            .setTitle(getString(R.string.permission_request_permission_tips))
            .setMessage(permissionDes)
            .setCancelable(true)
            .setPositiveButton(
                R.string.dialog_btn_ok
            ) { dialog: DialogInterface?, which: Int ->
                if (dialogType == DIALOG_TYPE_NOTIFICATION) {
                    requestNotificationPermission()
                } else if (dialogType == DIALOG_TYPE_SMS) {
                    requestSmsPermission()
                } else if (dialogType == DIALOG_TYPE_TEL) {
                    requestTelephonePermission()
                }
            }
            .setNegativeButton(
                R.string.skip
            ) { dialog: DialogInterface?, which: Int -> }
            .create()
        alertDialog!!.show()
    }
}
