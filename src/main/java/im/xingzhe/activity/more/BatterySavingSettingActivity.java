/*
 * A settings screen for power saving. It has switches for push, huanxin, compass and BLE
 * auto-connect, plus four interval pickers for team location fetch, own location upload, baidu
 * location and GPS. onCreate inflates the layout, binds the views, loads each current value from
 * AppPreferences and then attaches listeners. Each interval label opens a popup menu, and the
 * chosen item goes to an apply method that updates the label and writes the preference. Intervals
 * are stored in milliseconds, with -1 for the "永不" (never) choice in the minute menus.
 */
package im.xingzhe.activity.more;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GetuiPushHelper;
import im.xingzhe.view.PopupMenu;

public class BatterySavingSettingActivity extends BaseActivity {

    /**
     * These view references are filled by bindView and stay null until onCreate calls it, so no
     * method may touch them earlier.
     */
    private TextView titleView;
    private Switch pushSwitch;
    private Switch huanxinSwitch;
    private Switch compassSwitch;
    private Switch bleAutoConnectSwitch;
    private TextView teamLocationText;
    private TextView selfLocationText;
    private TextView baiduLocationText;
    private TextView gpsLocationText;
    /**
     * The row layouts are the click targets that open the interval menus; their text views double
     * as the menus' anchors.
     */
    private View teamLocationLayout;
    private View selfLocationLayout;
    private View baiduLocationLayout;
    private View gpsLocationLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saving_setting);
        // Must come after setContentView, because bindView looks up every id in the inflated decor
        // view.
        bindView(getWindow().getDecorView());

        titleView.setText("省电模式设置");
        // The switch shows umeng_push_enable, defaulting to false. Toggling it only calls
        // GetuiPushHelper.triggerGetui; this activity writes no preference for it.
        boolean push = AppPreferences.getInstance().getBoolean("umeng_push_enable", false);
        pushSwitch.setChecked(push);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GetuiPushHelper.triggerGetui(isChecked);
            }
        });

        // Initial state comes from huanxin_enable, defaulting to false.
        boolean huanxinEnable = AppPreferences.getInstance().getBoolean("huanxin_enable", false);
        huanxinSwitch.setChecked(huanxinEnable);
        huanxinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // The compass state is read and written under the same compass_enable key, so the switch
        // shows the last choice on reopening.
        boolean compassEnable = AppPreferences.getInstance().getBoolean("compass_enable", false);
        compassSwitch.setChecked(compassEnable);
        compassSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyCompassEnable(isChecked);
            }
        });

        // The BLE state goes through the AppPreferences accessor pair used by applyBleAutoConnect,
        // not a raw key.
        boolean bleAutoConnect = AppPreferences.getInstance().isBleAutoConnectWithMP();
        bleAutoConnectSwitch.setChecked(bleAutoConnect);
        bleAutoConnectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyBleAutoConnect(isChecked);
            }
        });

        // -1 is the default when nothing is stored, and it is shown as "永不".
        int teamInterval = AppPreferences.getInstance().getInt("team_location_get_interval", -1);
        // formatMinuteInterval maps only four exact values; anything else, including -1, is shown
        // as "永不".
        teamLocationText.setText(formatMinuteInterval(teamInterval));

        int selfInterval = AppPreferences.getInstance().getSelfLocationUploadIntervalWithMP();
        selfLocationText.setText(formatMinuteInterval(selfInterval));

        int baiduInterval = AppPreferences.getInstance().getBaiduLocationIntervalWithMP();
        baiduLocationText.setText(formatMinuteInterval(baiduInterval));

        int gpsInterval = AppPreferences.getInstance().getGpsLocationIntervalWithMP();
        // GPS uses the seconds formatter, matching the second-based menu in showGpsIntervalMenu.
        gpsLocationText.setText(formatSecondInterval(gpsInterval));
    }

    /**
     * Looks up every view by id and wires each row click to its menu; it runs once from onCreate.
     */
    private void bindView(View bindSource) {
        titleView = (TextView) bindSource.findViewById(R.id.titleView);
        pushSwitch = (Switch) bindSource.findViewById(R.id.umeng_switch_btn);
        huanxinSwitch = (Switch) bindSource.findViewById(R.id.hx_switch_btn);
        compassSwitch = (Switch) bindSource.findViewById(R.id.compass_switch_btn);
        bleAutoConnectSwitch = (Switch) bindSource.findViewById(R.id.ble_auto_connect_switch_btn);
        teamLocationText = (TextView) bindSource.findViewById(R.id.team_location_text);
        selfLocationText = (TextView) bindSource.findViewById(R.id.self_location_text);
        baiduLocationText = (TextView) bindSource.findViewById(R.id.baidu_location_text);
        gpsLocationText = (TextView) bindSource.findViewById(R.id.gps_location_text);

        teamLocationLayout = bindSource.findViewById(R.id.team_location_layout);
        selfLocationLayout = bindSource.findViewById(R.id.self_location_layout);
        baiduLocationLayout = bindSource.findViewById(R.id.baidu_location_layout);
        gpsLocationLayout = bindSource.findViewById(R.id.gps_location_layout);

        teamLocationLayout.setOnClickListener(v -> openTeamIntervalMenu());
        selfLocationLayout.setOnClickListener(v -> openSelfIntervalMenu());
        baiduLocationLayout.setOnClickListener(v -> openBaiduIntervalMenu());
        gpsLocationLayout.setOnClickListener(v -> openGpsIntervalMenu());
    }

    private void openTeamIntervalMenu() {
        showTeamIntervalMenu(teamLocationText);
    }

    private void openSelfIntervalMenu() {
        showSelfIntervalMenu(selfLocationText);
    }

    private void openBaiduIntervalMenu() {
        showBaiduIntervalMenu(baiduLocationText);
    }

    private void openGpsIntervalMenu() {
        showGpsIntervalMenu(gpsLocationText);
    }

    /**
     * Shows the minute menu anchored to the given view. Each item maps to milliseconds, e.g.
     * item_30_min gives 30*60*1000 = 1800000, and item_infinity gives -1. The listener is set
     * after show, which still works because clicks come later. Returning true consumes the click
     * even for an unmatched id, which changes nothing.
     */
    private void showTeamIntervalMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_interval_min, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_1_min) {
                    applyTeamInterval(60 * 1000);
                } else if (item.getItemId() == R.id.item_10_min) {
                    applyTeamInterval(10 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_30_min) {
                    applyTeamInterval(30 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_60_min) {
                    applyTeamInterval(60 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_infinity) {
                    applyTeamInterval(-1);
                }
                return true;
            }
        });
    }

    /**
     * Same minute menu as the team one, but the chosen value goes to the own-location upload
     * interval.
     */
    private void showSelfIntervalMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_interval_min, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_1_min) {
                    applySelfInterval(60 * 1000);
                } else if (item.getItemId() == R.id.item_10_min) {
                    applySelfInterval(10 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_30_min) {
                    applySelfInterval(30 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_60_min) {
                    applySelfInterval(60 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_infinity) {
                    applySelfInterval(-1);
                }
                return true;
            }
        });
    }

    /**
     * Same minute menu, but the value goes to the baidu location interval.
     */
    private void showBaiduIntervalMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_interval_min, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_1_min) {
                    applyBaiduInterval(60 * 1000);
                } else if (item.getItemId() == R.id.item_10_min) {
                    applyBaiduInterval(10 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_30_min) {
                    applyBaiduInterval(30 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_60_min) {
                    applyBaiduInterval(60 * 60 * 1000);
                } else if (item.getItemId() == R.id.item_infinity) {
                    applyBaiduInterval(-1);
                }
                return true;
            }
        });
    }

    /**
     * The seconds menu has no "never" item, so only 1000, 10000, 30000 or 60000 ms can be chosen
     * here.
     */
    private void showGpsIntervalMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.menu_interval_sec, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_1_sec) {
                    applyGpsInterval(1000);
                } else if (item.getItemId() == R.id.item_10_sec) {
                    applyGpsInterval(10 * 1000);
                } else if (item.getItemId() == R.id.item_30_sec) {
                    applyGpsInterval(30 * 1000);
                } else if (item.getItemId() == R.id.item_60_sec) {
                    applyGpsInterval(60 * 1000);
                }
                return true;
            }
        });
    }

    private void applyTeamLocationEnabled(boolean enabled) {
        int interval = 60 * 1000;
        if (!enabled) {
            interval *= 10;
        }
        AppPreferences.getInstance().setValue("team_location_get_interval", interval);
    }

    private void applySelfLocationEnabled(boolean enabled) {
        int interval = 60 * 1000;
        if (!enabled) {
            interval *= 10;
        }
        AppPreferences.getInstance().setSelfLocationUploadIntervalWithMP(interval);
    }

    private void applyBaiduLocationEnabled(boolean enabled) {
        int interval = 60 * 1000;
        if (!enabled) {
            interval *= 10;
        }
        AppPreferences.getInstance().setBaiduLocationIntervalWithMP(interval);
    }

    private void applyGpsLocationEnabled(boolean enabled) {
        int interval = 1000;
        if (!enabled) {
            interval *= 10;
        }
        AppPreferences.getInstance().setGpsLocationIntervalWithMP(interval);
    }

    private void applyHuanxinEnable(boolean enabled) {
        AppPreferences.getInstance().setValue("huanxin_enable", enabled);
    }

    /**
     * Writes the same compass_enable key that onCreate reads for the switch's initial state.
     */
    private void applyCompassEnable(boolean enabled) {
        AppPreferences.getInstance().setValue("compass_enable", enabled);
    }

    /**
     * Uses the same accessor pair that onCreate reads, keeping switch and stored value in step.
     */
    private void applyBleAutoConnect(boolean enabled) {
        AppPreferences.getInstance().setBleAutoConnectWithMP(enabled);
    }

    /**
     * Updates the label at once and persists under team_location_get_interval, the key onCreate
     * reads. E.g. 600000 shows "10 min".
     */
    private void applyTeamInterval(int interval) {
        AppLog.v("zdf", "switchTeamLocation, interval = " + interval);
        teamLocationText.setText(formatMinuteInterval(interval));
        AppPreferences.getInstance().setValue("team_location_get_interval", interval);
    }

    /**
     * Same pattern as applyTeamInterval, but it stores through the self-location upload accessor
     * that onCreate reads.
     */
    private void applySelfInterval(int interval) {
        AppLog.v("zdf", "switchSelfLocation, interval = " + interval);
        selfLocationText.setText(formatMinuteInterval(interval));
        AppPreferences.getInstance().setSelfLocationUploadIntervalWithMP(interval);
    }

    /**
     * Same pattern, stored through the baidu location interval accessor.
     */
    private void applyBaiduInterval(int interval) {
        AppLog.v("zdf", "switchBaiduLocation, interval = " + interval);
        baiduLocationText.setText(formatMinuteInterval(interval));
        AppPreferences.getInstance().setBaiduLocationIntervalWithMP(interval);
    }

    /**
     * The label uses the seconds formatter, so 10000 shows "10 sec".
     */
    private void applyGpsInterval(int interval) {
        AppLog.v("zdf", "switchGpsLocation, interval = " + interval);
        gpsLocationText.setText(formatSecondInterval(interval));
        AppPreferences.getInstance().setGpsLocationIntervalWithMP(interval);
    }

    /**
     * The case labels are compile-time int constants that must equal exactly the values the minute
     * menus write; e.g. 1800000 gives "30 min".
     */
    private String formatMinuteInterval(int millis) {
        switch (millis) {
            case 60 * 1000:
                return "1 min";
            case 10 * 60 * 1000:
                return "10 min";
            case 30 * 60 * 1000:
                return "30 min";
            case 60 * 60 * 1000:
                return "60 min";
            default:
                return "永不";
        }
    }

    /**
     * E.g. 30000 gives "30 sec". The same 60000 reads "60 sec" here but "1 min" in
     * formatMinuteInterval.
     */
    private String formatSecondInterval(int millis) {
        switch (millis) {
            case 1000:
                return "1 sec";
            case 10 * 1000:
                return "10 sec";
            case 30 * 1000:
                return "30 sec";
            case 60 * 1000:
                return "60 sec";
            default:
                return "永不";
        }
    }
}
