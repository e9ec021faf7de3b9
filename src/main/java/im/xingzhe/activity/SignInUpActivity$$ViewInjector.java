/*
 * Wires the sign-in and sign-up buttons of SignInUpActivity. inject looks up each required view in
 * source and gives it a debouncing click listener that calls signIn or signUp on the target. reset
 * is empty because no view fields are stored.
 */
package im.xingzhe.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SignInUpActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.SignInUpActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690253, "method 'signIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.signIn();
        }
      });
    view = finder.findRequiredView(source, 2131690254, "method 'signUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.signUp();
        }
      });
  }

  public static void reset(im.xingzhe.activity.SignInUpActivity target) {
  }
}
