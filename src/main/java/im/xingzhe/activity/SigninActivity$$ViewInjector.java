/*
 * Binds SigninActivity's views and click handlers. inject finds each required view by id in source
 * and stores the title, next button, email and password views in the target's fields. It then
 * attaches debouncing listeners that forward clicks to signupClick, signinClick, qqSigninClick and
 * resetPsswordClick. reset clears only the four stored fields, so the listeners stay on the views.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class SigninActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.SigninActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    // Each cast fails with ClassCastException if the layout puts a different view type under that
    // id, and findRequiredView fails when the id is missing.
    target.titleView = (TextView) view;
    // The next button is both stored in a field and given a listener that calls signupClick.
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'signupClick'");
    target.nextBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.signupClick();
        }
      });
    view = finder.findRequiredView(source, R.id.emailView, "field 'emailView'");
    target.emailView = (EditText) view;
    view = finder.findRequiredView(source, R.id.passwordView, "field 'passwordView'");
    target.passwordView = (EditText) view;
    // The sign-in, QQ and reset views are not stored; only their clicks are forwarded.
    view = finder.findRequiredView(source, R.id.signinBtn, "method 'signinClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.signinClick();
        }
      });
    view = finder.findRequiredView(source, R.id.qqSigninBtn, "method 'qqSigninClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.qqSigninClick();
        }
      });
    view = finder.findRequiredView(source, R.id.resetPssword, "method 'resetPsswordClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.resetPsswordClick();
        }
      });
  }

  /**
   * Nulling the fields releases the view references, but the click listeners still hold the
   * target.
   */
  public static void reset(im.xingzhe.activity.SigninActivity target) {
    target.titleView = null;
    target.nextBtn = null;
    target.emailView = null;
    target.passwordView = null;
  }
}
