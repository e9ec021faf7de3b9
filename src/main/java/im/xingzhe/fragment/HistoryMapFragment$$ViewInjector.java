/*
 * Binds HistoryMapFragment's view fields and click handlers to a view tree, and later clears those
 * fields. inject looks up each view by id from source, casts it into its field, and attaches
 * debounced click listeners that call the fragment's handler methods. reset sets the same fields
 * back to null. inject must run before the fragment reads any of these fields.
 */
package im.xingzhe.fragment;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class HistoryMapFragment$$ViewInjector {
  /**
   * Every lookup is required. A missing id stops inject with an error that carries the quoted
   * field or method description, and a view of another class fails at its cast. Lookups run in
   * order, so a failure leaves the later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.fragment.HistoryMapFragment target, Object source) {
    target.bmapView = (com.baidu.mapapi.map.MapView) finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.mMapInfoPanel = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.history_map_info_panel, "field 'mMapInfoPanel'");
    target.mSportTypeView = (android.widget.ImageView) finder.findRequiredView(source, R.id.history_map_sport_type, "field 'mSportTypeView'");
    target.mBiciTagView = (android.widget.TextView) finder.findRequiredView(source, R.id.history_bici_tag, "field 'mBiciTagView'");
    target.mTitleView = (android.widget.TextView) finder.findRequiredView(source, R.id.history_map_workout_title, "field 'mTitleView'");
    target.mServerIdView = (android.widget.TextView) finder.findRequiredView(source, R.id.history_map_workout_server_id, "field 'mServerIdView'");
    target.mDistanceView = (android.widget.TextView) finder.findRequiredView(source, R.id.historyDistCell, "field 'mDistanceView'");
    target.mDurationView = (android.widget.TextView) finder.findRequiredView(source, R.id.historyDurationCell, "field 'mDurationView'");
    target.mSpeedView = (android.widget.TextView) finder.findRequiredView(source, R.id.speedView, "field 'mSpeedView'");
    target.mCalorieView = (android.widget.TextView) finder.findRequiredView(source, R.id.historyCalorieCell, "field 'mCalorieView'");
    target.mElevationGainView = (android.widget.TextView) finder.findRequiredView(source, R.id.historyElevationGainCell, "field 'mElevationGainView'");
    target.mapChangeLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.mapChangeLayout, "field 'mapChangeLayout'");
    // A shared holder for views that need both a field and a click listener, so the listener goes
    // on the same instance that is stored in the field.
    View view;
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'onMapChangeClick'");
    target.mapChangeBtn = (android.widget.ImageButton) view;
    // The debouncing listener drops a click that arrives before the main thread has finished with
    // the previous one, so a fast double tap switches the map type only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMapChangeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.paceSwitchBtn, "field 'paceSwitchBtn' and method 'onPaceSwitchClick'");
    target.paceSwitchBtn = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPaceSwitchClick();
        }
      });
    target.zoomView = (im.xingzhe.view.MapZoomView) finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
    view = finder.findRequiredView(source, R.id.fullScreenIcon, "field 'fullScreenIcon' and method 'onFullScreenClick'");
    target.fullScreenIcon = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFullScreenClick();
        }
      });
    // The share layout is bound for its click only and has no field, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.history_map_share_layout, "method 'onShareClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShareClick();
        }
      });
  }

  /**
   * This only nulls the fields. The click listeners stay attached to their views and still hold a
   * reference to target.
   */
  public static void reset(im.xingzhe.fragment.HistoryMapFragment target) {
    target.bmapView = null;
    target.mMapInfoPanel = null;
    target.mSportTypeView = null;
    target.mBiciTagView = null;
    target.mTitleView = null;
    target.mServerIdView = null;
    target.mDistanceView = null;
    target.mDurationView = null;
    target.mSpeedView = null;
    target.mCalorieView = null;
    target.mElevationGainView = null;
    target.mapChangeLayout = null;
    target.mapChangeBtn = null;
    target.paceSwitchBtn = null;
    target.zoomView = null;
    target.fullScreenIcon = null;
  }
}
