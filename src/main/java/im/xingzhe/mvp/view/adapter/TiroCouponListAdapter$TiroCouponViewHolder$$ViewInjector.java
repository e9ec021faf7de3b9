/*
 * Fills and clears a TiroCouponViewHolder's image view: inject finds the required view by its id
 * and stores it, and reset nulls the field.
 */
package im.xingzhe.mvp.view.adapter;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class TiroCouponListAdapter$TiroCouponViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.mvp.view.adapter.TiroCouponListAdapter.TiroCouponViewHolder target, Object source) {
    // The string names the field for ButterKnife's error if the view is missing.
    target.ivCouponPic = ((android.widget.ImageView) finder.findRequiredView(source, R.id.ivCouponPic, "field 'ivCouponPic'"));
  }

  public static void reset(im.xingzhe.mvp.view.adapter.TiroCouponListAdapter.TiroCouponViewHolder target) {
    target.ivCouponPic = null;
  }
}
