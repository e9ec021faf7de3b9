/*
 * Builds Material 3 account-screen controls in code: modeButton creates a tonal button with a
 * light amber fill and dark text, optionally with a switch icon, and styleBackButton turns an
 * existing ImageView into a 48dp back control with a borderless ripple. Both wrap the caller's
 * context in a Material3 Expressive light theme, so the tonal style and the ripple attribute
 * resolve from that theme whatever the host activity's theme is. All sizes go through a density
 * helper.
 */
package im.xingzhe.auth

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import im.xingzhe.R
import com.google.android.material.button.MaterialButton
import kotlin.math.roundToInt

/**
 * Programmatic Material styling for the account views.
 */
internal object AuthViewStyles {
    fun modeButton(context: Context, text: CharSequence): MaterialButton {
        val themedContext = ContextThemeWrapper(
            context,
            R.style.Theme_Material3Expressive_Light_NoActionBar
        )
        return MaterialButton(
            /* context = */ themedContext,
            /* attrs = */ null,
            /* defStyleAttr = */ R.attr.materialButtonTonalStyle
        ).apply {
            this.text = text
            isAllCaps = false
            textSize = 15f
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            letterSpacing = 0f
            includeFontPadding = false
            gravity = Gravity.CENTER
            isSingleLine = true
            insetTop = 0
            insetBottom = 0
            setPadding(context.dp(16), 0, context.dp(16), 0)
            minimumHeight = context.dp(48)
            stateListAnimator = null
            elevation = 0f
            translationZ = 0f
            // A state set holding the negated enabled attribute matches only disabled views; the
            // empty set after it matches everything else, so the order of the two sets matters.
            val disabled = intArrayOf(-android.R.attr.state_enabled)
            backgroundTintList = ColorStateList(
                arrayOf(disabled, intArrayOf()),
                intArrayOf(
                    backgroundTintList?.getColorForState(disabled, Color.TRANSPARENT)
                        ?: Color.TRANSPARENT,
                    Color.rgb(255, 240, 214)
                )
            )
            setTextColor(ColorStateList(
                arrayOf(disabled, intArrayOf()),
                intArrayOf(textColors.getColorForState(disabled, textColors.defaultColor),
                    Color.rgb(95, 65, 0))
            ))
            // Only labels ending in the login word get the switch icon; iconTint reuses the text
            // colors, so the icon dims with the text when the button is disabled.
            if (text.endsWith("登录")) {
                icon = AppCompatResources.getDrawable(themedContext, im.xingzhe.R.drawable.auth_switch)
                iconSize = context.dp(18)
                iconPadding = context.dp(6)
                iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                iconTint = textColors
            }
        }
    }

    fun styleBackButton(view: ImageView) {
        val themedContext = ContextThemeWrapper(
            view.context,
            R.style.Theme_Material3Expressive_Light_NoActionBar
        )
        view.setImageResource(im.xingzhe.R.drawable.auth_back)
        view.imageTintList = ColorStateList.valueOf(Color.rgb(34, 34, 34))
        view.contentDescription = "返回"
        view.scaleType = ImageView.ScaleType.CENTER
        view.setPadding(
            themedContext.dp(12), themedContext.dp(12),
            themedContext.dp(12), themedContext.dp(12)
        )
        view.minimumWidth = themedContext.dp(48)
        view.minimumHeight = themedContext.dp(48)
        val attrs = themedContext.obtainStyledAttributes(
            intArrayOf(android.R.attr.selectableItemBackgroundBorderless)
        )
        // The drawable is read before the typed array is recycled, and recycling still happens if
        // the read throws.
        view.background = try {
            attrs.getDrawable(0)
        } finally {
            attrs.recycle()
        }
        view.stateListAnimator = null
        view.elevation = 0f
        view.translationZ = 0f
        view.isClickable = true
        view.isFocusable = true
    }

    /**
     * Rounds to the nearest pixel: for example, 18dp at density 2.75 is 49.5, which gives 50.
     */
    private fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
}
