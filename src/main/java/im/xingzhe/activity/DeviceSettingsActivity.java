/*
 * Edits training-related sensor options: heart rate and cadence zones, wheel length, power and FTP
 * through a web page, the lthr value, speed alerts and the Strava link. onCreate binds each row to
 * its handler and subscribes to the SNS view model's loading actions, tips and provider list.
 * initView subscribes to the training view model's fetch and update results. Each onResume reads
 * the wheel length from RemoteSharedPreference and asks both view models to reload. The fetched
 * UserSportSetting is kept in sportSetting and lthr, shown on screen, and handed to the zone
 * screens as intent extras.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.account.usersetting.UserTrainingProfileViewModel;
import im.xingzhe.activity.bluetooth.WheelLengthSetting;
import im.xingzhe.activity.sns.SNSActivity;
import im.xingzhe.activity.sns.SNSPlatform;
import im.xingzhe.activity.sns.SnsProviders;
import im.xingzhe.activity.sns.SnsViewModel;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.databinding.ActivityDeviceSettingsBinding;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.mvvm.base.BaseDBActivity;
import im.xingzhe.mvvm.base.VMStoreKt;
import im.xingzhe.mvvm.base.viewmodel.ContextAction;
import im.xingzhe.mvvm.base.viewmodel.TipAction;
import im.xingzhe.mvvm.sportsetting.UserSportSetting;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class DeviceSettingsActivity extends BaseDBActivity<ActivityDeviceSettingsBinding> {

    /**
     * Intent extra keys under which the current zone and alert values are passed to the section
     * setting screens.
     */
    public static String EXTRA_HEARTRATE_SEGMENT = "extra_heartrate_segment";
    public static String EXTRA_HEARTRATE_ALERT = "extra_heartrate_alert";
    public static String EXTRA_CADENCE_SEGMENT = "extra_cadence_alert";
    public static String EXTRA_FTP_SEGMENT = "extra_ftp_segment";

    private TextView cadenceWheelText;
    private TextView ftpText;
    private TextView hrltText;

    private TextView statusConnectedView;

    /**
     * The lthr shown on screen and used as the dialog's starting text. It stays 0 until a fetched
     * setting has a positive value or an update returns a nonzero one.
     */
    private int lthr = 0;
    /**
     * The latest setting from a fetch or an update result. It is null until the first one arrives,
     * and in that case the zone screens open without extras.
     */
    private UserSportSetting sportSetting;

    private View heartrateSectionView;
    private View cadenceSectionView;
    private View powerSectionView;
    private View cadenceWheelRow;
    private View powerFtpRow;
    private View powerHrltRow;
    private View speedAlertSettingView;



    private View snsSettingView;
    /**
     * Built directly rather than through a ViewModelProvider, so it lives and dies with this
     * activity instance.
     */
    UserTrainingProfileViewModel trainingViewModel = new UserTrainingProfileViewModel();
    /**
     * Assigned in onCreate; the Strava row's click handler reads it, so it has to be set before
     * any click is handled.
     */
    SnsViewModel snsViewModel = null;


    private void openHeartrateSectionSetting() {

        Intent intent = new Intent(DeviceSettingsActivity.this, HeartrateSectionSettingActivity.class);
        // Each extra is added only when its value is non-null, so the target screen gets either,
        // both or neither.
        if (sportSetting != null) {
            if (sportSetting.getSegment_heart() != null) {
                intent.putExtra(EXTRA_HEARTRATE_SEGMENT, sportSetting.getSegment_heart());
            }

            if (sportSetting.getHeartrate_alarm() != null) {
                intent.putExtra(EXTRA_HEARTRATE_ALERT, sportSetting.getHeartrate_alarm());
            }
        }
        startActivity(intent);
    }

    private void openCadenceSectionSetting() {

        Intent intent = new Intent(DeviceSettingsActivity.this, CadenceSectionSettingActivity.class);
        if (sportSetting != null && sportSetting.getSegment_cadence() != null) {
            intent.putExtra(EXTRA_CADENCE_SEGMENT, sportSetting.getSegment_cadence());
        }
        startActivity(intent);
    }

    private void openWheelSetting() {
        showWheelDialog();
    }

    private void openPowerSettingsWeb() {
        openPowerWeb();
    }

    // 心率乳酸阀值
    private void showLthrDialog() {
        // The dialog opens with the current value, for example "0" when no lthr has been loaded.
        final String value = String.valueOf(lthr);
        showInputDialog(value, new ValueInputCallback() {
            @Override
            public void onResult(String s) {
                int value;
                try {
                    // Parsed as a float and truncated, so "165.7" saves 165. Unparseable text and
                    // negative results are dropped without a message, even though the input type
                    // allows a sign.
                    value = (int) Float.parseFloat(s);
                } catch (NumberFormatException e) {
                    return;
                }
                if (value < 0) {
                    return;
                }
                // The label changes at once, before the server answers; the update observer sets
                // it again from the returned setting.
                hrltText.setText(String.valueOf(value));

                saveLthr(value);
            }
        });
    }

    private void saveLthr(int value) {
        // Only the third constructor argument carries a value and all the others are null; the
        // update is sent for the current user id.
        UserSportSetting setting = new UserSportSetting(null, null, value, null, null, null);
        trainingViewModel.updateSportSetting(App.getContext().getUserId_2(), setting);
    }

    /**
     * Shows a one-line signed number field in a dialog. The field holds the start value, or shows
     * a hint when that value is empty, and the trimmed text goes to the callback when OK is
     * pressed.
     */
    private void showInputDialog(final String initialValue, final ValueInputCallback callback) {
        View view = LayoutInflater.from(this).inflate(R.layout.edittext_view, null);
        final EditText input = (EditText) view.findViewById(R.id.editText);
        input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setMaxLines(1);
        if (TextUtils.isEmpty(initialValue)) {
            input.setHint(R.string.dialog_hint_input);
        } else {
            input.setText(initialValue);
        }

        AlertDialog.Builder dialogBuilder = new BiciAlertDialogBuilder(this)
                .setView(view)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = input.getText().toString().trim();
                        // Empty input, or input equal to the starting text, closes the dialog
                        // without calling back, so re-entering "170" over "170" sends nothing.
                        if (TextUtils.isEmpty(s) || s.equals(initialValue)) {
                            dialog.cancel();
                        } else if (callback != null) {
                            callback.onResult(s);
                        }
                        // The keyboard is hidden on both buttons because showInputDialog opens it
                        // right after showing the dialog.
                        InputHelper.hideSoftInput(input);
                    }
                }).setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputHelper.hideSoftInput(input);
                    }
                });

        dialogBuilder.setTitle(R.string.mine_device_setting_dialog_title);
        dialogBuilder.show();
        InputHelper.showSoftInput(input);
    }

    private void showWheelDialog() {

        String []items = new String[]{
                getString(R.string.mine_wheel_setting_dialog_item_custom),
                getString(R.string.mine_wheel_setting_dialog_item_check_table)
        };
        new BiciAlertDialogBuilder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DeviceSettingsActivity.this, WheelLengthSetting.class);
                        // Item 0 (custom) opens the wheel length screen with auto false; item 1
                        // (table) opens it with auto true.
                        if (which == 0) {
                            intent.putExtra("auto", false);
                        } else {
                            intent.putExtra("auto", true);
                        }
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Receives the trimmed text from showInputDialog; parsing and range checks are left to the
     * implementer.
     */
    private interface ValueInputCallback {
        void onResult(String value);
    }

    private void bindView(View v) {
        cadenceWheelText = (TextView) v.findViewById(R.id.cadenceWheelView);
        ftpText = (TextView) v.findViewById(R.id.powerFTPView);
        hrltText = (TextView) v.findViewById(R.id.powerHRLTView);
        heartrateSectionView = v.findViewById(R.id.heartrateSectionLayout);
        cadenceSectionView = v.findViewById(R.id.cadenceSectionLayout);
        powerSectionView = v.findViewById(R.id.powerSectionLayout); // 功率区间设置
        cadenceWheelRow = v.findViewById(R.id.cadenceWheelLayout);
        powerFtpRow = v.findViewById(R.id.powerFTPLayout);
        powerHrltRow = v.findViewById(R.id.powerHRLTLayout);
        speedAlertSettingView = v.findViewById(R.id.rl_speed_alert_setting);

        snsSettingView = v.findViewById(R.id.rl_sns_setting);
        statusConnectedView = v.findViewById(R.id.tv_status_connected);

        snsSettingView.setOnClickListener(v1->{
            SnsProviders snsProviders = snsViewModel.getMSnsProviders().getValue();
            // When the providers are loaded and Strava is connected, the row asks before
            // disconnecting: the button labelled confirm disconnects and the one labelled cancel
            // just closes. The return keeps the connect screen from opening in that case;
            // otherwise the Strava connect screen starts.
            if (snsProviders != null && snsProviders.getProviders() != null && snsProviders.isStravaConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setMessage(R.string.message_upgrade_fw_disconnecting).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        snsViewModel.disConnectStrava();
                    }
                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
                return;
            }
            SNSActivity.Companion.start(this.context, SNSPlatform.STRAVA);
        });

        heartrateSectionView.setOnClickListener(v1-> openHeartrateSectionSetting());

        cadenceSectionView.setOnClickListener(v1->openCadenceSectionSetting());

        // The power section row and the FTP row open the same web page.
        powerSectionView.setOnClickListener(v1->openPowerWeb());

        cadenceWheelRow.setOnClickListener(v1->openWheelSetting());

        powerFtpRow.setOnClickListener(v1->openPowerSettingsWeb());  // 功率和FTP统一管理


        powerHrltRow.setOnClickListener(v1->showLthrDialog());

        speedAlertSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openSpeedAlertSettings();
            }
        });

    }

    private void openPowerWeb() {
        GenericJSActivity.Companion.launch(this, "https://www.lorvodex.com/settings/power");
    }

    private void openSpeedAlertSettings() {
        Intent intent = new Intent(this , SpeedAlertSettingActivity.class);
        this.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        // Views are looked up from the window's decor view after the layout is set, so bindView
        // has to run after setContentView.
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // BaseDBActivity.createViewModelFromScope is reified inline, which Java can't call: its body.
        snsViewModel = new ViewModelProvider(VMStoreKt.getViewModelStoreByScope(this, "VIEW_MODEL_SCOPE_SNS"),
                getDefaultViewModelProviderFactory()).get(SnsViewModel.class);
        // Only the show-loading and hide-loading actions do anything; finish and refresh are
        // ignored.
        snsViewModel.getActionLiveData().observe(this, new Observer<ContextAction>() {
            @Override
            public void onChanged(ContextAction contextAction) {
                ContextAction.handle(contextAction.getAction(),new ContextAction.ActionHandler(){

                    @Override
                    public void onFinish(String action) {

                    }

                    @Override
                    public void onHideLoading(String action) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onReFresh(String action) {

                    }

                    @Override
                    public void onShowLoading(String action) {
                        showLoadingDialog(R.string.loading,true);
                    }
                });
            }
        });
        trainingViewModel.getTipsMutableLiveData().observe(this, new Observer<TipAction>() {
            @Override
            public void onChanged(TipAction tipAction) {
                if (tipAction.getMsg() != null) {
                    snack(tipAction.getMsg());
                }
            }
        });
        snsViewModel.getMSnsProviders().observe(this, new Observer<SnsProviders>() {
            @Override
            public void onChanged(SnsProviders snsProviders) {
                // The connected label shows only when the provider list exists and Strava is
                // connected; any null hides it. runOnUiThread makes the change on the main thread.
                if (snsProviders != null && snsProviders.getProviders() != null && snsProviders.isStravaConnected()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            statusConnectedView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            statusConnectedView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        snsViewModel.getTipsMutableLiveData().observe(this, new Observer<TipAction>() {
            @Override
            public void onChanged(TipAction tipAction) {
                if (tipAction.getMsg() != null) {
                    snack(tipAction.getMsg());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wheel length is stored in metres with 2.171 as the default and shown in millimetres:
        // 2.171 × 1000 rounds to "2171 mm".
        float wheelLength = RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 2.171f);
        cadenceWheelText.setText(Math.round(wheelLength * 1000) + " mm");
        // Reloaded on every resume, so values edited on sub-screens are picked up when the user
        // comes back.
        trainingViewModel.getSportSetting(App.getContext().getUserId_2());
        snsViewModel.getSnsAccounts();
    }

    @Override
    public void initView(ActivityDeviceSettingsBinding v) {
        trainingViewModel.getGetSettingResult().observe(this, new Observer<UserSportSetting>() {
            @Override
            public void onChanged(UserSportSetting setting) {

                sportSetting = setting;

                // sportSetting is replaced on every fetch, but lthr and its label change only for
                // a positive value, so a missing or zero value keeps the old display.
                if (setting.getLthr() != null && setting.getLthr() > 0) {
                    lthr = setting.getLthr();
                    hrltText.setText("" + lthr);
                }
            }
        });
        trainingViewModel.getUpdateSettingResult().observe(this, new Observer<UserSportSetting>() {
            @Override
            public void onChanged(UserSportSetting setting) {
                // An update result with a null or zero lthr changes nothing, not even
                // sportSetting.
                if (setting.getLthr() != null && setting.getLthr() !=0) {
                    lthr = setting.getLthr();
                    hrltText.setText(setting.getLthr().toString());
                    sportSetting = setting;
                }
            }
        });
    }
}
