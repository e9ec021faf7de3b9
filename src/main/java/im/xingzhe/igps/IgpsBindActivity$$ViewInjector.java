/*
 * Connects IgpsBindActivity to the views in its inflated layout and attaches the bind button's
 * click handler. inject stores each found view in the activity field of the same name and casts it
 * to that field's type. reset clears those same fields again.
 */
package im.xingzhe.igps;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class IgpsBindActivity$$ViewInjector {
  /**
   * findRequiredView looks up each id under source. If a view is absent it fails, and the quoted
   * text names the affected field. A view whose type differs from the field makes the cast throw.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.igps.IgpsBindActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.usernameView, "field 'usernameView'");
    target.usernameView = (EditText) view;
    view = finder.findRequiredView(source, R.id.passwordView, "field 'passwordView'");
    target.passwordView = (EditText) view;
    view = finder.findRequiredView(source, R.id.bindBtn, "field 'bindBtn' and method 'bindBtnClick'");
    target.bindBtn = (Button) view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so one burst of taps
    // starts bindBtnClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.bindBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.registerIgps, "field 'registerIgps'");
    target.registerIgps = (TextView) view;
  }

  /**
   * Nulling the fields releases the activity's hold on the views. They must be injected again
   * before any use.
   */
  public static void reset(im.xingzhe.igps.IgpsBindActivity target) {
    target.titleView = null;
    target.topView = null;
    target.usernameView = null;
    target.passwordView = null;
    target.bindBtn = null;
    target.registerIgps = null;
  }
}
