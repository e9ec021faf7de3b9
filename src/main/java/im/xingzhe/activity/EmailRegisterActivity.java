/*
 * Screen for binding an email to an existing account, with or without setting a password; an email
 * registration path also exists. When the type extra is TYPE_REGISTER or missing, onCreate
 * forwards to AccountNumLoginActivity, passing FLAG_ACTIVITY_FORWARD_RESULT so the caller still
 * receives a result, and closes. Otherwise the type set in onCreate decides the title, which
 * inputs are visible and which request the button sends. Text watchers keep the button enabled
 * only while the required fields are filled. Successful binds go through onEmailBound, which saves
 * the email on the local user and returns it to the caller.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.MyProfileEvent;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.PasswordValidator;
import im.xingzhe.util.ValidationUtils;
import im.xingzhe.view.AccountInputView;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用邮箱进行注册
 */
public class EmailRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default for a missing type extra is TYPE_REGISTER, so a plain launch also redirects;
        // return stops the rest of the setup on the finishing activity.
        if (getIntent().getIntExtra("type", TYPE_REGISTER) == TYPE_REGISTER) {
            startActivity(new Intent(this, AccountNumLoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
            return;
        }
        setContentView(R.layout.activity_email_register);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        this.type = getIntent().getIntExtra("type", TYPE_REGISTER);
        // user_id selects the locally stored User that onEmailBound later updates and saves; skip
        // controls the skip menu item.
        final int userId = getIntent().getIntExtra("user_id", 0);
        skip = getIntent().getBooleanExtra("skip", false);
        this.user = User.getUserByUid(userId);
        switch (this.type) {
            case TYPE_REGISTER :
                setTitle(R.string.mine_register_title_email_register);
                this.registerBtn.setText(R.string.mine_register_btn_register);
                break;
            // Bind-only needs just the email, so the password field, its divider and both
            // navigation links are hidden; setRegisterBtnStatus then ignores the password.
            case TYPE_BIND_ONLY:
                setTitle(R.string.mine_bind_title_email_bind);
                this.registerBtn.setText(R.string.mine_bind_btn_bind);
                this.passwordLine.setVisibility(View.GONE);
                this.passwordView.setVisibility(View.GONE);
                this.emailLine.setVisibility(View.GONE);
                this.returnLogin.setVisibility(View.GONE);
                this.returnPhoneRegister.setVisibility(View.GONE);
                break;
            case TYPE_BIND_WITH_PASSWORD:
                setTitle(R.string.mine_bind_title_email_bind);
                this.registerBtn.setText(R.string.mine_bind_btn_bind);
                break;
        }
        // Starts disabled, and each text change in either field re-evaluates it through
        // setRegisterBtnStatus.
        this.registerBtn.setEnabled(false);
        this.emailView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRegisterBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.passwordView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRegisterBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_email_register, menu);
        MenuItem item = menu.findItem(R.id.action_skip);
        // The skip action is shown only when the launching intent set skip to true.
        if (skip) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_skip == item.getItemId()) {
            // Skip closes this screen and opens the main tab screen; the event is still passed on
            // to the superclass.
            skipToMain();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Values of the "type" extra; onCreate and onRegisterButtonClick both switch on them.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_BIND_ONLY = 2;
    public static final int TYPE_BIND_WITH_PASSWORD = 3;

    private boolean skip;
    private int type;
    private User user;

    void skipToMain() {
        finish();
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
    }

    private AccountInputView emailView;
    private AccountInputView passwordView;
    private TextView registerBtn;
    private View emailLine;
    private View passwordLine;
    private TextView returnLogin;
    private TextView returnPhoneRegister;
    private View registerBtnView;
    private View returnLoginView;
    private View returnPhoneRegisterView;

    private void bindView(View root){

        this.emailView = (AccountInputView)root.findViewById(R.id.emailView);
        this.passwordView = (AccountInputView)root.findViewById(R.id.passwordView);
        this.registerBtn = (TextView)root.findViewById(R.id.registerBtn);
        this.emailLine = root.findViewById(R.id.emailLine);
        this.passwordLine = root.findViewById(R.id.passwordLine);
        this.returnLogin = (TextView)root.findViewById(R.id.returnLogin);
        this.returnPhoneRegister = (TextView) root.findViewById(R.id.returnPhoneRegister);

        // The same three views are looked up again as plain Views only to attach click listeners.
        this.registerBtnView = root.findViewById(R.id.registerBtn);
        this.returnLoginView = root.findViewById(R.id.returnLogin);
        this.returnPhoneRegisterView = root.findViewById(R.id.returnPhoneRegister);

        this.registerBtnView.setOnClickListener(view -> onRegisterButtonClick());
        this.returnLoginView.setOnClickListener(view -> gotoLogin());
        this.returnPhoneRegisterView.setOnClickListener(view -> gotoPhoneRegister());
    }

    private void onRegisterButtonClick(){
        // Bind-only updates the profile email, register creates an account, and bind-with-password
        // uses the reset call that also sends a password.
        switch (this.type) {
            case TYPE_BIND_ONLY:
                updateEmail();
                break;
            case TYPE_REGISTER :
                registerAccount();
                break;
            case TYPE_BIND_WITH_PASSWORD:
                resetPassword();
                break;
        }
    }

    /**
     * Runs from the network success callbacks: returns the email to the caller as RESULT_OK,
     * stores it on the local user and makes that user the signed-in user before the screen closes.
     */
    private void onEmailBound(final String email) {
        App.getContext().showMessage(R.string.toast_operate_successful);
        setResult(RESULT_OK, new Intent().putExtra("email", email));
        this.user.setEmail(email);
        this.user.save();
        App.getContext().setSigninUser(this.user);
        // Binding with a password also completes the login and continues to the complete-profile
        // screen.
        if (this.type == TYPE_BIND_WITH_PASSWORD) {
            AccountNumLoginActivity.loginSuccess(this.user);
            IntentUtils.gotoCompleteProfileAfterRegister(this);
        }
        finish();
    }

    private void updateEmail(){
        final String email = this.emailView.getText().toString();
        // Checking the format locally means a malformed email never reaches the server; focus
        // moves to the field so it can be corrected.
        if (!ValidationUtils.isValidEmail(email)) {
            App.getContext().showMessage(R.string.mine_profile_email_format_error);
            this.emailView.requestFocus();
            return;
        }

        // Only the email is sent, as a form field named "email"; any other result is left to
        // BiCiCallback.
        showMyProgressDialog();
        BiciHttpClient.updateUserProfile(new BiCiCallback(this){
            @Override
            public void onResponseString(String s) throws JSONException {
                onEmailBound(email);
            }
        }, new FormBody.Builder().add("email", email).build());
    }

    private void registerAccount(){
        final String email = this.emailView.getText().toString();
        final String password = this.passwordView.getText().toString();
        if (!ValidationUtils.isValidEmail(email)) {
            App.getContext().showMessage(R.string.mine_profile_email_format_error);
            this.emailView.requestFocus();
            return;
        }
        if (!PasswordValidator.isValidPassword(password)) {
            // The message is picked by length first: 5 characters gives "too short", 20 gives "too
            // long", and a rejected password of 8 to 16 characters gives the format error.
            if (password.length() < 8) {
                App.getContext().showMessage(R.string.mine_profile_password_too_short);
            } else if (password.length() > 16) {
                App.getContext().showMessage(R.string.mine_profile_password_too_long);
            } else {
                App.getContext().showMessage(R.string.mine_profile_password_format_error);
            }
            this.passwordView.requestFocus();
            return;
        }

        showMyProgressDialog(R.string.mine_register_dialog_registering);
        BiciHttpClient.register(new BiCiCallback(this, true) {
            @Override
            public void onResponseString(String s) throws JSONException {
                // On success the response's "data" object supplies userid, username and enuid; a
                // missing key throws JSONException before any user state is saved.
                JSONObject jsonObject = new JSONObject(s);
                JSONObject data = jsonObject.getJSONObject("data");
                final int uid = data.getInt("userid");
                User user = new User();
                user.setUid(uid);
                String username = data.getString("username");
                String enuid = data.getString("enuid");
                user.setName(username);
                user.setEnuid(enuid);
                user.setEmail(email);
                // The email and uid are also written to AppPreferences, alongside setting the new
                // user as the signed-in user.
                AppPreferences.getInstance().setEmail(email);
                App.getContext().setSigninUser(user);
                AppPreferences.getInstance().setUserId(uid);
                onRegisterSucceeded(uid);
            }
        }, 1, email, 0, password);
    }

    private void onRegisterSucceeded(long uid){
        // Sets the sign-out flag, posts two MyProfileEvents on the bus, shows the success toast
        // and uploads the device token, then opens the complete-profile screen and closes.
        AppPreferences.getInstance().setSignoutFlag(true);
        BusProvider.getInstance().post(new MyProfileEvent(4));
        App.getContext().showMessage(R.string.mine_register_toast_successful);
        BusProvider.getInstance().post(new MyProfileEvent(1));
        App.getContext().uploadDeviceToken();
        IntentUtils.gotoCompleteProfileAfterRegister(this);
        finish();
    }

    private void gotoLogin(){
        // This screen closes after the login screen is launched, so Back does not return here.
        AccountNumLoginActivity.launchLoginActivity(this, 0);
        finish();
    }

    private void gotoPhoneRegister(){
        // This screen closes as well, so Back from phone registration does not come back here.
        startActivity(new Intent(EmailRegisterActivity.this, PhoneRegisterActivity.class));
        finish();
    }

    public void setRegisterBtnStatus() {
        int email = this.emailView.getText().length();
        int password = this.passwordView.getText().length();
        // The password only counts while its field is visible. For example, bind-only hides it, so
        // one typed character in the email enables the button.
        this.registerBtn.setEnabled(email > 0 && (passwordView.getVisibility() != View.VISIBLE || password > 0));
    }

    private void resetPassword() {
        final String email = this.emailView.getText().toString();
        final String password = this.passwordView.getText().toString();
        if (!ValidationUtils.isValidEmail(email)) {
            App.getContext().showMessage(R.string.mine_profile_email_format_error);
            this.emailView.requestFocus();
            return;
        }
        // The same password checks and messages as registerAccount apply before the request is
        // sent.
        if (!PasswordValidator.isValidPassword(password)) {
            if (password.length() < 8) {
                App.getContext().showMessage(R.string.mine_profile_password_too_short);
            } else if (password.length() > 16) {
                App.getContext().showMessage(R.string.mine_profile_password_too_long);
            } else {
                App.getContext().showMessage(R.string.mine_profile_password_format_error);
            }
            this.passwordView.requestFocus();
            return;
        }
        showMyProgressDialog();
        // The failure override only delegates to BiCiCallback; on success onEmailBound runs, and
        // for this type it also logs the user in.
        BiciHttpClient.resetPhoneOrEmail(new BiCiCallback(this) {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);

            }

            @Override
            public void onResponseString(String s) throws JSONException {
                onEmailBound(email);
            }
        }, email, 0);
    }
}
