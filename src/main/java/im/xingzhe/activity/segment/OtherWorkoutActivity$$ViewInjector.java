/*
 * Binds every view field of OtherWorkoutActivity to its view in the layout, and clears those
 * fields again. inject looks up each id through the ButterKnife Finder against source, casts the
 * result to the field's type and stores it on target. reset sets the same 35 fields back to null.
 */
package im.xingzhe.activity.segment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.lib.widget.LockableScrollView;
import im.xingzhe.view.CadenceLineChartView;
import im.xingzhe.view.CadenceSectionView;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.HeartrateLineChartView;
import im.xingzhe.view.HeartrateSectionView;
import im.xingzhe.view.PaceChatView;
import im.xingzhe.view.RoadTypeSectionView;
import im.xingzhe.view.SpeedAltitudeView;
import im.xingzhe.view.UserAvatarView;

/**
 * Holds no state. Both methods are static and work only on the target passed in.
 */
public class OtherWorkoutActivity$$ViewInjector {
  /**
   * source is the object the Finder searches for views, usually the activity itself.
   * findRequiredView fails rather than returning null when an id is absent, so after this method
   * returns every field is non-null.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.segment.OtherWorkoutActivity target, Object source) {
    // One local is reused for every lookup. Each result is cast and stored before the next lookup
    // overwrites it.
    View view;
    // The quoted text names the target field. The Finder puts it in its error message when the id
    // is missing from the layout. A view whose class differs from the field type fails at the cast
    // on the following line.
    view = finder.findRequiredView(source, R.id.scrollView, "field \'scrollView\'");
    target.scrollView = (LockableScrollView) view;
    view = finder.findRequiredView(source, R.id.container, "field \'container\'");
    target.container = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.map_content, "field \'mapContent\'");
    target.mapContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.map_loading_progress, "field \'mapProgress\'");
    // The activity later removes this progress view from mapContent and nulls the field itself, so
    // this binding holds only until the first point data arrives.
    target.mapProgress = (CircularProgress) view;
    view = finder.findRequiredView(source, R.id.content_view, "field \'contentView\'");
    target.contentView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.other_workout_title_layout, "field \'titleLayout\'");
    target.titleLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.other_workout_title, "field \'titleView\'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_id, "field \'idView\'");
    target.idView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_user_name, "field \'userName\'");
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.userAvatar, "field \'userAvatarView\'");
    target.userAvatarView = (UserAvatarView) view;
    view = finder.findRequiredView(source, R.id.other_workout_distance, "field \'distanceView\'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_time, "field \'timeView\'");
    target.timeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_points, "field \'pointsView\'");
    target.pointsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_speed, "field \'speedView\'");
    target.speedView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_altitude, "field \'altitudeView\'");
    target.altitudeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_type_view, "field \'typeIconView\'");
    target.typeIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.other_workout_segment_container, "field \'segmentContainer\'");
    target.segmentContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.other_workout_info, "field \'workoutInfoView\'");
    target.workoutInfoView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.speedAltitudeView, "field \'speedAltitudeView\'");
    target.speedAltitudeView = (SpeedAltitudeView) view;
    view = finder.findRequiredView(source, R.id.roadTypeSectionView, "field \'roadTypeSectionView\'");
    target.roadTypeSectionView = (RoadTypeSectionView) view;
    view = finder.findRequiredView(source, R.id.heartrateChartView, "field \'heartrateChartView\'");
    target.heartrateChartView = (HeartrateLineChartView) view;
    view = finder.findRequiredView(source, R.id.heartrateSectionView, "field \'heartrateSectionView\'");
    target.heartrateSectionView = (HeartrateSectionView) view;
    view = finder.findRequiredView(source, R.id.cadenceChartView, "field \'cadenceChartView\'");
    target.cadenceChartView = (CadenceLineChartView) view;
    view = finder.findRequiredView(source, R.id.cadenceSectionView, "field \'cadenceSectionView\'");
    target.cadenceSectionView = (CadenceSectionView) view;
    view = finder.findRequiredView(source, R.id.paceChartView, "field \'paceChartView\'");
    target.paceChartView = (PaceChatView) view;
    view = finder.findRequiredView(source, R.id.other_workout_comment_info, "field \'commentInfo\'");
    target.commentInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_workout_like_icon, "field \'likeIcon\'");
    target.likeIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.other_workout_like_info, "field \'likeInfo\'");
    target.likeInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.mapChangeBtn, "field \'mapChangeBtn\'");
    target.mapChangeBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.fullScreenIcon, "field \'fullScreenIcon\'");
    // There is no cast here because the field is declared as a plain View, so any view type under
    // this id is accepted.
    target.fullScreenIcon = view;
    view = finder.findRequiredView(source, R.id.zoomView, "field \'zoomView\'");
    target.zoomView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.zoomIn, "field \'zoomIn\'");
    target.zoomIn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.zoomOut, "field \'zoomOut\'");
    target.zoomOut = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.other_workout_like_bubble, "field \'likeBubble\'");
    target.likeBubble = (TextView) view;
    view = finder.findRequiredView(source, R.id.bottomContainer, "field \'bottomContainer\'");
    target.bottomContainer = (ViewGroup) view;
  }

  /**
   * Clears the same 35 fields that inject sets, in the same order. Any later access to these
   * fields through target would throw a NullPointerException, so this must run only after the
   * activity stops using its views.
   */
  public static void reset(im.xingzhe.activity.segment.OtherWorkoutActivity target) {
    target.scrollView = null;
    target.container = null;
    target.mapContent = null;
    target.mapProgress = null;
    target.contentView = null;
    target.titleLayout = null;
    target.titleView = null;
    target.idView = null;
    target.userName = null;
    target.userAvatarView = null;
    target.distanceView = null;
    target.timeView = null;
    target.pointsView = null;
    target.speedView = null;
    target.altitudeView = null;
    target.typeIconView = null;
    target.segmentContainer = null;
    target.workoutInfoView = null;
    target.speedAltitudeView = null;
    target.roadTypeSectionView = null;
    target.heartrateChartView = null;
    target.heartrateSectionView = null;
    target.cadenceChartView = null;
    target.cadenceSectionView = null;
    target.paceChartView = null;
    target.commentInfo = null;
    target.likeIcon = null;
    target.likeInfo = null;
    target.mapChangeBtn = null;
    target.fullScreenIcon = null;
    target.zoomView = null;
    target.zoomIn = null;
    target.zoomOut = null;
    target.likeBubble = null;
    target.bottomContainer = null;
  }
}
