/*
 * Binds the list screen's views to the activity's fields and wires two click handlers, then clears
 * those fields again on reset. inject looks each view up by id through the finder, which fails
 * when a required view is absent, casts it to the field's type, and attaches debouncing click
 * listeners that call back into the activity. reset nulls the four view fields.
 */
package im.xingzhe.activity.bike;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class BikePlaceListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.BikePlaceListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = (in.srain.cube.views.ptr.PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = (android.widget.ImageButton) view;
    // The debouncing listener forwards only the first of several rapid taps to onNextBtnClick.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onNextBtnClick();
        }
      });
    // topView gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.topView, "method 'scrollToTop'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.scrollToTop();
        }
      });
  }

  public static void reset(im.xingzhe.activity.bike.BikePlaceListActivity target) {
    target.title = null;
    target.refreshView = null;
    target.listView = null;
    target.nextBtn = null;
  }
}
