/*
 * Binds each view of PointSelectActivity's layout to its field and wires three of those views to
 * click handlers; reset clears the fields again. inject must run after the layout is set, because
 * every lookup is required and fails with the quoted description when the id is absent. reset
 * undoes only the field assignments.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;

import im.xingzhe.R;
import im.xingzhe.view.MapZoomView;

public class PointSelectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.PointSelectActivity target, Object source) {
    View view;
    // The description string names the field and method, so a missing view produces an error
    // message that points at it.
    view = finder.findRequiredView(source, R.id.Title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.Button1, "field 'nextBtn' and method 'confirmClick'");
    target.nextBtn = (TextView) view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls confirmClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirmClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    // The cast throws ClassCastException if the layout puts a different view type under this id.
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'onMapChangeClick'");
    target.mapChangeBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMapChangeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mapChangeLayout, "field 'mapChangeLayout'");
    target.mapChangeLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
    target.zoomView = (MapZoomView) view;
    view = finder.findRequiredView(source, R.id.searchBtn, "field 'searchBtn' and method 'searchClick'");
    target.searchBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.searchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.searchText, "field 'searchText'");
    target.searchText = (EditText) view;
  }

  /**
   * Nulls only the field references; the click listeners stay attached to the views themselves.
   */
  public static void reset(im.xingzhe.activity.PointSelectActivity target) {
    target.titleView = null;
    target.nextBtn = null;
    target.mapView = null;
    target.textView = null;
    target.mapChangeBtn = null;
    target.mapChangeLayout = null;
    target.zoomView = null;
    target.searchBtn = null;
    target.searchText = null;
  }
}
