/*
 * Binds the route detail screen's views to the activity's fields and wires its click handlers.
 * inject looks up each view by resource id in the given source, casts it to the field's type and
 * stores it on the target. Four image buttons and the text button also get a listener that calls
 * the matching activity method. reset nulls every field again. inject has to run after the layout
 * is set, because every lookup is required to find its view.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

import im.xingzhe.R;
import im.xingzhe.view.MapZoomView;

public class RouteDetailActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with an error naming the field (the
   * third argument) when the id is not in source. A layout missing any of these ids therefore
   * stops binding at that view. The single view variable is reused for every lookup and then cast
   * into the target field.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.RouteDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
    target.zoomView = (MapZoomView) view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.dorrorixIcon, "field 'dorrorixIcon'");
    target.dorrorixIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dorrorixTitleView, "field 'dorrorixTitleView'");
    target.dorrorixTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.idView, "field 'idView'");
    target.idView = (TextView) view;
    view = finder.findRequiredView(source, R.id.usernameView, "field 'usernameView'");
    target.usernameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.descriptionView, "field 'descriptionView'");
    target.descriptionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    // The description names both the field and the click method because this view is bound twice:
    // it is stored in nextBtn and given a listener that calls onEditClick.
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onEditClick'");
    target.nextBtn = (TextView) view;
    // ButterKnife's DebouncingOnClickListener drops a click that follows another too closely, so a
    // quick double tap runs the handler once. The clicked view is ignored because the handler
    // takes no arguments.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onEditClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'mapChangeClick'");
    target.mapChangeBtn = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.mapChangeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.altitudeBtn, "field 'altitudeBtn' and method 'onAltitudeClick'");
    target.altitudeBtn = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAltitudeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.distanceBtn, "field 'distanceBtn' and method 'onDistanceClick'");
    target.distanceBtn = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onDistanceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.altitudeChartIcon, "field 'altitudeChartIcon' and method 'onAltitudeBtnClick'");
    target.altitudeChartIcon = (ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAltitudeBtnClick();
        }
      });
    // The remaining views are bound without listeners. markerInfoView and altitudeChart are cast
    // to fully qualified types that are not imported in this file.
    view = finder.findRequiredView(source, R.id.markerInfoView, "field 'markerInfoView'");
    target.markerInfoView = (im.xingzhe.view.MarkerInfoView) view;
    view = finder.findRequiredView(source, R.id.altitudeChart, "field 'altitudeChart'");
    target.altitudeChart = (com.github.mikephil.charting.charts.LineChart) view;
    view = finder.findRequiredView(source, R.id.altitudeLayout, "field 'altitudeLayout'");
    target.altitudeLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.altitudeMarkerView, "field 'altitudeMarkerView'");
    target.altitudeMarkerView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.altitudeMarkerText, "field 'altitudeMarkerText'");
    target.altitudeMarkerText = (TextView) view;
  }

  /**
   * Clears every field set by inject so the activity no longer holds the views. The click
   * listeners set on the views are not removed here and still reference target.
   */
  public static void reset(im.xingzhe.activity.RouteDetailActivity target) {
    target.zoomView = null;
    target.mapView = null;
    target.dorrorixIcon = null;
    target.dorrorixTitleView = null;
    target.distanceView = null;
    target.idView = null;
    target.usernameView = null;
    target.descriptionView = null;
    target.titleView = null;
    target.nextBtn = null;
    target.mapChangeBtn = null;
    target.altitudeBtn = null;
    target.distanceBtn = null;
    target.altitudeChartIcon = null;
    target.markerInfoView = null;
    target.altitudeChart = null;
    target.altitudeLayout = null;
    target.altitudeMarkerView = null;
    target.altitudeMarkerText = null;
  }
}
