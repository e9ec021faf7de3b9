/*
 * Binds the thirteen view fields of a coupon row holder from a source view and wires its tap
 * handlers. inject looks up each id with findRequiredView, casts the result to the field's type
 * and stores it. The credits layout, keycode view and sold-out layout get debounced click
 * listeners that forward to onCreditsClick, and the keycode view also gets a long-click listener
 * that forwards to onLongClick. The listeners capture the holder, so each handler acts on whatever
 * the holder's views show when tapped; reset nulls every field set here.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class CouponListAdapter$ViewHolder$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it. findRequiredView fails with
   * an exception naming the quoted field when an id is missing, so the layout must contain all
   * thirteen ids.
   */
  public static void inject(ButterKnife.Finder finder, final CouponListAdapter.ViewHolder target, Object source) {
    target.mCouponLayout = (RelativeLayout) finder.findRequiredView(source, R.id.coupon_layout, "field 'mCouponLayout'");
    target.mIconView = (ImageView) finder.findRequiredView(source, R.id.coupon_icon, "field 'mIconView'");
    target.mCouponInfoLayout = (LinearLayout) finder.findRequiredView(source, R.id.coupon_info_layout, "field 'mCouponInfoLayout'");
    target.mTitleView = (TextView) finder.findRequiredView(source, R.id.coupon_title, "field 'mTitleView'");
    // Holds a lookup result that is both stored in a field and given listeners; it is reused for
    // each of the three clickable views.
    View view;
    view = finder.findRequiredView(source, R.id.coupon_credits_layout, "field 'mCreditsLayout' and method 'onCreditsClick'");
    target.mCreditsLayout = (LinearLayout) view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, so a quick
    // double tap does not report the same coupon twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onCreditsClick(clicked);
        }
      });
    target.mCreditsView = (TextView) finder.findRequiredView(source, R.id.coupon_credits, "field 'mCreditsView'");
    view = finder.findRequiredView(source, R.id.coupon_keycode, "field 'mKeycodeView', method 'onCreditsClick', and method 'onLongClick'");
    target.mKeycodeView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onCreditsClick(clicked);
        }
      });
    // The result of onLongClick goes back to the framework; true marks the long press as handled,
    // so no click follows when the finger lifts.
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View clicked
        ) {
          return target.onLongClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.coupon_credits_over_layout, "field 'mCreditsOverLayout' and method 'onCreditsClick'");
    target.mCreditsOverLayout = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onCreditsClick(clicked);
        }
      });
    target.mExpireDateLayout = (LinearLayout) finder.findRequiredView(source, R.id.coupon_expire_date_layout, "field 'mExpireDateLayout'");
    target.mExpireDateView = (TextView) finder.findRequiredView(source, R.id.coupon_expire_date, "field 'mExpireDateView'");
    target.mStockLayout = (LinearLayout) finder.findRequiredView(source, R.id.coupon_stock_layout, "field 'mStockLayout'");
    target.mStockView = (TextView) finder.findRequiredView(source, R.id.coupon_stock, "field 'mStockView'");
    target.mNewFlagView = (ImageView) finder.findRequiredView(source, R.id.coupon_new_flag, "field 'mNewFlagView'");
  }

  /**
   * Drops the reference to every view that inject stored, field for field.
   */
  public static void reset(CouponListAdapter.ViewHolder target) {
    target.mCouponLayout = null;
    target.mIconView = null;
    target.mCouponInfoLayout = null;
    target.mTitleView = null;
    target.mCreditsLayout = null;
    target.mCreditsView = null;
    target.mKeycodeView = null;
    target.mCreditsOverLayout = null;
    target.mExpireDateLayout = null;
    target.mExpireDateView = null;
    target.mStockLayout = null;
    target.mStockView = null;
    target.mNewFlagView = null;
  }
}
