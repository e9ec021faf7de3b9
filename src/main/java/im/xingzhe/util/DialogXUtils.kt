/*
 * Builds and shows DialogX bottom sheets: confirmations, custom-view panels, text input, numeric
 * and two-column wheels, single-choice menus and a tire-circumference picker. Each public method
 * builds a BottomDialog or BottomMenu and shows it on the given activity, or calls the no-argument
 * show() when none is given. It then adjusts views inside dialogImpl: the tip text, button layout
 * and button colours. Views from custom layouts are stored in local vars inside onBind, and the
 * button listeners read them later, with a default value if onBind never ran. applyButtonStyle is
 * the one shared step that gives confirm buttons a yellow background and white text.
 */
package im.xingzhe.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.PorterDuff
import android.text.InputFilter
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.kongzue.dialogx.util.TextInfo
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.interfaces.MenuItemLayoutRefreshCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener
import im.xingzhe.R
import im.xingzhe.util.ui.TireOptionAdapter
import kotlin.jvm.JvmStatic

/**
 * DialogX 对话框工具类
 *
 * 提供统一的自定义底部Dialog样式配置。
 */
class DialogXUtils {

    companion object {

        /**
         * 显示带有自定义视图的底部Dialog
         *
         * @param title 标题
         * @param message 消息内容（可为 null）
         * @param onBindView 自定义视图绑定回调
         * @param confirmCallback 点击确认按钮回调
         * @param cancelCallback 点击取消按钮回调
         * @param confirmText 确认按钮文字
         * @param cancelText 取消按钮文字
         * @param activity 上下文（可选）
         * @param cancelable 是否可取消
         */
        @JvmStatic
        @JvmOverloads
        fun showBottomCustomConfirmDialog(
            title: CharSequence,
            message: CharSequence?,
            onBindView: OnBindView<BottomDialog>,
            confirmCallback: () -> Boolean = { false },
            cancelCallback: () -> Boolean = { false },
            confirmText: CharSequence = "确认",
            cancelText: CharSequence = "取消",
            activity: Activity? = null,
            cancelable: Boolean = false
        ) {
            // The confirm listener returns confirmCallback's result, so the caller decides whether
            // the dialog stays open; the default lambdas return false.
            val dialog = BottomDialog.build()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setCustomView(onBindView)
                .setOkButton(confirmText) { _, _ -> confirmCallback() }
                .setCancelButton(cancelText) { _, _ ->
                    // The cancel callback's return value is passed through. In DialogX a false
                    // return lets the dialog close and a true one keeps it open. The same button
                    // in showBottomConfirmDialog passes the callback's result through too.
                    cancelCallback()
                }

            // Without an activity, the no-argument show() is used, and DialogX picks the host
            // window itself.
            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            // 设置消息文字可点击（支持超链接）
            try {
                // LinkMovementMethod makes ClickableSpan or URLSpan parts of the message tappable.
                // This runs after show() because it reads dialogImpl; plain text without spans
                // looks the same.
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
                applyButtonStyle(dialog)
            } catch (e: Exception) {
                // Any exception here is only printed and the dialog stays shown. If the first
                // statement throws, applyButtonStyle is skipped as well, so the confirm button
                // keeps its default look.
                e.printStackTrace()
            }
        }

        /**
         * 统一应用确认按钮样式：圆角黄色背景 + 白色文字
         */
        private fun applyButtonStyle(dialog: BottomDialog) {
            // Every step is a ?. call, so a missing dialogImpl or positive button skips styling
            // instead of throwing. That is why showBottomInfoDialog can call this outside a try
            // block.
            dialog.dialogImpl?.btnSelectPositive?.let { btn ->
                btn.setBackgroundResource(
                    R.drawable.shape_round_99_yellow_solid
                )
                // The white colour replaces any font colour set through setOkTextInfo before
                // show(); showBottomConfirmDialog re-applies red afterwards for danger actions.
                btn.setTextColor(android.graphics.Color.WHITE)
            }
        }

        /**
         * 显示带确认/取消按钮 + 可选第三按钮的底部Dialog
         *
         * @param title 标题
         * @param message 消息内容
         * @param confirmCallback 点击确认按钮回调
         * @param cancelCallback 点击取消按钮回调
         * @param confirmText 确认按钮文字
         * @param cancelText 取消按钮文字
         * @param activity 上下文（可选）
         * @param cancelable 是否可取消
         * @param onOtherClick 点击第三按钮回调（可选）
         * @param otherText 第三按钮文字（为 null 时不显示）
         * @param verticalLayout 是否垂直排列三个按钮（默认 false 即水平排列）
         * @param isDanger 确认按钮是否为危险操作（文字显示为警示红色，如删除、重置设备）
         */
        @JvmStatic
        @JvmOverloads
        fun showBottomConfirmDialog(
            title: CharSequence,
            message: CharSequence,
            confirmCallback: () -> Boolean = { false },
            cancelCallback: () -> Boolean = { false },
            confirmText: CharSequence = "确认",
            cancelText: CharSequence = "取消",
            activity: Activity? = null,
            cancelable: Boolean = false,
            onOtherClick: (() -> Boolean)? = null,
            otherText: CharSequence? = null,
            verticalLayout: Boolean = false,
            isDanger: Boolean = false,
        ) {
            // Both confirm and cancel pass the callback's Boolean through, so each callback
            // decides whether its tap closes the dialog.
            val dialog = BottomDialog.build()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOkButton(confirmText) { _, _ -> confirmCallback() }
                .setCancelButton(cancelText) { _, _ -> cancelCallback() }
            // Red is set here through TextInfo before show(). applyButtonStyle later turns the
            // text white, so the same red is set again on the button view below.
            if (isDanger) {
                dialog.setOkTextInfo(TextInfo().setFontColor(ColorUtils.getColor(R.color.global_red_color)))
            }

            // The third button is added only when otherText is non-null. With otherText set and
            // onOtherClick null, the listener returns false, so tapping it just closes the dialog.
            if (otherText != null) {
                dialog.setOtherButton(otherText) { _, _ -> onOtherClick?.invoke() ?: false }
            }

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            // 允许文本中的链接可点击
            try {
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
                // The buttons are removed and added back because changing the orientation alone
                // would keep the horizontal widths and weights they already have.
                if (verticalLayout) {
                    // 将三个按钮改为垂直排列
                    val btnBox = dialog.dialogImpl.boxButton
                    // The order of this list becomes the top-to-bottom order: confirm, then
                    // cancel, then the third button.
                    val buttons = listOf(
                        dialog.dialogImpl.btnSelectPositive,
                        dialog.dialogImpl.btnSelectNegative,
                        dialog.dialogImpl.btnSelectOther
                    )
                    // 先从容器中移除
                    buttons.forEach { btnBox.removeView(it) }
                    // 改为竖向布局
                    btnBox.orientation = LinearLayout.VERTICAL
                    // 重新按顺序添加，每个按钮宽度撑满
                    buttons.forEach { btn ->
                        val params = btn.layoutParams as? LinearLayout.LayoutParams
                        // Width is set to MATCH_PARENT and weight to 0. In a vertical LinearLayout
                        // the weight would share out height instead of width. A button whose
                        // params are not LinearLayout params keeps them unchanged.
                        if (params != null) {
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT
                            params.weight = 0f
                            btn.layoutParams = params
                        }
                        // addView appends at the end, so the buttons come after any other children
                        // of boxButton that were not removed.
                        btnBox.addView(btn)
                    }
                }
                // Styling runs after the relayout so it acts on the views now placed in the
                // vertical box.
                applyButtonStyle(dialog)
                if (isDanger) {
                    // This has to come after applyButtonStyle, which has just set the text to
                    // white; swapping the two would lose the red.
                    dialog.dialogImpl.btnSelectPositive?.setTextColor(ColorUtils.getColor(R.color.global_red_color))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 显示纯自定义视图的底部Dialog（不带确认/取消按钮）
         *
         * @param title 标题
         * @param message 消息内容（可选）
         * @param onBindView 自定义视图绑定回调
         * @param activity 上下文（可选）
         * @param cancelable 是否可取消
         */
        fun showBottomCustomDialog(
            title: CharSequence,
            message: CharSequence? = null,
            onBindView: OnBindView<BottomDialog>,
            activity: Activity? = null,
            cancelable: Boolean = true
        ): BottomDialog {
            // No OK or cancel buttons are set, so the dialog closes by being cancelled or by the
            // caller, who gets it back from this method. It is cancelable by default, unlike the
            // confirm dialogs.
            val dialog = BottomDialog.build()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setCustomView(onBindView)

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            try {
                // applyButtonStyle is not called because there is no confirm button to style.
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return dialog
        }

        /**
         * 显示一个带输入框的底部Dialog
         */
        fun showBottomEditTextDialog(
            title: CharSequence,
            initialText: String = "",
            hint: CharSequence? = null,
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            lines: Int = 1,
            maxLength: Int? = null,
            confirmText: CharSequence = "确认",
            cancelText: CharSequence = "取消",
            activity: Activity? = null,
            onConfirmed: (String) -> Unit
        ) {
            // This is filled in onBind and read by the OK listener. If onBind has not run, the
            // listener sends an empty string.
            var etInput: EditText? = null

            // With setCancelable(false), the dialog closes only through the two buttons, which
            // each dismiss it explicitly.
            val dialog = BottomDialog.build()
                .setTitle(title)
                .setCancelable(false)
                .setCustomView(object : OnBindView<BottomDialog>(R.layout.layout_dialogx_bottom_edit_text) {
                    override fun onBind(dialog: BottomDialog, v: View) {
                        // The !! means the layout must contain an EditText with id etInput, or
                        // onBind fails with a NullPointerException.
                        val editText = v.findViewById<EditText>(R.id.etInput)!!
                        etInput = editText
                        editText.setText(initialText)
                        if (hint != null) {
                            editText.hint = hint
                        }
                        // The caller's inputType replaces the default. For example,
                        // TYPE_CLASS_NUMBER gives a digits keyboard.
                        editText.setInputType(inputType)
                        editText.maxLines = lines
                        if (maxLength != null) {
                            // maxLength replaces the whole filter list with one length filter;
                            // when it is null, the EditText keeps its existing filters.
                            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
                        }
                        // This puts the cursor after the initial text; a null text gives position
                        // 0.
                        editText.setSelection(editText.text?.length ?: 0)
                    }
                })
                .setOkButton(confirmText) { bottomDialog, _ ->
                    val input = etInput?.text?.toString()?.trim() ?: ""
                    // The text is trimmed but not checked, so it may be empty. onConfirmed runs
                    // before dismiss, so it still runs while the dialog is showing.
                    onConfirmed(input)
                    bottomDialog.dismiss()
                    false
                }
                .setCancelButton(cancelText) { bottomDialog, _ ->
                    bottomDialog.dismiss()
                    false
                }

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            try {
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
                applyButtonStyle(dialog)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 显示纯自定义视图的底部Dialog（无标题、无确认/取消按钮）
         *
         * @param onBindView 自定义视图绑定回调
         * @param activity 上下文（可选）
         * @param cancelable 是否可取消
         * @param radius 圆角半径（dp），默认 16f
         * @param stats 背景颜色资源（可选）
         */
        fun showBottomFullCustomDialog(
            onBindView: OnBindView<BottomDialog>,
            activity: Activity? = null,
            cancelable: Boolean = true,
            radius: Float = 16f,
            stats:  Int? = null
        ): BottomDialog {
            // The radius is given in dp and converted to pixels with the activity's density, or
            // the system density when there is no activity. For example, 16 dp at density 3.0
            // becomes 48 px.
            val dialog = BottomDialog.build()
                .setCancelable(cancelable)
                .setRadius(radius * (activity?.resources?.displayMetrics?.density
                    ?: Resources.getSystem().displayMetrics.density))
                .setCustomView(onBindView)
            // stats is a colour resource id; when it is null, the dialog keeps its default
            // background.
            if (stats != null) {
                dialog.setBackgroundColorRes(stats)
            }

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            return dialog
        }

        /**
         * 显示只有一个关闭按钮的底部信息对话框
         */
        fun showBottomInfoDialog(
            activity: Activity,
            title: CharSequence,
            message: CharSequence?,
            closeText: CharSequence
        ): BottomDialog {
            // An activity is required here. The single button returns false, so tapping it closes
            // the dialog; the dialog can also be cancelled.
            val dialog = BottomDialog.build()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setOkButton(closeText) { _, _ -> false }
            dialog.show(activity)
            // This is called without try/catch because applyButtonStyle uses ?. calls and skips
            // styling when the views are missing.
            applyButtonStyle(dialog)
            return dialog
        }

        /**
         * 显示带整数/可选小数/单位的数字选择器底部 Dialog
         */
        fun showBottomNumberUnitPickerDialog(
            title: CharSequence,
            minInteger: Int,
            maxInteger: Int,
            defaultInteger: Int,
            integerValues: Array<String>? = null,
            minDecimal: Int? = null,
            maxDecimal: Int? = null,
            defaultDecimal: Int? = null,
            onPick: (Int, Int) -> Unit,
            confirmText: CharSequence = "确认",
            cancelText: CharSequence = "取消",
            activity: Activity? = null
        ) {
            // A decimal column appears only when all three decimal arguments are non-null; if any
            // one is missing, the picker has a single column.
            val hasDecimal = minDecimal != null && maxDecimal != null && defaultDecimal != null
            // Like the decimal picker below, this is set in onBind so the OK listener can read the
            // current wheel value.
            var npInteger: NumberPicker? = null
            var npDecimal: NumberPicker? = null

            val dialog = BottomDialog.build()
                .setTitle(title)
                .setCustomView(object : OnBindView<BottomDialog>(R.layout.layout_dialogx_number_unit_picker) {
                    override fun onBind(dialog: BottomDialog, v: View) {
                        val panelDecimal = v.findViewById<android.widget.FrameLayout>(R.id.panelDecimal)!!
                        val intPicker = v.findViewById<NumberPicker>(R.id.npInteger)!!
                        val decPicker = v.findViewById<NumberPicker>(R.id.npDecimal)!!
                        val unitText = v.findViewById<TextView>(R.id.tvIntegerUnit)!!

                        // When display strings are given, the wheel works on indexes: minInteger
                        // and maxInteger are ignored, and defaultInteger is treated as an index.
                        val displayValues = integerValues
                        if (displayValues != null && displayValues.isNotEmpty()) {
                            intPicker.minValue = 0
                            intPicker.maxValue = displayValues.lastIndex
                            intPicker.displayedValues = displayValues
                            // For example, with values ["26","27","28"] and defaultInteger 5, the
                            // start value is clamped to 2, which shows "28".
                            intPicker.value = defaultInteger.coerceIn(0, displayValues.lastIndex)
                        } else {
                            intPicker.minValue = minInteger
                            intPicker.maxValue = maxInteger
                            // coerceIn throws IllegalArgumentException when minInteger is greater
                            // than maxInteger, so the caller must pass an ordered range.
                            intPicker.value = defaultInteger.coerceIn(minInteger, maxInteger)
                        }
                        // Blocking focus on the wheel's inner text field stops typed edits, so the
                        // value changes only by scrolling.
                        intPicker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                        // Without wrapping, the wheel stops at its first and last entry instead of
                        // cycling round.
                        intPicker.wrapSelectorWheel = false
                        npInteger = intPicker

                        if (hasDecimal) {
                            panelDecimal.visibility = View.VISIBLE
                            // hasDecimal already ensures these are non-null; the !! is needed only
                            // because the check is held in a separate val, so the compiler cannot
                            // smart-cast.
                            decPicker.minValue = minDecimal!!
                            decPicker.maxValue = maxDecimal!!
                            decPicker.value = defaultDecimal!!.coerceIn(minDecimal, maxDecimal)
                            decPicker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                            decPicker.wrapSelectorWheel = false
                            npDecimal = decPicker
                        } else {
                            // In single-column mode the decimal panel and the unit label are both
                            // hidden, so the unit text only shows next to a decimal column.
                            panelDecimal.visibility = View.GONE
                            unitText.visibility = View.GONE
                            npDecimal = null
                        }
                    }
                })
                .setOkButton(confirmText) { bottomDialog, _ ->
                    val intVal = npInteger?.value ?: defaultInteger.coerceIn(minInteger, maxInteger)
                    // Without a decimal column this is 0. If onBind never ran, it uses
                    // defaultDecimal unclamped; intVal's fallback clamps defaultInteger to
                    // minInteger..maxInteger, even in display-string mode.
                    val decVal = if (hasDecimal) npDecimal?.value ?: defaultDecimal ?: 0 else 0
                    // In display-string mode the first argument is the index, not the string. For
                    // example, with values ["S","M","L"], picking "L" passes 2.
                    onPick(intVal, decVal)
                    bottomDialog.dismiss()
                    false
                }
                .setCancelButton(cancelText) { bottomDialog, _ ->
                    bottomDialog.dismiss()
                    false
                }

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            try {
                // applyButtonStyle gives the confirm button the shared yellow and white style.
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
                applyButtonStyle(dialog)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 显示底部单选 Dialog（使用 DialogX BottomMenu）
         *
         * - 选中项的选中图标 [img_dialogx_menu_selection] 着色为黄色
         * - 非多行模式下，条目数不少于 maxVisibleItems 且有选中项时，改用单列 NumberPicker 滚轮选择
         */
        @JvmOverloads
        fun showBottomSingleChoiceDialog(
            title: CharSequence,
            options: List<CharSequence>,
            selectedIndex: Int = -1,
            onSelected: (index: Int) -> Unit,
            cancelText: CharSequence = "取消",
            activity: Activity? = null,
            maxVisibleItems: Int = 20,
            multiLine: Boolean = false,
            optionTags: List<List<String>> = emptyList()
        ) {
            // Options are turned into plain Strings, so any spans in them are dropped. An empty
            // list returns here without showing anything, and onSelected is never called.
            val optionStrings = options.map { it.toString() }.toTypedArray()
            if (optionStrings.isEmpty()) return

            // Any negative index means no selection; a large index is clamped. For example, 99
            // with 5 options becomes 4.
            val clampedSelected = if (selectedIndex < 0) -1 else selectedIndex.coerceIn(0, optionStrings.lastIndex)

            // 条目较多时使用滚轮选择
            if (!multiLine && optionStrings.size >= maxVisibleItems && clampedSelected >= 0) {
                // The wheel is used only when all three hold: not multi-line, at least
                // maxVisibleItems options, and a selection. For example, 25 options with
                // selectedIndex 3 and the default 20 use the wheel, but the same list with -1 uses
                // BottomMenu. optionTags are not used on the wheel path.
                showSingleChoiceWheelPicker(title, optionStrings.toList(), clampedSelected, { index ->
                    onSelected(index)
                }, activity)
                // The return keeps the BottomMenu from also being shown after the wheel.
                return
            }

            // 其余情况使用 BottomMenu
            val dialog = BottomMenu.show(optionStrings)
                .setTitle(title)

            // 自定义 item 布局：多行文本、选项标签、黄色选中标识
            dialog.setMenuMenuItemLayoutRefreshCallback(object : MenuItemLayoutRefreshCallback<BottomMenu> {
                // This runs for each item view the menu lays out. Each branch both sets and clears
                // its state (tag group hidden, tint cleared), so a view used earlier for another
                // index does not keep its tags or yellow tint.
                override fun getView(
                    dialog: BottomMenu,
                    index: Int,
                    view: View,
                    parent: ViewGroup
                ) {
                    // Multi-line mode lets long option text wrap instead of being cut off with an
                    // ellipsis.
                    if (multiLine) {
                        val textView = view.findViewById<TextView>(com.kongzue.dialogx.R.id.txt_dialogx_menu_text)!!
                        textView.setSingleLine(false)
                        textView.ellipsize = null
                        val lp = textView.layoutParams
                        val origHeight = lp.height
                        // Only a fixed positive height is kept, as the minimum height.
                        // MATCH_PARENT and WRAP_CONTENT are negative constants and are skipped.
                        if (origHeight > 0) {
                            // 保留原高度作为最小高度
                            textView.minHeight = origHeight
                        }
                        // WRAP_CONTENT lets the text view grow with the number of wrapped lines.
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        textView.layoutParams = lp
                        // 上下补充padding，保证多行卡片有足够高度
                        val extraPadding = dialog.dip2px(8f)
                        // dip2px turns 8 dp into pixels for the current screen. Only the top and
                        // bottom padding change; start and end stay as they were.
                        textView.setPaddingRelative(
                            textView.paddingStart,
                            extraPadding,
                            textView.paddingEnd,
                            extraPadding
                        )
                        // 同步 item 容器高度
                        val itemLp = view.layoutParams
                        // The row container also becomes WRAP_CONTENT, so a fixed row height does
                        // not cut off the taller text.
                        if (itemLp != null) {
                            itemLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    // getOrNull means a tag list shorter than the options gives no tags to the
                    // later items. An empty inner list still goes to bindOptionTags.
                    val tags = optionTags.getOrNull(index)
                    if (tags != null) {
                        val txt = view.findViewById<TextView>(com.kongzue.dialogx.R.id.txt_dialogx_menu_text)!!
                        bindOptionTags(txt, tags)
                    } else {
                        (view.findViewById<TextView>(com.kongzue.dialogx.R.id.txt_dialogx_menu_text)?.parent as? ViewGroup)
                            ?.findViewWithTag<View>("dialogx_option_tags")?.visibility = View.GONE
                    }
                    // The !! means every item layout must contain the selection image. A view that
                    // has tags but no LinearLayout parent would already have failed in
                    // bindOptionTags.
                    val selectionImg = view.findViewById<ImageView>(com.kongzue.dialogx.R.id.img_dialogx_menu_selection)!!
                    // The tint follows the menu's current selectionIndex, not the starting index,
                    // so it follows whatever selection the menu holds when the row is refreshed.
                    val isSelected = dialog.selectionIndex == index
                    val yellowColor = ColorUtils.getColor(R.color.color_yellow_FFAF25)
                    if (isSelected) {
                        // SRC_IN keeps only the icon's shape and paints it fully yellow.
                        selectionImg.setColorFilter(yellowColor, PorterDuff.Mode.SRC_IN)
                    } else {
                        selectionImg.clearColorFilter()
                    }
                }
            })

            // 设置初始选中项
            if (clampedSelected >= 0) {
                // No selection is set for -1, so no row starts with the selection tint.
                dialog.setSelection(clampedSelected)
            }

            dialog.setOnMenuItemClickListener(object : OnMenuItemClickListener<BottomMenu> {
                override fun onClick(
                    dialog: BottomMenu,
                    text: CharSequence,
                    index: Int
                ): Boolean {
                    // onSelected runs for every tap, including a tap on the item that is already
                    // selected. Returning false lets the menu close.
                    onSelected(index)
                    return false
                }
            })
        }

        /**
         * 以单列滚轮样式显示底部单选选择器，用于条目较多的场景。
         */
        private fun showSingleChoiceWheelPicker(
            title: CharSequence,
            values: List<String>,
            selected: Int,
            onSelected: (Int) -> Unit,
            activity: Activity?
        ) {
            // The caller has already checked that the list is not empty; without that, coerceIn(0,
            // -1) would throw.
            val safeSelected = selected.coerceIn(0, values.lastIndex)
            // The number picker is reused in display-string mode so it returns indexes. With no
            // decimal arguments it shows a single column and hides the unit, and the second onPick
            // value (always 0) is ignored.
            showBottomNumberUnitPickerDialog(
                title = title,
                minInteger = 0,
                maxInteger = values.lastIndex,
                defaultInteger = safeSelected,
                integerValues = values.toTypedArray(),
                onPick = { index, _ -> onSelected(index) },
                activity = activity
            )
        }

        /**
         * 在 TextView 之后的同级位置添加/更新选项标签组（tag 为 dialogx_option_tags）。
         * 在其父 LinearLayout 中按 tag 查找已有的标签组。
         */
        private fun bindOptionTags(textView: TextView, tags: List<String>) {
            val ctx = textView.context
            // This cast throws ClassCastException if the text view's parent is not a LinearLayout.
            val parent = textView.parent as LinearLayout
            // An existing group is found by its tag and reused, so refreshing the same row does
            // not stack up duplicate tag groups.
            val tagGroup = parent.findViewWithTag<OptionTagGroup>("dialogx_option_tags")
                ?: OptionTagGroup(ctx).also {
                    it.tag = "dialogx_option_tags"
                    val idx = parent.indexOfChild(textView)
                    // The group is inserted just after the text view, and the text view's width is
                    // then set to 0.
                    parent.addView(it, idx + 1, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
                    (textView.layoutParams as LinearLayout.LayoutParams).width = 0
                }
            // The group is made visible again because the no-tags branch in the menu callback may
            // have hidden it on an earlier use.
            tagGroup.visibility = View.VISIBLE
            // The text view's current colour is passed on so the tags match the option text.
            tagGroup.bind(tags, textView.currentTextColor)
        }

        /**
         * 显示由 RecyclerView 提供的轮胎周长选项面板，并保留可编辑的周长值输入框。
         *
         * 选中轮胎后会把其周长 lenMm 同步到输入框，确认时使用当前输入框内容。
         */
        fun showBottomWheelSizePickerDialog(
            title: CharSequence,
            initialValue: Int,
            hint: CharSequence? = null,
            options: List<TireOption>,
            inputType: Int = InputType.TYPE_CLASS_NUMBER,
            confirmText: CharSequence = "确认",
            cancelText: CharSequence = "取消",
            activity: Activity? = null,
            onConfirmed: (String) -> Unit
        ) {
            var etInput: EditText? = null
            // lateinit is needed so the click lambda can call the adapter it is being passed to.
            lateinit var adapter: TireOptionAdapter
            adapter = TireOptionAdapter { option ->
                adapter.setSelectedLenMm(option.lenMm)
                // A tapped tire writes its lenMm into the input. Before onBind runs etInput is
                // null, so this does nothing.
                etInput?.setText(option.lenMm.toString())
                etInput?.setSelection(etInput?.text?.length ?: 0)
            }

            // The dialog cannot be cancelled, so it closes only through its two buttons.
            val dialog = BottomDialog.build()
                .setTitle(title)
                .setCancelable(false)
                .setCustomView(object : OnBindView<BottomDialog>(R.layout.layout_dialogx_wheel_size_picker) {
                    override fun onBind(dialog: BottomDialog, v: View) {
                        val editText = v.findViewById<EditText>(R.id.etInput)!!
                        val recyclerView = v.findViewById<RecyclerView>(R.id.rvOptions)!!

                        etInput = editText
                        // The input starts with initialValue, and the list highlights the option
                        // whose lenMm equals it.
                        editText.setText(initialValue.toString())
                        if (hint != null) editText.hint = hint
                        editText.inputType = inputType
                        editText.maxLines = 1
                        editText.setSelection(editText.text?.length ?: 0)

                        recyclerView.layoutManager = LinearLayoutManager(v.context)
                        recyclerView.adapter = adapter
                        // submitList is called on every onBind with the same options; the click
                        // lambda created above handles taps.
                        adapter.submitList(options)
                        adapter.setSelectedLenMm(initialValue)
                    }
                })
                .setOkButton(confirmText) { bottomDialog, _ ->
                    val input = etInput?.text?.toString()?.trim().orEmpty()
                    // The result is the trimmed text in the box, not the chosen option, so later
                    // edits count. For example, choosing a 2096 tire and then typing 2100 sends
                    // "2100". It can be empty.
                    onConfirmed(input)
                    bottomDialog.dismiss()
                    false
                }
                .setCancelButton(cancelText) { bottomDialog, _ ->
                    bottomDialog.dismiss()
                    false
                }

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            try {
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
                applyButtonStyle(dialog)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 显示左右（或单列）两个 wheel 列的选择器底部 Dialog。
         *
         * - [leftValues]：左列选项列表
         * - [rightValues]：右列选项列表，传 null 或空列表表示单列模式
         * - 选项字符串直接作为显示文本
         */
        fun showBottomTwoColumnPickerDialog(
            title: CharSequence,
            leftValues: List<CharSequence>,
            rightValues: List<CharSequence>?,
            defaultLeft: Int,
            defaultRight: Int,
            onPick: (leftIndex: Int, rightIndex: Int) -> Unit,
            confirmText: CharSequence = "确认",
            cancelText: CharSequence = "取消",
            activity: Activity? = null
        ) {
            val leftStrings = leftValues.map { it.toString() }
            val rightStrings = rightValues?.map { it.toString() }
            // An empty left list returns without showing anything; rightValues that are null or
            // empty give single-column mode.
            if (leftStrings.isEmpty()) return

            // 右列为空时为单列模式
            val hasDecimal = !rightStrings.isNullOrEmpty()
            // Like npRight, this is set in onBind and read by the OK listener.
            var npLeft: NumberPicker? = null
            var npRight: NumberPicker? = null

            val dialog = BottomDialog.build()
                .setTitle(title)
                .setCustomView(object : OnBindView<BottomDialog>(R.layout.layout_dialogx_number_unit_picker) {
                    override fun onBind(dialog: BottomDialog, v: View) {
                        val panelDecimal = v.findViewById<android.widget.FrameLayout>(R.id.panelDecimal)!!
                        val intPicker = v.findViewById<NumberPicker>(R.id.npInteger)!!
                        val decPicker = v.findViewById<NumberPicker>(R.id.npDecimal)!!
                        val unitText = v.findViewById<TextView>(R.id.tvIntegerUnit)!!

                        // 左列 wheel
                        intPicker.minValue = 0
                        intPicker.maxValue = leftStrings.lastIndex
                        intPicker.displayedValues = leftStrings.toTypedArray()
                        // The default is clamped into range. For example, defaultLeft -1 with
                        // three values starts at index 0.
                        intPicker.value = defaultLeft.coerceIn(0, leftStrings.lastIndex)
                        intPicker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                        intPicker.wrapSelectorWheel = false
                        npLeft = intPicker

                        // 右列 wheel（两列模式）
                        if (hasDecimal) {
                            // The unit label is shown in two-column mode. In single-column mode
                            // its visibility is not changed, so it stays as the layout defines it.
                            unitText.visibility = View.VISIBLE
                            panelDecimal.visibility = View.VISIBLE
                            decPicker.minValue = 0
                            // hasDecimal already ensures rightStrings is not empty; the !! is
                            // needed because the check is held in a separate val.
                            decPicker.maxValue = rightStrings!!.lastIndex
                            decPicker.displayedValues = rightStrings.toTypedArray()
                            decPicker.value = defaultRight.coerceIn(0, rightStrings.lastIndex)
                            decPicker.descendantFocusability = android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS
                            decPicker.wrapSelectorWheel = false
                            npRight = decPicker
                        } else {
                            panelDecimal.visibility = View.GONE
                            npRight = null
                        }
                    }
                })
                .setOkButton(confirmText) { bottomDialog, _ ->
                    val leftIdx = npLeft?.value ?: defaultLeft.coerceAtLeast(0)
                    // In single-column mode the right index is always 0. If onBind never ran, both
                    // values fall back to the defaults, raised to at least 0.
                    val rightIdx = if (hasDecimal) npRight?.value ?: defaultRight.coerceAtLeast(0) else 0
                    // Indexes are returned, not strings; the caller maps them back to leftValues
                    // and rightValues.
                    onPick(leftIdx, rightIdx)
                    bottomDialog.dismiss()
                    false
                }
                .setCancelButton(cancelText) { bottomDialog, _ ->
                    bottomDialog.dismiss()
                    false
                }

            if (activity != null) {
                dialog.show(activity)
            } else {
                dialog.show()
            }

            try {
                dialog.dialogImpl.txtDialogTip.movementMethod = LinkMovementMethod.getInstance()
                // applyButtonStyle gives the confirm button the same style as the other picker
                // dialogs.
                applyButtonStyle(dialog)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
