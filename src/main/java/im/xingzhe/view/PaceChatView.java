/*
 * Builds a vertical pace chart from a PaceHelper. init inflates a header showing average and
 * fastest pace, clears the view, then appends one row per pace point through addPaceGroup. When
 * the workout's category is nonzero and it carries a merge record, the record's JSON list splits
 * the points into index ranges, each preceded by a numbered header and totalled through one reused
 * PaceHelper. Each row's bar width is interpolated between the min and max dp widths by its pace
 * relative to the slowest pace in its group; marker rows of types 2 and 3 show a cumulative
 * average instead.
 */
package im.xingzhe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import im.xingzhe.R;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.json.WorkoutMergeInfo;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.workout.detail.WorkoutMetrics;

import java.util.List;

/**
 * 配速图表
 */
public class PaceChatView extends BaseChartView {

	private static final String TAG = "PaceChatView";

	protected TextView sportChartTitle;
	protected TextView avgPaceView;
	protected TextView minPaceView;

	public PaceChatView(Context context) {
		this(context, null);
	}

	public PaceChatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PaceChatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	protected int getLayoutId() {
		return R.layout.pace_chat_title_item;
	}

	@Override
	protected double getValue(ITrackPoint trackPoint) {
		return 0;
	}

	@Override
	protected ITrackPoint setValue(ITrackPoint trackPoint, double d) {
		return null;
	}

	/**
	 * 获取单个 pace group item layout id
	 *
	 * @return pace group item layout
	 */
	protected int getGroupItemLayoutId() {
		return R.layout.pace_chat_value_item;
	}

	/**
	 * 获取背景色背景颜色值
	 *
	 * @return background color id
	 */
	protected int getBgColor() {
		return R.color.md_grey_300;
	}

	/**
	 * 获取默认字体颜色
	 *
	 * @return default text color
	 */
	protected int getDefaultTextColor() {
		return R.color.grey_556174;
	}

	/**
	 * 获取最快配速背景色
	 *
	 * @return fastest pace background color
	 */
	protected int getFastBgColor() {
		return R.color.grey_556174;
	}

	/**
	 * 获取配速背景色
	 *
	 * @return default background color
	 */
	protected int getaceLayoutBgColor() {
		return R.color.grey_f7f7f7;
	}

	/**
	 * 配速头部布局layout res id
	 *
	 * @return layout res id
	 */
	protected int getGroupHeaderLayoutId() {
		return R.layout.pace_chart_group_header;
	}

	/**
	 * 配速区间布局最小长度get
	 * 单位：dp
	 *
	 * @return pace layout min width(dp)
	 */
	protected int getPaceLayoutMinWidth() {
		// The bar width in addPaceGroup is this minimum plus (250 - 120) = 130 dp times the pace
		// scale, so bars range from 120 dp to 250 dp before conversion to pixels.
		return 120;
	}

	/**
	 * 配速区间布局最大长度get
	 * 单位：dp
	 *
	 * @return pace layout max width(dp)
	 */
	protected int getPaceLayoutMaxWidth() {
		return 250;
	}

	@Override
	public void setPointData(List<ITrackPoint> points, List<Double> list) {

	}

	/**
	 * 设置数据
	 *
	 * @param paceHelper 全局配速计算
	 */
	public void init(PaceHelper paceHelper) {
		// init rebuilds every child from scratch, so it can be called again with new data; the
		// removeAllViews step below drops rows from a previous call.
		super.initView(getContext());
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(getBgColor()));

		//add header
		View headerView = LayoutInflater.from(context).inflate(getLayoutId(), null);
		sportChartTitle = (TextView) headerView.findViewById(R.id.sportChartTitle);
		avgPaceView = (TextView) headerView.findViewById(R.id.avgPaceView);
		minPaceView = (TextView) headerView.findViewById(R.id.minPaceView);

		/**
		 * 设置平均配速
		 */
		avgPaceView.setText(WorkoutMetrics.pace(
				WorkoutMetrics.averageSpeed(paceHelper.getTotalDistance(), paceHelper.getTotalDuration())));

		/**
		 * 设置最快配速
		 */
		double maxSpeed = paceHelper
				.getPacePointList()
				.stream()
				.filter(pacePoint -> pacePoint.getType() == 1)
				.mapToDouble(pacePoint -> WorkoutMetrics.averageSpeed(pacePoint.getDistance(), pacePoint.getDuration()))
				.max()
				.orElse(0);
		// maxSpeed is the highest average speed among type-1 points of the whole workout, or 0
		// when there are none; its pace is shown as the fastest even when the rows below are split
		// into merge segments.
		minPaceView.setText(WorkoutMetrics.pace(maxSpeed));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Clearing happens after the header's texts are filled but before it is added, so the
		// header always ends up as the first child.
		removeAllViews();

		addView(headerView, layoutParams);

		List<PacePoint> pacePointList = paceHelper.getPacePointList();
		IWorkout workout = paceHelper.getWorkout();
		// Category 0 workouts are never split, even if they carry a merge record.
		if (workout.getCategory() == 0) {
			addPaceGroup(paceHelper, pacePointList);
		} else {
			String mergeRecord = workout.getMergeRecord();
			if (TextUtils.isEmpty(mergeRecord)) {
				addPaceGroup(paceHelper, pacePointList);
			} else {
				// Each WorkoutMergeInfo gives a half-open range [paceStart, paceEnd) into the full
				// point list; a range outside the list makes subList throw
				// IndexOutOfBoundsException.
				List<WorkoutMergeInfo> mergeList = JSON.parseArray(mergeRecord, WorkoutMergeInfo.class);
				// One helper is shared by all segments; init is re-run for each before
				// addPaceGroup reads its totals, so type-4 rows show that segment's total
				// distance.
				PaceHelper mergePaceHelper = new PaceHelper();
				for (int i = 0; i < mergeList.size(); i++) {
					WorkoutMergeInfo mergeInfo = mergeList.get(i);
					//添加header , 显示第 N 段 Header
					addHeader(i);

					//添加配速 ,一段配速
					List<PacePoint> subList = pacePointList.subList(mergeInfo.getPaceStart(), mergeInfo.getPaceEnd());
					mergePaceHelper.init(mergeInfo, subList);
					addPaceGroup(mergePaceHelper, subList);
				}
			}

		}
	}

	/**
	 * 显示第 N 段数据
	 *
	 * @param position index 显示为：index + 1
	 */
	private void addHeader(int position) {
		// The parent is passed only so the header's layout params are resolved, with attachToRoot
		// false; it is attached explicitly below.
		View headerView = LayoutInflater.from(context).inflate(getGroupHeaderLayoutId(), PaceChatView.this, false);
		TextView groupTitle = (TextView) headerView.findViewById(R.id.pace_group_header_text);
		// The merge loop passes a 0-based index, so the first segment (i = 0) is labelled with 1.
		groupTitle.setText(context.getString(R.string.workout_merge_data_show_num, position + 1));
		PaceChatView.this.addView(headerView);
	}

	/**
	 * 添加配速
	 *
	 * @param paceHelper   配速
	 * @param pacePointList 配速点
	 */
	private void addPaceGroup(PaceHelper paceHelper, List<PacePoint> pacePointList) {
		// An empty list leaves both maxSpeed and maxPace at 0, so no row is added and no bar
		// scaling happens.
		double maxSpeed = pacePointList
				.stream()
				.filter(pacePoint -> pacePoint.getType() == 1)
				.mapToDouble(pacePoint -> WorkoutMetrics.averageSpeed(pacePoint.getDistance(), pacePoint.getDuration()))
				.max()
				.orElse(0);
		// maxPace is the largest duration*1000/distance among type 1 and 4 points, i.e. the
		// slowest pace; points with zero duration or distance are skipped to avoid dividing by
		// zero, and this pace gets the full bar width.
		double maxPace = pacePointList
				.stream()
				.filter(pacePoint -> pacePoint.getType() == 1 || pacePoint.getType() == 4)
				.filter(pacePoint -> pacePoint.getDuration() > 0 && pacePoint.getDistance() > 0)
				.mapToDouble(pacePoint -> pacePoint.getDuration() * 1000.0 / pacePoint.getDistance())
				.max()
				.orElse(0);
		//是否已标记最快配速
		boolean hasFinishedMinPace = false;
		// Running elapsed time in milliseconds over rows that are not type 2 or 3; durations are
		// multiplied by 1000 when added.
		long lastDurationMap = 0;
		for (int i = 0; i < pacePointList.size(); i++) {
			PacePoint pacePoint = pacePointList.get(i);
			boolean isKm = false;
			// Elapsed time up to and including this point; e.g. earlier rows of 300 s and 310 s
			// give 610000, and a 295 s point gives 905000.
			long currentDuration = lastDurationMap + pacePoint.getDuration() * 1000;

			//当前速度,平均速度
			double speed = WorkoutMetrics.averageSpeed(pacePoint.getDistance(), pacePoint.getDuration());

			if (pacePoint.getType() == 2 || pacePoint.getType() == 3) {
				isKm = true;
			}

			// Marker rows add their own duration only to their own currentDuration, so the
			// following rows' cumulative time does not include it.
			if (!isKm) {
				lastDurationMap += pacePoint.getDuration() * 1000;
			}

			// Inflated without a parent, so the row is added below with the container's default
			// layout params.
			final View pace_chat_value_item = LayoutInflater.from(context).inflate(getGroupItemLayoutId(), null);
			TextView mtv_km = (TextView) pace_chat_value_item.findViewById(R.id.kmView);
			RelativeLayout pacerlativeLayout = (RelativeLayout) pace_chat_value_item
					.findViewById(R.id.paceLayout);

			RelativeLayout paceBgView = (RelativeLayout) pace_chat_value_item
					.findViewById(R.id.paceBgView);
			TextView mtv_pace = (TextView) pace_chat_value_item
					.findViewById(R.id.paceView);
			TextView mtv_length = (TextView) pace_chat_value_item
					.findViewById(R.id.durationView);
			TextView mtv_shortest = (TextView) pace_chat_value_item
					.findViewById(R.id.tv_fastest);
			TextView mtv_marathon = (TextView) pace_chat_value_item
					.findViewById(R.id.ftv_marathon);

			//配速条底色 radius 圆角
			pacerlativeLayout.setBackground(ShapeFactory.shape(context)
					.solid(getaceLayoutBgColor())
					.radius(4).build());

			// Type 2 rows replace the pace text with a cumulative average pace, shown in the
			// marathon text view.
			if (pacePoint.getType() == 2) {
				paceBgView.setBackground(ShapeFactory.shape(context)
						.solid(R.color.pace_chart_half_marathon_color)
						.radius(4).build());
				mtv_km.setTextColor(context.getResources().getColor(R.color.pace_chart_half_marathon_color));
				mtv_km.setText(R.string.workout_chart_pace_half_marathon);
				mtv_length.setTextColor(context.getResources().getColor(R.color.pace_chart_half_marathon_color));
				mtv_shortest.setVisibility(View.VISIBLE);
				mtv_shortest.setText(R.string.sport_avg);
				mtv_marathon.setVisibility(View.VISIBLE);
				// Average speed is (index*1000 + distance) divided by elapsed seconds; e.g. index
				// 21, distance 97.5 and currentDuration 7200000 give 21097.5 / 7200 ≈ 2.93, which
				// is then formatted as a pace.
				mtv_marathon.setText(WorkoutMetrics.pace((pacePoint.getIndex() * 1000.0 + pacePoint.getDistance()) / (currentDuration / 1000.0)));
				mtv_pace.setVisibility(View.GONE);

			} else if (pacePoint.getType() == 3) {
				paceBgView.setBackground(ShapeFactory.shape(context)
						.solid(R.color.pace_chart_full_marathon_color)
						.radius(4).build());
				mtv_km.setTextColor(context.getResources().getColor(R.color.pace_chart_full_marathon_color));
				mtv_km.setText(R.string.workout_chart_pace_full_marathon);
				mtv_length.setTextColor(context.getResources().getColor(R.color.pace_chart_full_marathon_color));
				mtv_shortest.setVisibility(View.VISIBLE);
				mtv_shortest.setText(R.string.sport_avg);
				mtv_marathon.setVisibility(View.VISIBLE);
				mtv_marathon.setText(WorkoutMetrics.pace((pacePoint.getIndex() * 1000.0 + pacePoint.getDistance()) / (currentDuration / 1000.0)));
				mtv_pace.setVisibility(View.GONE);

			} else {
				// Types other than 2 and 3 show their own pace; type 4 is labelled with the total
				// distance instead of an index.
				mtv_pace.setVisibility(View.VISIBLE);
				mtv_km.setTextColor(context.getResources().getColor(getDefaultTextColor()));
				// Only the first row whose speed equals maxSpeed is highlighted;
				// hasFinishedMinPace stops ties from marking later rows, and type-4 rows are never
				// marked.
				if (speed > 0 && speed == maxSpeed && pacePoint.getType() != 4 && !hasFinishedMinPace) {
					paceBgView.setBackground(ShapeFactory.shape(context).solid(getFastBgColor()).radius(4).build());
					hasFinishedMinPace = true;
					mtv_shortest.setVisibility(View.VISIBLE);
					mtv_shortest.setText(R.string.workout_chart_pace_min_duration);
				} else {
					paceBgView.setBackground(ShapeFactory.shape(context).solid(R.color.blue_11aefa).radius(4).build());
				}
				// Rows are numbered from 1 although pace point indexes start at 0.
				int kmIndex = pacePoint.getIndex() + 1;
				if (pacePoint.getType() == 4) {
					//显示总距离
					mtv_km.setText(CommonUtils.getFormatDistance(paceHelper.getTotalDistance()));
				} else {
					//普通每公里 序号
					mtv_km.setText(String.valueOf(kmIndex));
				}
				mtv_length.setTextColor(getResources().getColor(getDefaultTextColor()));
			}

			// The pace text is set on every row, including marker rows where the view was hidden
			// above.
			mtv_pace.setText(WorkoutMetrics.pace(speed));
			// The cumulative time, in milliseconds, is shown rather than this point's own
			// duration.
			mtv_length.setText(DateTimeUtil.format(currentDuration, 2));

			float scale = 0f;
			if (maxPace > 0 && speed > 0) {
				// scale = (1000 / speed) / maxPace, capped at 1; e.g. speed 4 and maxPace 400 give
				// 250 / 400 = 0.625, so the width is 120 + 130 * 0.625 = 201.25 dp.
				scale = (float) Math.min(1, 1000d / speed / maxPace);
			}
			//根据比例设置长度
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getPaceLayoutMinWidth() + (getPaceLayoutMaxWidth() - getPaceLayoutMinWidth()) * scale), ViewGroup.LayoutParams.MATCH_PARENT);
			paceBgView.setLayoutParams(params);
			addView(pace_chat_value_item);
			// The loaded flag is set only when at least one row is added.
			isChartLoaded = true;
		}
	}
}
