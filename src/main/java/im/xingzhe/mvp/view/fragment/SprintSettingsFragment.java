/*
 * Main settings screen for a connected device: it fetches settings from the device by
 * pull-to-refresh, shows them through a view model, and opens dialogs or child activities for each
 * group of options. The presenter, set through setPresenter, drives it: a refresh calls
 * requestSettingsFromDevice, and once settings arrive the presenter calls refreshValues, which
 * builds a new view model from them and from the firmware version names in the fragment arguments.
 * Most actions first check that settings have been fetched, but reset and firmware upgrade do not.
 * Unit, language and backlight choices go into the view model, while child activities receive the
 * fragment arguments and return through onActivityResult, which handles only the firmware-update
 * return.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.SpringPagingWatchfaceActivity;
import im.xingzhe.activity.bluetooth.SprintBikeSettingsActivity;
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateWarningActivity;
import im.xingzhe.activity.bluetooth.SprintPersonalSettingsActivity;
import im.xingzhe.activity.bluetooth.SprintWatchfaceSettingsActivity;
import im.xingzhe.activity.bluetooth.XossFirmwareUpdateActivity;
import im.xingzhe.databinding.FragmentSprintSettingsBinding;
import im.xingzhe.databinding.sprint.SprintSettingsActions;
import im.xingzhe.databinding.sprint.SprintSettingsViewModel;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SprintSettingsFragment extends BaseFragment implements SprintSettingsView {


    /**
     * Request codes for startActivityForResult; they only need to differ from each other, and
     * onActivityResult acts on REQUEST_FIRMWARE_UPDATE alone.
     */
    public static final int REQUEST_PERSONAL_SETTINGS = 1;
    public static final int REQUEST_BIKE_SETTINGS = 2;
    public static final int REQUEST_WATCHFACE_SETTINGS = 3;
    public static final int REQUEST_FIRMWARE_UPDATE = 4;

    /**
     * Inflated in onCreateView and used by every later callback, so the view must exist before
     * setRefreshing or refreshValues runs.
     */
    FragmentSprintSettingsBinding binding;

    private SprintSettingsPresenter presenter;

    /**
     * Replaced by a new instance on each refreshValues; the dialog listeners read this field when
     * clicked, so they write into whichever instance is current then.
     */
    private SprintSettingsViewModel viewModel;

    /**
     * Returns false and shows a toast while the presenter still needs to request settings, so
     * pickers and child screens are not opened without data.
     */
    private boolean checkSettingsAvailable() {
        if(presenter.shouldRequestSettings()){
            toast(R.string.device_sprint_settings_no_settings_obj);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }

    /**
     * When the firmware-update flow returns, the host activity is closed if the presenter reports
     * the device is no longer connected; all other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_FIRMWARE_UPDATE:
                if(presenter != null && !presenter.isConnected()){
                    Activity activity = getActivity();
                    if(activity != null){
                        activity.finish();
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sprint_settings, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // The same header serves as the shown header view and as a UI handler, so it draws the
        // pull and refresh progress.
        BikeHeader header = new BikeHeader(getContext());
        binding.refreshLayout.addPtrUIHandler(header);
        binding.refreshLayout.setHeaderView(header);
        // Pulling down starts a fetch from the device, and setRefreshing(false) ends the animation
        // once the presenter is done.
        binding.refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestSettingsFromDevice();
            }
        });
        // Posted so the first automatic refresh runs after the layout is attached, loading
        // settings without a manual pull.
        binding.refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.refreshLayout.autoRefresh();
            }
        });
        binding.setActionHandler(new SprintSettingsActions() {
            @Override
            public void selectUnit(View view) {
                if(!checkSettingsAvailable()){
                    return;
                }
                showUnitPopupMenu(view);
            }

            @Override
            public void selectLanguage(View view) {
                if(!checkSettingsAvailable()){
                    return;
                }
                showLanguagePopupMenu(view);
            }

            @Override
            public void selectBacklightMode(View view) {
                if(!checkSettingsAvailable()){
                    return;
                }
                showBacklightPopupMenu(view);
            }

            @Override
            public void syncTimeZone() {
                if(!checkSettingsAvailable()){
                    return;
                }
                //同步手机时区
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.device_sprint_settings_message_sync_timezone_with_phone)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TimeZone tz = TimeZone.getDefault();
                                // Kept in fractional hours, so a +5:30 zone (19,800,000 ms)
                                // becomes 5.5 and -3:30 becomes -3.5. The offset includes any
                                // daylight saving in effect now.
                                float rawOffset = TimeUnit.MILLISECONDS.toMinutes(tz.getOffset(System.currentTimeMillis())) / 60F;
                                viewModel.setTimezone(rawOffset);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            // Not gated by checkSettingsAvailable; the presenter's reset runs only after the user
            // confirms.
            @Override
            public void reset() {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.device_sprint_settings_reset_alert)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.reset();
                            }
                        }).show();
            }

            @Override
            public void firmwareUpgrade() {
                // The version names come from the fragment arguments and stay null when there are
                // none, in which case the update activity receives null extras.
                Intent intent = null;
                String versionName =  null, newestVersionName = null;
                Bundle args = getArguments();
                if(args != null){
                    versionName = args.getString("versionName", null);
                    newestVersionName = args.getString("newestVersionName", null);
                }
                //电量过低时先显示警告页面
                if(presenter.getBattery() < 30){
                    intent = new Intent(getContext(), SprintFirmwareUpdateWarningActivity.class);
                    intent.putExtra("extra_batter_is_too_lower", true);
                } else {
                    intent = new Intent(getContext(), XossFirmwareUpdateActivity.class);
                    intent.putExtra("newestVersionName", newestVersionName);
                    intent.putExtra("versionName", versionName);
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", presenter.getAddress());
                }
                // Both branches use REQUEST_FIRMWARE_UPDATE, so returning from the warning page
                // also triggers the connection check in onActivityResult.
                startActivityForResult(intent, REQUEST_FIRMWARE_UPDATE);
            }

            @Override
            public void watchfaceSettings() {
                if(!checkSettingsAvailable()){
                    return;
                }
                Intent intent = null;
                //如果版本是第二代，要启动分页的activity
                if(presenter.getSettingsVersion() == 2){
                    intent = new Intent(getContext(), SpringPagingWatchfaceActivity.class);
                } else {
                    intent = new Intent(getContext(), SprintWatchfaceSettingsActivity.class);
                }
                // The fragment arguments, including the version names, are passed unchanged to the
                // child activity.
                Bundle args = getArguments();
                if (args != null){
                    intent.putExtras(args);
                }
                startActivityForResult(intent, REQUEST_WATCHFACE_SETTINGS);
            }

            @Override
            public void personalSettings() {
                if(!checkSettingsAvailable()){
                    return;
                }
                Intent intent = new Intent(getContext(), SprintPersonalSettingsActivity.class);
                Bundle args = getArguments();
                if (args != null){
                    intent.putExtras(args);
                }
                startActivityForResult(intent, REQUEST_PERSONAL_SETTINGS);
            }
            @Override
            public void bikeInfoSettings() {
                if(!checkSettingsAvailable()){
                    return;
                }
                Intent intent = new Intent(getContext(), SprintBikeSettingsActivity.class);
                Bundle args = getArguments();
                if (args != null){
                    intent.putExtras(args);
                }
                startActivityForResult(intent, REQUEST_BIKE_SETTINGS);
            }

        });
    }

    @Override
    public void refreshValues() {
        // The presenter may call this before the device has returned settings; the method then
        // returns early and leaves any existing view model and binding untouched.
        if(presenter.shouldRequestSettings()){
            //还没有从设备获取到setting对象，不更新界面
            return;
        }
        // Both names are optional in the arguments, and isNeedUpdate compares the current version
        // v with the newest nv to set the need-upgrade flag.
        String v = null, nv = null;
        Bundle bundle = getArguments();
        if(bundle != null){
            v = bundle.getString("versionName", null);
        }
        if(bundle != null){
            nv = bundle.getString("newestVersionName", null);
        }
        // A new view model per refresh wraps the presenter's current personal settings; the
        // binding is then pointed at it, and notifyChange refreshes every bound field.
        viewModel = new SprintSettingsViewModel(presenter.getPersonalSettings());
        viewModel.setFirmwareVersion(v);
        viewModel.setNeedUpgrade(DeviceVersionHelper.isNeedUpdate(v, nv));
        binding.setViewModel(viewModel);
        viewModel.notifyChange();
    }

    /**
     * Nothing is read back from this screen, because its selections go into the view model as soon
     * as they are made.
     */
    @Override
    public void saveValues() {
        //do nothing
    }

    @Override
    public void setPresenter(SprintSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * true shows the refresh header again through autoRefresh, and false ends it with
     * refreshComplete; since refreshLayout comes from the binding, this must not run before
     * onCreateView.
     */
    @Override
    public void setRefreshing(boolean refresh) {
        if(refresh){
            binding.refreshLayout.autoRefresh();
        } else {
            binding.refreshLayout.refreshComplete();
        }
    }

    @Override
    public void settingSyncStatus(boolean syncing) {
        //do nothing
    }

    /**
     * Language picker: 0 checks the Chinese button and 1 the English one, taken from the
     * presenter's settings, and any other value leaves nothing checked.
     */
    public void showLanguagePopupMenu(View view) {
        final Dialog dialog = new Dialog(getContext(), R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_language);

        // The dialog's window becomes a full-width panel pinned to the bottom edge, with its
        // height following its content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(p);     //设置生效

        PersonalSettings ps = presenter.getPersonalSettings();
        RadioGroup radioGroup = dialog.findViewById(R.id.rg_settings_items);
        switch (ps.getLanguage()){
            case 0:
                radioGroup.check(R.id.rb_sprint_settings_item_language_chinese);
                break;
            case 1:
                radioGroup.check(R.id.rb_sprint_settings_item_language_english);
                break;
        }
        // Attached after the preselection so that check() does not fire it; every pick is written
        // to the view model and dismisses the dialog, and unknown ids fall back to 0.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int language = 0;
                if(checkedId == R.id.rb_sprint_settings_item_language_chinese){
                    language = 0;
                } else if(checkedId == R.id.rb_sprint_settings_item_language_english){
                    language = 1;
                }
                viewModel.setLanguage(language);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog pattern for units, with 0 checking the metric button and 1 the british one.
     */
    public void showUnitPopupMenu(View view) {
        final Dialog dialog = new Dialog(getContext(), R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_unit);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(p);     //设置生效

        PersonalSettings ps = presenter.getPersonalSettings();
        RadioGroup radioGroup = dialog.findViewById(R.id.rg_settings_items);
        switch (ps.getUnit()){
            case 0:
                radioGroup.check(R.id.rb_sprint_settings_item_unit_metric);
                break;
            case 1:
                radioGroup.check(R.id.rb_sprint_settings_item_unit_british);
                break;
        }
        // Works like the language listener; the chosen unit goes into the view model rather than
        // directly into the presenter's settings.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int unit = 0;
                if(checkedId == R.id.rb_sprint_settings_item_unit_metric){
                    unit = 0;
                } else if(checkedId == R.id.rb_sprint_settings_item_unit_british){
                    unit = 1;
                }
                viewModel.setUnit(unit);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Three-way backlight choice in which 0 is auto, 1 is always on and 2 is turn off. The
     * preselection and the listener use the same mapping, even though the listener tests the ids
     * in a different order.
     */
    public void showBacklightPopupMenu(View view) {
        final Dialog dialog = new Dialog(getContext(), R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_backlight);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);     //设置生效

        PersonalSettings ps = presenter.getPersonalSettings();
        RadioGroup radioGroup = dialog.findViewById(R.id.rg_settings_items);
        switch (ps.getBacklight()){
            case 0:
                radioGroup.check(R.id.rb_sprint_settings_item_backlight_auto);
                break;
            case 1:
                radioGroup.check(R.id.rb_sprint_settings_item_backlight_always);
                break;
            case 2:
                radioGroup.check(R.id.rb_sprint_settings_item_backlight_turn_off);
                break;
        }
        // Unknown ids default to 0 (auto), and the dialog closes on any selection.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int backlight = 0;
                if(checkedId == R.id.rb_sprint_settings_item_backlight_auto){
                    backlight = 0;
                } else if(checkedId == R.id.rb_sprint_settings_item_backlight_turn_off){
                    backlight = 2;
                } else if(checkedId == R.id.rb_sprint_settings_item_backlight_always){
                    backlight = 1;
                }
                viewModel.setBacklight(backlight);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
