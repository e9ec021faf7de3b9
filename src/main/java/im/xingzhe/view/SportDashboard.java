/*
 * Builds and drives a sport dashboard: a large main figure, six smaller detail figures in an upper
 * and lower row, a GPS signal view, a compass, sensor icons and a temperature text. The
 * constructor only inflates the layout. initDashboard must run next, as it creates the SportData
 * entries and the item views bound to them, then applies the stored display and night modes. Most
 * later refreshes, switches and setters use those item views. Refreshes push one DisplayPoint to
 * the main and every detail item, while refreshBleConnectionUI sets the cadence and heart-rate
 * flags that choose between sensor values and "0" placeholders.
 */
package im.xingzhe.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.SportBiciActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.SportData;
import im.xingzhe.model.WorkoutDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 该View弃用
 */
@Deprecated
public class SportDashboard extends RelativeLayout {
    private Context mContext;

    /**
     * Filled by initData with seven entries; index 0 feeds the main item and index i feeds detail
     * item i - 1, e.g. entry 3 binds to mDetailDataItemArray[2].
     */
    private List<SportData> mSportDataList = new ArrayList<>();

    private RelativeLayout mMainDataLayout;
    private LinearLayout mDetailDataAboveLayout;
    private LinearLayout mDetailDataBelowLayout;
    private View mDetailDataBelowLine;

    private boolean mIsSimpleMode = true;
    private boolean mIsNightMode = false;
    /**
     * Last value sent to the GPS view, so setGpsSearchStatus forwards only changes.
     */
    private boolean mIsGpsSearching = false;

    private GpsSingleView mGpsSignalView;
    private ImageView mCompassView;
    private View mBiciTypeView;
    private ImageView mCadenceTypeView;
    private ImageView mHeartrateTypeView;
    private ImageView mXingClockTypeView;
    private ImageView mOtherBleTypeView;
    private ImageView mXingQ1View;
    private TextView mTemperatureView;

    private SportMainItemView mMainDataItem;
    private SportDetailItemView[] mDetailDataItemArray;

    /**
     * Set by refreshBleConnectionUI and read by refreshBleData and refreshBleUI; both start false,
     * so sensor texts show "0" until the first connection check.
     */
    private boolean hasCadenceConnected = false;
    private boolean hasHeartrateConnected = false;


    public SportDashboard(Context context) {
        this(context, null);
    }

    public SportDashboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportDashboard(final Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(final Context context) {
        mContext = context;
        // With this as root, inflate attaches the layout to this view and returns this, so the
        // cast to RelativeLayout holds.
        RelativeLayout dashboardLayout = (RelativeLayout) View.inflate(context, R.layout.sport_dashboard_layout, this);
        mMainDataLayout = (RelativeLayout) dashboardLayout.findViewById(R.id.main_data_layout);
        mDetailDataAboveLayout = (LinearLayout) dashboardLayout.findViewById(R.id.detail_data_above_layout);
        mDetailDataBelowLayout = (LinearLayout) dashboardLayout.findViewById(R.id.detail_data_below_layout);
        mDetailDataBelowLine = dashboardLayout.findViewById(R.id.detail_data_below_line);

        mGpsSignalView = (GpsSingleView) dashboardLayout.findViewById(R.id.gps_signal_view);
        mCompassView = (ImageView) dashboardLayout.findViewById(R.id.compass_view);

        mBiciTypeView = dashboardLayout.findViewById(R.id.bici_type_view);
        mCadenceTypeView = (ImageView) dashboardLayout.findViewById(R.id.cadence_type_view);
        mHeartrateTypeView = (ImageView) dashboardLayout.findViewById(R.id.heartrate_type_view);
        mXingClockTypeView = (ImageView) dashboardLayout.findViewById(R.id.xingzhe_x1_type_view);
        mOtherBleTypeView = (ImageView) dashboardLayout.findViewById(R.id.other_ble_type_view);
        mXingQ1View = (ImageView) dashboardLayout.findViewById(R.id.xingzhe_qi_view);
        mTemperatureView = (TextView) dashboardLayout.findViewById(R.id.temperature);

        // The view found under bici_type_view opens SportBiciActivity when tapped, using the
        // constructor's context.
        mBiciTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SportBiciActivity.class));
            }
        });


    }

    /**
     * Item views must exist before the mode switches touch them. switchDisplayMode runs before
     * refreshBleConnectionUI so the main item already holds the mode when refreshBleUI picks text
     * sizes. A stored display mode of 1 means simple mode.
     */
    public void initDashboard(int sportType) {
        initData(sportType);
        initView();

        this.switchDisplayMode(SharedManager.getInstance().getDisplayMode() == 1);
        this.switchNightMode(SharedManager.getInstance().isNightMode());

        refreshBleConnectionUI();
    }

    /**
     * Creates seven SportData entries with ids 0 to 6, all for the given sport type.
     */
    private void initData(int sportType) {
        mSportDataList.add(new SportData(0, sportType));
        mSportDataList.add(new SportData(1, sportType));
        mSportDataList.add(new SportData(2, sportType));
        mSportDataList.add(new SportData(3, sportType));
        mSportDataList.add(new SportData(4, sportType));
        mSportDataList.add(new SportData(5, sportType));
        mSportDataList.add(new SportData(6, sportType));
    }

    /**
     * Creates one main item and size - 1 detail items, places them in the rows, then binds each to
     * its SportData.
     */
    private void initView() {
        mMainDataItem = new SportMainItemView(mContext);
        RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mMainDataLayout.addView(mMainDataItem, mainLp);
        // Seven entries give six detail items, as the first entry belongs to the main item.
        int detailItemCount = mSportDataList.size() - 1;
        mDetailDataItemArray = new SportDetailItemView[detailItemCount];

        LinearLayout.LayoutParams itemLp;
        int i = 0;
        for (; i < detailItemCount; i++) {
            mDetailDataItemArray[i] = new SportDetailItemView(mContext);
            itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            itemLp.weight = 1;
            // Rows are split by item count: 1 to 3 items all go above; 4 or 5 put the first two
            // above and the rest below; any other count puts the first three above. With the six
            // items built here, i = 0..2 land in the upper row and i = 3..5 in the lower.
            if (detailItemCount > 0 && detailItemCount <= 3) {
                mDetailDataAboveLayout.addView(mDetailDataItemArray[i], itemLp);
            } else if (detailItemCount > 3 && detailItemCount <= 5) {
                if (i < 2)
                    mDetailDataAboveLayout.addView(mDetailDataItemArray[i], itemLp);
                else
                    mDetailDataBelowLayout.addView(mDetailDataItemArray[i], itemLp);
            } else {
                if (i < 3)
                    mDetailDataAboveLayout.addView(mDetailDataItemArray[i], itemLp);
                else
                    mDetailDataBelowLayout.addView(mDetailDataItemArray[i], itemLp);
            }
        }

        mMainDataItem.bind(mSportDataList.get(0));
        for (i = 1; i < mSportDataList.size(); i++) {
            mDetailDataItemArray[i - 1].bind(mSportDataList.get(i));
        }
    }

    /**
     * 重置数据显示界面, 数据改为 0
     */
    public void resetView() {
        // Only the item views are reset; the cadence, power, heart-rate and temperature texts keep
        // their last values.
        refreshItemViews(null);
    }

    /**
     * Item views first, then the sensor texts from the same point; the point must not be null
     * here, since refreshBleData reads from it whenever a sensor flag is set.
     */
    public void refreshData(final DisplayPoint displayPoint) {
        refreshItemViews(displayPoint);
        refreshBleData(displayPoint);
    }

    private void refreshItemViews(DisplayPoint displayPoint) {
        mMainDataItem.refresh(displayPoint);
        for (int i = 0; i < mDetailDataItemArray.length; i++) {
            mDetailDataItemArray[i].refresh(displayPoint);
        }
    }

    /**
     * Each value falls back to fixed text when its flag is false; temperature follows
     * hasCadenceConnected like cadence and power. Power is cast to int, so 187.9 shows as "187";
     * temperature keeps two decimals, so 23.456 becomes "23.46 ℃", while the fallback "0.00" has
     * no unit.
     */
    private void refreshBleData(DisplayPoint displayPoint) {
        mMainDataItem.setCadence(hasCadenceConnected ? String.valueOf(displayPoint.getCadence(0)) : "0");
        mMainDataItem.setPower(hasCadenceConnected ? String.valueOf((int)(displayPoint.getPower(0f))) : "0");
        mTemperatureView.setText(hasCadenceConnected ? String.format("%.2f ℃", displayPoint.getTemperature(0f)) : "0.00");
        mMainDataItem.setHeartrate(hasHeartrateConnected ? String.valueOf(displayPoint.getHeartrate(0)) : "0");
    }

    /**
     * Passes the new type to the main item and each detail item; initView must have run first.
     */
    public void switchSportType(int sportType) {
        mMainDataItem.switchSportType(sportType);
        if (mSportDataList != null) {
            for (int i = 1; i < mSportDataList.size(); i++) {
                mDetailDataItemArray[i - 1].switchSportType(sportType);
            }
        }
    }

    /**
     * Simple mode hides the lower row and its divider and pins the upper row to the bottom at the
     * first height dimension; the other mode shows them with the second height. Params are edited
     * in place and set back so the change is applied.
     */
    public void switchDisplayMode(boolean isSimpleMode) {
        mIsSimpleMode = isSimpleMode;
        if (isSimpleMode) {
            mDetailDataBelowLayout.setVisibility(View.GONE);
            mDetailDataBelowLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDetailDataAboveLayout.getLayoutParams();
            lp.height = getResources().getDimensionPixelOffset(R.dimen.sport_detail_layout_height_1);
            lp.addRule(ALIGN_PARENT_BOTTOM, 1);
            mDetailDataAboveLayout.setLayoutParams(lp);

        } else {
            mDetailDataBelowLayout.setVisibility(View.VISIBLE);
            mDetailDataBelowLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDetailDataAboveLayout.getLayoutParams();
            lp.height = getResources().getDimensionPixelOffset(R.dimen.sport_detail_layout_height_2);
            // A rule value of 0 clears the ALIGN_PARENT_BOTTOM rule set by the simple branch.
            lp.addRule(ALIGN_PARENT_BOTTOM, 0);
            mDetailDataAboveLayout.setLayoutParams(lp);
        }

        mMainDataItem.switchDisplayMode(isSimpleMode);
    }

    public void switchNightMode(boolean isNightMode) {
        mIsNightMode = isNightMode;

        // Black background at night, white otherwise; the main item, GPS view and detail items
        // then switch themselves.
        this.setBackgroundResource(isNightMode?R.color.md_black_1000:R.color.white);

        mMainDataItem.switchNightMode(isNightMode);
        mGpsSignalView.switchNightMode(isNightMode);

        int detailItemCount = mSportDataList.size() - 1;
        for (int i = 0; i < detailItemCount; i++) {
            SportDetailItemView itemView = mDetailDataItemArray[i];
            if (itemView != null)
                itemView.switchNightMode(isNightMode);
        }
    }

    public void setGpsState(float accuracy) {
        mGpsSignalView.setGpsState(accuracy);
    }

    public void resetGpsState() {
        mGpsSignalView.resetGpsState();
    }

    public void setGpsSearchStatus(boolean isGpsSearching) {
        if (mIsGpsSearching != isGpsSearching) {
            mIsGpsSearching = isGpsSearching;
            mGpsSignalView.setGpsSearch(isGpsSearching);
        }
    }

    public void refreshCompassUI(float rotation) {
        mCompassView.setRotation(rotation);
    }

    /**
     * Connection flags are refreshed first so the check below sees the current state. With no
     * cadence source and no recording, speed and altitude are zeroed on the caller's point itself
     * before it is shown.
     */
    public void refreshBleUI(final DisplayPoint displayPoint, final boolean isSporting) {
        refreshBleConnectionUI();
        if (!hasCadenceConnected && !isSporting && displayPoint != null) {
            displayPoint.setSpeed(0.0);
            displayPoint.setAltitude(0.0);
            refreshData(displayPoint);
        }
    }

    /**
     * Queries the device manager per id; a missing manager counts as nothing connected. Cadence
     * data counts as present when id 1, 2 or 6 is connected, heart rate only for id 3. Each icon
     * follows its own id, but the cadence icon hides while id 1 is connected, and the temperature
     * text follows id 6.
     */
    private void refreshBleConnectionUI() {
        DeviceManager dm = XZDeviceHelper.getDeviceManager();
        // device type ids as used by DeviceManager
        boolean isBiCiConnected = dm != null && dm.isConnected(1);
        boolean isCadenceConnected = dm != null && dm.isConnected(2);
        boolean isHeartrateConnected = dm != null && dm.isConnected(3);
        boolean isXingClockConnected = dm != null && dm.isConnected(5);
        boolean isOtherBleConnected = dm != null && dm.isConnected(100);
        boolean isQiConnected = dm != null && dm.isConnected(6);
        hasCadenceConnected = isBiCiConnected || isCadenceConnected || isQiConnected;
        hasHeartrateConnected = isHeartrateConnected;

        mBiciTypeView.setVisibility(isBiCiConnected ? View.VISIBLE : View.GONE);
        mCadenceTypeView.setVisibility((isCadenceConnected && !isBiCiConnected) ? View.VISIBLE : View.GONE);
        mHeartrateTypeView.setVisibility(isHeartrateConnected ? View.VISIBLE : View.GONE);
        mXingClockTypeView.setVisibility(isXingClockConnected ? View.VISIBLE : View.GONE);
        mOtherBleTypeView.setVisibility(isOtherBleConnected ? View.VISIBLE : View.GONE);
        mXingQ1View.setVisibility(isQiConnected ? View.VISIBLE : View.GONE);
        mTemperatureView.setVisibility(isQiConnected ? View.VISIBLE : View.GONE);
        mMainDataItem.refreshBleUI(isBiCiConnected, isCadenceConnected, isHeartrateConnected, isQiConnected);
    }

    // The older sport screen's figures (activity/SportNewActivity): its workout snapshots and the
    // sensors' values that it receives as text.

    /**
     * Shows a recording's snapshot in the data items, as the present screen's DisplayPoint.
     */
    public void updateWorkout(WorkoutDisplay workoutDisplay) {
        // A fresh DisplayPoint carries only the fields copied below; power and temperature are not
        // set, and the sensor texts are not refreshed since only refreshItemViews runs.
        DisplayPoint point = new DisplayPoint();
        point.setWorkoutId(workoutDisplay.getWorkoutId());
        point.setSportState(workoutDisplay.getWorkStatus());
        point.setSportType(workoutDisplay.getSport());
        point.setSpeed(workoutDisplay.getRealtimeSpeed());
        point.setDistance(workoutDisplay.getDistance());
        point.setDuration(workoutDisplay.getDuration());
        point.setAvgSpeed(workoutDisplay.getAvgSpeed());
        point.setMaxSpeed(workoutDisplay.getMaxSpeed());
        point.setAltitude(workoutDisplay.getAltitude());
        point.setElevationGain(workoutDisplay.getElevationGain());
        point.setGrade(workoutDisplay.getGrade());
        point.setCalorie(workoutDisplay.getCalorie());
        point.setCadence(workoutDisplay.getCadence());
        point.setAvgCadence(workoutDisplay.getAvgCadence());
        point.setHeartrate(workoutDisplay.getHeartrate());
        point.setAccuracy(workoutDisplay.getAccuracy());
        refreshItemViews(point);
    }

    /**
     * The speed of a cadence sensor, shown as the main figure while nothing records.
     */
    public void setSpeedWithCadence(String speed) {
        // Writes straight into the main item's value text, bypassing its bound SportData and
        // refresh.
        mMainDataItem.mTvValue.setText(speed);
    }

    public void setCadence(String cadence) {
        mMainDataItem.setCadence(cadence);
    }

    public void setHeartrate(String heartrate) {
        mMainDataItem.setHeartrate(heartrate);
    }

    public void setTemperatureView(String temperature) {
        mTemperatureView.setText(temperature);
    }
}
