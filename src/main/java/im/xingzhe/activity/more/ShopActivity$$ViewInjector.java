/*
 * Binds ShopActivity's title, help button, credits text and coupon grid through the ButterKnife
 * finder. It attaches debouncing click listeners: the help button calls onHelpClick and the shop
 * layout calls onShopClick. reset nulls the four stored fields.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class ShopActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.ShopActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'mTitleView'");
    target.mTitleView = (TextView) view;
    // The view with id nextBtn is stored as mHelpView, and its click reaches onHelpClick.
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'mHelpView' and method 'onHelpClick'");
    target.mHelpView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onHelpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.total_credits, "field 'mTotalCreditsView'");
    target.mTotalCreditsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.coupon_list, "field 'mListView'");
    target.mListView = (GridView) view;
    view = finder.findRequiredView(source, R.id.xingzhe_shop_layout, "method 'onShopClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShopClick();
        }
      });
  }

  public static void reset(im.xingzhe.activity.more.ShopActivity target) {
    target.mTitleView = null;
    target.mHelpView = null;
    target.mTotalCreditsView = null;
    target.mListView = null;
  }
}
