/*
 * Lists nearby devices from a scan and lets the user pick one, returning it to the caller as an
 * activity result. DeviceScanPresenter owns the scan and the list of found devices; it calls back
 * through the notify methods, and the adapter and click handler both read devices from it by
 * position. Scanning runs from onStart to onStop. A device whose name contains "dfu" is sent to a
 * firmware flow instead, chosen by the presenter's device type.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.SearchSprintAdapter;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;
import im.xingzhe.mvp.presetner.workout.DeviceScanView;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.List;
import java.util.Locale;

public class SearchSprintActivity extends BaseViewActivity implements DeviceScanView, RecyclerViewItemClickHelper.OnItemClickListener {

    /**
     * Holds scan results for both the adapter and clicks; set to null in onDestroy, so lifecycle
     * callbacks check it first.
     */
    private DeviceScanPresenter presenter;
    private SearchSprintAdapter adapter;
    private RecyclerViewItemClickHelper clickHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_sprint);

        // The presenter starts with type 9, but the intent extra (default 9) replaces it on the
        // next line.
        presenter = new DeviceScanPresenter(this, 9);
        int deviceType = getIntent().getIntExtra("EXTRA_DEVICE_TYPE", 9);
        List<String> names = getIntent().getStringArrayListExtra("EXTRA_DEVICE_NAME");
        presenter.setDeviceType(deviceType);
        // A null or empty name list leaves the presenter without a name filter.
        if (names != null && names.size() > 0) {
            presenter.setNameFiltering(names.toArray(new String[0]));
        }

        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (clickHelper != null) {
            clickHelper.destroy();
        }
        // Fields are cleared after destroy so the null checks in onStart and onStop skip the
        // destroyed objects.
        clickHelper = null;
        presenter = null;
    }

    private void setupRecyclerView() {
        setupActionBar(true);
        setTitle(R.string.device_sprint_search_devices);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SearchSprintAdapter(presenter);
        recyclerView.setAdapter(adapter);
        clickHelper = new RecyclerViewItemClickHelper(this, null);
        clickHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.startScan();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
        // A null device means no position is known to the presenter, and the click does nothing.
        SmartDevice d = presenter.getScannedDevice(vh.getAdapterPosition());
        if (d != null) {
            // Locale.ROOT keeps the lowercasing independent of the user's locale; for example
            // "Sprint_DFU" becomes "sprint_dfu" and matches.
            if (d.getName().toLowerCase(Locale.ROOT).contains("dfu")) {
                handleDfuDevice(d);
            } else {
                // The chosen device goes back to the caller under EXTRA_DEVICE with RESULT_OK.
                Intent data = new Intent();
                data.putExtra("EXTRA_DEVICE", d);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The firmware screen gets the device address, an offline-mode flag and the region choice;
     * this screen finishes so back does not return to the scan list.
     */
    private void startFirmwareUpdate(SmartDevice smartDevice, boolean isXoss) {
        Intent intent = new Intent(this, SprintFirmwareUpdateActivity.class);
        intent.putExtra("extra_is_offline_mode", true);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", smartDevice.getAddress());
        intent.putExtra("is_xoss", isXoss);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result, such as from the chooser started with
        // code 2, closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void handleDfuDevice(final SmartDevice smartDevice) {

        // Device types other than 9 and 17 take no action when a "dfu" device is clicked.
        switch (presenter.getDeviceType()) {
            case 9: {
                String[] items = {
                        getString(R.string.device_sprint_upgrade_version_firmware_version_chinese),
                        getString(R.string.device_sprint_upgrade_version_firmware_version_worldwide)};
                new BiciAlertDialogBuilder(this)
                        .setTitle(R.string.device_sprint_upgrade_version_firmware_version_choose_desc)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 passes false and item 1 passes true as the isXoss flag.
                                switch (which) {
                                    case 0: {// 内地版
                                        openFirmwareUpdate(smartDevice, false);
                                        break;
                                    }
                                    case 1: {// 世界版
                                        openFirmwareUpdate(smartDevice, true);
                                        break;
                                    }
                                }
                            }
                        }).show();
                break;
            }
            case 17: {
                Intent intent = new Intent(this, XossGChooseActivity.class);
                intent.putExtra(XossGChooseActivity.EXTRA_DEVICE_ADD, smartDevice.getAddress());
                // The result comes back through onActivityResult, which finishes on RESULT_OK.
                startActivityForResult(intent, 2);
                break;
            }
        }
    }

    private void openFirmwareUpdate(SmartDevice smartDevice, boolean isXossWW) {
        startFirmwareUpdate(smartDevice, isXossWW);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stopScan();
        }
    }

    @Override
    public void notifyDeviceUpdate(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyInsertedDevice() {
        if (adapter != null) {
            // Assumes the presenter appended the new device at the end: with a count of 5,
            // position 4 is inserted.
            adapter.notifyItemInserted(presenter.getDeviceCount() - 1);
        }
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }

    @Override
    public void connectFailed(SmartDevice device) {

    }

    @Override
    public Context getContext() {
        // Returns the application context rather than this activity, so code holding it does not
        // keep the activity alive.
        return getApplicationContext();
    }
}
