/*
 * Connects SportMapActivity to its map screen views. inject looks up each id with
 * findRequiredView, casts it to the widget type the field expects (such as the Baidu MapView,
 * MapZoomView or the charting LineChart), and stores it. Seven image buttons are both stored and
 * wired to click handlers, and four more are wired only. Every listener is a
 * DebouncingOnClickListener that forwards to one target method, and reset nulls the 23 stored
 * fields.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.LineChart;

import im.xingzhe.R;
import im.xingzhe.view.MapNaviInfoLayout;
import im.xingzhe.view.MapZoomView;
import im.xingzhe.view.MarkerInfoView;

public class SportMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SportMapActivity target, Object source) {
    // Each cast must match the widget the layout declares for that id; a mismatch fails with
    // ClassCastException here rather than later.
    target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.mapView = (MapView) finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.zoomView = (MapZoomView) finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
    target.distanceView = (TextView) finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.speedView = (TextView) finder.findRequiredView(source, R.id.speedView, "field 'speedView'");
    target.durationView = (TextView) finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    View view;
    // From here one local view is reused. Each button is looked up once, stored in its field and
    // then given a listener, and the description names both field and method so a missing id
    // reports both.
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'onMapTypeClick'");
    target.mapChangeBtn = (ImageButton) view;
    // ButterKnife's debouncing listener drops further clicks until the main thread has processed
    // the previous one, so a fast double tap calls onMapTypeClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onMapTypeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.altitudeBtn, "field 'altitudeBtn' and method 'onAltitudeClick'");
    target.altitudeBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onAltitudeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.distanceBtn, "field 'distanceBtn' and method 'onDistanceClick'");
    target.distanceBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onDistanceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.teamBtn, "field 'teamBtn' and method 'onTeamLocationClick'");
    target.teamBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onTeamLocationClick();
        }
      });
    view = finder.findRequiredView(source, R.id.locationBtn, "field 'locationBtn' and method 'onMapLocationModeClick'");
    target.locationBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onMapLocationModeClick();
        }
      });
    // altitudeChartIcon and altitudeBtn are separate buttons with separate handlers,
    // onAltitudeChartClick and onAltitudeClick.
    view = finder.findRequiredView(source, R.id.altitudeChartIcon, "field 'altitudeChartIcon' and method 'onAltitudeChartClick'");
    target.altitudeChartIcon = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onAltitudeChartClick();
        }
      });
    // navigationBtn is the last button that is both stored and wired.
    view = finder.findRequiredView(source, R.id.navigationBtn, "field 'navigationBtn' and method 'onNaviClick'");
    target.navigationBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onNaviClick();
        }
      });
    // searchView has no cast, so any widget type fits that id. The field's declared type must
    // accept a plain View.
    target.searchView = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchText = (EditText) finder.findRequiredView(source, R.id.searchText, "field 'searchText'");
    target.markerInfoView = (MarkerInfoView) finder.findRequiredView(source, R.id.markerInfoView, "field 'markerInfoView'");
    // MarkerInfoView and MapNaviInfoLayout are the app's own view classes, so the layout must use
    // exactly these classes for the casts to succeed.
    target.mapBottomInfoLayout = (MapNaviInfoLayout) finder.findRequiredView(source, R.id.mapBottomInfoLayout, "field 'mapBottomInfoLayout'");
    target.altitudeChart = (LineChart) finder.findRequiredView(source, R.id.altitudeChart, "field 'altitudeChart'");
    target.altitudeLayout = (LinearLayout) finder.findRequiredView(source, R.id.altitudeLayout, "field 'altitudeLayout'");
    target.altitudeMarkerView = (LinearLayout) finder.findRequiredView(source, R.id.altitudeMarkerView, "field 'altitudeMarkerView'");
    target.altitudeMarkerText = (TextView) finder.findRequiredView(source, R.id.altitudeMarkerText, "field 'altitudeMarkerText'");
    // The resource id is spelled sport_map_info_layout while the field is sportMapInfoLayout. Only
    // the id argument drives the lookup; the quoted string is just the description.
    target.sportMapInfoLayout = (LinearLayout) finder.findRequiredView(source, R.id.sport_map_info_layout, "field 'sportMapInfoLayout'");
    target.centerLocationIcon = (ImageView) finder.findRequiredView(source, R.id.centerLocationIcon, "field 'centerLocationIcon'");
    // shareBtn, searchBtn, cameraBtn and dorrorixBtn are wired with handlers only. They have no
    // fields, and reset leaves them alone.
    view = finder.findRequiredView(source, R.id.shareBtn, "method 'onShareClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onShareClick();
        }
      });
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'onSearchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSearchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.cameraBtn, "method 'onCameraClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onCameraClick();
        }
      });
    // This is the last lookup. After it the local view goes out of scope, so these four buttons
    // are reachable only through the layout.
    view = finder.findRequiredView(source, R.id.dorrorixBtn, "method 'onDorrorixClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onDorrorixClick();
        }
      });
  }

  /**
   * Nulls all 23 fields in the order inject set them. The listeners stay on their buttons and
   * still hold target.
   */
  public static void reset(SportMapActivity target) {
    target.titleView = null;
    target.mapView = null;
    target.zoomView = null;
    target.distanceView = null;
    target.speedView = null;
    target.durationView = null;
    target.mapChangeBtn = null;
    target.altitudeBtn = null;
    target.distanceBtn = null;
    target.teamBtn = null;
    target.locationBtn = null;
    target.altitudeChartIcon = null;
    target.navigationBtn = null;
    target.searchView = null;
    target.searchText = null;
    target.markerInfoView = null;
    target.mapBottomInfoLayout = null;
    target.altitudeChart = null;
    target.altitudeLayout = null;
    target.altitudeMarkerView = null;
    target.altitudeMarkerText = null;
    target.sportMapInfoLayout = null;
    target.centerLocationIcon = null;
  }
}
