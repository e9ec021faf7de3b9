/*
 * Binds WingsActivity's layout views to its fields and wires its click handlers; that activity's
 * ButterKnife.inject(this) call leads here. Each lookup uses findRequiredView, whose description
 * string names the field or method in the error raised when the id is missing. reset later nulls
 * out the bound fields.
 */
package im.xingzhe.activity.bluetooth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class WingsActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final WingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sendFileBtn, "field 'sendFileBtn' and method 'sendFile'");
    target.sendFileBtn = (Button) view;
    // DebouncingOnClickListener ignores a further click until the first has been handled, so a
    // fast double tap doesn't fire the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendFile(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ib_upgrade_firmware, "field 'upgradeFwView' and method 'upgradle'");
    // upgradeFwView is declared as a plain View, so no cast is needed here.
    target.upgradeFwView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.upgradle();
        }
      });
    // disconnectBtn and fileListBtn get only click listeners, with no field assignment.
    view = finder.findRequiredView(source, R.id.disconnectBtn, "method 'disconnectBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.disconnectBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fileListBtn, "method 'fileListBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.fileListBtnClick();
        }
      });
  }

  /**
   * Clears only the field references; the listeners set by inject stay on the views.
   */
  public static void reset(WingsActivity target) {
    target.titleView = null;
    target.topView = null;
    target.sendFileBtn = null;
    target.nameView = null;
    target.imageView = null;
    target.upgradeFwView = null;
  }
}
