/*
 * Edits a single gear profile held in the binding's gear variable, and hands it to gearViewModel
 * on save. initView picks a new gear from gearViewModel or entryViewModel.editGear, depending on
 * entryViewModel.gearEditState. Text fields, the activated flag and weight are changed through
 * dialogs that all write through applyChange, so the bound views refresh after each edit. Wheel
 * size comes back from WheelLengthSetting through the launcher that initView registers. saveGear
 * checks the required fields, records an add or an edit according to binding.state, and pops the
 * back stack.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.InputFilter
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentGearEditBinding
import im.xingzhe.databinding.unit.KilogramPound
import im.xingzhe.activity.bluetooth.WheelLengthSetting
import im.xingzhe.device.sgdevcie.viewmodel.GearProfileSettingViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.AlertDialogBuilder
import im.xingzhe.util.ui.DialogUtil
import im.xingzhe.util.ui.InputHelper
import im.xingzhe.util.ui.NumberUnitPickerDialog

class SGGearEditFragment : BaseDBFragment<FragmentGearEditBinding>(R.layout.fragment_gear_edit) {

    companion object {
        /**
         * Scope name under which viewModelWithScope supplies gearViewModel.
         */
        const val GEAR_VIEWMODEL_SCOPE_NAME = "GEAR_VIEWMODEL_SCOPE_NAME"
    }

    /**
     * Assigned only at the end of initView, so opening the wheel dialog before initView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var startActivitylaunch: ActivityResultLauncher<Intent>
    /**
     * Built on the first weight pick and then reused, so each call to showWeightPicker sets its
     * range and listener again.
     */
    private var weightPickerDialog: NumberUnitPickerDialog? = null

    val entryViewModel by viewModelWithScope<XossDeviceSGSettingEntryViewModel>("XossDeviceSGSettingEntryViewModelScopeName")
    val gearViewModel by viewModelWithScope<GearProfileSettingViewModel>(GEAR_VIEWMODEL_SCOPE_NAME)

    /**
     * Adding 0.5 before the truncating toInt rounds to the nearest pixel: 12dp at density 2.625
     * gives 31.5 + 0.5 = 32.
     */
    private fun dip2Px(dpValue: Float): Int {
        val scale: Float = requireContext().resources.getDisplayMetrics().density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Opens a one-line dialog prefilled with the current brand, with input capped at 20
     * characters. Confirm writes through applyChange only when the text differs, and cancel just
     * closes.
     */
    private fun showEditBrandNameDialog() {
        val editText = EditText(getContext())
        editText.setText(binding?.gear?.brand)
        editText.setMaxLines(1)
        editText.setSingleLine(true)
        val maxLength = 20
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.st_edit_brand)
        builder.setView(editText)
        editText.setPadding(dip2Px(12f), dip2Px(10f), dip2Px(12f), dip2Px(10f))
        builder.setPositiveButton(R.string.confirm,
            DialogInterface.OnClickListener { dialog, which ->
                val newBrand = editText.text.toString()
                // A null brand never equals the entered text, so confirming an empty field on a
                // gear with no brand stores an empty string.
                if (binding?.gear?.brand == newBrand) return@OnClickListener
                val l = newBrand
                applyChange { binding?.gear?.brand = l }
            })
        builder.setNegativeButton(R.string.cancel,
            DialogInterface.OnClickListener { dialog, which -> })
        builder.show();
    }

    /**
     * Follows the brand dialog's flow for the gear name. saveGear later rejects a name that is
     * null or empty.
     */
    private fun showEditGearNameDialog() {
        val editText = EditText(getContext())
        editText.setPadding(dip2Px(12f), dip2Px(10f), dip2Px(12f), dip2Px(10f))
        editText.setText(binding?.gear?.name)
        editText.setMaxLines(1)
        editText.setSingleLine(true)
        val maxLength = 20
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.st_edit_name)
        builder.setView(editText);

        builder.setPositiveButton(R.string.confirm,
            DialogInterface.OnClickListener { dialog, which ->
                val newName = editText.text.toString()
                if (binding?.gear?.name == newName) return@OnClickListener
                val l = newName
                applyChange { binding?.gear?.name = l }
            })
        builder.setNegativeButton(R.string.cancel,
            DialogInterface.OnClickListener { dialog, which -> })
        builder.show()
    }

    /**
     * Follows the brand dialog's flow for the manufacturer, but this EditText gets no extra
     * padding.
     */
    private fun showEditManufacturer() {
        val editText = EditText(getContext())
        editText.setText(binding?.gear?.manufacturer)
        editText.setMaxLines(1)
        editText.setSingleLine(true)
        val maxLength = 20
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.st_edit_munufacturer)
        builder.setView(editText);
        builder.setPositiveButton(R.string.confirm,
            DialogInterface.OnClickListener { dialog, which ->
                val newManu = editText.getText().toString()
                if (binding?.gear?.manufacturer == newManu) return@OnClickListener
                val l: String = newManu;
                applyChange { binding?.gear?.manufacturer = l }
            })
        builder.setNegativeButton(R.string.cancel,
            DialogInterface.OnClickListener { dialog, which -> })
        builder.show()
    }

    /**
     * Follows the brand dialog's flow for the model field.
     */
    private fun showEditModelDialog() {
        val editText = EditText(context)
        editText.setPadding(dip2Px(12f), dip2Px(10f), dip2Px(12f), dip2Px(10f))
        editText.setText(binding?.gear?.model);
        editText.setMaxLines(1)
        editText.setSingleLine(true);
        val maxLength = 20;
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength));
        val builder = AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.st_edit_model);
        builder.setView(editText);

        builder.setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, which ->
            val newModel = editText.getText().toString();
            if (binding?.gear?.model == newModel) return@OnClickListener
            val l: String = newModel;
            applyChange { binding?.gear?.model = l }
        })
        builder.setNegativeButton(R.string.cancel,
            DialogInterface.OnClickListener { dialog, which -> })
        builder.show();
    }

    /**
     * Offers two ways to set the circumference. Item 0 opens WheelLengthSetting in manual mode
     * with the current wheel_size, and item 1 opens it with auto set to true and no size. Both
     * pass isNeedSave as false, and the result arrives in the callback registered in initView.
     */
    private fun showWheelSettingDialog() {
        val builder: AlertDialog = AlertDialogBuilder(requireContext())
            .setTitle(R.string.st_set_up_circumference)
            .setItems(
                arrayOf(
                    getString(R.string.st_input_measure),
                    getString(R.string.st_find_reference_table)
                )
            ) { dialog, which ->
                val intent = Intent(context, WheelLengthSetting::class.java)
                if (which == 0) {
                    intent.putExtra("auto", false);
                    intent.putExtra("size", binding?.gear?.wheel_size);
                } else {
                    intent.putExtra("auto", true);
                }
                intent.putExtra("isNeedSave", false);
                startActivitylaunch.launch(intent)
            }
            .show()
        DialogUtil.adjustDialogGravityCenter(builder)
    }

    /**
     * Runs the mutation with the binding as receiver, then assigns gear to itself. Going through
     * the generated setter schedules a rebind, so views show field changes made on the gear
     * object. Nothing happens if the binding is null.
     */
    fun applyChange(applyFun: FragmentGearEditBinding.() -> Unit) {
        binding?.also {
            with(it) { applyFun() }
            it.gear = it.gear;
        }
    }

    override fun onResume() {
        super.onResume()
        // The title depends on the edit state. A binding state that is neither add nor edit leaves
        // the title unchanged.
        if (binding?.state == GearEditState.STATE_ADD) {
            sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.str_sync_device_maps_add))
        } else if (binding?.state == GearEditState.STATE_EDIT) {
            sendMessage(R.id.msg_change_title, activity?.resources?.getString(R.string.workout_edit_title))
        }
        // Sent on every resume, whatever the state.
        sendMessage(R.id.msg_dismiss_save, null)
    }

    /**
     * Hides the keyboard, then shows a picker whose range and default depend on binding.unitType.
     * For "f" the range is 1 to 80 with lb, defaulting to 15 when the current value is 0. For "m"
     * the range is 1 to 50 with kg, defaulting to 10. Any other unitType keeps whatever the dialog
     * was last given.
     */
    fun showWeightPicker(unit: KilogramPound) {
        InputHelper.hideSoftInput(activity)

        if (weightPickerDialog == null) {
            weightPickerDialog = NumberUnitPickerDialog(context)
        }
        if (binding?.unitType == "f") {
            //设置磅
            weightPickerDialog!!.setMaxNumber(80f)
            weightPickerDialog!!.setMiniNumber(1f)
            if (unit.getValueBy("f") == 0.0) {
                weightPickerDialog!!.setDefaultValue(15f)
            } else {
                weightPickerDialog!!.setDefaultValue(unit.getValueBy("f").toFloat())
            }
            weightPickerDialog!!.setUpUnitwithRange(".", "lb", 10, false)
        } else if (binding?.unitType == "m") {
            //设置公斤
            weightPickerDialog!!.setMaxNumber(50f)
            weightPickerDialog!!.setMiniNumber(1f)
            if (unit.getValueBy("m") == 0.0) {
                weightPickerDialog!!.setDefaultValue(10f)
            } else {
                weightPickerDialog!!.setDefaultValue(unit.getValueBy("m").toFloat())
            }
            weightPickerDialog!!.setUpUnitwithRange(".", "kg", 10, false)
        }

        // Replaced on every call, so the listener always writes to the KilogramPound passed this
        // time.
        weightPickerDialog!!.setNumberPickListener(object : NumberUnitPickerDialog.NumberPickListener {
            override fun onNumberPick(number: Float, miniNumber: Float) {
                // The picked whole number plus the tenths wheel form the value: number 12 and
                // miniNumber 5 give 12.5.
                unit.setUpValueWeight((miniNumber / 10 + number).toString(), binding?.unitType, 3)
                // valueMetric times 1000, truncated by toInt, is the stored weight: 12.5 becomes
                // 12500. An unchanged weight returns without rebinding.
                val weightGram = (unit.valueMetric.toDouble() * 1000).toInt()
                if (binding?.gear?.weight == weightGram) {
                    return
                }
                applyChange { binding?.gear?.weight = weightGram }
            }

            override fun onDialogDismiss() {
            }
        })
        weightPickerDialog!!.show()
    }

    /**
     * A gearEditState that matches neither add nor edit leaves binding.gear unset, and saveGear
     * then does nothing.
     */
    override fun initView(binding: FragmentGearEditBinding) {
        if (entryViewModel.gearEditState == GearEditState.STATE_ADD.type) {
            binding.gear = gearViewModel.createNewGear()
        } else if (entryViewModel.gearEditState == GearEditState.STATE_EDIT.type) {
            binding.gear = entryViewModel.editGear;
        }
        binding.unitType = entryViewModel.unitType
        binding.state = GearEditState.from(entryViewModel.gearEditState)
        // isOnlyOne comes from gearViewModel and is exposed to the layout.
        binding.isOnlyOne = gearViewModel.isOnlyOne()

        binding.actionHandler = object : GearEditActionHandler {
            override fun editName() {
                showEditGearNameDialog()
            }

            override fun editWheel() {
                showWheelSettingDialog()
            }

            override fun editManufacturer() {
                showEditManufacturer()
            }

            override fun editBrand() {
                showEditBrandNameDialog()
            }

            override fun editModel() {
                showEditModelDialog()
            }

            // Reads activated before applyChange, so the lambda stores the negation of the value
            // seen at tap time. activated must be non-null here, or the double-bang throws.
            override fun editUsing() {
                val using = binding.gear?.activated!!;
                applyChange { binding.gear?.activated = !using }
            }

            override fun editWeight() {
                // Dividing by 1000.0 keeps the grams below a whole unit: 12500 becomes 12.5, so the
                // picker starts from the stored value.
                val weightGram = binding.gear?.weight?.div(1000.0)
                showWeightPicker(KilogramPound(weightGram.toString()))
            }

            // Copies editIndex into deleteIndex and clears editIndex before leaving, and records
            // no add or edit.
            override fun deleteGear() {
                gearViewModel.deleteIndex = gearViewModel.editIndex
                gearViewModel.clearEditIndex()
                findNavController().popBackStack()
            }

            // Checks run in order: non-empty name, non-zero wheel_size, then non-zero weight. The
            // first failure shows a toast and stays on the screen. A null gear makes the whole
            // method a no-op.
            override fun saveGear() {
                val gear = binding.gear
                if (null != gear) {
                    if (gear.name == null || gear.name?.isEmpty()!!) {
                        toast(R.string.st_please_input_name)
                        return
                    }
                    if (gear.wheel_size == null || gear.wheel_size == 0) {
                        toast(R.string.st_please_input_wheel_size)
                        return
                    }
                    if (gear.weight == null || gear.weight == 0) {
                        toast(R.string.st_please_input_bike_weight)
                        return
                    }
                    // The gear is recorded as edit or add according to binding.state, and in both
                    // cases the screen pops afterwards.
                    if (binding.state == GearEditState.STATE_EDIT) {
                        gearViewModel.recordEditGear(gear)
                    } else if (binding.state == GearEditState.STATE_ADD) {
                        gearViewModel.recordAddGear(gear)
                    }
                    findNavController().popBackStack()
                }
            }
        }
        // Only RESULT_OK is handled, so a cancelled WheelLengthSetting leaves wheel_size as it
        // was.
        startActivitylaunch = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Null result data makes the length null, and nothing changes. A missing extra
                    // yields 0f, which stores a wheel size of 0 that saveGear later rejects.
                    val value = result.data
                    val wheelDiameterLength = value?.getFloatExtra("wheelDiameterLength", 0f)
                    if (null != wheelDiameterLength) {
                        // The stored wheel size is the returned length times 1000, rounded to an
                        // Int: 2.096 becomes 2096. An equal value returns early so the gear is not
                        // rebound for nothing.
                        if (binding != null && (binding!!.gear != null) && binding!!.gear!!.wheel_size != null && binding!!.gear!!.wheel_size == Math.round(wheelDiameterLength * 1000)) {
                            return@ActivityResultCallback
                        }
                        applyChange { binding?.gear?.wheel_size = Math.round(wheelDiameterLength * 1000) }
                    }
                }
            }
        )
    }

}
