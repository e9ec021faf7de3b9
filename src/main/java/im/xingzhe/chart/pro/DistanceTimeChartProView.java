/*
 * Fills a summary panel with a workout's distance, duration, credits and two sport-dependent
 * figures. The constructors call initView, which inflates getLayoutId and binds every child view.
 * initData then writes the values, so it must only run after construction. The sport code picks
 * whether the second and third slots show speed, calories, elevation gain or pace. For a Workout,
 * the upload status and the complete flag then decide how credits and the per-kilometre row
 * appear.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.DateTimeUtil;

import java.text.DecimalFormat;

public class DistanceTimeChartProView extends LinearLayout {

	protected TextView mDistanceView;
	protected TextView mSpeedView;
	protected TextView mElevationGainView;
	protected TextView mDurationView;
	protected TextView mCreditsView;
	protected TextView mSpeedViewLabel;
	protected TextView mElevationViewGainLabel;
	protected ImageView mSpeedImgeView;
	protected ImageView mCalorieImgeView;
	protected ImageView mElevationGainImgeView;
	protected ImageView mPaceImgeView;
	private RelativeLayout mRlKmHot;
	protected TextView mFtvKmHot;
	protected TextView mTvKmHotLabel;

	/**
	 * Set in initView and used by initData to load the not-uploaded text.
	 */
	Context context;

	/**
	 * Two-decimal formatter used for average speed.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	public DistanceTimeChartProView(Context context) {
		super(context);
		initView(context);
	}

	protected int getLayoutId() {
		return R.layout.layout_share_pro_distance_speed_time;
	}

	/**
	 * complete selects detailed credits: two decimals plus the per-kilometre row, instead of an
	 * integer.
	 */
	public void initData(IWorkout workout, boolean complete) {
		// Distance over duration times 3.6, so 10000 over 2000 gives 18.00; a zero duration shows
		// 0.00 instead of dividing by zero.
		String speed = decimalFormat.format(workout.getDuration() > 0 ? (workout.getDistance() / workout.getDuration()) * 3.6 : 0);
		String elevationGain = String.valueOf((int) workout.getElevationGain());
		// Calorie divided by 1000 and rounded, so 45600 shows as 46.
		String calorie = String.valueOf(Math.round(workout.getCalorie() * 1.0f / 1000));
		// Duration is multiplied by 1000 before formatting, so DateTimeUtil.format receives
		// milliseconds.
		String duration = DateTimeUtil.format(workout.getDuration() * 1000L, 2);
		String credits = String.valueOf((int) (float) workout.getCreditsInt());
		String speedLabel = "";
		String maxSpeedLabel = "";
		// Each case sets all four icons' visibility, so the result never depends on a previous
		// call. Sport 2 shows calories plus average pace; 1 and 4 show calories plus elevation
		// gain; 3 and any other code show speed plus elevation gain.
		switch (workout.getSport()) {
			case 2:
				PaceHelper calc = new PaceHelper();
				calc.init(workout);
				String avgSpeedStr = calc.getAvgPace();
				speedLabel = getResources().getString(R.string.workout_share_pro_label_calorie);
				maxSpeedLabel = getResources().getString(R.string.pace);
				mSpeedImgeView.setVisibility(GONE);
				mCalorieImgeView.setVisibility(VISIBLE);
				mElevationGainImgeView.setVisibility(GONE);
				mPaceImgeView.setVisibility(VISIBLE);
				// The speed slot is reused for calories and the elevation slot for pace;
				// maxSpeedLabel labels that second slot.
				speed = calorie;
				elevationGain = avgSpeedStr;
				break;
			case 1:
				speedLabel = getResources().getString(R.string.workout_share_pro_label_calorie);
				maxSpeedLabel = getResources().getString(R.string.workout_share_pro_label_elevation_gain);
				mSpeedImgeView.setVisibility(GONE);
				mCalorieImgeView.setVisibility(VISIBLE);
				mElevationGainImgeView.setVisibility(VISIBLE);
				mPaceImgeView.setVisibility(GONE);
				speed = calorie;
				break;
			case 3:
				speedLabel = getResources().getString(R.string.workout_share_pro_label_speed);
				maxSpeedLabel = getResources().getString(R.string.workout_share_pro_label_elevation_gain);
				mSpeedImgeView.setVisibility(VISIBLE);
				mCalorieImgeView.setVisibility(GONE);
				mElevationGainImgeView.setVisibility(VISIBLE);
				mPaceImgeView.setVisibility(GONE);
				break;
			case 4:
				speedLabel = getResources().getString(R.string.workout_share_pro_label_calorie);
				maxSpeedLabel = getResources().getString(R.string.workout_share_pro_label_elevation_gain);
				mSpeedImgeView.setVisibility(GONE);
				mCalorieImgeView.setVisibility(VISIBLE);
				mElevationGainImgeView.setVisibility(VISIBLE);
				mPaceImgeView.setVisibility(GONE);
				speed = calorie;
				break;
			default:
				speedLabel = getResources().getString(R.string.workout_share_pro_label_speed);
				maxSpeedLabel = getResources().getString(R.string.workout_share_pro_label_elevation_gain);
				mSpeedImgeView.setVisibility(VISIBLE);
				mCalorieImgeView.setVisibility(GONE);
				mElevationGainImgeView.setVisibility(VISIBLE);
				mPaceImgeView.setVisibility(GONE);
				break;
		}
		mDistanceView.setText(CommonUtils.getFormatDistance(workout.getDistance()));
		mSpeedView.setText(speed);
		mElevationGainView.setText(elevationGain);
		mDurationView.setText(duration);
		mSpeedViewLabel.setText(speedLabel);
		mElevationViewGainLabel.setText(maxSpeedLabel);
		// Upload status applies only to Workout instances; other IWorkout types get the integer
		// credits with the text colour left unchanged.
		if (workout instanceof Workout) {
			if (((Workout) workout).getUploadStatus() == Enums.UploadStatus.Uploaded) {
				mCreditsView.setTextColor(getResources().getColor(R.color.theme_classic_heart_rate));
				if (complete) {
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					mCreditsView.setText(decimalFormat.format(((Workout) workout).getCredits()));
					// The per-kilometre row is only made visible here, when the average is
					// positive.
					if (((Workout) workout).getAvgHeatKm() > 0) {
						mRlKmHot.setVisibility(VISIBLE);
						mFtvKmHot.setText(((Workout) workout).getAvgHeatKm()+"");
					}
				} else {
					mCreditsView.setText(credits);
				}
			} else {
				mCreditsView.setTextColor(getResources().getColor(R.color.grey_999999));
				String hot = context.getString(R.string.hot_not_upload);
				// Passes a 16dp size and the range 0 to 3 to TextFormatUtils.formatSize.
				CharSequence spannableString = TextFormatUtils.formatSize(hot, DensityUtils.dp2px(App.getContext(), 16), 0, 3);
				mCreditsView.setText(spannableString);
				//无消耗，隐藏每公里消耗
				mRlKmHot.setVisibility(INVISIBLE);
			}
		} else {
			mCreditsView.setText(credits);
		}

	}

	/**
	 * Subclasses change the layout through getLayoutId; every id looked up below must exist in it.
	 */
	protected void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		setOrientation(LinearLayout.VERTICAL);
		mDistanceView = findViewById(R.id.workout_detail_distance);
		mSpeedView = findViewById(R.id.workout_detail_avg_speed);
		mElevationGainView = findViewById(R.id.workout_detail_elevation_gain);
		mDurationView = findViewById(R.id.workout_detail_duration);
		mCreditsView = findViewById(R.id.workout_hot_text);
		mSpeedViewLabel = findViewById(R.id.workout_detail_avg_speed_label);
		mElevationViewGainLabel = findViewById(R.id.workout_detail_elevation_gain_label);
		mSpeedImgeView = findViewById(R.id.workout_detail_avg_speed_img);
		mCalorieImgeView = findViewById(R.id.workout_detail_avg_calorie_img);
		mElevationGainImgeView = findViewById(R.id.workout_detail_elevation_gain_img);
		mPaceImgeView = findViewById(R.id.workout_detail_pace_img);
		mRlKmHot = findViewById(R.id.rl_km_hot);
		mFtvKmHot = findViewById(R.id.ftv_km_hot);
		mTvKmHotLabel = findViewById(R.id.tv_km_hot_label);
	}

	public DistanceTimeChartProView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DistanceTimeChartProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public DistanceTimeChartProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
}
