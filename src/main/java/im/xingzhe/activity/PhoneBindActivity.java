/*
 * Lets the user attach a phone number to an account, or change it, after proving ownership with an
 * SMS or voice code. onCreate reads the intent extras and loads the User by uid. It wires the
 * three text watchers and the agreement checkbox to setBindBtnStatus, which decides when the
 * buttons are enabled. Code requests go through the presenter, and its answer comes back in
 * onGetAuthCodeResult, which may start a 60-second countdown kept in countDownTimer. The bind
 * button picks resetPhone (type 2, no password) or bindPhoneNumber by bindType, and both save the
 * phone on the User and finish with RESULT_OK when the server succeeds.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.devices.connection.DeviceConnectionCoordinator;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.MyProfileEvent;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.presetner.AuthCodePresenter;
import im.xingzhe.mvp.presetner.workout.IAuthCodePresenter;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.PasswordValidator;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.util.ValidationUtils;
import im.xingzhe.util.CookieUtil;
import im.xingzhe.view.AccountInputView;

import java.io.IOException;

import app.contract.AuthCodeView;

import okhttp3.Request;

import org.json.JSONException;

public class PhoneBindActivity extends BaseActivity implements AuthCodeView {

    /**
     * When this boolean extra is true, a successful bind opens the complete-profile flow instead
     * of MainTabActivity.
     */
    public static final String EXTRA_COMPLETE_PROFILE_AFTER_BIND = "complete_profile_after_bind";
    /**
     * Taken from the "type" extra, default 2: type 2 only changes the number, type 3 also logs the
     * user in after binding, and any other value runs the full bind with password.
     */
    private int bindType;
    private User user;
    /**
     * Holds the number from the extra and, after each successful code request, the number the code
     * went to.
     */
    private String sentPhone;
    private boolean skipEnabled;

    private View bindButtonView;
    private View emailBindButtonView;
    private TextView bindButton;
    private TextView getAuthCodeButton;
    private View getAuthCodeView;
    private TextView voiceButton;
    private View voiceClickView;
    private TextView logoutView;

    private AccountInputView phoneInput;
    private AccountInputView passwordInput;
    private View passwordLine;
    private AccountInputView authCodeInput;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private boolean agreed;
    /**
     * Non-null only while a countdown runs; setBindBtnStatus relies on this to keep the get-code
     * button disabled until onFinish clears it.
     */
    private CountDownTimer countDownTimer;
    private IAuthCodePresenter presenter;
    /**
     * From the "canBack" extra, default true; when false, both system back and the toolbar home
     * action are blocked.
     */
    private boolean canBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);

        bindView(getWindow().getDecorView());

        setupActionBar(true);
        setTitle(R.string.mine_bind_title_phone_bind);
        presenter = new AuthCodePresenter(this);

        // The type is read before the null-user check so that openEmailRegister and onBindClicked
        // can route on it.
        bindType = getIntent().getIntExtra("type", 2);
        int user_id = getIntent().getIntExtra("user_id", 0);
        skipEnabled = getIntent().getBooleanExtra("skip", false);
        canBack = getIntent().getBooleanExtra("canBack", true);
        // With no "user_id" extra the lookup uses uid 0.
        user = User.getUserByUid(user_id);

        if (user == null) {
            toast(R.string.mine_profile_toast_user_request_failed);
            // The early return skips all listener wiring, so no later code ever runs with a null
            // user.
            finish();
            return;
        }

        // type 2 only changes the phone number, so no password is needed
        if (bindType == 2) {
            passwordLine.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
        }

        sentPhone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(sentPhone)){
            phoneInput.setText(sentPhone);
        }

        // Both buttons start disabled even when a phone was pre-filled, because the watchers below
        // are added after setText; setBindBtnStatus re-enables them on the next edit or checkbox
        // change.
        bindButton.setEnabled(false);
        getAuthCodeButton.setEnabled(false);

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // requestAuthCode reads this flag, while setBindBtnStatus reads the checkbox
                // itself.
                agreed = isChecked;
                setBindBtnStatus();
            }
        });


        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我已阅读并同意 ");
        builder.append("《用户协议》");
        builder.append("、");
        builder.append("《隐私政策》");
        int color = getResources().getColor(R.color.global_blue_color);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // The prefix "我已阅读并同意 " is 7 characters plus a space, so the first title covers indices 8
        // to 14. The "、" sits at 14, and the second title covers 15 to 21.
        builder.setSpan(span, 8, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), 15, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Each title gets both a colour span and a clickable span over the same range.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtils.gotoWebBrowser(PhoneBindActivity.this.getActivity(),
                        Constants.URL_USER_AGREEMENT, null);
            }
        }, 8, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtils.gotoWebBrowser(PhoneBindActivity.this.getActivity(),
                        Constants.URL_PRIVACY_AGREEMENT, null);
            }
        }, 15, 21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        agreementText.setText(builder);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder builder5 = new SpannableStringBuilder();
        builder5.append(getString(R.string.st_bind_phone_logout));
        // These offsets index into a localized string resource, so they must be kept in step with
        // that text.
        builder5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_blue_color)), 15, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder5.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // Passing true also opens MainTabActivity and closes this screen after the
                // sign-out cleanup.
                signOut(true);
            }
        }, 15, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        logoutView.setText(builder5);
        logoutView.setMovementMethod(LinkMovementMethod.getInstance());

        // Every keystroke in any of the three fields re-evaluates both button states.
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBindBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBindBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        authCodeInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBindBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // When back is not allowed, the press is swallowed and the screen stays open.
        if (canBack) {
            super.onBackPressed();
            // The result is set to RESULT_CANCELED after super, while the activity is still
            // finishing, and the running countdown is stopped.
            cancelBinding();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_phone_bind, menu);
        // The skip item shows only when the "skip" extra was true.
        menu.findItem(R.id.action_skip).setVisible(skipEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops onTick from updating the button after the views are gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_skip) {
            // Skipping goes straight to MainTabActivity with no bind and no result set.
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGetAuthCodeResult(boolean success, int isVoice) {
        // A voice request does not start the countdown; it only re-enables the voice button and
        // resets its colour when the request fails.
        if (isVoice == 1) {
            if (success) {
                sentPhone = phoneInput.getText();
            } else {
                voiceButton.setEnabled(true);
                voiceButton.setTextColor(Color.parseColor("#ff007ac2"));
            }
        } else {
            if (success) {
                sentPhone = phoneInput.getText();
                // The get-code button stays disabled from requestAuthCode until the countdown's
                // onFinish; on failure it is re-enabled at once.
                startCountDown();
            } else {
                getAuthCodeButton.setEnabled(true);
            }
        }
    }

    @Override
    protected boolean onHomeBack() {
        if (canBack) {
            cancelBinding();
        }
        // The || short-circuits, so when back is not allowed super is never called and true is
        // returned.
        return !canBack || super.onHomeBack();
    }

    private void onBindClicked() {
        if (bindType == 2) {
            resetPhone();
        } else {
            bindPhoneNumber();
        }
    }

    /**
     * 补充绑定手机信息
     *
     */
    private void bindPhoneNumber() {

        final String phone = phoneInput.getText();
        String password = passwordInput.getText();
        final String authCode = authCodeInput.getText();
        int code;

        // Checks run in order: phone, then password, then code, and the first failure focuses its
        // field and stops the bind.
        if (!ValidationUtils.isPhoneNumber(phone)) {
            toast(R.string.mine_profile_phone_not_valid);
            phoneInput.requestFocus();
            return;
        }

        if (!PasswordValidator.isValidPassword(password)) {
            // The length decides the message. For example, 5 characters gives too short, 20 gives
            // too long, and 10 characters that fail the validator give a format error.
            if (password.length() < 8) {
                App.getContext().showMessage(R.string.mine_profile_password_too_short);
            } else if (password.length() > 16) {
                App.getContext().showMessage(R.string.mine_profile_password_too_long);
            } else {
                App.getContext().showMessage(R.string.mine_profile_password_format_error);
            }
            passwordInput.requestFocus();
            return;
        }

        try {
            // An empty or non-numeric code such as "12a" throws and is rejected here. Leading
            // zeros are dropped, so "0123" is sent as 123.
            code = Integer.parseInt(authCode);
        } catch (NumberFormatException e) {
            toast(R.string.mine_profile_authcode_not_valid);
            authCodeInput.requestFocus();
            return;
        }

        showMyProgressDialog();
        hideKeyboard();
        BiciHttpClient.bindPhone(new BiCiCallback(this) {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
            }

            @Override
            public void onResponseString(String response) throws JSONException {
                toast(R.string.toast_operate_successful);
                // The result is set before finish so the caller receives the bound number.
                setResult(RESULT_OK, new Intent().putExtra("phoneNumber", phone));
                user.setPhone(phone);
                // Binding supplies a password, so the local user is marked as having one.
                user.setHavePassword(1);
                user.save();
                finish();
                // For type 3, binding completes a pending login with the updated user.
                if (bindType == 3) {
                    AccountNumLoginActivity.loginSuccess(user);
                }
                if (getIntent().getBooleanExtra(EXTRA_COMPLETE_PROFILE_AFTER_BIND, false)) {
                   IntentUtils.gotoCompleteProfileAfterRegister(PhoneBindActivity.this);
                } else {
                    startActivity(new Intent(PhoneBindActivity.this, MainTabActivity.class));
                }
            }
        }, user.getUid(), phone, code, password);

    }

    /**
     * 取消手机补充绑定
     */
    private void cancelBinding() {
        hideKeyboard();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setResult(RESULT_CANCELED);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void openEmailRegister() {
        Intent intent = new Intent(this, EmailRegisterActivity.class);
        intent.putExtra("user_id", user.getUid());
        intent.putExtra("skip", skipEnabled);
        // Type 2 is passed on unchanged, and every other type becomes 3 for the email screen.
        if (bindType == 2) {
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 3);
        }
        startActivity(intent);
    }

    private void requestAuthCode() {
        // Only the SMS path checks the agreement; the voice path does not.
        if (!agreed) {
            App.getContext().showMessage(R.string.mine_login_user_agreement);
            return;
        }
        String phone = phoneInput.getText();
        if (!ValidationUtils.isPhoneNumber(phone)) {
            toast(R.string.mine_profile_phone_not_valid);
            return;
        }
        // The button is disabled before the request so repeated taps cannot send several codes;
        // onGetAuthCodeResult or the countdown turns it back on.
        getAuthCodeButton.setEnabled(false);
        // The second argument comes from bindType: type 3 sends 2, type 1 sends 0, and everything
        // else, including 2, sends 1.
        if (bindType == 3) {
            presenter.getAuthCode(phone, 2, 0);
        } else if (bindType == 1) {
            presenter.getAuthCode(phone, 0, 0);
        } else {
            presenter.getAuthCode(phone, 1, 0);
        }

    }

    /**
     * The soft keyboard is hidden through whichever of the three fields has focus.
     */
    private void hideKeyboard() {
        if (phoneInput.getEditText().hasFocus()) {
            InputHelper.hideSoftInput(phoneInput.getEditText());
        }
        if (passwordInput.getEditText().hasFocus()) {
            InputHelper.hideSoftInput(passwordInput.getEditText());
        }
        if (authCodeInput.getEditText().hasFocus()) {
            InputHelper.hideSoftInput(authCodeInput.getEditText());
        }
    }

    /**
     * 仅更换手机号码
     */
    private void resetPhone() {
        final String phone = phoneInput.getText();
        final String authCode = authCodeInput.getText();
        if (!ValidationUtils.isPhoneNumber(phone)) {
            toast(R.string.mine_profile_phone_not_valid);
            phoneInput.requestFocus();
            return;
        }

        // Unlike bindPhoneNumber, an empty code is caught here before parsing, and it leaves focus
        // where it is.
        if (TextUtils.isEmpty(authCode)) {
            toast(R.string.mine_profile_authcode_not_valid);
            return;
        }
        int code;
        try {
            code = Integer.parseInt(authCode);
        } catch (NumberFormatException e) {
            toast(R.string.mine_profile_authcode_not_valid);
            authCodeInput.requestFocus();
            return;
        }


        showMyProgressDialog();
        hideKeyboard();
        BiciHttpClient.resetPhoneOrEmail(new BiCiCallback(this) {

            @Override
            public void onResponseString(String response) throws JSONException {
                toast(R.string.toast_operate_successful);
                setResult(RESULT_OK, new Intent().putExtra("phoneNumber", phone));
                user.setPhone(phone);
                user.save();
                // The signed-in user is replaced and a profile event is posted so that other
                // screens pick up the new number.
                App.getContext().setSigninUser(user);
                BusProvider.getInstance().post(new MyProfileEvent(1));
                finish();
            }
        }, phone, code);
    }

    /**
     * Sign-out clears session preferences, cookies, the workout service, BLE and device
     * connections, and cached ProPerms. It also posts a club event and the logout message.
     */
    private void signOut(boolean isAll) {
        BiciHttpClient.signout();
        AppPreferences.getInstance().setPrivacyAgreement(1, true);
        AppPreferences.getInstance().setSignoutFlag(false);
        AppPreferences.getInstance().setEventId(0);
        AppPreferences.getInstance().setEventType(0);
        AppPreferences.getInstance().setUserId(0);
        RemoteSharedPreference.getInstance().setValue("key_upload_location", Boolean.FALSE);
        AppPreferences.getInstance().setSyncQQHealth(false);
        AppPreferences.getInstance().setValue("key_main_club_auth", 0);
        App.getContext().setSigninUser(null);
        App.getContext().stopRemoteService(WorkoutRemoteService.class);
        RemoteServiceManager.getInstance().closeBLE();
        BiciHttpClient.clearCookie();
        App.getContext().showMessage(R.string.mine_profile_toast_logout_successful);
        sendMessage(R.id.msg_user_logout);
        CookieUtil.clearCookies(PhoneBindActivity.this);
        DeviceConnectionCoordinator.stop();
        DeviceHelper.disconnectAll();
        SugarRecord.deleteAllByNewThread(ProPerms.class);
        ClubPresenter.postClubEvent(13, 0L, null);
        if (isAll) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void requestVoiceAuthCode() {
        // A disabled voice button means a voice request is still in flight, so repeated taps are
        // ignored.
        if (!voiceButton.isEnabled()) {
            return;
        }
        String phone = phoneInput.getText();
        if (!ValidationUtils.isPhoneNumber(phone)) {
            toast(R.string.mine_profile_phone_not_valid);
            return;
        }
        voiceButton.setEnabled(false);
        voiceButton.setTextColor(Color.parseColor("#666666"));
        // Voice requests always use type argument 1 with the voice flag 1, whatever the bindType.
        presenter.getAuthCode(phone, 1, 1);
    }

    private void bindView(View decorView) {
        phoneInput = (AccountInputView) decorView.findViewById(R.id.phoneView);
        getAuthCodeButton = (TextView) decorView.findViewById(R.id.getAuthcodeBtn);
        authCodeInput = (AccountInputView) decorView.findViewById(R.id.authcodeView);
        passwordInput = (AccountInputView) decorView.findViewById(R.id.passwordView);
        voiceButton = (TextView) decorView.findViewById(R.id.voiceView);
        logoutView = (TextView) decorView.findViewById(R.id.tv_logout);
        passwordLine = decorView.findViewById(R.id.passwordLine);
        bindButton = (TextView) decorView.findViewById(R.id.bindBtn);
        agreementCheckBox = (CheckBox) decorView.findViewById(R.id.cb_login_user_agreement);
        agreementText = (TextView) decorView.findViewById(R.id.tv_login_user_agreement);
        // These four views share ids with bindButton, getAuthCodeButton and voiceButton, so the
        // click listeners land on those same widgets.
        bindButtonView = decorView.findViewById(R.id.bindBtn);
        emailBindButtonView = decorView.findViewById(R.id.emailBindBtn);
        getAuthCodeView = decorView.findViewById(R.id.getAuthcodeBtn);
        voiceClickView = decorView.findViewById(R.id.voiceView);

        bindButtonView.setOnClickListener(v -> onBindClicked());
        emailBindButtonView.setOnClickListener(v -> openEmailRegister());
        getAuthCodeView.setOnClickListener(v -> requestAuthCode());
        voiceClickView.setOnClickListener(v -> requestVoiceAuthCode());
    }

    private void startCountDown() {
        // This runs 60 seconds with one-second ticks.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, so 59400 ms shows 59.
                getAuthCodeButton.setText(getString(R.string.mine_profile_get_auth_code_time, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                getAuthCodeButton.setText(R.string.mine_register_btn_verify);
                getAuthCodeButton.setEnabled(true);
                // Clearing the field lets setBindBtnStatus enable the get-code button again.
                countDownTimer = null;
            }
        }.start();
    }

    public void setBindBtnStatus() {
        int phoneLength = phoneInput.getText().length();
        int passwordLength = passwordInput.getText().length();
        int authCodeLength = authCodeInput.getText().length();
        // Bind needs a phone, a code, the checked agreement, and a password only while the
        // password field is visible (types other than 2).
        bindButton.setEnabled(phoneLength > 0
                && (passwordInput.getVisibility() != View.VISIBLE || passwordLength > 0)
                && authCodeLength > 0 && agreementCheckBox.isChecked());
        // The get-code button is enabled only when no countdown is running and a phone has been
        // typed.
        getAuthCodeButton.setEnabled(countDownTimer == null && phoneLength > 0);
    }
}
