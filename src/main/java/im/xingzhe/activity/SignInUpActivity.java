/*
 * Entry screen that offers sign-in or sign-up. onCreate sets the layout and lets ButterKnife
 * attach the click handlers, and signIn opens SigninActivity.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import im.xingzhe.R;

public class SignInUpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_up);
        // Must come after setContentView so the button views exist when the click bindings look
        // them up.
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @OnClick(R.id.id_signin)
    public void signIn() {
        startActivity(new Intent(this, SigninActivity.class));
    }

    @OnClick(R.id.id_signup)
    public void signUp() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
