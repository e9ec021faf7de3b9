/*
 * Binds the views of MessageCenterSettingActivity to its fields and clears them again. inject
 * looks up each of the fourteen required views by id in source through the ButterKnife Finder,
 * casts it to the field's widget type and stores it on target. reset sets the same fields back to
 * null, so the activity no longer holds those views.
 */
package im.xingzhe.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class MessageCenterSettingActivity$$ViewInjector {
  /**
   * The quoted field name is used in the error raised when a required id is missing from source.
   * Each cast must match the widget type in the layout, or it fails here with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.chat.ui.MessageCenterSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.message_center_switch, "field 'messageCenterSwitch'");
    target.messageCenterSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.all_notification_switch, "field 'allNotificationSwitch'");
    target.allNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.group_notification_switch, "field 'groupNotificationSwitch'");
    target.groupNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.topic_notification_switch, "field 'topicNotificationSwitch'");
    target.topicNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.club_notification_switch, "field 'clubNotificationSwitch'");
    target.clubNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.road_book_notification_switch, "field 'roadBookNotificationSwitch'");
    target.roadBookNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.track_comment_notification_switch, "field 'trackCommentNotificationSwitch'");
    target.trackCommentNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.bike_place_notification_switch, "field 'bikePlaceNotificationSwitch'");
    target.bikePlaceNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.sound_switch, "field 'soundSwitch'");
    target.soundSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.vibrate_switch, "field 'vibrateSwitch'");
    target.vibrateSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.message_center_switch_layout, "field 'messageCenterSwitchLayout'");
    target.messageCenterSwitchLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.group_notification_layout, "field 'groupNotificationLayout'");
    target.groupNotificationLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sound_vibrate_switch_layout, "field 'soundVibrateSwitchLayout'");
    target.soundVibrateSwitchLayout = (LinearLayout) view;
  }

  /**
   * Must null every field that inject assigns, or any field left out keeps its view referenced
   * after reset.
   */
  public static void reset(im.xingzhe.chat.ui.MessageCenterSettingActivity target) {
    target.titleView = null;
    target.messageCenterSwitch = null;
    target.allNotificationSwitch = null;
    target.groupNotificationSwitch = null;
    target.topicNotificationSwitch = null;
    target.clubNotificationSwitch = null;
    target.roadBookNotificationSwitch = null;
    target.trackCommentNotificationSwitch = null;
    target.bikePlaceNotificationSwitch = null;
    target.soundSwitch = null;
    target.vibrateSwitch = null;
    target.messageCenterSwitchLayout = null;
    target.groupNotificationLayout = null;
    target.soundVibrateSwitchLayout = null;
  }
}
