/*
 * Shows a scanning screen that lists the devices found by a DeviceScanPresenter created with code
 * 18. The presenter owns the scan and the device list, and this activity is its DeviceScanView.
 * The presenter's notify callbacks refresh a XossGSearchAdapter built on that same presenter, then
 * switch between the searching layout and the found layout. Scanning starts one second after
 * onStart, or at once on restart, and stops in onStop. A connection failure raises a dialog, and
 * only the first one offers a retry.
 */
package im.xingzhe.activity.bluetooth.radar;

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

public class RadarSearchActivity extends BaseViewActivity implements DeviceScanView {

    private LinearLayout foundLayout;
    private RecyclerView radarList;
    private DeviceScanPresenter presenter;
    private XossGSearchAdapter adapter;
    private RelativeLayout searchLayout;
    private RippleView rippleView;
    private TextView statusText;

    /**
     * Counts connectFailed calls for the life of the activity and is never reset, so only the
     * first failure gets the retry button.
     */
    private int connectFailCount;

    /**
     * Holds the delayed scan start, so that onStop can drop it before it runs.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_search);
        bindView(getWindow().getDecorView());

        setupActionBar(true);
        setTitle("");

        // The presenter must exist before setupRadarList runs, because the adapter is given this
        // presenter.
        presenter = new DeviceScanPresenter(this, 18);

        setupRadarList();
    }

    private void bindView(View view) {
        statusText = view.findViewById(R.id.tv_search_status);
        rippleView = view.findViewById(R.id.ripple_view);
        searchLayout = view.findViewById(R.id.rl_search);
        radarList = view.findViewById(R.id.rv_radars);
        foundLayout = view.findViewById(R.id.ll_found);
    }

    private void setupRadarList() {
        adapter = new XossGSearchAdapter(presenter, false);
        radarList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off, so the list scrolls with its parent layout rather than on its
        // own.
        radarList.setNestedScrollingEnabled(false);
        radarList.setAdapter(adapter);
    }

    /**
     * Picks the layout from the presenter's count. With 3 devices the found layout and the found
     * status show. With 0 the search layout and the searching status show.
     */
    private void updateViewState() {
        int deviceCount = presenter.getDeviceCount();
        if (deviceCount > 0) {
            searchLayout.setVisibility(View.GONE);
            foundLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.st_radar_found);
        } else {
            statusText.setText(R.string.st_radar_searching);
            searchLayout.setVisibility(View.VISIBLE);
            foundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both onRestart and the delayed onStart task call this, so the isScanning check keeps a
     * running scan from being started a second time.
     */
    private void startScanIfIdle() {
        if (!presenter.isScanning()) {
            presenter.startScan();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startScanIfIdle();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first scan starts 1000 ms after onStart. When the screen comes back, onRestart has
        // usually started a scan already, so this delayed call is skipped by the isScanning check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanIfIdle();
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback, so the delayed start cannot fire after the
        // screen has stopped.
        handler.removeCallbacksAndMessages(null);
        presenter.stopScan();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStartScan() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStopScan() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDeviceUpdate(int position) {
        adapter.notifyItemChanged(position);
        updateViewState();
    }

    @Override
    public void notifyInsertedDevice() {
        // Treats the new device as appended, so the inserted position is the last index. With 4
        // items that position is 3.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        updateViewState();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
        updateViewState();
    }

    @Override
    public void connectFailed(SmartDevice device) {
        // On the first failure the dialog offers a retry that reconnects the same device. From the
        // second failure on, only an acknowledgement dialog is shown.
        connectFailCount++;
        if (connectFailCount > 1) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.device_bici_status_toast_connect_failed)
                .setMessage(R.string.device_radar_connect_failed_tip)
                .setPositiveButton(R.string.dialog_btn_known, null)
                .show();
        } else {
            new AlertDialog.Builder(this)
                .setTitle(R.string.device_bici_status_toast_connect_failed)
                .setMessage(R.string.device_radar_bluetooth_open)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.connect(device);
                        }
                    }
                })
                .show();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
