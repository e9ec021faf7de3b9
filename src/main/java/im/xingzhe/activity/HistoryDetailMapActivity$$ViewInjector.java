/*
 * Binds HistoryDetailMapActivity's map view, three stat text views and the map-type button. It
 * also wires debounced clicks on that button and on the share button to the activity's handlers.
 * Every view is looked up as required, so a missing id makes inject fail. reset nulls the five
 * fields again but leaves the listeners on the views.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;

import im.xingzhe.R;

public class HistoryDetailMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.HistoryDetailMapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.bmapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.speedView, "field 'speedView'");
    target.speedView = (TextView) view;
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = (TextView) view;
    // This one view is both stored in a field and given a click listener.
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'mapChangeClick'");
    target.mapChangeBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mapChangeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.shareBtn, "method 'shareClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shareClick();
        }
      });
  }

  /**
   * The share button has no field, so it has nothing to clear here.
   */
  public static void reset(im.xingzhe.activity.HistoryDetailMapActivity target) {
    target.bmapView = null;
    target.distanceView = null;
    target.speedView = null;
    target.durationView = null;
    target.mapChangeBtn = null;
  }
}
