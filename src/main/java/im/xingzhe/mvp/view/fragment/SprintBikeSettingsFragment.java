/*
 * Edits up to three bike profiles of a Sprint device as the view side of SprintSettingsPresenter.
 * setPresenter must run before onViewCreated, which reads the default bike index and fills the
 * fields. refreshValues shows the presenter's stored values as hints, with the weight unit taken
 * from presenter.getUnit(). saveValues builds a new BikeSettings from each stored one, overlays
 * whatever the user typed, and hands it back by index. Three radio buttons act as one group
 * through a shared listener that stores the chosen index. When built with the XOSSG flag, rows two
 * and three are hidden.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.devices.sprint.entity.BikeNameCharacterFilter;
import im.xingzhe.lib.devices.sprint.entity.BikeSettings;
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.util.ui.TextViewUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SprintBikeSettingsFragment extends BaseFragment implements SprintSettingsView {

    /**
     * Set only through setPresenter and used from onViewCreated onward without null checks.
     */
    private SprintSettingsPresenter presenter;

    EditText nameOne;
    EditText wheelOne;
    EditText weightOne;
    TextView wheelOneUnit;
    TextView weightOneUnit;
    RadioButton defaultOne;

    EditText nameTwo;
    EditText wheelTwo;
    EditText weightTwo;
    TextView wheelTwoUnit;
    TextView weightTwoUnit;
    RadioButton defaultTwo;

    EditText nameThree;
    EditText wheelThree;
    EditText weightThree;
    TextView wheelThreeUnit;
    TextView weightThreeUnit;
    RadioButton defaultThree;
    LinearLayout layoutTwo;
    LinearLayout layoutThree;

    /**
     * Shows at most two decimals and drops trailing zeros, so 8.50 becomes "8.5" and 10.0 becomes
     * "10".
     */
    private DecimalFormat weightFormat = new DecimalFormat("####.##");
    /**
     * Set only by the one-argument constructor; a fragment re-created by the framework through the
     * empty constructor has it false.
     */
    private boolean isXossg;

    public SprintBikeSettingsFragment() {
        // Required empty public constructor
    }
    public SprintBikeSettingsFragment(boolean isXOSSG){
        this.isXossg = isXOSSG;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sprint_settings_bike, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        nameOne = view.findViewById(R.id.et_sprint_settings_bike_name_one);
        wheelOne = view.findViewById(R.id.et_sprint_settings_bike_wheel_one);
        weightOne = view.findViewById(R.id.et_sprint_settings_bike_weight_one);
        wheelOneUnit = view.findViewById(R.id.tv_sprint_settings_bike_wheel_one_unit);
        weightOneUnit = view.findViewById(R.id.tv_sprint_settings_bike_weight_one_unit);
        defaultOne = view.findViewById(R.id.rb_sprint_settings_bike_default_one);
        nameTwo = view.findViewById(R.id.et_sprint_settings_bike_name_two);
        wheelTwo = view.findViewById(R.id.et_sprint_settings_bike_wheel_two);
        weightTwo = view.findViewById(R.id.et_sprint_settings_bike_weight_two);
        wheelTwoUnit = view.findViewById(R.id.tv_sprint_settings_bike_wheel_two_unit);
        weightTwoUnit = view.findViewById(R.id.tv_sprint_settings_bike_weight_two_unit);
        defaultTwo = view.findViewById(R.id.rb_sprint_settings_bike_default_two);
        nameThree = view.findViewById(R.id.et_sprint_settings_bike_name_three);
        wheelThree = view.findViewById(R.id.et_sprint_settings_bike_wheel_three);
        weightThree = view.findViewById(R.id.et_sprint_settings_bike_weight_three);
        wheelThreeUnit = view.findViewById(R.id.tv_sprint_settings_bike_wheel_three_unit);
        weightThreeUnit = view.findViewById(R.id.tv_sprint_settings_bike_weight_three_unit);
        defaultThree = view.findViewById(R.id.rb_sprint_settings_bike_default_three);
        layoutTwo = view.findViewById(R.id.ll_2);
        layoutThree = view.findViewById(R.id.ll_3);

        // Only the two lower rows are hidden; their fields are still bound and still used by
        // saveValues and refreshValues.
        if(isXossg){
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
        }

        // Index 0 to 2 checks the matching button; any other value leaves all three unchecked.
        int index = presenter.getBikeIndex();
        defaultOne.setChecked(index == 0);
        defaultTwo.setChecked(index == 1);
        defaultThree.setChecked(index == 2);

        // Works as a manual radio group. When a button becomes checked, its index goes to the
        // presenter and the other two are unchecked. Those unchecks call this listener again with
        // isChecked false, which is ignored, so the calls do not loop.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RadioButton[] buttons = {defaultOne, defaultTwo, defaultThree};
                if(isChecked) {
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttonView == buttons[i]) {
                            presenter.setBikeIndex(i);
                        } else {
                            buttons[i].setChecked(false);
                        }
                    }
                }
            }
        };

        // The listeners are attached after the initial setChecked calls, so showing the stored
        // index does not write it back to the presenter.
        defaultOne.setOnCheckedChangeListener(checkedListener);
        defaultTwo.setOnCheckedChangeListener(checkedListener);
        defaultThree.setOnCheckedChangeListener(checkedListener);

        // Each name field gets the bike-name character filter.
        InputHelper.addInputFilter(nameOne, new BikeNameCharacterFilter());
        InputHelper.addInputFilter(nameTwo, new BikeNameCharacterFilter());
        InputHelper.addInputFilter(nameThree, new BikeNameCharacterFilter());

        refreshValues();
    }

    @Override
    public void setPresenter(SprintSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void saveValues() {

        List<BikeSettings> bikeSettingsList = presenter.getBikeSettings();
        // With no stored settings there is nothing to map the fields onto, so nothing is saved.
        if (bikeSettingsList == null || bikeSettingsList.isEmpty()) {
            return;
        }

        // Only indices 0 to 2 read from fields. Any further entries are rebuilt unchanged and
        // still passed back through setBikeSettings.
        for (int index = 0; index < bikeSettingsList.size(); index++) {

            // The edits go into a new object built from the stored entry, and the presenter
            // receives them only through setBikeSettings below.
            BikeSettings bikeSettings = new BikeSettings(bikeSettingsList.get(index));

            switch (index) {
                case 0:
                    updateBikeSettings(bikeSettings, nameOne, wheelOne, weightOne);
                    break;
                case 1:
                    updateBikeSettings(bikeSettings, nameTwo, wheelTwo, weightTwo);
                    break;
                case 2:
                    updateBikeSettings(bikeSettings, nameThree, wheelThree, weightThree);
                    break;
            }

            presenter.setBikeSettings(index, bikeSettings);
        }
    }

    @Override
    public void refreshValues() {
        // While the presenter still has to request settings, the method returns before touching
        // anything, unit labels included.
        if (presenter.shouldRequestSettings()) {
            return;
        }

        int unit = presenter.getUnit();
        String wheelUnitString = getString(R.string.device_sprint_settings_unit_mm);
        // Unit 0 selects kilograms and any other value pounds; the wheel size is always labelled
        // in millimetres.
        String weightUnitString = getString(unit == 0 ?
                R.string.device_sprint_settings_unit_kg : R.string.device_sprint_settings_unit_lb
        );

        wheelOneUnit.setText(wheelUnitString);
        weightOneUnit.setText(weightUnitString);
        wheelTwoUnit.setText(wheelUnitString);
        weightTwoUnit.setText(weightUnitString);
        wheelThreeUnit.setText(wheelUnitString);
        weightThreeUnit.setText(weightUnitString);

        List<BikeSettings> bikeSettingsList = presenter.getBikeSettings();
        if (bikeSettingsList == null || bikeSettingsList.isEmpty()) {
            return;
        }

        for (int i = 0; i < bikeSettingsList.size(); i++) {

            BikeSettings bikeSettings = bikeSettingsList.get(i);

            switch (i) {
                case 0:
                    // Values go into hints, not text, so an untouched field stays empty, and
                    // updateBikeSettings then keeps the stored value.
                    nameOne.setHint(bikeSettings.getName());
                    wheelOne.setHint(String.valueOf(bikeSettings.getWheelsize()));
                    // The weight is converted to the current unit and formatted, so a stored 8.5
                    // in that unit shows as "8.5".
                    weightOne.setHint(weightFormat.format(bikeSettings.getWeight().toFloatValue(unit)));
                    break;
                case 1:
                    nameTwo.setHint(bikeSettings.getName());
                    wheelTwo.setHint(String.valueOf(bikeSettings.getWheelsize()));
                    weightTwo.setHint(weightFormat.format(bikeSettings.getWeight().toFloatValue(unit)));
                    break;
                case 2:
                    nameThree.setHint(bikeSettings.getName());
                    wheelThree.setHint(String.valueOf(bikeSettings.getWheelsize()));
                    weightThree.setHint(weightFormat.format(bikeSettings.getWeight().toFloatValue(unit)));
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // getActivity() is null when the fragment is detached, so finishing is skipped then.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Refresh state is not shown by this screen.
     */
    @Override
    public void setRefreshing(boolean refreshing) {

    }

    /**
     * Sync status is not shown by this screen.
     */
    @Override
    public void settingSyncStatus(boolean sync) {

    }

    /**
     * Overlays one row's input onto bikeSettings. An empty name keeps the stored name, and the
     * wheel size falls back to the stored size through TextViewUtil.getInt. Weight changes only
     * when its field has text; if TextViewUtil.getString returns null, the stored weight rendered
     * in the current unit is used instead. The unit is read from the presenter so the typed weight
     * is taken in the same unit as the hints.
     */
    private void updateBikeSettings(BikeSettings bikeSettings, TextView name, TextView wheel, TextView weight) {

        int unit = presenter.getUnit();
        bikeSettings.setName(TextUtils.isEmpty(name.getText()) ? bikeSettings.getName() : name.getText().toString());
        bikeSettings.setWheelsize(TextViewUtil.getInt(wheel, bikeSettings.getWheelsize()));
        if (!TextUtils.isEmpty(String.valueOf(weight.getText()))) {
            String weightVal = TextViewUtil.getString(weight);
            if (weightVal == null) {
                weightVal = bikeSettings.getWeight().getValue(unit, false);
            }
            // The weight string is wrapped together with the current unit so that it keeps the
            // unit it was typed in.
            bikeSettings.setWeight(new SprintWeightVal(weightVal, unit, false, false));
        }
    }
}
