/*
 * Binds ProgressDialog's messageView by looking up R.id.id_message through the ButterKnife finder,
 * which requires the view to exist; reset sets the field back to null.
 */
package im.xingzhe.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class ProgressDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.view.ProgressDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_message, "field 'messageView'");
    target.messageView = (TextView) view;
  }

  public static void reset(im.xingzhe.view.ProgressDialog target) {
    target.messageView = null;
  }
}
