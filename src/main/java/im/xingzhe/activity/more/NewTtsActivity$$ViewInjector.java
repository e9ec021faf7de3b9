/*
 * Binds the title, list and toast container views of the voice interval screen to the activity's
 * fields. reset sets those same three fields back to null, and no listeners are attached here.
 */
package im.xingzhe.activity.more;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class NewTtsActivity$$ViewInjector {
  /**
   * A missing id or a wrong view class stops binding with an error at that lookup.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.NewTtsActivity target, Object source) {
    View titleView = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = ((android.widget.TextView) titleView);
    View listView = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = ((android.widget.ListView) listView);
    View toastView = finder.findRequiredView(source, R.id.toastView, "field 'toastView'");
    target.toastView = ((android.widget.LinearLayout) toastView);
  }

  public static void reset(im.xingzhe.activity.more.NewTtsActivity target) {
    target.titleView = null;
    target.listView = null;
    target.toastView = null;
  }
}
