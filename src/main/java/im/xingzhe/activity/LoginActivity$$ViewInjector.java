/*
 * Binds the views of the LoginActivity layout to the activity's fields and wires six click
 * handlers back into the activity, all in one static pass. inject looks up each id in source
 * through the ButterKnife Finder. It casts the result to the field's declared type, assigns it on
 * target, and for clickable views attaches a listener that calls the matching target method. reset
 * clears the same eighteen fields and nothing else, so the listeners stay attached to the views.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import im.xingzhe.view.AccountInputView;
import im.xingzhe.view.ListenerKeyboardLayout;

public class LoginActivity$$ViewInjector {
  /**
   * The description string passed to findRequiredView is what ButterKnife reports when the id is
   * missing from source, so it names the field and any handler bound to that view. A layout that
   * declares a different view type for an id fails at the cast that follows.
   */
  public static void inject(final ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onRegisterClick'");
    target.nextBtn = (TextView) view;
    // DebouncingOnClickListener ignores further clicks delivered in the same frame, so a fast
    // double tap on the register view calls onRegisterClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterClick();
        }
      });
    // Views whose description names only a field get no listener; they are assigned and nothing
    // more.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.logoView, "field 'logoView'");
    target.logoView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onLoginClick'");
    target.loginBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.findPasswordBtn, "field 'findPasswordBtn' and method 'findPasswordBtnClick'");
    target.findPasswordBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.findPasswordBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.weiboLoginBtn, "field 'weiboLoginBtn' and method 'weiboLoginBtnClick'");
    target.weiboLoginBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.weiboLoginBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.wechatLoginBtn, "field 'wechatLoginBtn' and method 'wechatLoginBtnClick'");
    target.wechatLoginBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wechatLoginBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.qqLoginBtn, "field 'qqLoginBtn' and method 'qqLoginBtnClick'");
    target.qqLoginBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.qqLoginBtnClick();
        }
      });
    // Everything from here down is field-only, including qqLogin, wechatLogin and weiboLogin,
    // which are separate views from the clickable qqLoginBtn, wechatLoginBtn and weiboLoginBtn
    // bound above.
    view = finder.findRequiredView(source, R.id.mainView, "field 'mainView'");
    target.mainView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.logoImage, "field 'logoImage'");
    target.logoImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.accountView, "field 'accountView'");
    target.accountView = (AccountInputView) view;
    view = finder.findRequiredView(source, R.id.passwordView, "field 'passwordView'");
    target.passwordView = (AccountInputView) view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = (ListenerKeyboardLayout) view;
    view = finder.findRequiredView(source, R.id.thirtPartyView, "field 'thirtPartyView'");
    target.thirtPartyView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.qqLogin, "field 'qqLogin'");
    target.qqLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.wechatLogin, "field 'wechatLogin'");
    target.wechatLogin = (TextView) view;
    view = finder.findRequiredView(source, R.id.weiboLogin, "field 'weiboLogin'");
    target.weiboLogin = (TextView) view;
  }

  /**
   * Drops the activity's references to every view that inject assigned. The click listeners set in
   * inject are not removed and still hold target.
   */
  public static void reset(LoginActivity target) {
    target.nextBtn = null;
    target.titleView = null;
    target.topView = null;
    target.logoView = null;
    target.loginBtn = null;
    target.findPasswordBtn = null;
    target.weiboLoginBtn = null;
    target.wechatLoginBtn = null;
    target.qqLoginBtn = null;
    target.mainView = null;
    target.logoImage = null;
    target.accountView = null;
    target.passwordView = null;
    target.rootView = null;
    target.thirtPartyView = null;
    target.qqLogin = null;
    target.wechatLogin = null;
    target.weiboLogin = null;
  }
}
