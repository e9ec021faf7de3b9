/*
 * Looks up DiscoveryActivity's grid, banner container, banner, pull-to-refresh frame and scroll
 * view by resource id and assigns them to its fields, and reset nulls the same five fields. Each
 * lookup is required, so a layout missing any of these ids makes inject fail. Unlike the city
 * chooser's injector, no click handlers are bound.
 */
package im.xingzhe.activity;

import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DiscoveryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.DiscoveryActivity target, Object source) {
    target.gridView = (GridView) finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.topViewpager = (RelativeLayout) finder.findRequiredView(source, R.id.topViewpager, "field 'topViewpager'");
    // CusConvenientBanner has no import, so it resolves within the im.xingzhe.activity package.
    target.convenientBanner = (CusConvenientBanner) finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.refreshView = (PtrClassicFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
  }

  /**
   * Drops the activity's view references once the views are no longer in use.
   */
  public static void reset(im.xingzhe.activity.DiscoveryActivity target) {
    target.gridView = null;
    target.topViewpager = null;
    target.convenientBanner = null;
    target.refreshView = null;
    target.scrollView = null;
  }
}
