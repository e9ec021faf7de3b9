/*
 * Binds HistorySearchActivity's search view and list view by id, both required. reset nulls both
 * fields again. No click handlers are wired here.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.view.SearchView;

public class HistorySearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.HistorySearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = (SearchView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(im.xingzhe.activity.HistorySearchActivity target) {
    target.searchView = null;
    target.listView = null;
  }
}
