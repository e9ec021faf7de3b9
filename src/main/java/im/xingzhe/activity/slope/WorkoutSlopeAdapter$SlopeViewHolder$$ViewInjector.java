/*
 * Binds the views of one slope list row to the fields of a SlopeViewHolder and later clears them.
 * inject looks up each view by resource id inside source through the ButterKnife finder and casts
 * it to ImageView or TextView; reset sets the same ten fields back to null, so it belongs after
 * inject once the row's views are no longer needed.
 */
package im.xingzhe.activity.slope;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class WorkoutSlopeAdapter$SlopeViewHolder$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from source, naming the quoted field in its
   * message; a view of another type fails the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.slope.WorkoutSlopeAdapter.SlopeViewHolder target, Object source) {
    target.mIvSlopeLevel = (ImageView) finder.findRequiredView(source, R.id.iv_slope_level, "field 'mIvSlopeLevel'");
    target.distanceView = (TextView) finder.findRequiredView(source, R.id.item_slope_distance, "field 'distanceView'");
    target.avgGradeView = (TextView) finder.findRequiredView(source, R.id.item_slope_avg_max_grade, "field 'avgGradeView'");
    target.elevationGainView = (TextView) finder.findRequiredView(source, R.id.item_slope_elevation_gain, "field 'elevationGainView'");
    target.tvClimbingAbility = (TextView) finder.findRequiredView(source, R.id.item_slope_Climbing_ability, "field 'tvClimbingAbility'");
    target.mItemSlopeTime = (TextView) finder.findRequiredView(source, R.id.item_slope_time, "field 'mItemSlopeTime'");
    target.mItemSlopeAvgSpeed = (TextView) finder.findRequiredView(source, R.id.item_slope_avg_speed, "field 'mItemSlopeAvgSpeed'");
    target.mItemSlopeHr = (TextView) finder.findRequiredView(source, R.id.item_slope_hr, "field 'mItemSlopeHr'");
    target.mItemSlopeCadence = (TextView) finder.findRequiredView(source, R.id.item_slope_cadence, "field 'mItemSlopeCadence'");
    target.mItemSlopePower = (TextView) finder.findRequiredView(source, R.id.item_slope_power, "field 'mItemSlopePower'");
  }

  /**
   * Nulling only these fields drops the holder's references to the views, leaving the rest of
   * target untouched.
   */
  public static void reset(im.xingzhe.activity.slope.WorkoutSlopeAdapter.SlopeViewHolder target) {
    target.mIvSlopeLevel = null;
    target.distanceView = null;
    target.avgGradeView = null;
    target.elevationGainView = null;
    target.tvClimbingAbility = null;
    target.mItemSlopeTime = null;
    target.mItemSlopeAvgSpeed = null;
    target.mItemSlopeHr = null;
    target.mItemSlopeCadence = null;
    target.mItemSlopePower = null;
  }
}
