/*
 * Binds the views of the search result activity: inject looks up five views by id in the given
 * source and casts each into the matching activity field, and reset sets those same fields back to
 * null.
 */
package im.xingzhe;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.srain.cube.views.ptr.PtrFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class DorrorixSearchResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DorrorixSearchResultActivity target, Object source) {
    View view;
    // The quoted field name is passed as the description for the lookup of a required view.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.Title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.Button1, "field 'nextBtn'");
    target.nextBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.emptyBackground, "field 'emptyBackground'");
    // emptyBackground is kept as a plain View, so it needs no cast.
    target.emptyBackground = view;
  }

  public static void reset(DorrorixSearchResultActivity target) {
    target.listView = null;
    target.titleView = null;
    target.nextBtn = null;
    target.refreshView = null;
    target.emptyBackground = null;
  }
}
