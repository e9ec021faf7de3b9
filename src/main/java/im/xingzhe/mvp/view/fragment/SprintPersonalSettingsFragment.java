/*
 * Edits a device's personal profile (height, weight, age, heart-rate figures, FTP, gender) and its
 * speed and heart-rate alert thresholds through a data-bound form. The presenter must be set
 * through setPresenter before onViewCreated, which reads the current settings from it and wraps
 * their personal part in a view model that the layout binds to. Focus listeners and the navigator
 * callbacks keep the two alert-disabled flags in step with the threshold fields. When the
 * presenter calls saveValues, the typed text is parsed and written into the view model's
 * PersonalSettings, with stored values used for blank fields.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import im.xingzhe.R;
import im.xingzhe.databinding.FragmentSprintSettingsPersonalBinding;
import im.xingzhe.databinding.sprint.SprintSettingsNavigator;
import im.xingzhe.databinding.sprint.SprintSettingsViewModel;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintDecimal;
import im.xingzhe.lib.devices.sprint.entity.SprintHeightVal;
import im.xingzhe.lib.devices.sprint.entity.SprintMaxSpdVal;
import im.xingzhe.lib.devices.sprint.entity.SprintSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.util.ui.TextViewUtil;

public class SprintPersonalSettingsFragment extends BaseFragment implements SprintSettingsView {

    /**
     * Inflated in onCreateView; saveValues reads its edit fields directly rather than going
     * through the view model.
     */
    private FragmentSprintSettingsPersonalBinding binding;

    /**
     * Created in onViewCreated only when the presenter has settings; the gender dialog and the
     * alert toggles write into it.
     */
    private SprintSettingsViewModel viewModel;

    private SprintSettingsPresenter presenter;

    /**
     * Closes the host activity, and does nothing once the fragment is detached and getActivity
     * returns null.
     */
    @Override
    public void finish() {
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_sprint_settings_personal,
                container,
                false);
        // Callbacks invoked from the layout; each edit-view method reveals a hidden threshold
        // field, clears its disabled flag and opens the keyboard on it.
        binding.setActionHandler(new SprintSettingsNavigator() {
            @Override
            public void showGenderChooser(View view) {
                showGenderPopupMenu();
            }

            @Override
            public void showSpeedEditView() {
                // Visibility is set first because a hidden view cannot take focus, and focus comes
                // before showSoftInput so the keyboard targets this field.
                binding.etSprintSettingsPersonalSpeedThreshold.setVisibility(View.VISIBLE);
                binding.etSprintSettingsPersonalSpeedThreshold.requestFocus();
                viewModel.setDisableSpeedAlert(false);
                InputHelper.showSoftInput(binding.etSprintSettingsPersonalSpeedThreshold);
            }

            @Override
            public void showHeartRateEditView() {
                binding.etSprintSettingsPersonalHrThreshold.setVisibility(View.VISIBLE);
                binding.etSprintSettingsPersonalHrThreshold.requestFocus(0);
                viewModel.setDisableHeartRateAlert(false);
                InputHelper.showSoftInput(binding.etSprintSettingsPersonalHrThreshold);
            }

            @Override
            public void requestFocus(View view) {
                view.requestFocus();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without settings the method returns before the view model exists or is bound, so the
        // form stays unbound.
        SprintSettings settings = presenter.getSettings();
        if(settings == null){
            //stop flow
            return;
        }
        viewModel = new SprintSettingsViewModel(settings.getPersonalSettings());
        // Leaving the field with a value of 0 or less disables the alert, where 0 is also the
        // fallback passed to getFloat; while the field has focus the alert stays enabled. For
        // example, clearing the text and tapping elsewhere gives 0 <= 0 and !false, so the
        // disabled flag becomes true.
        binding.etSprintSettingsPersonalHrThreshold.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView textView = (TextView) v;
                float value = TextViewUtil.getFloat(textView, 0);
                viewModel.setDisableHeartRateAlert(value <= 0f && !hasFocus);
            }
        });
        // Applies the heart-rate field's rule to the speed threshold.
        binding.etSprintSettingsPersonalSpeedThreshold.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView textView = (TextView) v;
                float value = TextViewUtil.getFloat(textView, 0);
                viewModel.setDisableSpeedAlert(value <= 0f && !hasFocus);
            }
        });

        //根据已保存的值初始化提醒的禁用状态
        float intAlaSpeed = viewModel.getIntAlaSpeed();
        // A stored threshold of 0 or less starts with its alert shown as disabled, before any
        // focus change happens.
        viewModel.setDisableSpeedAlert(intAlaSpeed <= 0);
        viewModel.setDisableHeartRateAlert(viewModel.getAlaHr() <= 0);
        // The view model is bound only after its flags are set, and executePendingBindings pushes
        // them to the views at once instead of on the next frame.
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
    }

    /**
     * Re-reads every bound property from the view model after the presenter changes the settings
     * underneath it.
     */
    @Override
    public void refreshValues() {
        viewModel.notifyChange();
    }

    /**
     * Builds each value from the form text and keeps the presenter's stored value when a field
     * gives none, then stores the results in the view model's settings object.
     */
    @Override
    public void saveValues() {
        PersonalSettings ps = presenter.getPersonalSettings();
        String heightStr = TextViewUtil.getString(binding.etSprintSettingsPersonalHeight);
        String weightStr = TextViewUtil.getString(binding.etSprintSettingsPersonalWeight);
        // The second argument is the fallback, so an empty age field keeps ps.getAge(); the other
        // integer fields follow the same rule.
        int age = TextViewUtil.getInt(binding.etSprintSettingsPersonalAge, ps.getAge());
        int mhr = TextViewUtil.getInt(binding.etSprintSettingsPersonalMhr, ps.getMhr());
        int ala = TextViewUtil.getInt(binding.etSprintSettingsPersonalHrThreshold, ps.getAlaHr());
        int lthr = TextViewUtil.getInt(binding.etSprintSettingsPersonalLthr, ps.getLthr());
        int ftp = TextViewUtil.getInt(binding.etSprintSettingsPersonalFtp, ps.getFtp());
        String speedStr = TextViewUtil.getString(binding.etSprintSettingsPersonalSpeedThreshold);
        int unit = ps.getUnit();
        SprintDecimal stature, weight, ala_speed;
        // Height, weight and speed are parsed as decimals in the stored unit, and blank text keeps
        // the stored value object.
        stature = TextUtils.isEmpty(heightStr) ? ps.getStature() : new SprintHeightVal(heightStr, unit, false, false);
        weight = TextUtils.isEmpty(weightStr) ? ps.getWeight() : new SprintWeightVal(weightStr, unit, false, false);
        ala_speed = TextUtils.isEmpty(speedStr) ? ps.getAlaSpeed() : new SprintMaxSpdVal(speedStr, unit, false, false);

        // ps now points at the view model's settings, so the fallbacks came from the presenter's
        // object but the writes go to this one.
        ps = viewModel.getPersonalSettings();
        ps.setStature(stature);
        ps.setWeight(weight);
        ps.setAge(age);
        ps.setMhr(mhr);
        ps.setAlaHr(ala);
        ps.setLthr(lthr);
        ps.setFtp(ftp);
        ps.setAlaSpeed(ala_speed);
    }

    @Override
    public void setPresenter(SprintSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRefreshing(boolean refresh) {
        //do nothing
    }

    @Override
    public void settingSyncStatus(boolean syncing) {
        //do nothing
    }

    /**
     * Shows a full-width dialog at the bottom, preselected from the current gender: 0 checks male,
     * 1 checks female, and any other value leaves nothing checked.
     */
    public void showGenderPopupMenu() {
        final Dialog dialog = new Dialog(getContext(), R.style.AppTheme_SprintSettingsSelector);
        dialog.setContentView(R.layout.dialog_sprint_settings_gender);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);     //设置生效

        RadioGroup radioGroup = dialog.findViewById(R.id.rg_settings_items);
        int gender = viewModel.getGender();
        switch (gender){
            case 0:
                radioGroup.check(R.id.tv_sprint_settings_item_male);
                break;
            case 1:
                radioGroup.check(R.id.tv_sprint_settings_item_female);
                break;
        }
        // The listener is attached after the initial check, so the preselection does not itself
        // call setGender and close the dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An unrecognised id falls back to 0, and every pick dismisses the dialog at once.
                int gender = 0;
                if(checkedId == R.id.tv_sprint_settings_item_male){
                    gender = 0;
                } else if(checkedId == R.id.tv_sprint_settings_item_female){
                    gender = 1;
                }
                viewModel.setGender(gender);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
