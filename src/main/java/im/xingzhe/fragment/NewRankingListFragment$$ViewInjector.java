/*
 * Binds the ranking fragment's refresh layout, list and list container by view id;
 * findRequiredView throws if any is missing, so all three fields are set once inject returns.
 */
package im.xingzhe.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class NewRankingListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewRankingListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.listContent, "field 'listContent'");
    target.listContent = (LinearLayout) view;
  }

  /**
   * Clears the three bound views so the fragment no longer holds them once its view is gone.
   */
  public static void reset(NewRankingListFragment target) {
    target.refreshView = null;
    target.listView = null;
    target.listContent = null;
  }
}
