/*
 * TextWatcher for a login form field that reacts on every edit. It pushes the text to a callback
 * and clears that field's error. On the BIND and FORGOT_PASSWORD screens it also checks the
 * password and the confirmation. Finally it asks the activity to refresh its state.
 */
package im.xingzhe.auth

import android.text.Editable
import android.text.TextWatcher

class PasswordFieldWatcher internal constructor(
    private val callback: (String) -> Unit,
    private val activity: LoginActivity,
    private val fieldKey: String
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is passed on as an empty string. The callback runs first, so the model
        // fields read below already hold this edit.
        callback(s?.toString().orEmpty())
        // Clears this field's own error before the screen-specific checks run.
        activity.showFieldError(fieldKey, null)
        if (activity.model.screen == LoginViewModel.Screen.BIND ||
            activity.model.screen == LoginViewModel.Screen.FORGOT_PASSWORD
        ) {
            // BIND checks model.password, while FORGOT_PASSWORD checks model.newPassword.
            val password = if (activity.model.screen == LoginViewModel.Screen.BIND) {
                activity.model.password
            } else {
                activity.model.newPassword
            }
            // An empty password clears the error; a rule message only shows once typed text fails
            // LoginRules.isValidPassword.
            activity.showFieldError(
                "auth_password",
                if (password.isNotEmpty() && !LoginRules.isValidPassword(password)) {
                    "密码须为 8-16 位且包含字母和数字，可用符号，不含空格"
                } else {
                    null
                }
            )
            // The confirmation error shows only when the confirmation is non-empty and differs
            // from model.newPassword.
            activity.showFieldError(
                "auth_confirmation",
                if (activity.model.confirmation.isNotEmpty() &&
                    activity.model.confirmation != activity.model.newPassword
                ) {
                    "两次密码不一致,请重新设置"
                } else {
                    null
                }
            )
        }
        // Runs last, after all field errors are set, so the refresh sees the final error state.
        activity.refreshState()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
