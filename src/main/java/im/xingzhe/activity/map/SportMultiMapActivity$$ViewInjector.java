/*
 * Binds each view of the multi-map sport screen to its matching field on the activity, and clears
 * those fields again. inject looks up every id in the given source through the finder and casts
 * the result to the field's type. reset sets the same fields back to null. inject must run once
 * the layout holding these ids is in place, and no click listeners are attached here.
 */
package im.xingzhe.activity.map;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class SportMultiMapActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error quoting its description string when the id is
   * absent, and a cast fails when a view's class does not match the field. Either way binding
   * stops at that lookup, and fields bound before it stay set.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.map.SportMultiMapActivity target, Object source) {
    // The status bar is kept as a plain View, so any view class is accepted for this id.
    View statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = statusBar;
    // The lookup and cast are done inline, without a local, but behave the same as the paired
    // lines around them.
    target.mapContent = ((android.widget.RelativeLayout) finder.findRequiredView(source, R.id.map_content, "field 'mapContent'"));
    View zoomIn = finder.findRequiredView(source, R.id.zoomIn, "field 'zoomIn'");
    target.zoomIn = ((android.widget.ImageButton) zoomIn);
    View zoomOut = finder.findRequiredView(source, R.id.zoomOut, "field 'zoomOut'");
    target.zoomOut = ((android.widget.ImageButton) zoomOut);
    View distanceView = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.distanceView = ((android.widget.TextView) distanceView);
    View speedView = finder.findRequiredView(source, R.id.speedView, "field 'speedView'");
    target.speedView = ((android.widget.TextView) speedView);
    View durationView = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = ((android.widget.TextView) durationView);
    View roadBookBtn = finder.findRequiredView(source, R.id.roadBookBtn, "field 'roadBookBtn'");
    target.roadBookBtn = ((android.widget.TextView) roadBookBtn);
    View mapChangeBtn = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn'");
    target.mapChangeBtn = ((android.widget.TextView) mapChangeBtn);
    View toolBoxBtn = finder.findRequiredView(source, R.id.toolBoxBtn, "field 'toolBoxBtn'");
    target.toolBoxBtn = ((android.widget.TextView) toolBoxBtn);
    View teamBtn = finder.findRequiredView(source, R.id.teamBtn, "field 'teamBtn'");
    target.teamBtn = ((android.widget.TextView) teamBtn);
    View locationBtn = finder.findRequiredView(source, R.id.locationBtn, "field 'locationBtn'");
    target.locationBtn = ((android.widget.ImageButton) locationBtn);
    View altitudeChartIcon = finder.findRequiredView(source, R.id.altitudeChartIcon, "field 'altitudeChartIcon'");
    target.altitudeChartIcon = ((android.widget.TextView) altitudeChartIcon);
    // navOpenBtn keeps a plain View type here, so the open button may be any view class.
    View navOpenBtn = finder.findRequiredView(source, R.id.nav_open_btn, "field 'navOpenBtn'");
    target.navOpenBtn = navOpenBtn;
    // The navOpenBtn local is reused from here on. It now holds the R.id.searchView lookup, and
    // only target.navOpenBtn still refers to the open button.
    navOpenBtn = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = navOpenBtn;
    // The view with this id must really be a MarkerInfoView in the layout, or the cast fails.
    target.markerInfoView = ((im.xingzhe.view.MarkerInfoView) finder.findRequiredView(source, R.id.markerInfoView, "field 'markerInfoView'"));
    // The id is mapBottomInfoLayout while the field is mapNavInfoLayout, so renaming either one
    // means finding the pair by hand.
    View mapNavInfoLayout = finder.findRequiredView(source, R.id.mapBottomInfoLayout, "field 'mapNavInfoLayout'");
    target.mapNavInfoLayout = ((im.xingzhe.view.MapNavInfoLayout) mapNavInfoLayout);
    View markerCarShopView = finder.findRequiredView(source, R.id.marker_car_shop, "field 'markerCarShopView'");
    target.markerCarShopView = ((im.xingzhe.view.MarkerCarShopView) markerCarShopView);
    View altitudeChart = finder.findRequiredView(source, R.id.altitudeChart, "field 'altitudeChart'");
    target.altitudeChart = ((com.github.mikephil.charting.charts.LineChart) altitudeChart);
    View altitudeLayout = finder.findRequiredView(source, R.id.altitudeLayout, "field 'altitudeLayout'");
    target.altitudeLayout = ((android.widget.LinearLayout) altitudeLayout);
    View sportMapInfoLayout = finder.findRequiredView(source, R.id.sport_map_info_layout, "field 'sportMapInfoLayout'");
    target.sportMapInfoLayout = ((android.widget.LinearLayout) sportMapInfoLayout);
    // The id centerLocationIcon fills the field navEndWaterMarker, another case where the id and
    // the field name differ.
    View navEndWaterMarker = finder.findRequiredView(source, R.id.centerLocationIcon, "field 'navEndWaterMarker'");
    target.navEndWaterMarker = ((android.widget.ImageView) navEndWaterMarker);
    View cancelSosLayout = finder.findRequiredView(source, R.id.map_cancel_sos, "field 'cancelSosLayout'");
    target.cancelSosLayout = cancelSosLayout;
    // The cancelSosLayout local is reused here for R.id.nav_info_panel. target.cancelSosLayout was
    // set just above and is not affected.
    cancelSosLayout = finder.findRequiredView(source, R.id.nav_info_panel, "field 'navInfoPanel'");
    target.navInfoPanel = cancelSosLayout;
    target.navInfoText = ((android.widget.TextView) finder.findRequiredView(source, R.id.nav_info_text, "field 'navInfoText'"));
    View measureInfoPanel = finder.findRequiredView(source, R.id.measure_info_panel, "field 'measureInfoPanel'");
    target.measureInfoPanel = measureInfoPanel;
    target.measureInfoText = ((android.widget.TextView) finder.findRequiredView(source, R.id.measure_info_text, "field 'measureInfoText'"));
    View quitMeasureLayout = finder.findRequiredView(source, R.id.map_quit_measure, "field 'quitMeasureLayout'");
    target.quitMeasureLayout = quitMeasureLayout;
    // This is the last lookup, so every earlier id must resolve before this custom user-info view
    // is bound.
    target.mapUserInfoView = ((im.xingzhe.view.SportMapUserInfoView) finder.findRequiredView(source, R.id.sport_map_user_info, "field 'mapUserInfoView'"));
  }

  /**
   * Nulls all 29 fields that inject fills, so the activity stops holding the views. Any field
   * added to inject must also be added here, or it keeps its view after reset.
   */
  public static void reset(im.xingzhe.activity.map.SportMultiMapActivity target) {
    target.statusBar = null;
    target.mapContent = null;
    target.zoomIn = null;
    target.zoomOut = null;
    target.distanceView = null;
    target.speedView = null;
    target.durationView = null;
    target.roadBookBtn = null;
    target.mapChangeBtn = null;
    target.toolBoxBtn = null;
    target.teamBtn = null;
    target.locationBtn = null;
    target.altitudeChartIcon = null;
    target.navOpenBtn = null;
    target.searchView = null;
    target.markerInfoView = null;
    target.mapNavInfoLayout = null;
    target.markerCarShopView = null;
    target.altitudeChart = null;
    target.altitudeLayout = null;
    target.sportMapInfoLayout = null;
    target.navEndWaterMarker = null;
    target.cancelSosLayout = null;
    target.navInfoPanel = null;
    target.navInfoText = null;
    target.measureInfoPanel = null;
    target.measureInfoText = null;
    target.quitMeasureLayout = null;
    target.mapUserInfoView = null;
  }
}
