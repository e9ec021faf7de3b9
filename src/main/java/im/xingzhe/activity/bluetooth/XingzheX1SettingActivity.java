/*
 * Edits three device settings, a unit flag, a weight in kilograms and a wheel perimeter in
 * millimetres, and holds the pending values in fields until OK is pressed. initView loads the
 * fields and labels from AppPreferences. The unit switch, the weight dialog and the result from
 * WheelLengthSetting change only those fields and labels. saveSettings writes all three back to
 * AppPreferences, sends them as extras of an in-app broadcast and closes, so leaving any other way
 * discards the edits.
 */
package im.xingzhe.activity.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.CustomDialog;

public class XingzheX1SettingActivity extends BaseActivity {

    /**
     * Request code passed with the launch of WheelLengthSetting.
     */
    private static final int REQUEST_WHEEL_DIAMETER = 1;
    private TextView weightView, wheelDiameterView;
    private Switch unitSwitch;
    private TextView titleView, nextButton;
    private View wheelDiameterLayout , weightLayout;
    /**
     * unit is 1 when the switch is on and 0 otherwise; weight holds whole kilograms.
     */
    private int weight, unit;

    /**
     * Held in millimetres here, while WheelLengthSetting returns metres, so onActivityResult
     * multiplies by 1000.
     */
    private float wheelDiameter;//车轮直径

    private void onWheelDiameterClicked() {
        showWheelMethodDialog();
    }


    private void showWheelMethodDialog() {
        String methodExcel = getString(R.string.mine_wheel_setting_dialog_item_custom);
        String methodAuto = getString(R.string.mine_wheel_setting_dialog_item_check_table);

        String[] list = {methodExcel, methodAuto};

        new BiciAlertDialogBuilder(this)
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(XingzheX1SettingActivity.this, WheelLengthSetting.class);

                        // Item 0 is the custom entry and opens typing mode with auto false; item 1
                        // opens the tire table with auto true.
                        if (which == 0) {
                            intent.putExtra("auto" , false);
                        } else {
                            intent.putExtra("auto" , true);
                        }
                        startActivityForResult(intent, REQUEST_WHEEL_DIAMETER);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /*重量点击**/
    private void showWeightDialog() {
        CustomDialog dialog = new CustomDialog(this);
        EditText weight = dialog.getEditText();
        dialog.setTitle(R.string.device_x1_setting_dialog_title);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.hideSoftInput(weight);
                // Blank or whitespace-only input shows a toast and returns before dismiss, so the
                // dialog stays open.
                if(TextUtils.isEmpty(weight.getText().toString().trim())){
                    App.getContext().showMessage(R.string.device_x1_setting_toast_empty);
                    return;
                }
                // Integer.parseInt accepts only whole numbers such as 70; the field is set before
                // the label, which shows the trimmed text plus "Kg".
                XingzheX1SettingActivity.this.weight = Integer.parseInt(weight.getText().toString().trim());
                weightView.setText(weight.getText().toString().trim()+"Kg");
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void bindView(View view) {
        weightView = (TextView) view.findViewById(R.id.weightValue);
        wheelDiameterView = (TextView) view.findViewById(R.id.wheelDiameterValue);
        unitSwitch = (Switch) view.findViewById(R.id.unitMode);
        titleView = (TextView) view.findViewById(R.id.titleView);
        nextButton = (TextView) view.findViewById(R.id.nextBtn);
        wheelDiameterLayout = view.findViewById(R.id.wheelDiameterLayout);
        weightLayout = view.findViewById(R.id.weightLayout);
        wheelDiameterLayout.setOnClickListener(v -> onWheelDiameterClicked());
        weightLayout.setOnClickListener(v -> showWeightDialog());
        nextButton.setOnClickListener(v -> saveSettings());
    }

    private void saveSettings() {
        AppPreferences.getInstance().setX1UnitWithMP(unit);
        AppPreferences.getInstance().setX1WeightWithMP(weight);
        AppPreferences.getInstance().setX1PerimetersWithMP(wheelDiameter);
        // setPackage limits delivery to receivers inside this app's own package.
        Intent intent = new Intent("ACTION_ACTION_SEND_CMD");
        intent.putExtra("EXTRA_XINGZHEX1_UNIT" , unit);
        intent.putExtra("EXTRA_XINGZHEX1_WEIGHT" , weight);
        // The perimeter goes out as a float in millimetres, matching what was just stored.
        intent.putExtra("EXTRA_XINGZHEX1_PERIMETER" , wheelDiameter);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
        finish();
    }

    public void initView() {
        weightView.setText(AppPreferences.getInstance().getX1WeightWithMP()+"Kg");
        wheelDiameterView.setText(AppPreferences.getInstance().getX1PerimetersWithMP()+"mm");
        if(AppPreferences.getInstance().getX1UnitWithMP() == 1){
            unitSwitch.setChecked(true);
        }else {
            unitSwitch.setChecked(false);
        }
        // The fields are seeded from the same preferences as the labels, so pressing OK with no
        // edits writes the stored values back unchanged.
        unit = AppPreferences.getInstance().getX1UnitWithMP();
        weight = AppPreferences.getInstance().getX1WeightWithMP();
        wheelDiameter = AppPreferences.getInstance().getX1PerimetersWithMP();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only resultCode is checked; a returned 2.096 becomes about 2096, and the float label
            // shows a decimal point before "mm".
            wheelDiameter = data.getFloatExtra("wheelDiameterLength", 0) * 1000;
            wheelDiameterView.setText(wheelDiameter + "mm");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingzhe_x1_setting);
        bindView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.device_x1_setting_title);
        nextButton.setText(R.string.ok);
        initView();
        // The listener is attached after initView has set the checked state, so restoring the
        // stored unit does not run it.
        unitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    unit = 1;
                }else {
                    unit = 0;
                }
            }
        });
    }
}
