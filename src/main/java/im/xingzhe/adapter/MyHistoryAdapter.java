/*
 * Lists the user's workouts grouped under year and month headers in a single list. The caller
 * supplies one mixed list, in display order, holding Workout, MonthItem and YearItem objects.
 * getItemViewType tells them apart by class, and getView sends each one to its own renderer with
 * its own layout and view holder. Only workout rows are enabled, so headers cannot be tapped.
 * Month headers show the totals stored in their MonthItem, while workout rows format distance,
 * duration, speed, elevation, credits and status icons from the Workout itself.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.SpliceBitmapUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.WorkoutTitleUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyHistoryAdapter extends BaseAdapter {

    /** 未知类型 */
    private static final int TYPE_UNKNOWN = -1;
    /** 运动记录 */
    private static final int TYPE_ITEM = 0;
    /** 月头 */
    private static final int TYPE_MONTH_SECTION = 1;
    /** 年头 */
    private static final int TYPE_YEAR_SECTION = 1 << 1;
    /**  itemType 最大数量 */
    private static final int TYPE_MAX_COUNT = TYPE_YEAR_SECTION + 1;

    private SimpleDateFormat monthDayFormatter = new SimpleDateFormat("MM-dd");
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private LayoutInflater inflater;
    /**
     * Raw list of Workout, MonthItem and YearItem objects in display order. The adapter keeps the
     * caller's reference and reads it on every call.
     */
    private List dataList;
    private Context mContext;

    public MyHistoryAdapter(Context context, List dataList){
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        // Header entries count as rows alongside workouts.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_UNKNOWN;
        Object o = dataList.get(position);
        if (o instanceof Workout) {
            itemViewType = TYPE_ITEM;
        } else if (o instanceof MonthItem) {
            itemViewType = TYPE_MONTH_SECTION;
        } else if (o instanceof YearItem) {
            itemViewType = TYPE_YEAR_SECTION;
        }
        return itemViewType;
    }

    @Override
    public boolean isEnabled(int position) {
        return dataList.get(position) instanceof Workout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object o = dataList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ITEM:
                convertView = getItemView(position, convertView, parent, (Workout)o);
                break;
            case TYPE_MONTH_SECTION:
                convertView = getMonthSectionView(position, convertView, parent, (MonthItem) o);
                break;
            case TYPE_YEAR_SECTION:
                convertView = getYearSectionView(position, convertView, parent, (YearItem) o);
            default:
                break;
        }
        return convertView;
    }

    public View getYearSectionView(int position, View convertView, ViewGroup parent, YearItem yearItem) {
        YearItemViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout params are not applied from the
            // list.
            convertView = inflater.inflate(R.layout.history_year_item, null);
            holder = new YearItemViewHolder();
            holder.yearView = (TextView)convertView.findViewById(R.id.history_year);
            convertView.setTag(holder);
        } else {
            holder = (YearItemViewHolder)convertView.getTag();
        }

        holder.yearView.setText(yearItem.year);
        return convertView;
    }

    public View getMonthSectionView(int position, View convertView, ViewGroup parent, MonthItem monthItem) {

        MonthItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_month_item, null);
            holder = new MonthItemViewHolder();
            holder.distanceView = (TextView)convertView.findViewById(R.id.historyDistCell);
            holder.durationView = (TextView)convertView.findViewById(R.id.historyDurationCell);
            holder.creditcsView = (TextView)convertView.findViewById(R.id.historyCalorieCell);
            holder.monthView = (TextView)convertView.findViewById(R.id.historyDateCell);
            convertView.setTag(holder);
        } else {
            holder = (MonthItemViewHolder)convertView.getTag();
        }

        holder.distanceView.setText(CommonUtil.getFormatDistance(monthItem.distance));
        // The month's duration is multiplied by 1000 in long arithmetic and formatted with
        // DateUtil style 2, the same handling as workout rows.
        holder.durationView.setText(DateUtil.format(monthItem.duration * 1000L, 2));
        holder.creditcsView.setText(String.valueOf(monthItem.credits));
        holder.monthView.setText(monthItem.month);

        return convertView;
    }

    // 渲染运动记录项
    public View getItemView(int position, View convertView, ViewGroup parent, Workout workout){

        // Fills a workout row. Every view is set on each call, because the row may be recycled
        // from another workout.
        WorkoutViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_list, null);
            holder = new WorkoutViewHolder();
            holder.sportView = (ImageView)convertView.findViewById(R.id.historySportCell);
            holder.distanceView = (TextView)convertView.findViewById(R.id.historyDistCell);
            holder.durationView = (TextView)convertView.findViewById(R.id.historyDurationCell);
            holder.creditcsView = (TextView)convertView.findViewById(R.id.historyCalorieCell);
            holder.elevationGainView = (TextView)convertView.findViewById(R.id.historyElevationGainCell);
            holder.titleView = (TextView)convertView.findViewById(R.id.historyTitleCell);
            holder.speedView = (TextView) convertView.findViewById(R.id.speedView);
            holder.syncView = (ImageView)convertView.findViewById(R.id.historySyncIcon);
            holder.hideView = (ImageView)convertView.findViewById(R.id.historyHideIcon);
            holder.cadenceTypeIcon = (ImageView)convertView.findViewById(R.id.cadenceTypeIcon);
            holder.heartrateTypeIcon = (ImageView)convertView.findViewById(R.id.heartrateTypeIcon);
            holder.igpsIcon = (ImageView)convertView.findViewById(R.id.igpsIcon);
            convertView.setTag(holder);
        } else {
            holder = (WorkoutViewHolder)convertView.getTag();
        }

        int sportIconId = SportTypeResUtil.getHistoryTypeIcon(workout.getSport());
        DateUtil.format(workout.getStartTime(), 6);
        String distStr = CommonUtil.getFormatDistance(workout.getDistance());
        String durationStr = DateUtil.format(workout.getDuration() * 1000L, 2);
        // Speed is distance divided by duration, times 3.6, with two decimals. A duration of zero
        // or less shows 0.00 and avoids dividing by zero.
        String speedStr = decimalFormat.format(workout.getDuration() > 0 ? workout.getDistance() / workout.getDuration() * 3.6 : 0);
        // The int cast drops any fraction, so 123.9 shows as 123.
        String elevationGainStr = String.valueOf((int)workout.getElevationGain());

        holder.sportView.setImageResource(sportIconId);
        holder.distanceView.setText(distStr);
        holder.durationView.setText(durationStr);
        holder.creditcsView.setText(String.valueOf(workout.getCreditsInt()));
        holder.elevationGainView.setText(elevationGainStr);
        holder.speedView.setText(speedStr);
        // The sync icon is visible for any status other than Uploaded. The hide icon is visible
        // only when the hidden flag is exactly 1.
        holder.syncView.setVisibility(workout.getUploadStatus() == Enums.UploadStatus.Uploaded ? View.GONE : View.VISIBLE);
        holder.hideView.setVisibility(workout.getHidden() == 1 ? View.VISIBLE : View.GONE);

        // With no title, the row shows a default title built from the workout, in the unit text
        // color. With a title, it uses the date text color. Both branches set the color, because a
        // recycled row keeps the last one.
        if (TextUtils.isEmpty(workout.getTitle())) {
            holder.titleView.setText(WorkoutTitleUtil.buildWorkoutDefaultTitle(mContext, workout));
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.history_item_unit_text_color));
        } else {
            holder.titleView.setText(workout.getTitle());
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.history_item_date_text_color));
        }

        // A single drawable built from the cadence, heart rate and location sources, the segment
        // match, the maximum slope and the 3D flag goes into cadenceTypeIcon. That icon is hidden
        // when the drawable is null.
        Drawable drawable = SpliceBitmapUtil.generateWorkoutFeatures(
                                    mContext,
                                    workout.getCadenceSource(),
                                    workout.getHeartSource(),
                                    workout.getLocSource(),
                                    workout.hasMatchedSegment(),
                                    workout.getSlopeGradeMax(),
                                    workout.isThreedWorkout());
        holder.cadenceTypeIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        holder.cadenceTypeIcon.setImageDrawable(drawable);

        return convertView;
    }

    /**
     * Year header entry; its text is shown as is.
     */
    public static class YearItem {
        public String year;
    }

    /**
     * Month header entry holding totals computed by the caller. distance goes through
     * CommonUtil.getFormatDistance, duration is scaled by 1000 before formatting, and credits is
     * printed as a number.
     */
    public static class MonthItem {
        public String month;
        public long distance;
        public long duration;
        public int credits;
    }

    /**
     * Holders cache findViewById results in the row's tag, one holder class per row type.
     */
    class YearItemViewHolder {
        public TextView yearView;
    }

    class MonthItemViewHolder {
        public TextView distanceView;
        public TextView durationView;
        public TextView creditcsView;
        public TextView monthView;
    }

    class WorkoutViewHolder {
        public ImageView sportView;
        public ImageView syncView;
        public ImageView hideView;
        public TextView titleView;
        public TextView distanceView;
        public TextView durationView;
        public TextView creditcsView;
        public TextView elevationGainView;
        public TextView speedView;
        public ImageView cadenceTypeIcon;
        public ImageView heartrateTypeIcon;
        public ImageView igpsIcon;
    }
}
