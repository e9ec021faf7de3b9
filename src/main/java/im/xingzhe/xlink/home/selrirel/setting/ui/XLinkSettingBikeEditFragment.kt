/*
 * Edits one bike at a time, chosen by the shared view model's bikeEditIndex. Each row opens a
 * dialog or flips the switch and writes the result back through the view model's update methods,
 * and a collector on uiState redraws every row. Data flows one way: clicks call updates, and the
 * views change only when uiState emits. The view model is activity-scoped, so edits made here are
 * seen by the other screens in the same activity.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.text.InputType
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkSettingBikeEditBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.TireOptionReader
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 编辑单辆自行车界面
 */
class XLinkSettingBikeEditFragment :
    BaseDBFragment<FragmentXlinkSettingBikeEditBinding>(R.layout.fragment_xlink_setting_bike_edit) {

    /**
     * activityViewModels gives this fragment the same instance as other fragments in the activity,
     * which is how a bikeEditIndex set elsewhere reaches here.
     */
    private val viewModel: XLinkSettingViewModel by activityViewModels()

    override fun initView(binding: FragmentXlinkSettingBikeEditBinding) {
        // Read once, so every listener and the collector use this fixed position for the life of
        // the view.
        val index = viewModel.bikeEditIndex
        
        binding.rowUsing.setOnClickListener { _ ->
            // 无论如何都设为当前车辆
            viewModel.updateBikeActiveIndex(index)
        }
        // Unchecking a bike that is not active changes nothing in the view model; only checking
        // makes it active.
        binding.switchUsing.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.updateBikeActiveIndex(index)
            } else {
                // 当前是唯一使用的车辆，不能关闭
                // 强制设为开启状态
                if (viewModel.uiState.value.bikeActiveIndex == index) {
                    // Setting isChecked to true calls this listener again with isChecked true, so
                    // updateBikeActiveIndex(index) runs once more.
                    binding.switchUsing.isChecked = true
                }
            }
        }
        // 编辑名称
        binding.rowName.setOnClickListener { _ ->
            val currentName = viewModel.uiState.value.bikeNames.getOrNull(index) ?: ""
            DialogXUtils.showBottomEditTextDialog(
                title = getString(R.string.st_edit_name),
                initialText = currentName,
                hint = getString(R.string.st_please_input_name),
                inputType = InputType.TYPE_CLASS_TEXT,
                activity = activity,
            ) { name ->
                viewModel.updateBikeNameAt(index, name)
            }
        }
        // The tire list is read inside the view's lifecycle scope, so the dialog is never shown if
        // the view is destroyed during the read.
        binding.rowWheel.setOnClickListener { _ ->
            // 优先使用轮胎预设列表
            viewLifecycleOwner.lifecycleScope.launch {
                // 2000 mm is the starting value when the list has no entry at this index.
                val currentWheelSize = viewModel.uiState.value.bikeWheelSizes.getOrNull(index) ?: 2000
                val options = withContext(Dispatchers.IO) {
                    // Any exception during the read turns into an empty list, which leads to the
                    // free numeric input below.
                    runCatching {
                        TireOptionReader.readTireOptions(requireContext())
                    }.getOrElse { emptyList() }
                }
                if (options.isEmpty()) {
                    // Non-numeric text is dropped, and numbers are clamped to 1000..50000, so 800
                    // is stored as 1000.
                    DialogXUtils.showBottomEditTextDialog(
                        title = getString(R.string.st_set_up_circumference),
                        initialText = currentWheelSize.toString(),
                        hint = getString(R.string.st_please_input_wheel_size),
                        inputType = InputType.TYPE_CLASS_NUMBER,
                        activity = activity,
                    ) { input ->
                        input.toIntOrNull()?.let { value ->
                            viewModel.updateBikeWheelSizeAt(index, value.coerceIn(1000, 50000))
                        }
                    }
                } else {
                    // The picker also returns text, so it is parsed and clamped the same way as
                    // the typed input.
                    DialogXUtils.showBottomWheelSizePickerDialog(
                        title = getString(R.string.st_set_up_circumference),
                        initialValue = currentWheelSize,
                        hint = getString(R.string.st_please_input_wheel_size),
                        options = options,
                        activity = activity,
                    ) { input ->
                        input.toIntOrNull()?.let { value ->
                            viewModel.updateBikeWheelSizeAt(index, value.coerceIn(1000, 50000))
                        }
                    }
                }
            }
        }
        // A missing weight defaults to 10000 g. Stored grams are clamped to 1000..50000 before
        // being split into whole kilograms and tenths for the picker.
        binding.rowWeight.setOnClickListener { _ ->
            // weight 单位为 g，picker 使用 kg 以一位小数表示
            val weightKg = (viewModel.uiState.value.bikeWeights.getOrNull(index) ?: 10000)
                .coerceIn(1000, 50000) / 1000.0
            val defaultInt = weightKg.toInt().coerceIn(1, 50)
            // Rounding can reach 10, which is coerced to 9. For example, 9960 g gives 9.96 kg,
            // then int 9 and decimal round(9.6)=10→9, so the picker opens at 9.9.
            val defaultDecimal = ((weightKg - defaultInt) * 10).roundToInt().coerceIn(0, 9)
            DialogXUtils.showBottomNumberUnitPickerDialog(
                title = getString(R.string.device_sprint_settings_bike_weight),
                minInteger = 1,
                maxInteger = 50,
                defaultInteger = defaultInt,
                minDecimal = 0,
                maxDecimal = 9,
                defaultDecimal = defaultDecimal,
                onPick = { number, decimal ->
                    val selectedKg = number + decimal / 10.0
                    val gram = (selectedKg * 1000).roundToInt()
                    viewModel.updateBikeWeightAt(index, gram)
                },
                activity = activity,
            )
        }
        // The bike is deleted first and the screen is popped right after, because the captured
        // index no longer points to this bike.
        binding.btnDelete.setOnClickListener { _ ->
            viewModel.deleteBikeAt(index)
            findNavController().popBackStack()
        }
        // 监听当前车辆的数据更新
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it drops
            // below that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    val name = state.bikeNames.getOrNull(index) ?: "Bike${index + 1}"
                    // A missing name falls back to a one-based label, so index 0 shows "Bike1".
                    sendMessage(R.id.msg_change_title, name)
                    // 更新开关状态
                    binding.switchUsing.isChecked = state.bikeActiveIndex == index
                    // 更新名称
                    binding.tvNameValue.text = name
                    // 更新轮径
                    val wheel = state.bikeWheelSizes.getOrNull(index)?.let { "$it mm" } ?: "--"
                    binding.tvWheelValue.text = wheel
                    // 隐藏车种
                    binding.rowBikeType.isVisible = false
                    // 更新重量 (g → kg 以一位小数显示)
                    val weight = state.bikeWeights.getOrNull(index)?.let { grams ->
                       "%.1f".format(grams / 1000.0) + " kg"
                    } ?:"--"
                    // Grams are shown as kilograms with one decimal, so 12340 displays as "12.3
                    // kg". The decimal separator follows the default locale.
                    binding.tvWeightValue.text = weight
                    
                    // 控制删除按钮状态
                    binding.btnDelete.isEnabled = state.bikeCount > 1
                    // With one bike left, the delete button is disabled and dimmed to half
                    // opacity, so the last bike cannot be removed.
                    binding.btnDelete.alpha = if (state.bikeCount > 1) 1.0f else 0.5f
                }
            }
        }
    }
}
