/*
 * Shows and edits two saved altitude settings: where altitude comes from (GPS or pressure), and a
 * whole-number manual offset. onCreate reads both from RemoteSharedPreference into the labels, and
 * enables the source row only when the pressure sensor reports that it works. Tapping a row opens
 * a dialog. The source dialog writes 0 or 1 under key_altitude_source, and the adjust dialog
 * parses the typed number and writes it under key_manual_altitude_adjust_value. Each label is set
 * together with its write, so labels and stored values stay in step while the screen is open.
 */
package im.xingzhe.activity.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

@Deprecated
public class AltitudeSettingActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.source_layout)
    LinearLayout sourceLayout;
    @InjectView(R.id.source_value)
    TextView sourceValue;
    @InjectView(R.id.source_arrows)
    ImageView sourceArrows;
    @InjectView(R.id.manual_adjust_value)
    TextView manualAdjustValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altitude_setting);
        // The views must be bound here, before any of the fields below are touched.
        ButterKnife.inject(this);

        titleView.setText(R.string.sport_setting_altitude_setting);

        // Without a working pressure sensor the row is disabled and its arrow hidden, so the
        // source can't be changed. The stored source is still shown.
        boolean isPressureWork = SystemSensorManager.getInstance().isPressureWork();
        sourceLayout.setEnabled(isPressureWork);
        sourceArrows.setVisibility(isPressureWork ? View.VISIBLE : View.GONE);

        int altitudeSource = RemoteSharedPreference.getInstance().getInt(
                "key_altitude_source",
                0);
        // Only 0 reads as GPS. Any other stored number, not just 1, is labelled as pressure.
        sourceValue.setText(altitudeSource == 0
                ? R.string.sport_setting_altitude_dialog_gps
                : R.string.sport_setting_altitude_dialog_pressure);

        // An offset that was never saved shows as 0.
        int manualAlititudeAdjustValue = RemoteSharedPreference.getInstance()
                .getInt("key_manual_altitude_adjust_value",
                        0);
        manualAdjustValue.setText(String.valueOf(manualAlititudeAdjustValue));
    }

    @OnClick(R.id.source_layout)
    void onAltitudeSourceClick() {
        int altitudeSource = RemoteSharedPreference.getInstance().getInt(
                "key_altitude_source",
                0);
        // Folds any non-zero source to 1, so the preselected index is always 0 or 1 and inside the
        // two-item list. For example, a stored 5 opens the dialog with pressure checked.
        showAltitudeSourceDialog(altitudeSource == 0 ? 0 : 1);
    }

    @OnClick(R.id.manual_adjust_layout)
    void onManualAdjustClick() {
        // The current label text, not the stored preference, seeds the dialog and becomes the
        // baseline for detecting a change.
        String value = manualAdjustValue.getText().toString();
        showManualAdjustDialog(value);
    }

    /**
     * which is the item checked when the dialog opens.
     */
    private void showAltitudeSourceDialog(int which) {
        final String[] items = new String[]{getString(R.string.sport_setting_altitude_dialog_gps),
                getString(R.string.sport_setting_altitude_dialog_pressure)};
        new BiciAlertDialogBuilder(this)
                .setSingleChoiceItems(items, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This which is the tapped item and shadows the method's parameter. Index
                        // 0 is GPS and 1 is pressure, matching the order of items.
                        switch (which) {
                            case 0:
                                sourceValue.setText(items[0]);
                                RemoteSharedPreference.getInstance().setValue(
                                        "key_altitude_source", 0);
                                break;
                            case 1:
                                sourceValue.setText(items[1]);
                                RemoteSharedPreference.getInstance().setValue(
                                        "key_altitude_source", 1);
                                break;
                            default:
                                break;
                        }
                        // Picking any item closes the dialog at once; there is no separate confirm
                        // step.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showManualAdjustDialog(final String value) {
        View editContainer = LayoutInflater.from(this).inflate(R.layout.edittext_view, null);
        final EditText editText = (EditText) editContainer.findViewById(R.id.editText);
        editText.setSingleLine();
        // Signed numeric input allows a negative offset such as -20. It still lets through text
        // like a lone minus sign, which the parse below has to cope with.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // An empty label starts the field at "0" rather than blank.
        if (TextUtils.isEmpty(value)) {
            editText.setText("0");
        } else {
            editText.setText(value);
        }
        // Puts the caret after the existing digits so typing appends to them.
        editText.setSelection(editText.length());

        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.sport_setting_altitude_dialog_title)
                .setView(editContainer)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newValue = editText.getText().toString();
                        // Nothing is saved when the field is empty or equal to the starting text.
                        // For example, opening with 15 and pressing OK on 15 just closes.
                        if (!TextUtils.isEmpty(newValue) && !newValue.equals(value)) {
                            try {
                                // Parsing fails on input such as "-" or 3000000000, which is
                                // beyond int range. In that case the label and the preference keep
                                // their old values.
                                int nValue = Integer.parseInt(newValue);
                                // The label shows the text as typed, so entering 007 shows 007
                                // while 7 is stored.
                                manualAdjustValue.setText(newValue);
                                RemoteSharedPreference.getInstance().setValue(
                                        "key_manual_altitude_adjust_value", nValue);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                dialog.cancel();
                            }
                        } else {
                            dialog.cancel();
                        }
                        // Runs on every OK path, saved or not, so the keyboard never stays up
                        // after the dialog.
                        InputHelper.hideSoftInput(editText);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputHelper.hideSoftInput(editText);
                    }
                })
                .show();
        // Called after show so the edit text is already on screen when the keyboard is requested.
        InputHelper.showSoftInput(editText);
    }
}
