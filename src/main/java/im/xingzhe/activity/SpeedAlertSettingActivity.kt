/*
 * Lets the user switch a speed alert on or off and set its threshold. Every onResume asks the view
 * model for the user's sport setting. Both the load result and the update result go to
 * updateViewBySetting, which syncs the switch and the text while the switch listener is muted. The
 * switch and the input dialog both save through saveSpeedAlert, which sends a UserSportSetting
 * with only the speed alarm filled in.
 */
package im.xingzhe.activity

import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import androidx.activity.viewModels
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.account.usersetting.UserTrainingProfileViewModel
import im.xingzhe.databinding.ActivitySpeedAlertSettingBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.sportsetting.UserSportSetting
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.view.BiciAlertDialogBuilder

/**
 * The layout id is a constructor parameter with a default.
 */
class SpeedAlertSettingActivity(private val layoutId: Int = R.layout.activity_speed_alert_setting) :
    BaseDBActivity<ActivitySpeedAlertSettingBinding>() {

    /**
     * speedAlert is the last nonzero loaded or entered alarm, and 0 means none yet.
     */
    val viewModel by viewModels<UserTrainingProfileViewModel>()
    
    var speedAlert = 0
    /**
     * True only while updateViewBySetting sets the switch. This stops that programmatic change
     * from saving again, which would start a new update and another refresh.
     */
    private var suppressListener = false

    override fun getLayoutId(): Int = layoutId

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the screen shows the current stored value.
        viewModel.getSportSetting(App.getContext().getUserId_2())
    }

    override fun initView(binding: ActivitySpeedAlertSettingBinding) {
        setupActionBar(true)
        setTitle(R.string.device_xoss_g_speed_warn)

        binding.actionHandler = object : SpeedAlertClickListener {
            override fun onSpeedAlertClick() {
                showSpeedInputDialog(speedAlert)
            }
        }

        // Tips show a snackbar only when they carry a message.
        viewModel.tipsMutableLiveData.observe(this) { tipAction ->
            tipAction.msg?.let { msg ->
                snack(msg, tipAction.isSuccess)
            }
        }
        

        // Loaded and updated settings are drawn by the same method.
        viewModel.getSettingResult.observe(this) { sportSetting ->
            updateViewBySetting(binding, sportSetting!!)
        }

        viewModel.updateSettingResult.observe(this) { updatedSetting ->
            updateViewBySetting(binding, updatedSetting!!)
        }

        // 开关监听
        binding.warningSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (suppressListener) return@setOnCheckedChangeListener
            binding.isAlertOpen = isChecked
            // Turning the switch on reuses the last positive alarm, or 50 if there is none.
            // Turning it off saves 0 but leaves speedAlert unchanged, so switching back on
            // restores the earlier value.
            val newValue = if (isChecked) {
                if (speedAlert > 0) speedAlert else 50
            } else {
                0
            }
            // 保存设置 速度警报
            saveSpeedAlert(newValue)
        }
    }

    private fun updateViewBySetting(binding: ActivitySpeedAlertSettingBinding, sportSetting: UserSportSetting) {
        // A null alarm leaves the whole view untouched.
        val alarm = sportSetting.speed_alarm ?: return
        suppressListener = true
        try {
            // Only positive values overwrite speedAlert, so a loaded 0 keeps the previous
            // threshold ready for the switch.
            if (alarm > 0) speedAlert = alarm
            val open = alarm > 0
            binding.isAlertOpen = open
            binding.warningSwitch.isChecked = open
            // When the alert is off, the text keeps whatever value it showed before.
            if (open) {
                val alarmStr = "$alarm"
                binding.txtSpeedAlert.text = alarmStr
            }
            // Applies the isAlertOpen binding at once, while the listener is still muted.
            binding.executePendingBindings()
        } finally {
            suppressListener = false
        }
    }
    
    
    /**
     * A speed of 0 shows a hint instead of prefilled text.
     */
    private fun showSpeedInputDialog(speed:Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.edittext_view, null)
        val editText = view.findViewById<EditText>(R.id.editText)
        // The signed flag allows a minus sign; negative entries are then raised to 5 by the clamp
        // below.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        editText.maxLines = 1
        if (speed == 0) {
            editText.setHint(R.string.dialog_hint_input)
        } else {
            editText.setText("$speed")
        }
        val builder = BiciAlertDialogBuilder(this)
            .setView(view)
            .setPositiveButton(R.string.dialog_btn_ok) { dialog, _ ->
                val text = editText.text.toString()
                // Empty or unchanged input closes the dialog without saving.
                if (TextUtils.isEmpty(text) || text == speed.toString()) {
                    dialog.cancel()
                } else {
                    // Input is clamped to the range 5 to 220, so "300" becomes 220 and "3" becomes
                    // 5. Text that does not parse as an Int, such as a number too large, returns
                    // without saving.
                    val newSpeed = text.toIntOrNull()?.coerceIn(5, 220)
                        ?: return@setPositiveButton
                    // speedAlert is updated before the server replies, so the switch and the next
                    // dialog use the new value.
                    speedAlert = newSpeed
                    saveSpeedAlert(newSpeed)
                }
                InputHelper.hideSoftInput(editText)
            }
            .setNegativeButton(R.string.dialog_btn_cancel){ _, _ ->
                InputHelper.hideSoftInput(editText)
            }
        builder.setTitle(R.string.setting_speed_warn_title)
        builder.show()
        // The keyboard is requested right after the dialog is shown so the field can be typed in
        // at once.
        InputHelper.showSoftInput(editText)
    }

    private fun saveSpeedAlert(speedAlarm: Int) {
        // Only the first constructor argument, the speed alarm, is set; the other five are null.
        val sportSetting = UserSportSetting(speedAlarm, null, null, null, null, null)
        viewModel.updateSportSetting(App.getContext().getUserId_2(), sportSetting)
    }
}
