/*
 * Binds the medal screen's five views into MedalActivity's fields by resource id, and reset clears
 * them again. No click handling is wired here, and findRequiredView fails with the quoted field
 * name when a view is missing.
 */
package im.xingzhe.activity;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MedalActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.MedalActivity target, Object source) {
    target.nextBtn = (android.widget.ImageButton) finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn'");
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.topView = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.gridview = (android.widget.GridView) finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    // The refresh container is cast to PtrFrameLayout, so the layout must declare a view of that
    // type under this id.
    target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
  }

  public static void reset(im.xingzhe.activity.MedalActivity target) {
    target.nextBtn = null;
    target.titleView = null;
    target.topView = null;
    target.gridview = null;
    target.refreshView = null;
  }
}
