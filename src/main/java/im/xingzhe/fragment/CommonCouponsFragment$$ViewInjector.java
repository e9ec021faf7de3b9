/*
 * Binds CommonCouponsFragment's coupon grid and pull-to-refresh view by resource id, and clears
 * both references again in reset.
 */
package im.xingzhe.fragment;

import android.widget.GridView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CommonCouponsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.fragment.CommonCouponsFragment target, Object source) {
    // findRequiredView fails when the id is absent from the layout, so both views must exist in
    // fragment_coupons.
    target.mListView = (GridView) finder.findRequiredView(source, R.id.coupon_list, "field 'mListView'");
    target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
  }

  /**
   * Clears the view references so they no longer point at a destroyed view tree.
   */
  public static void reset(im.xingzhe.fragment.CommonCouponsFragment target) {
    target.mListView = null;
    target.refreshView = null;
  }
}
