/*
 * Binds the title text, pull-to-refresh layout and list views of EventAndClubListActivity into its
 * fields by id, and clears them again in reset.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class EventAndClubListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.EventAndClubListActivity target, Object source) {
    View view;
    // Each lookup is required, so an id missing from the layout stops injection with the quoted
    // field name instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(im.xingzhe.activity.EventAndClubListActivity target) {
    target.titleView = null;
    target.refreshView = null;
    target.listView = null;
  }
}
