/*
 * Binds DorrorixActivity's views. inject looks up each view by id in the source, assigns the tab
 * strip and pager fields, and attaches debounced click listeners that call the activity's search,
 * create and collection handlers. Every lookup is required, so a view missing from the layout
 * makes inject fail. reset clears the two fields again.
 */
package im.xingzhe.activity;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import im.xingzhe.lib.widget.ScrollTabStrip;

public class DorrorixActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.DorrorixActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dorrorix_scrollTabStrip, "field 'indicator'");
    target.indicator = (ScrollTabStrip) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.searchView, "method 'onSearchViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSearchViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.createView, "method 'onCreateViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCreateViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.collection, "method 'onCollectionClicl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCollectionClicl();
        }
      });
  }

  /**
   * Clears only the two field bindings; the click listeners set on the three views stay attached.
   */
  public static void reset(im.xingzhe.activity.DorrorixActivity target) {
    target.indicator = null;
    target.pager = null;
  }
}
