/*
 * The whole layout is built in code once, and each input is kept under a string key in three maps:
 * its EditText, the row to hide, and the error line under it. Typing writes into the model through
 * setters chosen by the current screen, clears that field's error and calls refreshState. The
 * model's changes call refreshState as well. refreshState shows only the keys of the current
 * screen, copies the model's values back into them, and sets the title and buttons. Messages are
 * toasted once and then cleared, and a non-null completed result finishes with RESULT_OK.
 */
package im.xingzhe.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

/**
 * The sign-in screen over LoginViewModel, built in code: account and password, or phone and SMS
 * code, with the binding and forgotten-password steps that the model moves through. Each field has
 * an error line under it (showFieldError, by the field's key); refreshState shows what the model's
 * current screen needs. A completed sign-in closes the screen with RESULT_OK.
 */
open class LoginActivity : AppCompatActivity() {

    /**
     * Assigned once in onCreate and readable from outside, but only this class can replace it.
     */
    lateinit var model: LoginViewModel
        private set

    /**
     * The three maps share the same keys. Being linked maps, they keep the order in which the
     * fields were built.
     */
    private val fields = linkedMapOf<String, EditText>()
    /**
     * For a text field this is the row holding the EditText (and, for auth_code, the send button).
     * For a password field it is the EditText itself. Hiding it hides everything in it.
     */
    private val fieldRows = linkedMapOf<String, View>()
    private val fieldErrors = linkedMapOf<String, TextView>()
    private lateinit var titleView: TextView
    private lateinit var sendCodeButton: Button
    private lateinit var agreement: CheckBox
    private lateinit var submitButton: Button
    private lateinit var modeButton: Button
    private lateinit var forgotView: TextView
    /**
     * Created on the first Huawei sign-in and reused after that; closed in onDestroy.
     */
    private var huaweiLogin: HuaweiAccountLogin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same model after a configuration change, so typed values
        // and the current screen survive a rotation.
        model = ViewModelProvider(this)[LoginViewModel::class.java]
        // The views must exist before the observers are added, since refreshState touches the
        // lateinit views.
        setContentView(buildContent())
        model.changes.observe(this) { refreshState() }
        model.message.observe(this) { text ->
            if (!text.isNullOrEmpty()) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                // Clearing the value makes this observer fire again with null, which the check
                // skips. A message observed again after a rotation is not toasted twice.
                model.message.value = null
            }
        }
        model.completed.observe(this) { result ->
            if (result != null) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // An observer is only called once its LiveData holds a value, so the first screen is drawn
        // here directly.
        refreshState()
    }

    private fun buildContent(): View {
        val pad = dp(24)
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        val back = ImageView(this)
        AuthViewStyles.styleBackButton(back)
        back.setOnClickListener { onBackPressed() }
        column.addView(back, LinearLayout.LayoutParams(dp(40), dp(40)))
        titleView = TextView(this).apply { textSize = 24f }
        column.addView(titleView)

        field(column, "auth_account", "手机号或邮箱", InputType.TYPE_CLASS_TEXT) { model.account = it }
        // The phone and code fields are shared by several screens; setPhone and setCode pick the
        // model property for the screen that is current at the moment of typing.
        field(column, "auth_phone", "手机号", InputType.TYPE_CLASS_PHONE) { setPhone(it) }
        val codeRow = field(column, "auth_code", "6位验证码", InputType.TYPE_CLASS_NUMBER) { setCode(it) }
        sendCodeButton = AuthViewStyles.modeButton(this, "获取验证码")
        sendCodeButton.setOnClickListener { CodeFieldSendCode(model).invoke() }
        (codeRow as LinearLayout).addView(sendCodeButton)
        passwordField(column, "auth_password", "密码") {
            // The same password field feeds newPassword on the new-password step and password
            // everywhere else; refreshState reads it back the same way.
            if (model.screen == LoginViewModel.Screen.FORGOT_PASSWORD) model.newPassword = it else model.password = it
        }
        passwordField(column, "auth_confirmation", "再次输入新密码") { model.confirmation = it }

        agreement = CheckBox(this).apply {
            text = "我已阅读并同意用户协议和隐私政策"
            isChecked = model.agreed
            // Refreshing on each change re-enables or disables submit, which needs the agreement
            // on the sign-in screens.
            setOnCheckedChangeListener { _, checked -> model.agreed = checked; refreshState() }
        }
        column.addView(agreement)
        submitButton = Button(this).apply { setOnClickListener { LoginFormSubmit(model).invoke() } }
        column.addView(submitButton, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(16) })

        val links = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        modeButton = AuthViewStyles.modeButton(this, "")
        modeButton.setOnClickListener { model.toggleMode() }
        links.addView(modeButton)
        forgotView = TextView(this).apply {
            text = "忘记密码"
            setPadding(dp(16), dp(8), dp(16), dp(8))
            setOnClickListener { model.forgot() }
        }
        links.addView(forgotView)
        val huawei = AuthViewStyles.modeButton(this, "华为帐号登录")
        huawei.setOnClickListener { AlternativesStartHuawei(this).invoke() }
        links.addView(huawei)
        column.addView(links)
        return ScrollView(this).apply { addView(column) }
    }

    private fun setPhone(value: String) {
        when (model.screen) {
            // On BIND the number goes to bindingPhone, on both forgot steps to forgotPhone, and on
            // PASSWORD or SMS to smsPhone.
            LoginViewModel.Screen.BIND -> model.bindingPhone = value
            LoginViewModel.Screen.FORGOT_IDENTITY, LoginViewModel.Screen.FORGOT_PASSWORD -> model.forgotPhone = value
            else -> model.smsPhone = value
        }
    }

    private fun setCode(value: String) {
        // Only the identity step of the forgotten-password flow uses forgotCode; every other
        // screen writes code.
        if (model.screen == LoginViewModel.Screen.FORGOT_IDENTITY) model.forgotCode = value else model.code = value
    }

    private fun field(parent: LinearLayout, key: String, hint: String, type: Int, onChange: (String) -> Unit): View {
        val row = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        val edit = EditText(this).apply {
            this.hint = hint
            inputType = type
            setSingleLine(true)
        }
        edit.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // setText called from sync also reaches this listener, so a synced value is
                // written back to the model and the field's error is cleared, just as with typed
                // text.
                onChange(s?.toString().orEmpty())
                showFieldError(key, null)
                refreshState()
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        // Width 0 with weight 1 lets the edit take all the space the send-code button leaves.
        row.addView(edit, LinearLayout.LayoutParams(0, -2, 1f))
        parent.addView(row)
        addError(parent, key)
        fields[key] = edit
        fieldRows[key] = row
        return row
    }

    private fun passwordField(parent: LinearLayout, key: String, hint: String, onChange: (String) -> Unit) {
        val edit = EditText(this).apply {
            this.hint = hint
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setSingleLine(true)
        }
        // Unlike field, the password's watcher is a separate class that is given this activity and
        // the key.
        edit.addTextChangedListener(PasswordFieldWatcher(onChange, this, key))
        parent.addView(edit)
        addError(parent, key)
        fields[key] = edit
        fieldRows[key] = edit
    }

    private fun addError(parent: LinearLayout, key: String) {
        val error = TextView(this).apply {
            // The literal is larger than Int's maximum, so Kotlin types it as a Long; toInt keeps
            // its ARGB bits as the colour int.
            setTextColor(0xFFE53935.toInt())
            textSize = 12f
            // Starts hidden; showFieldError shows it only for a non-empty message.
            visibility = View.GONE
        }
        parent.addView(error)
        fieldErrors[key] = error
    }

    /**
     * Shows message under the field of key; null hides it.
     */
    fun showFieldError(key: String, message: String?) {
        // A key with no error line is ignored.
        val error = fieldErrors[key] ?: return
        error.text = message
        // An empty message hides the line just as null does.
        error.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Shows the fields, texts and buttons of the model's current screen.
     */
    fun refreshState() {
        val screen = model.screen
        // This when, like the title's below, is an expression and must cover every Screen, so a
        // new screen needs an entry in both.
        val visible = when (screen) {
            LoginViewModel.Screen.PASSWORD -> setOf("auth_account", "auth_password")
            LoginViewModel.Screen.SMS, LoginViewModel.Screen.FORGOT_IDENTITY -> setOf("auth_phone", "auth_code")
            LoginViewModel.Screen.BIND -> setOf("auth_phone", "auth_code", "auth_password")
            LoginViewModel.Screen.FORGOT_PASSWORD -> setOf("auth_password", "auth_confirmation")
        }
        for ((key, row) in fieldRows) {
            row.visibility = if (key in visible) View.VISIBLE else View.GONE
            // A hidden field loses its error, so a field that comes back later shows no old
            // message.
            if (key !in visible) showFieldError(key, null)
        }
        sync("auth_account", model.account)
        sync("auth_phone", model.phone)
        sync("auth_code", model.smsCode)
        // Mirrors the password field's writer: newPassword on the new-password step, password
        // otherwise.
        sync("auth_password", if (screen == LoginViewModel.Screen.FORGOT_PASSWORD) model.newPassword else model.password)
        sync("auth_confirmation", model.confirmation)
        titleView.text = when (screen) {
            LoginViewModel.Screen.PASSWORD -> "密码登录"
            LoginViewModel.Screen.SMS -> "验证码登录"
            LoginViewModel.Screen.BIND -> "绑定手机号"
            LoginViewModel.Screen.FORGOT_IDENTITY -> "找回密码"
            LoginViewModel.Screen.FORGOT_PASSWORD -> "设置新密码"
        }
        val seconds = model.remainingSeconds
        sendCodeButton.text = if (seconds > 0) "${seconds}s" else "获取验证码"
        // The button works only when the model is idle and the countdown has reached 0.
        sendCodeButton.isEnabled = !model.busy && seconds == 0
        // While the countdown runs, each refresh schedules another one second later. For example,
        // at remainingSeconds 60 it shows "60s", and the next refresh shows whatever the model
        // then reports. isFinishing stops the refreshes once the screen is closing.
        if (seconds > 0) sendCodeButton.postDelayed({ if (!isFinishing) refreshState() }, 1000)
        val signIn = screen == LoginViewModel.Screen.PASSWORD || screen == LoginViewModel.Screen.SMS
        agreement.visibility = if (signIn) View.VISIBLE else View.GONE
        submitButton.text = if (signIn) "登录" else "下一步"
        // On BIND and the forgotten-password steps, "下一步" is enabled whenever the model is idle;
        // on PASSWORD and SMS, the agreement must also be checked.
        submitButton.isEnabled = !model.busy && (!signIn || model.agreed)
        modeButton.visibility = if (signIn) View.VISIBLE else View.GONE
        modeButton.text = if (screen == LoginViewModel.Screen.PASSWORD) "验证码登录" else "密码登录"
        // The forgotten-password link is offered only on the password sign-in.
        forgotView.visibility = if (screen == LoginViewModel.Screen.PASSWORD) View.VISIBLE else View.GONE
    }

    private fun sync(key: String, value: String) {
        val edit = fields[key] ?: return
        if (edit.text.toString() != value) edit.setText(value)
    }

    /**
     * Signs in with a Huawei account: the account kit hands an authorization code to the model.
     */
    fun startHuawei() {
        // The Huawei sign-in is held back by the same agreement that gates submit, and here it is
        // stated in a toast.
        if (!model.agreed) {
            Toast.makeText(this, "请先同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
            return
        }
        val login = huaweiLogin ?: HuaweiAccountLogin(this).also { huaweiLogin = it }
        // A null code, when the account kit gives none, leaves the model untouched.
        login.login { code -> if (code != null) model.huawei(code) }
    }

    /**
     * One-tap sign-in through the carrier needs its SDK, which this build does not have: the SMS
     * sign-in is offered instead.
     */
    fun openOneTap() {
        // From any screen other than PASSWORD this does nothing.
        if (model.screen == LoginViewModel.Screen.PASSWORD) model.toggleMode()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Huawei login looks at each result first; true means it was its own, and the base
        // class never sees it.
        if (huaweiLogin?.onActivityResult(requestCode, resultCode, data) == true) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The model steps back within its own flow first; only a false from back() lets the
        // activity close.
        if (!model.back()) super.onBackPressed()
    }

    override fun onDestroy() {
        // The Huawei login is released before the activity's own teardown.
        huaweiLogin?.close()
        super.onDestroy()
    }

    /**
     * Truncates after scaling. For example, at density 2.75, dp(24) gives 66 px and dp(40) gives
     * 110 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
