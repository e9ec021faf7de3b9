/*
 * Binds OtherHistoryActivity's title text view and its pull-to-refresh workout list to their
 * layout ids when inject runs, and reset clears both fields. findRequiredView fails with the given
 * description if an id is missing.
 */
package im.xingzhe.activity;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class OtherHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.OtherHistoryActivity target, Object source) {
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.listView = (com.handmark.pulltorefresh.library.PullToRefreshListView) finder.findRequiredView(source, R.id.workoutListView, "field 'listView'");
  }

  public static void reset(im.xingzhe.activity.OtherHistoryActivity target) {
    target.titleView = null;
    target.listView = null;
  }
}
