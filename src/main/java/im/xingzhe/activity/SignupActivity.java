/*
 * Runs a sign-up screen that reads a nickname, email and password, checks them locally and, if all
 * pass, sends them through CouponApi.signup. The signup button and the Enter key on the password
 * field both lead to attemptSignup. When the server answers with a positive id, the email and
 * password go back to the caller with result code 37 and the screen closes; the signin button just
 * closes it.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity {

    @InjectView(R.id.titleView) TextView titleView;

    @InjectView(R.id.nicknameView) TextView nicknameView;

    @InjectView(R.id.emailView) TextView emailView;

    @InjectView(R.id.passwordView) TextView passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Must follow setContentView so the views exist to be found; until it runs every injected
        // field is null.
        ButterKnife.inject(this);
        titleView.setText(R.string.signup);
        nicknameView.requestFocus();

        passwordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean b = false;
                // Only the key-down of Enter starts sign-up and consumes the event. The key-up and
                // all other keys return false, so the view still handles them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        attemptSignup();
                        b = true;
                    }
                }
                return b;
            }
        });
    }

    @OnClick(R.id.signupBtn)
    void signupClick() {
        // The analytics event is logged before validation, so it also counts taps that then fail
        // the checks.
        MobclickAgent.onEventValue(this,"user_signup",null,1);
        attemptSignup();
    }

    void attemptSignup() {
        final String email = emailView.getText().toString().trim();
        final String password = passwordView.getText().toString().trim();
        // Email and password are trimmed but the nickname is not. Its spaces count toward the
        // 15-character limit, and a nickname of only spaces passes the empty check.
        final String nickname = nicknameView.getText().toString();

        if (Strings.isNullOrEmpty(nickname)) {
            App.getContext().showMessage(R.string.nickname_not_null);
            nicknameView.requestFocus();
        } else if (nickname.length() > 15) {
            App.getContext().showMessage(R.string.nickname_too_long);
            nicknameView.requestFocus();
        } else if (!ValidationUtil.isEmail(email)) {
            App.getContext().showMessage(R.string.email_format_err);
            emailView.requestFocus();
        } else if (password.length() < 6) {
            // Checks run in order and stop at the first failure, which shows a message and focuses
            // that field. A trimmed password must be 6 to 20 characters, so "abc" (length 3) stops
            // here.
            App.getContext().showMessage(R.string.password_too_short);
            passwordView.requestFocus();
        } else if (password.length() > 20) {
            App.getContext().showMessage(R.string.password_too_long);
            passwordView.requestFocus();
        } else {
            showWaitingDialog(R.string.signuping);
            CouponApi.signup(nickname,email, password, new JsonResponseCallback(this) {
                @Override
                public void onResponse(String response) throws JSONException {
                    JSONObject jObj = new JSONObject(response);
                    // An id of zero or less leaves the screen open with no message here, while a
                    // missing id makes getLong throw JSONException out of onResponse.
                    if (jObj.getLong("id") > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("email", email);
                        intent.putExtra("password", password);
                        SignupActivity.this.setResult(37, intent);
                        SignupActivity.this.finish();
                        App.getContext().showMessage(R.string.signup_success);
                    }
                }
            });
        }
    }

    @OnClick(R.id.signinBtn)
    void signinClick () {
        finish();
    }


}
