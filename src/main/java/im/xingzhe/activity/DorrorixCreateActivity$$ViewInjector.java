/*
 * Connects an inflated layout to DorrorixCreateActivity. inject looks up each view by id through
 * the Finder, casts it to the field's declared type and stores it. For clickable views it also
 * installs a listener that forwards the tap to a no-argument handler on the activity. reset undoes
 * only the field assignments, so it belongs after inject, and views bound just for clicks keep
 * their listeners.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;

import im.xingzhe.R;
import im.xingzhe.view.MapZoomView;

/**
 * Binds DorrorixCreateActivity's fields and click handlers. findRequiredView fails when an id is
 * absent from the layout, and the description string names the field or method in that error.
 */
public class DorrorixCreateActivity$$ViewInjector {
  /**
   * The single view variable is reused for every lookup, so each cast applies to the view found
   * just above it. A layout whose view has a different type fails with ClassCastException at that
   * cast, before any later field is assigned.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.DorrorixCreateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onCreateClick'");
    target.nextBtn = (ImageButton) view;
    // DebouncingOnClickListener drops a second click that arrives before the first one is
    // re-enabled, limiting double taps. Build requests are asynchronous, so buildDorrorix keeps its
    // own isBuilding guard.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Taps on nextBtn reach buildDorrorix through onCreateClick, which has its own re-entry
          // flag on top of this debouncing.
          target.onCreateClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.searchText, "field 'searchText'");
    target.searchText = (EditText) view;
    view = finder.findRequiredView(source, R.id.startView, "field 'startView' and method 'onStartClick'");
    target.startView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // onStartClick and onEndClick select the start and end points; tapping the one already
          // being edited deselects it again.
          target.onStartClick();
        }
      });
    view = finder.findRequiredView(source, R.id.endView, "field 'endView' and method 'onEndClick'");
    target.endView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEndClick();
        }
      });
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.centerLocationIcon, "field 'centerLocationIcon'");
    target.centerLocationIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'onMapChangeClick'");
    target.mapChangeBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMapChangeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.altitudeBtn, "field 'altitudeBtn' and method 'onAltitudeClick'");
    target.altitudeBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAltitudeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.distanceBtn, "field 'distanceBtn' and method 'onDistanceClick'");
    target.distanceBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onDistanceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
    target.zoomView = (MapZoomView) view;
    view = finder.findRequiredView(source, R.id.fullScreenIcon, "field 'fullScreenIcon' and method 'onFullScreenClick'");
    target.fullScreenIcon = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFullScreenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mMapInfoPanel, "field 'mMapInfoPanel'");
    target.mMapInfoPanel = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.mTopBarLayout, "field 'mTopBarLayout'");
    target.mTopBarLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    target.mapLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.totalDistanceView, "field 'totalDistanceView'");
    target.totalDistanceView = (TextView) view;
    // searchBtn, addView and previewBtn have no matching field, so they are looked up only to
    // attach listeners and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'onSearchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // onSearchClick starts a chain: geocode the typed text, search nearby for the same
          // keyword, then list the matches.
          target.onSearchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.addView, "method 'onAddClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // onAddClick checks the 23-row limit before inserting a new waypoint.
          target.onAddClick();
        }
      });
    view = finder.findRequiredView(source, R.id.previewBtn, "method 'onPreviewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPreviewClick();
        }
      });
  }

  /**
   * Nulls the same 17 fields inject assigned, in the same order. The listeners installed by inject
   * still hold target, so a tap on a view that outlives this call still reaches the activity.
   */
  public static void reset(im.xingzhe.activity.DorrorixCreateActivity target) {
    target.titleView = null;
    target.nextBtn = null;
    target.mapView = null;
    target.searchText = null;
    target.startView = null;
    target.endView = null;
    target.container = null;
    target.centerLocationIcon = null;
    target.mapChangeBtn = null;
    target.altitudeBtn = null;
    target.distanceBtn = null;
    target.zoomView = null;
    target.fullScreenIcon = null;
    target.mMapInfoPanel = null;
    target.mTopBarLayout = null;
    target.mapLayout = null;
    target.totalDistanceView = null;
  }
}
