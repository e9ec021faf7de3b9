/*
 * Lets the user choose between two variants, "normal" and "plus", using two mutually exclusive
 * panels driven by data-binding flags. It then launches SprintFirmwareUpdateActivity in offline
 * mode with the device address and the chosen variant. When that screen returns RESULT_OK, this
 * screen passes the same result back to its caller and closes.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import im.xingzhe.R;
import im.xingzhe.databinding.ActivityXossGChooseBinding;
import im.xingzhe.mvp.view.activity.BaseViewActivity;

public class XossGChooseActivity extends BaseViewActivity {
    ActivityXossGChooseBinding binding;
    private String deviceAddress;
    public static String EXTRA_DEVICE_ADD = "EXTRA_DEVICE_ADD";

    /**
     * Binding adapter that maps the layout's "select" attribute onto View.setSelected, so each
     * panel's highlight follows its check flag.
     */
    @BindingAdapter(value = { "select" })
    public static void setCheck(View view, boolean isSelect)
    {
        view.setSelected(isSelect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this , R.layout.activity_xoss_g_choose);
        deviceAddress = getIntent().getStringExtra(EXTRA_DEVICE_ADD);
        initListeners(binding);
    }

    private void initListeners(ActivityXossGChooseBinding binding) {
        setupActionBar(true);
        setTitle("");
        binding.gPannel.setOnClickListener(v -> {
            // Each tap toggles its own flag and clears the other when turning on, so at most one
            // is set, and both can be off.
            binding.setCheckG(!binding.getCheckG());
            if (binding.getCheckG()) {
                binding.setCheckGPlus(false);
            }
        });
        binding.gPlusPannel.setOnClickListener(v -> {
            binding.setCheckGPlus(!binding.getCheckGPlus());
            if (binding.getCheckGPlus()) {
                binding.setCheckG(false);
            }
        });
        binding.goOnText.setOnClickListener(v -> {
            // Only checkG is tested, so with neither panel checked the continue button still sends
            // "is_xoss_g_plus".
            if (binding.getCheckG()) {
                startFirmwareActivity(deviceAddress, true , "is_xoss_g_normal");
            } else {
                startFirmwareActivity(deviceAddress, true , "is_xoss_g_plus");
            }
        });
    }

    private void startFirmwareActivity (String deviceAddress, boolean isXossG, String type) {
        Intent intent = new Intent(this, SprintFirmwareUpdateActivity.class);
        intent.putExtra("extra_is_offline_mode", true);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
        intent.putExtra("EXTRA_XOSS_G_TYPE" , type);
        intent.putExtra("is_xoss_g", isXossG);
        startActivityForResult(intent , 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both choices are cleared on every resume, including the return from the firmware screen.
        binding.setCheckG(false);
        binding.setCheckGPlus(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves this screen open for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
