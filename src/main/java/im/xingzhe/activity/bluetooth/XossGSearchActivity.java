/*
 * Searches for nearby devices and shows the devices found, leaving discovery and connection to a
 * DeviceScanPresenter that calls back through the DeviceScanView methods. Each callback refreshes
 * the adapter and switches between the searching layout and the found-device list, based on the
 * presenter's device count. Scanning starts one second after onStart, again on restart if it is
 * not already running, and is stopped with any pending start when the activity stops. A failed
 * connection first offers a retry; any later failure shows an informational dialog instead.
 */
package im.xingzhe.activity.bluetooth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.XossGSearchAdapter;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;
import im.xingzhe.mvp.presetner.workout.DeviceScanView;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.view.RippleView;

/**
 * xoss G 搜索与连接
 *
 */
@Deprecated
public class XossGSearchActivity extends BaseViewActivity implements DeviceScanView {

    private TextView statusText;

    private RippleView rippleView;

    private RelativeLayout searchLayout;

    private RecyclerView deviceList;

    private LinearLayout foundLayout;

    private XossGSearchAdapter adapter;

    private DeviceScanPresenter presenter;

    /**
     * Counts failed connections for the life of the activity and is never reset here, so after the
     * first failure no retry dialog appears again.
     */
    private int connectFailures;

    private boolean isXossGType = false;

    /**
     * Holds the delayed scan start posted in onStart, so onStop can cancel it.
     */
    private final Handler scanHandler = new Handler();

    private void bindView(View root){
        statusText = root.findViewById(R.id.tv_search_status);
        rippleView = root.findViewById(R.id.ripple_view);
        searchLayout = root.findViewById(R.id.rl_search);
        deviceList = root.findViewById(R.id.rv_xoss_g);
        foundLayout = root.findViewById(R.id.ll_found);
    }

    private void setupAdapter() {
        // The adapter receives isXossGType at construction, so this must run after onCreate reads
        // the intent extra.
        adapter = new XossGSearchAdapter(presenter, isXossGType);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setNestedScrollingEnabled(false);
        deviceList.setAdapter(adapter);
    }

    /**
     * The found list replaces the searching layout as soon as the presenter reports at least one
     * device, and returns to it if the count falls back to zero.
     */
    private void updateSearchState() {
        if (presenter.getDeviceCount() > 0) {
            searchLayout.setVisibility(View.GONE);
            foundLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.xoss_g_found);
        } else {
            statusText.setText(R.string.xoss_g_searching);
            searchLayout.setVisibility(View.VISIBLE);
            foundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void connectFailed(final SmartDevice smartDevice) {
        connectFailures += 1;
        // Only the first failure offers a retry, which asks the presenter to connect to the same
        // device again.
        if (connectFailures > 1) {
            new AlertDialog.Builder(XossGSearchActivity.this)
                    .setTitle(R.string.device_bici_status_toast_connect_failed)
                    .setMessage(R.string.device_xoss_g_connect_failed_tip)
                    .setPositiveButton(R.string.dialog_btn_known, null)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.device_bici_status_toast_connect_failed)
                    .setMessage(R.string.device_xoss_g_bluetooth_open)
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (presenter != null) {
                                presenter.connect(smartDevice);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
        updateSearchState();
    }

    @Override
    public void notifyDeviceUpdate(int position) {
        adapter.notifyItemChanged(position);
        updateSearchState();
    }

    @Override
    public void notifyInsertedDevice() {
        // Notifies the last position, so a new device is expected at the end of the list. For
        // example, a count of 3 refreshes item 2.
        int index = adapter.getItemCount();
        adapter.notifyItemInserted(index - 1);
        updateSearchState();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoss_g_search);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        setTitle("");

        presenter = new DeviceScanPresenter(this, 17);
        int type = getIntent().getIntExtra("EXTRA_DEVICE_TYPE", -1);
        // The flag is set only when the intent extra equals the same value passed to the
        // presenter; a missing extra defaults to -1 and leaves it false.
        if (type == 17) {
            isXossGType = true;
        }
        setupAdapter();

    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startScanIfIdle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 搜索间隔
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanIfIdle();
            }
        }, 1000);
    }

    /**
     * Prevents starting a second scan when onRestart and the delayed start from onStart both fire.
     */
    private void startScanIfIdle() {
        if (presenter.isScanning()) {
            return;
        }
        presenter.startScan();
    }

    @Override
    public void onStartScan() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending message, including the delayed scan start, so a scan
        // cannot begin after the activity has stopped.
        scanHandler.removeCallbacksAndMessages(null);
        presenter.stopScan();
    }

    @Override
    public void onStopScan() {
        adapter.notifyDataSetChanged();
    }
}
