/*
 * Connects SignupActivity to its inflated views. inject finds each required view by id, casts it
 * into one of the four text fields, and puts debouncing click listeners on the two buttons that
 * forward to signupClick and signinClick; reset later nulls the fields.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class SignupActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SignupActivity target, Object source) {
    target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.nicknameView = (TextView) finder.findRequiredView(source, R.id.nicknameView, "field 'nicknameView'");
    target.emailView = (TextView) finder.findRequiredView(source, R.id.emailView, "field 'emailView'");
    target.passwordView = (TextView) finder.findRequiredView(source, R.id.passwordView, "field 'passwordView'");
    View view;
    // The buttons get no fields. One local view is reused for each lookup before its listener is
    // set.
    view = finder.findRequiredView(source, R.id.signupBtn, "method 'signupClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.signupClick();
        }
      });
    view = finder.findRequiredView(source, R.id.signinBtn, "method 'signinClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.signinClick();
        }
      });
  }

  /**
   * Only the fields are cleared. The listeners stay on the buttons and keep their reference to
   * target.
   */
  public static void reset(SignupActivity target) {
    target.titleView = null;
    target.nicknameView = null;
    target.emailView = null;
    target.passwordView = null;
  }
}
