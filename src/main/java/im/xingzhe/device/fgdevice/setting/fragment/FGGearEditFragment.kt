/*
 * Edits one gear profile's name, wheel size and weight, taken from the entry view model, and saves
 * it to the gear view model. initView binds unit type, gear and edit state and installs the action
 * handler. The handler's callbacks open a name dialog, a wheel dialog that launches
 * WheelLengthSetting for a result, or a weight picker. Every change goes through applyChange so
 * the bound views refresh. Weight is kept in tenths: a picked 12.5 is stored as "125".
 */
package im.xingzhe.device.fgdevice.setting.fragment

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentFgGearEditBinding
import im.xingzhe.databinding.unit.KilogramPound
import im.xingzhe.device.fgdevice.setting.viewmodel.FGGearProfileSettingViewModel
import im.xingzhe.device.fgdevice.setting.viewmodel.XossDeviceFGSettingEntryViewModel
import im.xingzhe.activity.bluetooth.WheelLengthSetting
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.NumberUnitPickerDialog
import java.text.DecimalFormat

class FGGearEditFragment : BaseDBFragment<FragmentFgGearEditBinding>(R.layout.fragment_fg_gear_edit) {

    private val entryViewModel by viewModelWithScope<XossDeviceFGSettingEntryViewModel>("XossDeviceFGSettingEntryViewModelScopeName")
    /**
     * Found under GEAR_VIEWMODEL_SCOPE_NAME; saveGear records edited gear here.
     */
    val gearViewModel by viewModelWithScope<FGGearProfileSettingViewModel>(GEAR_VIEWMODEL_SCOPE_NAME)

    private var weightPickerDialog: NumberUnitPickerDialog? = null
    private lateinit var startActivitylaunch: ActivityResultLauncher<Intent>

    /**
     * Passed as the unit argument to every weight.getValue call in this fragment; it stays 0
     * unless code in the same module sets it.
     */
    internal var settingUnit = 0
    /**
     * Rounds dp to pixels by adding 0.5 before truncating, e.g. 10 dp at density 2.625 gives 26.25
     * + 0.5 = 26.75, so 26 px.
     */
    private fun Float.dip2Px() = (this * requireContext().resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Does nothing once binding is null, so a dialog callback that arrives after the view is gone
     * changes nothing.
     */
    fun applyChange(applyFun: FragmentFgGearEditBinding.() -> Unit) {
        binding?.run {
            applyFun()
            // re-assigning the gear refreshes the bound views
            gear = gear
        }
    }

    override fun onResume() {
        super.onResume()
        // The edit title is only sent in edit state, but the save button is dismissed on every
        // resume.
        if (binding?.state == GearEditState.STATE_EDIT) {
            sendMessage(
                R.id.msg_change_title,
                activity?.getResources()?.getString(R.string.workout_edit_title)
            )
        }
        sendMessage(R.id.msg_dismiss_save, null)
    }

    /**
     * Prefills the current name and allows one line of at most 20 characters.
     */
    private fun showEditGearNameDialog() {
        val input = EditText(context)
        input.setPadding(12.toFloat().dip2Px(), 10.toFloat().dip2Px(), 12.toFloat().dip2Px(), 10.toFloat().dip2Px())
        binding?.gear?.name?.let(input::setText)
        input.maxLines = 1
        input.isSingleLine = true
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.st_edit_name)
            .setView(input)
            .setPositiveButton(
                R.string.confirm
            ) { dialog, whichButton ->
                val inputText = input.text.toString()
                // An unchanged name skips the refresh; an empty name is accepted here and only
                // rejected by saveGear.
                if (inputText != binding?.gear?.name) {
                    applyChange {
                        binding?.gear?.name = inputText
                    }
                }
            }.setNegativeButton(R.string.cancel) { dialog, which -> }
            .show()
    }

    /**
     * Depends on startActivitylaunch, which initView registers, so this must not run before
     * initView.
     */
    private fun showWheelSettingDialog() {
        val cyclingAllSetting = arrayOf<CharSequence>(getString(R.string.st_input_measure), getString(R.string.st_find_reference_table))
        DialogUtil.adjustDialogGravityCenter(
            AlertDialogBuilder(requireContext())
                .setTitle(R.string.st_set_up_circumference)
                .setItems(cyclingAllSetting) { dialog, which ->
                    val mIntent = Intent(requireActivity(), WheelLengthSetting::class.java)
                    // Item 0 is manual entry and passes the current wheel size to start from; item
                    // 1 asks for automatic lookup without a size.
                    if (which == 0) {
                        mIntent.putExtra("auto", false)
                        mIntent.putExtra("size", binding?.gear?.wheelsize)
                    } else {
                        mIntent.putExtra("auto", true)
                    }
                    mIntent.putExtra("isNeedSave", false)
                    startActivitylaunch.launch(mIntent)
                }
            .show()
        )
    }

    /**
     * One dialog is created lazily and reused; its range, default value and listener are set again
     * on every call.
     */
    fun showWeightPicker(unit: KilogramPound) {
        InputHelper.hideSoftInput(activity)
        if (weightPickerDialog == null) {
            weightPickerDialog = NumberUnitPickerDialog(context)
        }
        // Imperial allows 1 to 80 lb and falls back to 15 when the value is missing or zero;
        // metric allows 1 to 50 kg with a fallback of 10. Any other unitType leaves the previous
        // settings in place.
        if (binding?.unitType == "f") {
            weightPickerDialog!!.setMaxNumber(80f)
            weightPickerDialog!!.setMiniNumber(1f)
            if (unit.valueBritish.toFloatOrNull() != null) {
                if (unit.valueBritish.toFloatOrNull() != 0f) {
                    weightPickerDialog!!.setDefaultValue(unit.valueBritish.toFloat())
                } else {
                    weightPickerDialog!!.setDefaultValue(15f)
                }
            } else {
                weightPickerDialog!!.setDefaultValue(15f)
            }
            weightPickerDialog!!.setUpUnitwithRange(".", "lb", 10, false)
        } else if (binding?.unitType == "m") {
            weightPickerDialog!!.setMaxNumber(50f)
            weightPickerDialog!!.setMiniNumber(1f)
            if (unit.valueMetric.toFloatOrNull() != null) {
                if (unit.valueMetric.toFloatOrNull() != 0f) {
                    weightPickerDialog!!.setDefaultValue(unit.valueMetric.toFloat())
                } else {
                    weightPickerDialog!!.setDefaultValue(10f)
                }
            } else {
                weightPickerDialog!!.setDefaultValue(10f)
            }
            weightPickerDialog!!.setUpUnitwithRange(".", "kg", 10, false)
        }
        // The listener is replaced on each call so it writes through the KilogramPound passed this
        // time.
        weightPickerDialog!!.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
            override fun onNumberPick(integerValue: Float, decimalValue: Float) {
                // integerValue is the whole part and decimalValue is the tenths digit, e.g.
                // integerValue = 12 and decimalValue = 5 give 12.5.
                val t = integerValue + decimalValue / 10
                val value = t.toString()
                unit.setUpValue(value, binding?.unitType)
                if (binding?.unitType == "f") {
                    // Both units are stored in tenths. Picking 22.5 lb gives imperial "225", and
                    // metric is the converted kilogram value from unit times ten.
                    val netWeightMetric = (unit.valueMetric.toDouble() * 10).toInt().toString()
                    val netWeightImperial = (t * 10 ).toInt().toString()
                    // The picked value is compared with the stored tenths, and an equal weight is
                    // not written again.
                    if (binding?.gear?.weight?.getValue(settingUnit, false)?.toDouble()?.toInt()
                        != (unit.valueBritish.toDouble() * 10).toInt()) {
                        applyChange {
                            binding?.gear?.weight = SprintWeightVal(netWeightMetric, netWeightImperial, false, false)
                        }
                    }
                } else {
                    val netWeightMetric = (t * 10 ).toInt().toString()
                    val netWeightImperial = (unit.valueBritish.toDouble() * 10).toInt().toString()
                    if (binding?.gear?.weight?.getValue(settingUnit, false)?.toDouble()?.toInt()
                        != (t * 10).toInt()) {
                        applyChange {
                            binding?.gear?.weight = SprintWeightVal(netWeightMetric, netWeightImperial, false, false)
                        }
                    }
                }
            }

            override fun onDialogDismiss() {}
        })
        weightPickerDialog!!.show()
    }

    override fun initView(binding: FragmentFgGearEditBinding) {
        binding.unitType = entryViewModel.unitType
        binding.gear = entryViewModel.editGear
        binding.state = GearEditState.from(entryViewModel.gearEditState)

        binding.actionHandler = object : GearEditActionHandler {
            override fun editName() {
                showEditGearNameDialog()
            }
            override fun editWeight() {
                // Stored tenths are divided by 10 for the picker. With no weight, the string
                // passed is "null".
                showWeightPicker(
                    KilogramPound(
                        binding.gear?.weight?.getValue(settingUnit, false)?.toDouble()?.div(10).toString(),
                        binding.unitType,
                        DecimalFormat("0.0")
                    )
                )
            }
            override fun editWheel() {
                showWheelSettingDialog()
            }
            override fun saveGear() {
                // Checks run in order; the first failure shows a toast and returns from saveGear,
                // leaving the screen open.
                binding.gear?.run {
                    if (name.isNullOrEmpty()) {
                        toast(R.string.st_please_input_name)
                        return
                    }
                    if (wheelsize == 0) {
                        toast(R.string.st_input_wheel_size)
                        return
                    }
                    if (weight == null || weight?.getValue(settingUnit, false)?.toDouble() == 0.0) {
                        toast(R.string.input_bike_weight)
                        return
                    }
                    // Only edit state records the gear in the gear view model; other states just
                    // navigate back.
                    if (binding.state == GearEditState.STATE_EDIT) {
                        gearViewModel.recordEditGear(this)
                    }
                    findNavController().popBackStack()
                }
            }
        }

        // Registered in initView, which the launcher needs before showWheelSettingDialog can use
        // it.
        startActivitylaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The returned float is times 1000 and rounded, e.g. 2.096 becomes 2096;
                    // takeIf drops a result equal to the current wheel size, so no refresh
                    // happens. A missing extra reads as 0f.
                    val wheelSize = result.data?.getFloatExtra("wheelDiameterLength", 0f)?.takeIf{ binding?.gear?.wheelsize != Math.round(it * 1000) }
                    wheelSize?.let {
                        applyChange {
                            binding?.gear?.wheelsize = Math.round(wheelSize * 1000)
                        }
                    }
                }
            }
    }

    companion object {
        /**
         * Scope name used to look up gearViewModel.
         */
        const val GEAR_VIEWMODEL_SCOPE_NAME = "GEAR_VIEWMODEL_SCOPE_NAME"
    }
}
