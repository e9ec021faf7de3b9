/*
 * Connects OtherWorkoutActivity's fields to the views in its layout. inject looks up each id in
 * source and casts the view to the field's type, and reset sets the same fields back to null. Only
 * the nav button gets behaviour: a click listener that calls the activity's onDorrorixClick.
 */
package im.xingzhe.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

/**
 * Binds the views of OtherWorkoutActivity to its fields and wires the dorrorix button.
 */
public class OtherWorkoutActivity$$ViewInjector {
  /**
   * Every lookup is required. A layout lacking any of these ids makes inject fail with the
   * description naming the field, and a view of the wrong type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.OtherWorkoutActivity target, Object source) {
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    View view;
    // The view is kept in a local so the same instance can be stored in the field and given the
    // click listener.
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onDorrorixClick'");
    target.nextBtn = (android.widget.ImageButton) view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap calls onDorrorixClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDorrorixClick();
        }
      });
    target.mapView = (android.widget.ImageView) finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.typeView = (android.widget.TextView) finder.findRequiredView(source, R.id.typeView, "field 'typeView'");
    target.validTimeView = (android.widget.TextView) finder.findRequiredView(source, R.id.validTimeView, "field 'validTimeView'");
    target.totalTimeView = (android.widget.TextView) finder.findRequiredView(source, R.id.totalTimeView, "field 'totalTimeView'");
    target.startTimeView = (android.widget.TextView) finder.findRequiredView(source, R.id.startTimeView, "field 'startTimeView'");
    target.endTimeView = (android.widget.TextView) finder.findRequiredView(source, R.id.endTimeView, "field 'endTimeView'");
    target.distanceView = (android.widget.TextView) finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.validAvgSpeedView = (android.widget.TextView) finder.findRequiredView(source, R.id.validAvgSpeedView, "field 'validAvgSpeedView'");
    target.totalAvgSpeedView = (android.widget.TextView) finder.findRequiredView(source, R.id.totalAvgSpeedView, "field 'totalAvgSpeedView'");
    target.maxSpeedView = (android.widget.TextView) finder.findRequiredView(source, R.id.maxSpeedView, "field 'maxSpeedView'");
    target.elevationGainView = (android.widget.TextView) finder.findRequiredView(source, R.id.elevationGainView, "field 'elevationGainView'");
    target.elevationGossView = (android.widget.TextView) finder.findRequiredView(source, R.id.elevationGossView, "field 'elevationGossView'");
    target.altitudeView = (android.widget.TextView) finder.findRequiredView(source, R.id.altitudeView, "field 'altitudeView'");
    target.gradeView = (android.widget.TextView) finder.findRequiredView(source, R.id.gradeView, "field 'gradeView'");
    // The heart-rate and cadence containers are bound as LinearLayouts so the activity can show or
    // hide each group as a whole.
    target.heartrateLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.heartrate_layout, "field 'heartrateLayout'");
    target.maxHeartrateView = (android.widget.TextView) finder.findRequiredView(source, R.id.maxHeartrateView, "field 'maxHeartrateView'");
    target.avgHeartrateView = (android.widget.TextView) finder.findRequiredView(source, R.id.avgHeartrateView, "field 'avgHeartrateView'");
    target.cadenceLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.cadence_layout, "field 'cadenceLayout'");
    target.maxCadenceView = (android.widget.TextView) finder.findRequiredView(source, R.id.maxCadenceView, "field 'maxCadenceView'");
    target.avgCadenceView = (android.widget.TextView) finder.findRequiredView(source, R.id.avgCadenceView, "field 'avgCadenceView'");
  }

  /**
   * Clears exactly the fields inject set. The click listener stays attached to the button view
   * itself.
   */
  public static void reset(im.xingzhe.activity.OtherWorkoutActivity target) {
    target.titleView = null;
    target.nextBtn = null;
    target.mapView = null;
    target.typeView = null;
    target.validTimeView = null;
    target.totalTimeView = null;
    target.startTimeView = null;
    target.endTimeView = null;
    target.distanceView = null;
    target.validAvgSpeedView = null;
    target.totalAvgSpeedView = null;
    target.maxSpeedView = null;
    target.elevationGainView = null;
    target.elevationGossView = null;
    target.altitudeView = null;
    target.gradeView = null;
    target.heartrateLayout = null;
    target.maxHeartrateView = null;
    target.avgHeartrateView = null;
    target.cadenceLayout = null;
    target.maxCadenceView = null;
    target.avgCadenceView = null;
  }
}
