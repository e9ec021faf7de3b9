/*
 * Shows one warning text chosen by two boolean extras and closes on its button. The low-battery
 * extra is checked first, so when both are true the battery message wins. When neither is set, the
 * layout's own default text stays.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

/**
 * Shown instead of the firmware update: the battery is too low ("extra_batter_is_too_lower") or
 * the firmware is already the newest ("extra_up_to_date"). The button closes it.
 */
public class SprintFirmwareUpdateWarningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprint_firmware_update_warning);
        setupActionBar(true);
        setTitle(R.string.device_sprint_upgrade_version_title);
        TextView messageView = findViewById(R.id.tv_warning_message);
        if (getIntent().getBooleanExtra("extra_batter_is_too_lower", false)) {
            messageView.setText(R.string.device_sprint_upgrade_version_battery_too_lower_desc);
        } else if (getIntent().getBooleanExtra("extra_up_to_date", false)) {
            messageView.setText(R.string.device_sprint_upgrade_version_up_to_date);
        }
        findViewById(R.id.btn_warning_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
