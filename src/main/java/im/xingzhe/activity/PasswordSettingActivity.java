package im.xingzhe.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.PasswordValidator;

/**
 * 设置密码: the signed-in user types a new password twice; a valid one goes to the server
 * (BiciHttpClient.setPassword) and the account then counts as having a password.
 */
public class PasswordSettingActivity extends BaseActivity {

    private EditText passwordText;
    private EditText confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        passwordText = new EditText(this);
        passwordText.setHint("新密码");
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmText = new EditText(this);
        confirmText.setHint("确认密码");
        confirmText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button submit = new Button(this);
        submit.setText("保存");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(passwordText);
        content.addView(confirmText);
        content.addView(submit);
        setContentView(content);
        setTitle("设置密码");
    }

    private void submit() {
        String password = passwordText.getText().toString();
        if (!PasswordValidator.isValidPassword(password)) {
            // The validator's message misses only the upper length limit.
            String error = PasswordValidator.getPasswordErrorMessage(password);
            App.getContext().showMessage(error != null ? error : getString(R.string.mine_profile_password_too_long));
            return;
        }
        if (!password.equals(confirmText.getText().toString())) {
            App.getContext().showMessage("两次输入的密码不一致");
            return;
        }
        showMyProgressDialog();
        BiciHttpClient.setPassword(new BiCiCallback(this) {
            @Override
            public void onResponseString(String string) {
                User user = App.getContext().getSigninUser();
                if (user != null) {
                    user.setHavePassword(1);
                    user.save();
                }
                closeMyProgressDialog();
                App.getContext().showMessage("密码已设置");
                finish();
            }
        }, password);
    }
}
