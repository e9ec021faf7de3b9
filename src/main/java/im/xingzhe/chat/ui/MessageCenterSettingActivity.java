/*
 * Settings screen where the user turns chat notification categories, sound and vibration on or
 * off. onCreate inflates the layout, binds the view fields through ButterKnife, takes the settings
 * model from DemoHelper and calls initUI. initUI copies each stored setting into its switch before
 * attaching one shared listener, so the initial setChecked calls write nothing back. The listener
 * switches on the view id and writes each change straight to the model. For the message-center and
 * all-notification switches it also shows or hides the dependent layouts. The all-notification
 * switch is inverted: checked means notifications are off.
 */
package im.xingzhe.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.LoginActivity;
import im.xingzhe.chat.DemoHelper;
import im.xingzhe.chat.DemoModel;

/**
 * 消息设置页面
 */
public class MessageCenterSettingActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.inject in onCreate and nulled by the injector's reset. They are
     * package-private so that the injector in this package can assign them.
     */
    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.message_center_switch)
    Switch messageCenterSwitch;
    @InjectView(R.id.all_notification_switch)
    Switch allNotificationSwitch;
    @InjectView(R.id.group_notification_switch)
    Switch groupNotificationSwitch;
    @InjectView(R.id.topic_notification_switch)
    Switch topicNotificationSwitch;
    @InjectView(R.id.club_notification_switch)
    Switch clubNotificationSwitch;
    @InjectView(R.id.road_book_notification_switch)
    Switch roadBookNotificationSwitch;
    @InjectView(R.id.track_comment_notification_switch)
    Switch trackCommentNotificationSwitch;
    @InjectView(R.id.bike_place_notification_switch)
    Switch bikePlaceNotificationSwitch;
    @InjectView(R.id.sound_switch)
    Switch soundSwitch;
    @InjectView(R.id.vibrate_switch)
    Switch vibrateSwitch;
    @InjectView(R.id.message_center_switch_layout)
    RelativeLayout messageCenterSwitchLayout;
    @InjectView(R.id.group_notification_layout)
    RelativeLayout groupNotificationLayout;
    @InjectView(R.id.sound_vibrate_switch_layout)
    LinearLayout soundVibrateSwitchLayout;

    /**
     * Settings store read in initUI and written by the listener. It is set in onCreate before
     * initUI, which depends on it.
     */
    private DemoModel settingsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_setting);
        // Must run after setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        settingsModel = DemoHelper.getInstance().getModel();
        initUI();
    }

    private void initUI() {
        titleView.setText(R.string.mine_message_title_message_center_setting);
        // Inverted mapping: the switch shows checked when the stored notification setting is
        // false.
        allNotificationSwitch.setChecked(!settingsModel.getSettingMsgNotification());
        groupNotificationSwitch.setChecked(settingsModel.getSettingGroupNotification());
        topicNotificationSwitch.setChecked(settingsModel.getSettingTopicNotification());
        clubNotificationSwitch.setChecked(settingsModel.getSettingClubNotification());
        roadBookNotificationSwitch.setChecked(settingsModel.getSettingRoadBookNotification());
        trackCommentNotificationSwitch.setChecked(settingsModel.getSettingTrackCommentNotification());
        bikePlaceNotificationSwitch.setChecked(settingsModel.getSettingBikePlaceNotification());
        soundSwitch.setChecked(settingsModel.getSettingMsgSound());
        vibrateSwitch.setChecked(settingsModel.getSettingMsgVibrate());
        // Listeners are attached only after every setChecked call, so the initial values fire no
        // callbacks and do not rewrite the model.
        allNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        groupNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        topicNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        clubNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        roadBookNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        trackCommentNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        bikePlaceNotificationSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        soundSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        vibrateSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Marks the message center as enabled each time the screen opens.
        settingsModel.setSettingMessageCenter(true);
        // Both layouts follow the stored notification flag and are hidden while notifications are
        // off.
        soundVibrateSwitchLayout.setVisibility(
                (settingsModel.getSettingMsgNotification()) ? View.VISIBLE : View.GONE);
        groupNotificationLayout.setVisibility(
                settingsModel.getSettingMsgNotification() ? View.VISIBLE : View.GONE);
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.message_center_switch :

                    settingsModel.setSettingMessageCenter(isChecked);

                    // Turning it on logs into the chat service with the current user id, and
                    // turning it off logs out. Sound and vibration options stay visible only when
                    // both the center and notifications are on.
                    if(isChecked) {
                        LoginActivity.loginHuanXin(String.valueOf(App.getContext().getUserId_2()));
                    } else {
                        DemoHelper.getInstance().logout(true, null);
                    }

                    soundVibrateSwitchLayout.setVisibility(
                            isChecked && settingsModel.getSettingMsgNotification()
                                    ? View.VISIBLE : View.GONE);
                    break;


                case R.id.all_notification_switch : {

                    // Stores the inverse, matching how initUI reads it. A checked switch means
                    // notifications are disabled, which also hides the group and sound/vibrate
                    // layouts.
                    settingsModel.setSettingMsgNotification(!isChecked);

                    groupNotificationLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    soundVibrateSwitchLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    break;
                }
                // Each remaining case copies the new state directly into one model setting and
                // changes no views.
                case R.id.group_notification_switch : {

                    settingsModel.setSettingGroupNotification(isChecked);
                    break;
                }
                case R.id.topic_notification_switch : {

                    settingsModel.setSettingTopicNotification(isChecked);
                    break;
                }
                case R.id.club_notification_switch : {

                    settingsModel.setSettingClubNotification(isChecked);
                    break;
                }
                case R.id.road_book_notification_switch : {

                    settingsModel.setSettingRoadBookNotification(isChecked);
                    break;
                }
                case R.id.track_comment_notification_switch : {

                    settingsModel.setSettingTrackCommentNotification(isChecked);
                    break;
                }
                case R.id.bike_place_notification_switch : {

                    settingsModel.setSettingBikePlaceNotification(isChecked);
                    break;
                }
                case R.id.sound_switch : {

                    settingsModel.setSettingMsgSound(isChecked);
                    break;
                }
                case R.id.vibrate_switch : {

                    settingsModel.setSettingMsgVibrate(isChecked);
                    break;
                }
            }
        }
    };
}
