/*
 * Login screen that opens in the non-password mode of LoginViewModel on its first creation,
 * through a single toggleMode call.
 */
package im.xingzhe.mvp.view.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import im.xingzhe.auth.LoginActivity;
import im.xingzhe.auth.LoginViewModel;

public class VerificationLoginActivity extends LoginActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so a mode the user chose is not flipped again.
        if (isFinishing() || savedInstanceState != null) {
            return;
        }

        LoginViewModel viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // toggleMode switches modes, so it is called only while the password screen is showing.
        if (viewModel.getScreen() == LoginViewModel.Screen.PASSWORD) {
            viewModel.toggleMode();
        }
    }
}
