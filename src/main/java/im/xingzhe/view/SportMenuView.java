/*
 * Builds the in-sport settings menu, a scrolling panel whose switches and rows read their starting
 * state from SharedManager and RemoteSharedPreference and write each change straight back. The
 * host must call init once after construction: it inflates the layout, wires every control and
 * stores the fragment used to start other screens. Some switches also push the change to the live
 * SportDashboard, and some consult SportPresenter to block or limit changes while a sport is
 * running. The host can refresh the two voice-prompt labels later through the update methods.
 */
package im.xingzhe.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.activity.more.AltitudeSettingActivity;
import im.xingzhe.activity.more.CadenceTrainingActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.activity.more.NewTtsActivity;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.mvp.presetner.SportPresenter;
import im.xingzhe.util.Log;
import im.xingzhe.util.MessageUtil;
import im.xingzhe.util.sound.TtsInterval;

@Deprecated
public class SportMenuView extends ScrollView {

    /**
     * Kept from the constructor because the click listener and dialog builder need a Context when
     * they run.
     */
    private Context context;
    /**
     * Null until init runs; screens are started through the fragment so results return to it, and
     * the location switch uses it to find an activity for its toast.
     */
    private Fragment hostFragment;
    private TextView ttsDistanceView;
    private TextView ttsDurationView;

    public SportMenuView(Context context) {
        this(context, null);
    }

    public SportMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the context. No child views exist until init inflates the layout.
     */
    public SportMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must run before any update method or click, since it assigns the two label fields and
     * hostFragment. Each switch gets its stored state before its listener is attached, so setting
     * the initial value does not fire a save.
     */
    public void init(Fragment host, final SportDashboard sportDashboard, final SportPresenter presenter) {
        hostFragment = host;

        View.inflate(context, R.layout.menu_view, this);

        Switch displayModeSwitch = (Switch) findViewById(R.id.displayModeSwitch);
        Switch nightModeSwitch = (Switch) findViewById(R.id.nightModeSwitch);
        Switch locShareSwitch = (Switch) findViewById(R.id.locShareSwitch);
        Switch batterySavingSwitch = (Switch) findViewById(R.id.batterySavingSwitch);
        Switch gpsSoundSwitch = (Switch) findViewById(R.id.gpsSoundSwitch);
        Switch messageSwitch = (Switch) findViewById(R.id.messageSwitch);
        ttsDistanceView = (TextView) findViewById(R.id.ttsDistanceView);
        ttsDurationView = (TextView) findViewById(R.id.ttsDurationView);

        LinearLayout ttsDistanceLayout = (LinearLayout) findViewById(R.id.ttsDistanceLayout);
        LinearLayout ttsDurationLayout = (LinearLayout) findViewById(R.id.ttsDurationLayout);
        LinearLayout altitudeSettingLayout = (LinearLayout) findViewById(R.id.altitudeSettingLayout);
        LinearLayout offlineMapLayout = (LinearLayout) findViewById(R.id.offlineMapLayout);
        LinearLayout cadenceTrainLayout = (LinearLayout) findViewById(R.id.cadenceTrainLayout);
        LinearLayout sportHelpLayout = (LinearLayout) findViewById(R.id.sportHelpLayout);

        // One shared listener serves all six rows and tells them apart by view id.
        ttsDistanceLayout.setOnClickListener(mOnClickListener);
        ttsDurationLayout.setOnClickListener(mOnClickListener);
        altitudeSettingLayout.setOnClickListener(mOnClickListener);
        offlineMapLayout.setOnClickListener(mOnClickListener);
        cadenceTrainLayout.setOnClickListener(mOnClickListener);
        sportHelpLayout.setOnClickListener(mOnClickListener);

        // 显示模式设置
        displayModeSwitch.setChecked(SharedManager.getInstance().getDisplayMode() != 1);
        displayModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mode is stored as 1 or 2, and the switch shows checked for any stored value
                // other than 1. For example, checking it stores 2 and calls
                // switchDisplayMode(false), because the dashboard flag is the inverse of the
                // switch.
                int displayMode = isChecked ? 2 : 1;
                sportDashboard.switchDisplayMode(!isChecked);
                SharedManager.getInstance().setDisplayMode(displayMode);
            }
        });

        // 黑夜模式设置
        nightModeSwitch.setChecked(SharedManager.getInstance().isNightMode());
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sportDashboard.switchNightMode(isChecked);
                SharedManager.getInstance().setNightMode(isChecked);
            }
        });

        // 定位分享
        locShareSwitch.setChecked(RemoteSharedPreference.getInstance().getBoolean("key_upload_location", false));
        locShareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning sharing on attempts an immediate location upload before the new value is
                // saved below.
                if (isChecked) {
                    // 尝试上传
                    App.getContext().uploadMyLocationIfNeed(SharedManager.getInstance().getCurIGeoPointWithMP(),
                            null, null, SharedManager.getInstance().getUserStatus(),false, null);
                } else {
                    int status = SharedManager.getInstance().getUserStatus();
                    // When the user status is 1, sharing cannot be turned off. The switch is
                    // forced back on and the method returns, so false is never saved.
                    // CompoundButton does not re-notify listeners for a setChecked made during its
                    // own dispatch, so this revert does not re-enter here. The toast is shown only
                    // if the host activity is a BaseActivity.
                    if (status == 1) {
                        buttonView.setChecked(true);
                        Activity activity = hostFragment.getActivity();
                        if (activity != null && activity instanceof BaseActivity) {
                            ((BaseActivity)activity).toast(R.string.sport_toast_loc_share_cannot_close);
                        }
                        return;
                    }
                }
                RemoteSharedPreference.getInstance().setValue("key_upload_location", isChecked);
            }
        });

        // 省电模式
        if (App.getContext().isBatterySavingVersion()) {
            batterySavingSwitch.setVisibility(View.GONE);
        } else {
            batterySavingSwitch.setChecked(RemoteSharedPreference.getInstance().getBoolean("key_battery_saving_mode", false));
            batterySavingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The mode cannot change mid-sport. The message is shown, the toggle is
                    // flipped back and nothing is saved.
                    if (presenter.isSporting()) {
                        App.getContext().showMessage(R.string.sport_setting_toast_sport_has_started);
                        buttonView.setChecked(!isChecked);
                    } else {
                        RemoteSharedPreference.getInstance().setValue("key_battery_saving_mode", isChecked);
                        // The explanation dialog appears on enabling only until its button has
                        // been pressed once, because only that button sets the flag.
                        if (isChecked && !SharedManager.getInstance().isPowerSavingModeToast()) {
                            showBatterySavingDialog();
                        }
                    }
                }
            });
        }

        // GPS信号音
        gpsSoundSwitch.setChecked(RemoteSharedPreference.getInstance().getGPSSoundEnable());
        gpsSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved under this literal key, while the initial state comes from
                // getGPSSoundEnable().
                RemoteSharedPreference.getInstance().setValue("key_gps_sound_enabled_v2", isChecked);
            }
        });

        // 骑行消息
        messageSwitch.setChecked(RemoteSharedPreference.getInstance().isSportMessageEnable());
        messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is always saved, but the push services are switched on or off
                // right away only during a sport. Otherwise only the stored value changes.
                RemoteSharedPreference.getInstance().setValue("sport_message_enable", isChecked);
                if (presenter.isSporting()) {
                    MessageUtil.triggerGetui(isChecked);
                    MessageUtil.triggerHuanXin(isChecked);
                }
            }
        });

        // 距离提示
        String ttsDistance = ((TtsInterval) RemoteSharedPreference.getInstance().getEnum("key_tts_distance", TtsInterval.No)).getLabel();
        Log.v("zdf", "ttsDistance = " + ttsDistance);
        ttsDistanceView.setText(ttsDistance);

        // 时间段提示
        String ttsDuration = ((TtsInterval) RemoteSharedPreference.getInstance().getEnum("key_tts_duration", TtsInterval.No)).getLabel();
        Log.v("zdf", "ttsDuration = " + ttsDuration);
        ttsDurationView.setText(ttsDuration);
    }

    /**
     * Called after init. Before init, ttsDistanceView is still null.
     */
    public void updateTTSDistance(String ttsDistance) {
        ttsDistanceView.setText(ttsDistance);
    }

    public void updateTTSDuration(String ttsDuration) {
        ttsDurationView.setText(ttsDuration);
    }

    /**
     * Assigned as a field initializer, so it exists before init registers it. Ids that match no
     * case are ignored.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ttsDistanceLayout:
                    // The extra and the request code are both 1 for distance and 2 for duration,
                    // so the host fragment's onActivityResult can tell which interval was edited.
                    Intent distanceIntent = new Intent(context, NewTtsActivity.class);
                    distanceIntent.putExtra("tts_interval", 1);
                    hostFragment.startActivityForResult(distanceIntent, 1);
                    break;
                case R.id.ttsDurationLayout:
                    Intent durationIntent = new Intent(context, NewTtsActivity.class);
                    durationIntent.putExtra("tts_interval", 2);
                    hostFragment.startActivityForResult(durationIntent, 2);
                    break;

                // The altitude, offline map and cadence rows open their screens without expecting
                // a result.
                case R.id.altitudeSettingLayout:
                    Intent altitudeIntent = new Intent(context, AltitudeSettingActivity.class);
                    hostFragment.startActivity(altitudeIntent);
                    break;

                case R.id.offlineMapLayout:
                    hostFragment.startActivity(new Intent(context, OfflineMapManageActivity.class));
                    break;

                case R.id.cadenceTrainLayout:
                    hostFragment.startActivity(new Intent(context, CadenceTrainingActivity.class));
                    break;

                case R.id.sportHelpLayout:
                    // Opens the help page in the in-app web screen by passing its address in the
                    // web_url extra.
                    Intent helpIntent = new Intent(context, WebActivity.class);
                    helpIntent.putExtra("web_url", "http://www.cycling-site.example/document/302");
                    hostFragment.startActivity(helpIntent);
                    break;

            }
        }
    };

    /**
     * The positive button sets the power-saving toast flag, so the dialog does not return on later
     * enables. Closing the dialog any other way leaves the flag unset, and the dialog will show
     * again.
     */
    private void showBatterySavingDialog() {
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(context);
        builder.setTitle(R.string.sport_setting_battery_dialog_title)
                .setMessage(R.string.sport_setting_battery_dialog_content)
                .setPositiveButton(R.string.dialog_btn_known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedManager.getInstance().setPowerSavingModeToast(true);
                    }
                }).show();
    }

}
