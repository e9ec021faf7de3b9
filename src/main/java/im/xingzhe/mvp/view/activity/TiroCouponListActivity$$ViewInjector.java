/*
 * Binds and clears TiroCouponListActivity's recycler view: inject looks the required view up by id
 * into the field, and reset sets the field back to null.
 */
package im.xingzhe.mvp.view.activity;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class TiroCouponListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.mvp.view.activity.TiroCouponListActivity target, Object source) {
    // The string names the target field for ButterKnife's error when the id is absent.
    target.recyclerView = ((androidx.recyclerview.widget.RecyclerView) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"));
  }

  public static void reset(im.xingzhe.mvp.view.activity.TiroCouponListActivity target) {
    target.recyclerView = null;
  }
}
