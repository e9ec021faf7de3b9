/*
 * Looks up seven views by resource id in the given source and stores them in fields of the target
 * activity, and reset later nulls each of those same fields. inject must run once the layout
 * holding these ids is in place; reset lets the activity drop its view references.
 */
package im.xingzhe.activity.bike;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class BikePlaceManagerActivity$$ViewInjector {
  /**
   * Every lookup is required: if an id is absent from source, the finder fails with an error
   * naming the quoted field. Any missing view therefore stops injection at that point.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.BikePlaceManagerActivity target, Object source) {
    target.toolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.lookDetailInfo = (RelativeLayout) finder.findRequiredView(source, R.id.lookDetailInfo, "field 'lookDetailInfo'");
    target.arrowRight = (ImageView) finder.findRequiredView(source, R.id.arrow_right, "field 'arrowRight'");
    target.addCoupon = (RelativeLayout) finder.findRequiredView(source, R.id.addCoupon, "field 'addCoupon'");
    target.checkCoupon = (RelativeLayout) finder.findRequiredView(source, R.id.checkCoupon, "field 'checkCoupon'");
    target.addCouponCount = (TextView) finder.findRequiredView(source, R.id.addCouponCount, "field 'addCouponCount'");
  }

  public static void reset(im.xingzhe.activity.bike.BikePlaceManagerActivity target) {
    target.toolbarTitle = null;
    target.toolbar = null;
    target.lookDetailInfo = null;
    target.arrowRight = null;
    target.addCoupon = null;
    target.checkCoupon = null;
    target.addCouponCount = null;
  }
}
