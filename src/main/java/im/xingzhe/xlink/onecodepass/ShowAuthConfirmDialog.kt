/*
 * Opens a bottom confirm dialog. Its title is the signed-in user's name, or empty if there is
 * none. Its body is the statement string filled with username and made clickable.
 */
package im.xingzhe.xlink.onecodepass

import android.text.Html

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.util.DialogXUtils

internal fun OneCodePassActivity.showAuthConfirmDialog(
    urlSpanClickableHelper: ClickableHtmlHelper,
    username: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    DialogXUtils.showBottomConfirmDialog(
        App.getContext().signinUser?.name ?: "",
        urlSpanClickableHelper.getClickableHtml(
            Html.fromHtml(
                getString(R.string.st_one_code_pass_statement, username),
                Html.FROM_HTML_MODE_LEGACY
            )
        ),
        { onConfirm().let { false } },
        { onCancel().let { false } },
        "登录",
        "取消"
    )
}
