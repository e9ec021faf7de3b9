/*
 * Builds and shows a dialog telling the user that this WeChat account is already bound to another
 * account, and decides from a bind response whether that conflict occurred. `show` reads both
 * accounts' details from the response, with caller-supplied values taking priority for the current
 * account, and renders each as a card through `addAccountCard`. Contact details pass through
 * `maskContact` before display. Only the unbind button runs the caller's `proceed` callback; close
 * and cancel just dismiss.
 */
package im.xingzhe.auth

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.bumptech.glide.Glide
import com.google.android.material.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONObject

object WechatBinding {
    @JvmStatic
    fun show(
        activity: Activity,
        currentDisplayName: String?,
        currentPhone: String?,
        currentEmail: String?,
        currentAvatarUrl: String?,
        root: JSONObject,
        proceed: Runnable
    ): AlertDialog {
        // Material widgets such as MaterialCardView need a Material theme on their context, so
        // every view here is built from this wrapper rather than from the bare activity.
        val context = ContextThemeWrapper(
            activity,
            R.style.Theme_Material3_Light
        )
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 20), dp(context, 12), dp(context, 20), dp(context, 12))
        }

        // The "×" label means nothing to a screen reader, so the button gets a spoken description
        // instead.
        val closeButton = AuthViewStyles.modeButton(context, "×").apply {
            contentDescription = "关闭"
        }
        container.addView(
            closeButton,
            LinearLayout.LayoutParams(dp(context, 52), dp(context, 48)).apply {
                gravity = Gravity.END
            }
        )

        container.addView(createTextView(context, "账号已被绑定", 22f).apply {
            setTypeface(typeface, Typeface.BOLD)
        })
        container.addView(createTextView(
            context,
            "该微信已绑定到其他示例账号。请先登录原账号解除绑定，再回到当前账号绑定微信。",
            15f
        ).apply {
            setPadding(0, dp(context, 8), 0, dp(context, 8))
        })

        // Falling back to the root lets both wrapped and flat response bodies be read with the
        // same lookups.
        val data = root.optJSONObject("data") ?: root
        val user = data.optJSONObject("user")
        // Caller values win, but a blank one counts as missing and falls through to the response's
        // user object.
        val displayName = currentDisplayName?.takeIf { it.isNotBlank() }
            ?: firstNonBlankString(user, "username", "nickname")
        val rawContact = currentPhone?.takeIf { it.isNotBlank() }
            ?: firstNonBlankString(user, "mobile", "phone")
        // This holds an e-mail address; `maskContact` only uses it when no phone number was found.
        val maskedContact = currentEmail?.takeIf { it.isNotBlank() }
            ?: firstNonBlankString(user, "email")
        val avatarUrl = currentAvatarUrl?.takeIf { it.isNotBlank() }
            ?: firstNonBlankString(user, "avatar")

        addAccountCard(
            context,
            container,
            activity,
            "当前登录的账号",
            displayName,
            maskContact(rawContact, maskedContact),
            avatarUrl
        )

        // If `bound_user` is missing, every lookup returns "" and the card shows its placeholder
        // text.
        val boundAccount = data.optJSONObject("bound_user")
        addAccountCard(
            context,
            container,
            activity,
            "已绑定此微信的账号",
            firstNonBlankString(boundAccount, "nickname", "nick_name", "user_name", "username"),
            maskContact(
                firstNonBlankString(
                    boundAccount,
                    "masked_phone",
                    "masked_mobile",
                    "phone",
                    "mobile",
                    "phone_number"
                ),
                firstNonBlankString(boundAccount, "masked_email", "email")
            ),
            firstNonBlankString(boundAccount, "avatar", "avatar_url")
        )

        val actions = LinearLayout(context).apply {
            gravity = Gravity.END
            setPadding(0, dp(context, 12), 0, 0)
        }
        val unbindButton = AuthViewStyles.modeButton(context, "去解绑")
        val cancelButton = AuthViewStyles.modeButton(context, "取消")
        actions.addView(unbindButton)
        actions.addView(
            cancelButton,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = dp(context, 8) }
        )
        container.addView(actions)

        // The content is wrapped in a ScrollView so the two cards and the buttons stay reachable
        // on short screens.
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(ScrollView(context).apply { addView(container) })
            .create()
        closeButton.setOnClickListener { dialog.dismiss() }
        cancelButton.setOnClickListener { dialog.dismiss() }
        // The dialog is dismissed before `proceed` runs, so any screen the callback opens is not
        // stacked under this dialog.
        unbindButton.setOnClickListener {
            dialog.dismiss()
            proceed.run()
        }
        dialog.show()
        return dialog
    }

    /** Tells whether a bind response reports that the account is already bound elsewhere. */
    @JvmStatic
    fun isConflict(statusCode: Int, root: JSONObject): Boolean {
        // A 409 status always counts as a conflict, while any status other than 400 or 200 never
        // does; only those two statuses go on to inspect the body.
        if (statusCode == 409) return true
        if (statusCode != 400 && statusCode != 200) return false

        val data = root.optJSONObject("data") ?: root
        if (root.optInt("code") == 409) return true
        // Elvis binds tighter than `>`, so this reads as (length or 0) > 0: any non-empty
        // `bound_user` object is a conflict.
        if (data.optJSONObject("bound_user")?.length() ?: 0 > 0) return true
        // A flag counts if it is boolean true or the integer 1; for example `{"conflict": 1}` and
        // `{"third_party_has_bind": true}` both match.
        return listOf("conflict", "third_party_has_bind").any { field ->
            data.optBoolean(field) || data.optInt(field) == 1
        }
    }

    private fun addAccountCard(
        context: ContextThemeWrapper,
        container: LinearLayout,
        activity: Activity,
        title: String,
        name: String,
        contact: String,
        avatarUrl: String?
    ) {
        val card = MaterialCardView(context)
        val cardContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12))
        }
        cardContainer.addView(createTextView(context, title, 13f))

        val accountRow = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        // The avatar slot is added only for a non-blank URL, so the text then starts at the row's
        // left edge. Glide is bound to the activity so the load follows its lifecycle.
        if (!avatarUrl.isNullOrBlank()) {
            val avatarView = ImageView(context)
            accountRow.addView(
                avatarView,
                LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)).apply {
                    marginEnd = dp(context, 12)
                }
            )
            Glide.with(activity).load(avatarUrl).circleCrop().into(avatarView)
        }
        cardContainer.addView(accountRow)

        // Blank parts are dropped before joining. If both name and contact are "", the join is
        // empty and the placeholder text is shown.
        val text = listOf(name, contact)
            .filter { it.isNotBlank() }
            .joinToString("\n")
            .ifEmpty { "暂无账号信息" }
        accountRow.addView(createTextView(context, text, 16f))

        card.addView(cardContainer)
        container.addView(
            card,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(context, 8) }
        )
    }

    // Masks the phone number if there is one, otherwise the e-mail address.
    private fun maskContact(rawContact: String?, maskedContact: String?): String {
        // A phone number of at least 8 characters keeps its first 3 and last 4 characters, so
        // "13812345678" becomes "138****5678". An already masked value of the same length comes
        // out unchanged, and anything shorter becomes "****".
        if (!rawContact.isNullOrBlank()) {
            if (rawContact.length >= 8) {
                return rawContact.take(3) + "****" + rawContact.takeLast(4)
            }
            return "****"
        }

        val masked = maskedContact.orEmpty()
        val atIndex = masked.indexOf('@')
        // No "@", or "@" as the first character, yields "", which the card then omits.
        if (atIndex < 1) return ""

        val prefix = masked.take(1)
        val beforePrefix = if (atIndex > 3) masked.substring(atIndex - 2, atIndex) else ""
        val domain = masked.substring(atIndex)
        return prefix + "****" + beforePrefix + domain
    }

    /**
     * Keys are tried in order and the first non-blank string wins, returned trimmed. Values that
     * are not strings, such as numbers, are skipped, and a null object yields "".
     */
    private fun firstNonBlankString(obj: JSONObject?, vararg keys: String): String {
        keys.forEach { key ->
            (obj?.opt(key) as? String)
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it }
        }
        return ""
    }

    private fun createTextView(
        context: ContextThemeWrapper,
        text: String,
        size: Float
    ): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = size
        }
    }

    private fun dp(context: ContextThemeWrapper, value: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 5 dp is 7.5 +
        // 0.5 = 8 px.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
