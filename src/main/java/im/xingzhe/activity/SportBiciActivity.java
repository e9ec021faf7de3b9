/*
 * Shows live ride figures from a connected Bici device and lets the rider stop the device's sport
 * session. The device is fetched once in onCreate and may be null. This screen listens to it
 * between onStart and onStop. SportManager is started in onStart and stopped on back and in
 * onDestroy. Figures arrive through updateDisplayPoint. While the device is not in a session, a
 * DisplayPoint that this class never fills is shown instead. Device callbacks enable or disable
 * the stop button and, when a session ends, redraw the figures from that DisplayPoint.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.BiciStatusActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.device.bici.BiciConnectionHelper;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BiciDevice;
import im.xingzhe.lib.devices.bici.cmd.CyclingCMD;
import im.xingzhe.sport.manager.SportManager;
import im.xingzhe.util.DistanceFormatter;
import im.xingzhe.util.Logger;
import im.xingzhe.util.TimeFormatter;

/**
 * @see BaseDisplayActivity
 */
public class SportBiciActivity extends BaseDisplayActivity implements BiciDevice.BiciDeviceListener {

    @InjectView(R.id.tv_stop_sport)
    TextView stopBtn;
    @InjectView(R.id.speedView)
    TextView speedView;     // 速度
    @InjectView(R.id.distanceView)
    TextView distanceView;  // 距离
    @InjectView(R.id.calorieView)
    TextView calorieView;   // 卡路里
    @InjectView(R.id.avgSpeedView)
    TextView avgSpeedView;      // 均速
    @InjectView(R.id.maxSpeedView)
    TextView maxSpeedView;      // 最大速度
    @InjectView(R.id.durationView)
    TextView durationView;      // 运动时间
    @InjectView(R.id.altitudeView)
    TextView altitudeView;      // 海拔
    @InjectView(R.id.elevationGainView)
    TextView elevationGainView;     // 爬升
    @InjectView(R.id.gradeView)
    TextView gradeView;         // 坡度
    @InjectView(R.id.cadence_view)
    TextView cadenceView;

    /**
     * May be null when no device is connected; each use here checks for that.
     */
    BiciDevice bici;
    /**
     * Never filled in this class; shown whenever the device is not in a session.
     */
    private final DisplayPoint displayPoint = new DisplayPoint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_bici);
        ButterKnife.inject(this);
        bici = BiciConnectionHelper.getBiciDevice();
        setupActionBar(false);

        setTitle(R.string.mine_device_subtitle_bici);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bici != null) {
            bici.registerListener(this);
            // Stop is enabled only while the device reports a session in progress.
            stopBtn.setEnabled(bici.isSporting());
        }
        // Started on every onStart; stopped in onBackPressed and onDestroy.
        SportManager.getInstance().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bici != null) {
            bici.unregisterListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bici_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.bici_settings) {
            startActivity(new Intent(SportBiciActivity.this, BiciStatusActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.tv_stop_sport)
    public void stopSport() {
        // Without a device the stop button does nothing.
        if (bici == null) return;

        if (bici.isSporting()){
            // The loading dialog stays up until status 2 arrives in onDataReceived and dismisses
            // it.
            showLoadingDialog(R.string.device_bici_sport_message_stop_sport);
            bici.stopSport();
        }
    }

    /******* 界面显示 **********/

    @Override
    protected void updateDisplayPoint(DisplayPoint point) {
        // Figures passed in are replaced by the unfilled point while no session runs.
        if (bici != null && !bici.isSporting()) {
            point = displayPoint;
        }
        Logger.e("zdf", "[SportBiciActivity] onRefreshUI, displayPoint = "+point);
        speedView.setText(String.format("%.2f", point.getSpeed(0.0)));
        // Distance is divided by 1000 before formatting, so 2500 is passed as 2.5.
        distanceView.setText(DistanceFormatter.formatDistance(point.getDistance(0.0)/1000.0));
        // Duration is multiplied by 1000 before formatting, so 90 is passed as 90000.
        durationView.setText(TimeFormatter.formatDuration(point.getDuration(0L)*1000L,2));
        avgSpeedView.setText(String.format("%.2f", point.getAvgSpeed(0.0)));
        maxSpeedView.setText(String.format("%.2f", point.getMaxSpeed(0.0)));
        // Integer division by 1000 drops the remainder, so 1999 shows as 1.
        calorieView.setText(String.valueOf(point.getCalorie(0)/1000));
        altitudeView.setText(String.format("%.1f", point.getAltitude(0.0)));
        elevationGainView.setText(String.format("%.1f", point.getElevationGain(0f)));
        // %% prints a literal percent sign, so 3.24 shows as "3.2%".
        gradeView.setText(String.format("%.1f%%", point.getGrade(0f)));
        cadenceView.setText(point.getCadence(0)+"");
    }

    @Override
    public void onBackPressed() {
        SportManager.getInstance().stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SportManager.getInstance().stop();
    }

    /******** 车机数据回调 ********/

    @Override
    public void onDeviceStatus(SmartDevice device, int status, int value) {
        // Status 4 clears the figures and disables stop; other statuses are ignored.
        switch (status) {
            case 4:
                updateDisplayPoint(displayPoint);
                stopBtn.setEnabled(false);
                break;
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onStatusChanged(int status, int value) {

    }

    @Override
    public void onDataReceived(int cmd, byte[] msgData) {
        switch (cmd) {
            case 5:
                // For command 5, the flag parsed at offset 0 of the payload decides the button
                // state.
                int statusCode = CyclingCMD.parseFlag(msgData, 0);
                switch (statusCode) {
                    case 0:
                    case 1:
                    case 3:
                        stopBtn.setEnabled(true);
                        break;
                    // Flag 2 disables stop, closes the dialog opened by stopSport and clears the
                    // figures.
                    case 2:
                        stopBtn.setEnabled(false);
                        dismissLoadingDialog();
                        updateDisplayPoint(displayPoint);
                        break;
                }
                break;
            default:
        }
    }

    @Override
    public void onProgressChanged(int progress, int max) {

    }
}
