/*
 * Shows workouts grouped into month sections in a RecyclerView: a header per month with that
 * month's totals, followed by one row per workout, and no footers. Incoming MonthData pages are
 * merged by month string and deduplicated, and the sectioned base adapter maps flat adapter
 * positions to section and index pairs, so each flat position counts one header slot before each
 * month's rows. In choose mode rows show a checkbox, and both row clicks and checkbox toggles
 * update a uuid-keyed selection capped at chooseSize, asking the OnItemClickListener for approval
 * first. Removals and updates edit monthDataSet in place, then send the matching RecyclerView
 * notification.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.Enums;
import im.xingzhe.util.GsonUtil;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.WorkoutTitleBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The third type parameter is the footer holder, but no section has a footer because
 * hasFooterInSection returns false.
 */
public class HistoryListAdapter
        extends SectionedRecyclerViewAdapter<HistoryListAdapter.MonthHeaderViewHolder, HistoryListAdapter.WorkoutViewHolder, RecyclerView.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Localized month names from R.array.month_array; getSectionTitle indexes this with the month
     * number minus one.
     */
    private String[] monthNames;
    private OnItemClickListener<Workout> onItemClickListener;
    /**
     * When true, rows show a checkbox and clicks toggle selection instead of only reporting the
     * click.
     */
    private boolean chooseMode = false;
    /**
     * Upper bound on the selection size; the checks use >=, so a value of 0 blocks every new
     * selection.
     */
    private int chooseSize;

    private RecyclerView recyclerView;
    /**
     * One MonthData per section, in display order, so a section index is also an index into this
     * list.
     */
    private ArrayList<MonthData> monthDataSet;

    /**
     * Selected workouts keyed by uuid; insertion order keeps the order they were picked in, which
     * getSelectedItem returns.
     */
    private LinkedHashMap<String, Workout> selectedWorkouts;

    /**
     * Finds the flat adapter position of a workout by equals(), scanning months in order and
     * returning the first match; returns -1 for null or for no match.
     */
    public int findItemPosition(Workout item) {
        if (item == null) {
            return -1;
        }
        boolean found = false;
        int section = 0;
        int index = 0;
        List<Workout> workouts;
        // The inner loop leaves index equal to the list size when nothing matched, which is how
        // the check below tells a hit from a miss.
        while (section < monthDataSet.size()) {
            workouts = monthDataSet.get(section).workouts;
            index = 0;
            while (index < workouts.size()) {
                if (item.equals(workouts.get(index))) {
                    break;
                }
                index++;
            }

            if (index < workouts.size()) {
                found = true;
                break;
            }
            section++;
        }

        // Each earlier month adds its rows plus its header, then one more for this month's header:
        // with months of 3 and 2 workouts, the second item of the second month is (3+1) + 1 + 1 =
        // 6.
        if (found) {
            int position = 0;
            for (int i = 0; i < section; i++) {
                position = position + getItemCountForSection(i);
                // section header
                position++;
            }
            // current item
            position = position + index + 1;
            return position;
        }
        return -1;
    }


    /**
     * Like findItemPosition but matches on identity fields instead of equals(): by local id when
     * the probe's id is positive, otherwise by a positive server id, so a separately loaded copy
     * of a stored workout is still found; returns -1 for null or no match.
     */
    public int findItemPositionF(Workout item) {
        if (item == null) {
            return -1;
        }
        for (int sectionIndex = 0; sectionIndex < monthDataSet.size(); sectionIndex++) {
            List<Workout> workouts = monthDataSet.get(sectionIndex).workouts;
            for (int itemIndex = 0; itemIndex < workouts.size(); itemIndex++) {
                Workout workout = workouts.get(itemIndex);
                if (item.getId() > 0 && item.getId().equals(workout.getId())) {
                    return flatPosition(sectionIndex, itemIndex);
                }
                if (item.getId() <= 0 && item.getServerId() > 0 && workout.getServerId() == item.getServerId()) {
                    return flatPosition(sectionIndex, itemIndex);
                }
            }
        }
        return -1;
    }

    /**
     * Converts a section and index into a flat position; e.g. section 1, index 0 after a 3-item
     * month gives (3+1) + 1 + 0 = 5, since position 4 is that month's header.
     */
    private int flatPosition(int section, int itemIndex) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getItemCountForSection(i) + 1;
        }
        return position + 1 + itemIndex;
    }

    /**
     * Collapses duplicates so one row remains per local id and per positive server id, skipping
     * entries whose id is 0. For a repeated id the copy with the larger server id wins and keeps
     * the first copy's slot; for different ids sharing a server id the larger id wins and moves to
     * the end. E.g. [A(id 5, srv 0), B(id 5, srv 90), C(id 7, srv 90)]: B replaces A in place,
     * then C beats B because 7 > 5, leaving [C].
     */
    private List<Workout> dedupeWorkouts(List<Workout> workouts) {
        Map<Long, Workout> byId = new LinkedHashMap<>();
        Map<Long, Workout> byServerId = new LinkedHashMap<>();
        for (Workout workout : workouts) {
            if (workout.getId() == 0) {
                continue;
            }
            Long id = workout.getId();
            long serverId = workout.getServerId();
            Workout current = byId.get(id);
            // Same local id seen before: keep whichever has the larger server id and move the
            // server-id index entry to the winner.
            if (current != null) {
                if (serverId > current.getServerId()) {
                    byId.put(id, workout);
                    if (current.getServerId() > 0) {
                        byServerId.remove(current.getServerId());
                    }
                    if (serverId > 0) {
                        byServerId.put(serverId, workout);
                    }
                }
                continue;
            }
            // New local id whose server id is already held by another row: keep the one with the
            // larger local id.
            if (serverId > 0) {
                Workout serverWorkout = byServerId.get(serverId);
                if (serverWorkout != null) {
                    if (id > serverWorkout.getId()) {
                        byId.remove(serverWorkout.getId());
                        byId.put(id, workout);
                        byServerId.put(serverId, workout);
                    }
                    continue;
                }
            }
            byId.put(id, workout);
            if (serverId > 0) {
                byServerId.put(serverId, workout);
            }
        }
        // Insertion order of byId sets the row order inside the month.
        return new ArrayList<>(byId.values());
    }

    /**
     * Sets the box without firing onCheckedChanged, so binding a recycled row neither changes the
     * selection nor calls the listener.
     */
    private void setCheckedSilently(CheckBox checkBox, boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * The RecyclerView's context supplies resources and month names, and the click handlers use it
     * to map views back to adapter positions.
     */
    public HistoryListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.monthDataSet = new ArrayList<>();
        this.selectedWorkouts = new LinkedHashMap<>();
        monthNames = recyclerView.getContext().getResources().getStringArray(R.array.month_array);
    }

    /**
     * Adds a page of month data. With isNewListData the current list is dropped first. An incoming
     * month whose month string matches an existing section overwrites that section's totals and
     * appends its workouts, deduplicated. Unmatched months are deduplicated and appended as new
     * sections.
     */
    public void addMonthData(boolean isNewListData, List<MonthData> data) {
        int itemCountBefore = getItemCount();
        // The removal notice uses the count taken before clearing, and itemCountBefore is reset so
        // that later insertions start at position 0.
        if (isNewListData && !monthDataSet.isEmpty()) {
            monthDataSet.clear();
            notifyItemRangeRemoved(0, itemCountBefore);
            itemCountBefore = 0;
        }

        boolean dataSetChanged = false;
        int added = 0;
        for (MonthData newItem : data) {
            boolean merged = false;
            for (MonthData stateItem : monthDataSet) {
                if (!stateItem.month.equals(newItem.month)) {
                    continue;
                }
                merged = true;
                dataSetChanged = true;
                stateItem.workouts.size();
                stateItem.distance = newItem.distance;
                stateItem.duration = newItem.duration;
                stateItem.score = newItem.score;
                List<Workout> merge = new ArrayList<>(stateItem.workouts);
                merge.addAll(newItem.workouts);
                stateItem.workouts = dedupeWorkouts(merge);
                break;
            }

            if (!merged) {
                newItem.workouts = dedupeWorkouts(newItem.workouts);
                monthDataSet.add(newItem);
                added++;
            }
        }

        // A merge can shift rows inside existing sections, so it triggers a full refresh; only
        // pure appends are reported as a range inserted at the old end of the list.
        if (dataSetChanged && added > 0) {
            notifyDataSetChanged();
        } else if (dataSetChanged) {
            // 如果有Item内容发生改变
            notifyDataSetChanged();
        } else if (added > 0) {
            // 新增列表数据
            notifyItemRangeInserted(itemCountBefore, getItemCount() - itemCountBefore);
        }
    }

    public void clearData() {
        if (!monthDataSet.isEmpty()) {
            // Count is read before clearing because getItemCount is derived from monthDataSet.
            int oldItemCount = getItemCount();
            monthDataSet.clear();
            notifyItemRangeRemoved(0, oldItemCount);//调用刷新方法是界面显示数据为空
        }
    }

    @Override
    protected int getItemCountForSection(int section) {
        if (monthDataSet == null) {
            return 0;
        }
        return monthDataSet.get(section).workouts.size();
    }

    public ArrayList<MonthData> getMonthDataSet() {
        return monthDataSet;
    }

    /**
     * Returns the month holding any flat position, header or row, using the base adapter's section
     * lookup; returns null on empty data, a negative position or a section outside the list.
     */
    public MonthData getMonthItem(int itemPosition) {
        if (monthDataSet == null || monthDataSet.isEmpty()) {
            return null;
        }
        if (itemPosition < 0) {
            return null;
        }
        int sectionIndex = getSectionForPosition(itemPosition);
        if (sectionIndex < 0 || sectionIndex >= monthDataSet.size()) {
            return null;
        }
        return monthDataSet.get(sectionIndex);
    }

    public OnItemClickListener<Workout> getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public int getSectionCount() {
        if (monthDataSet == null) {
            return 0;
        }
        return monthDataSet.size();
    }

    /**
     * Builds or reuses a standalone header view for a section, keeping the holder in the view's
     * tag so a reused convertView skips inflation, and forces the divider line visible.
     */
    @Override
    public View getSectionHeaderView(ViewGroup parent, View convertView, int section, int itemId) {

        MonthHeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = onCreateSectionHeaderViewHolder(parent, itemId);
            viewHolder.itemView.setTag(viewHolder);
        } else {
            viewHolder = (MonthHeaderViewHolder) convertView.getTag();
        }

        onBindSectionHeaderViewHolder(viewHolder, section);
        View lineView = MonthHeaderViewHolder.getLineView(viewHolder);
        lineView.setVisibility(View.VISIBLE);
        return viewHolder.itemView;
    }

    /**
     * The month string is parsed as a number from 1 to 12, so "3" reads monthNames[2]; a
     * non-numeric month makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    protected CharSequence getSectionTitle(int section) {

        if (monthDataSet == null || monthDataSet.isEmpty()) {
            return null;
        }
        if (section < 0 || section >= monthDataSet.size()) {
            return null;
        }

        MonthData data = monthDataSet.get(section);
        int monthIndex = Integer.valueOf(data.month);
        return monthNames[monthIndex - 1];
    }

    public int getSelectedCount() {
        return selectedWorkouts.size();
    }

    /**
     * Returns a new list, so callers can change it without altering the selection.
     */
    public ArrayList<Workout> getSelectedItem() {
        return new ArrayList<>(selectedWorkouts.values());
    }

    /**
     * Sums getDistance over the selected workouts; returns 0 when nothing is selected.
     */
    public double getSelectedMileage() {
        double mileage = 0;
        for (Map.Entry<String, Workout> entry : selectedWorkouts.entrySet()) {
            mileage += entry.getValue().getDistance();
        }
        return mileage;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    /**
     * Fills a workout row; an invalid section or position leaves the holder as it was.
     */
    @Override
    protected void onBindItemViewHolder(final WorkoutViewHolder holder, int section, int position) {

        if (section < 0 || section >= monthDataSet.size()) {
            return;
        }

        if (position < 0) {
            return;
        }


        MonthData monthData = monthDataSet.get(section);

        if (monthData == null) {
            return;
        }
        if (monthData.workouts == null || position >= monthData.workouts.size()) {
            return;
        }

        Workout workout = monthDataSet.get(section).workouts.get(position);
        // Training and indoor or virtual workouts get fixed drawables; every other sport loads its
        // map thumbnail with Glide.
        if (workout.getSport() == Workout.TYPE_TRAINING) {
            WorkoutViewHolder.getThumbView(holder).setImageResource(R.drawable.history_list_thumb_training);
        } else if (workout.getSport() == Workout.TYPE_INDOOR_CYCLING || workout.getSport() == Workout.TYPE_VIRTUAL_ACTIVITY) {
            WorkoutViewHolder.getThumbView(holder).setImageResource(R.drawable.ic_indoor_cycling_new);
        } else {
            // The upload_time query changes the URL and therefore Glide's cache key. Within 5
            // minutes (300000 ms) of an upload the current time is used, so each bind refetches;
            // after that the end time keeps the URL stable. The status name is appended so that a
            // status change also gives a new URL.
            String thumbUrl = workout.getThumbnail() + "!workoutThumb";
            long uploadTime = workout.getUploadTime();
            if (workout.getUploadStatus() == Enums.UploadStatus.Uploaded
                    && System.currentTimeMillis() - uploadTime <= 5 * 60000) {
                thumbUrl = thumbUrl + "?upload_time=" + System.currentTimeMillis() + workout.getUploadStatus().toString();
            } else {
                thumbUrl = thumbUrl + "?upload_time=" + workout.getEndTime() + workout.getUploadStatus().toString();
            }
            Glide.with(holder.itemView.getContext())
                    .load(thumbUrl)
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.img_map_thumb)
                                    .error(R.drawable.img_map_thumb).transform((new RoundedCorners(DensityUtils.dp2px(8))))
                    )
                    .into(WorkoutViewHolder.getThumbView(holder));
        }
        WorkoutViewHolder.getSportIcon(holder).setImageResource(SportTypeResources.getHistoryTypeIcon(workout.getSport()));
        // A blank title falls back to one built from the workout's own data.
        if (TextUtils.isEmpty(workout.getTitle())) {
            WorkoutViewHolder.getTitleView(holder).setText(WorkoutTitleBuilder.buildWorkoutDefaultTitle(recyclerView.getContext(), workout));
        } else {
            WorkoutViewHolder.getTitleView(holder).setText(workout.getTitle());
        }
        WorkoutViewHolder.getTitleView(holder).setTextColor(recyclerView.getResources().getColor(R.color.history_item_date_text_color));
        // The sync icon shows for any status other than Uploaded.
        if (workout.getUploadStatus() == Enums.UploadStatus.Uploaded) {
            WorkoutViewHolder.getSyncIcon(holder).setVisibility(View.GONE);
        } else {
            WorkoutViewHolder.getSyncIcon(holder).setVisibility(View.VISIBLE);
        }

        // The condition groups as (distance 0 and indoor or virtual) or an X2P location source;
        // matching rows show duration in place of distance, but only when the duration is
        // positive.
        if (workout.getDistance() == 0 && (workout.getSport() == Workout.TYPE_INDOOR_CYCLING || workout.getSport() == Workout.TYPE_VIRTUAL_ACTIVITY) || workout.getLocSource() == Workout.LOCATION_SOURCE_XOSS_X2P || workout.getLocSource() == Workout.LOCATION_SOURCE_XOSS_X2P_PLX) {
            if (workout.getDuration() > 0) {
                //Workout 中的 duration 单位为 s
                long mins = workout.getDuration() / 60;
                // E.g. 3725 s gives 62 minutes, then hours 1 and mins 2, text "1h2m"; 125 s gives
                // hours 0 and text "2m5s", because seconds are shown only when there are no hours.
                long hours = mins / 60;
                mins = mins - hours * 60;
                StringBuffer time = new StringBuffer();
                boolean hasH = false;
                if (hours > 0) {
                    time.append(hours);
                    time.append("h");
                    hasH = true;
                }
                time.append(mins);
                time.append("m");
                if (!hasH) {
                    time.append(workout.getDuration() % 60 + "s");
                }

                // Each unit letter gets a 20dp absolute size span; indexOf finds the unit letter
                // because every other character is a digit.
                SpannableString spanString = new SpannableString(time.toString());
                if (time.toString().contains("h")) {
                    AbsoluteSizeSpan hSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(20));
                    spanString.setSpan(hSpan, time.toString().indexOf("h"), time.toString().indexOf("h") + 1, 0);
                }
                AbsoluteSizeSpan mSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(20));
                spanString.setSpan(mSpan, time.toString().indexOf("m"), time.toString().indexOf("m") + 1, 0);
                if (time.toString().contains("s")) {
                    AbsoluteSizeSpan sSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(20));
                    spanString.setSpan(sSpan, time.toString().indexOf("s"), time.toString().indexOf("s") + 1, 0);
                }
                WorkoutViewHolder.getDistanceView(holder).setText(spanString);
                // The unit label is cleared because the units are already part of the duration
                // text.
                WorkoutViewHolder.getDistanceParamView(holder).setText("");
            } else {
                // Zero duration: fall back to the formatted distance with the km unit.
                WorkoutViewHolder.getDistanceView(holder).setText(CommonUtils.getFormatDistance(workout.getDistance()));
                WorkoutViewHolder.getDistanceParamView(holder).setText(R.string.unit_ch_km);
            }
        } else {
            String distance = CommonUtils.getFormatDistance(workout.getDistance());
            WorkoutViewHolder.getDistanceView(holder).setText(distance);
            WorkoutViewHolder.getDistanceParamView(holder).setText(R.string.unit_ch_km);
        }
        Context context = recyclerView.getContext();
        // Category 1 rows show the merge icon instead of the score and its unit.
        if (workout.getCategory() == 1) {
            WorkoutViewHolder.getMergeIcon(holder).setVisibility(View.VISIBLE);
            WorkoutViewHolder.getScoreView(holder).setVisibility(View.GONE);
            WorkoutViewHolder.getScoreUnitView(holder).setVisibility(View.GONE);
        } else {
            WorkoutViewHolder.getMergeIcon(holder).setVisibility(View.GONE);
            WorkoutViewHolder.getScoreView(holder).setVisibility(View.VISIBLE);
            WorkoutViewHolder.getScoreUnitView(holder).setVisibility(View.VISIBLE);
            String unit;
            int color;
            // A positive server id means the workout was uploaded: show rounded credits in orange;
            // otherwise show an empty score with a grey not-uploaded label.
            if (workout.getServerId() > 0) {
                unit = context.getString(R.string.hot_value);
                WorkoutViewHolder.getScoreView(holder).setText(String.valueOf(Math.round(workout.getCredits())));
                color = context.getResources().getColor(R.color.global_orange_color);
            } else {
                WorkoutViewHolder.getScoreView(holder).setText("");
                unit = context.getString(R.string.hot_not_upload);
                color = context.getResources().getColor(R.color.grey_999999);
            }
            WorkoutViewHolder.getScoreView(holder).setTextColor(color);
            WorkoutViewHolder.getScoreUnitView(holder).setTextColor(color);
            WorkoutViewHolder.getScoreUnitView(holder).setText(unit);
        }

        WorkoutViewHolder.getCommentView(holder).setText(String.valueOf(workout.getCommentCount()));
        WorkoutViewHolder.getLikeView(holder).setText(String.valueOf(workout.getLikeCount()));

        // Only hidden == 1 shows the hide icon and the overlay; any other value hides both.
        int hidden = workout.getHidden();
        WorkoutViewHolder.getHideIcon(holder).setVisibility(hidden == 1 ? View.VISIBLE : View.GONE);
        WorkoutViewHolder.getHideOverlapView(holder).setVisibility(hidden == 1 ? View.VISIBLE : View.GONE);

        // A null features drawable hides the icon.
        Drawable features = ShareImageHelper.generateWorkoutFeatures(context, workout);
        WorkoutViewHolder.getCadenceIcon(holder).setVisibility(features != null ? View.VISIBLE : View.GONE);
        WorkoutViewHolder.getCadenceIcon(holder).setImageDrawable(features);

        getItemCountForSection(section);

        // Checkbox state is rebuilt from selectedWorkouts on each bind because holders are
        // recycled; the tag lets onCheckedChanged find this row's workout.
        if (chooseMode) {
            if (selectedWorkouts.get(workout.getUuid()) != null) {
                setCheckedSilently(WorkoutViewHolder.getCheckBox(holder), true);
            } else {
                setCheckedSilently(WorkoutViewHolder.getCheckBox(holder), false);
            }
            WorkoutViewHolder.getCheckBox(holder).setTag(workout);
            WorkoutViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        } else {
            WorkoutViewHolder.getCheckBox(holder).setVisibility(View.GONE);
        }
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(MonthHeaderViewHolder holder, int section) {

        if (section < 0 || section >= monthDataSet.size()) {
            return;
        }

        // Duration is stored in seconds and multiplied by 1000 for DateTimeUtil.format, the score
        // is rounded, and the count is the number of workouts loaded into this section.
        MonthData monthData = monthDataSet.get(section);

        // 月份标题
        MonthHeaderViewHolder.getMonthView(holder).setText(
                recyclerView.getContext().getString(R.string.history_month_total, monthData.month)
        );

        // 月运动距离
        MonthHeaderViewHolder.getDistanceView(holder).setText(CommonUtils.getFormatDistance(monthData.distance));
        // 月耗时
        MonthHeaderViewHolder.getDurationView(holder).setText(DateTimeUtil.format(monthData.duration * 1000, 2));
        // 月运动总数
        MonthHeaderViewHolder.getCountView(holder).setText(String.valueOf(monthData.workouts.size()));
        // 热量
        MonthHeaderViewHolder.getScoreView(holder).setText(String.valueOf(Math.round(monthData.score)));

        // Requests a redraw of the header view; postInvalidate may be called from any thread.
        holder.itemView.postInvalidate();
    }

    @Override
    protected MonthHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int itemId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_list_header, parent, false);
        return new MonthHeaderViewHolder(view);
    }

    @Override
    protected WorkoutViewHolder onCreateItemViewHolder(ViewGroup parent, int itemId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_list_content, parent, false);
        // The adapter is the click and checked-change listener for every row; the handlers recover
        // the position from the RecyclerView and the workout from the data or the checkbox tag.
        view.setOnClickListener(this);
        WorkoutViewHolder viewHolder = new WorkoutViewHolder(view);
        WorkoutViewHolder.getCheckBox(viewHolder).setOnCheckedChangeListener(this);
        return viewHolder;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    /**
     * Returns null; no section has a footer.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int itemId) {
        return null;
    }

    /**
     * Handles a checkbox toggle. Checking past chooseSize unchecks the box at once. Otherwise the
     * listener may veto the change, which flips the box back. On approval the uuid map is updated
     * and the row is rebound.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            if (selectedWorkouts.size() >= chooseSize) {
                buttonView.setChecked(false);
                return;
            }
        }

        Workout workout = (Workout) buttonView.getTag();
        int position = findItemPosition(workout);
        if (position < 0) {
            return;
        }

        // Relies on the checkbox sitting two levels below the row root, whose adapter position is
        // passed to the listener; -1 means the row has no position yet, so the toggle is undone.
        View itemView = (View) buttonView.getParent().getParent();
        if (onItemClickListener != null) {
            int itemPosition = recyclerView.getChildAdapterPosition(itemView);
            if (itemPosition == -1) {
                buttonView.setChecked(!isChecked);
                return;
            }

            // The listener returns true to allow the selection change.
            boolean interceptItemClick = !onItemClickListener.onItemClick(itemPosition, workout, itemView, isChecked);
            if (interceptItemClick) {
                buttonView.setChecked(!isChecked);
                return;
            }
        }

        if (isChecked) {
            selectedWorkouts.put(workout.getUuid(), workout);
        } else {
            selectedWorkouts.remove(workout.getUuid());

        }
        notifyItemChanged(position);
    }

    /**
     * In choose mode a row click toggles selection based on whether the uuid is already selected,
     * subject to the chooseSize cap and the listener's approval; otherwise it only reports the
     * click with isSelected false.
     */
    @Override
    public void onClick(View v) {

        if (chooseMode) {
            // -1 (RecyclerView.NO_POSITION) means the clicked view is not bound to an adapter
            // position.
            int itemPosition = recyclerView.getChildAdapterPosition(v);
            if (itemPosition == -1) {
                return;
            }
            int sectionIndex = getSectionForPosition(itemPosition);
            int positionInSection = getPositionInSection(itemPosition);
            Workout workout = monthDataSet.get(sectionIndex).workouts.get(positionInSection);

            boolean isChecked = !selectedWorkouts.containsKey(workout.getUuid());

            if (isChecked && selectedWorkouts.size() >= chooseSize) {
                return;
            }

            if (onItemClickListener != null) {
                boolean hasIntercept = !onItemClickListener.onItemClick(itemPosition, workout, v, isChecked);
                if (hasIntercept) {
                    return;
                }
            }

            if (isChecked) {
                selectedWorkouts.put(workout.getUuid(), workout);
            } else {
                selectedWorkouts.remove(workout.getUuid());
            }
            notifyItemChanged(itemPosition);
        } else {
            if (onItemClickListener != null) {
                int itemPosition = recyclerView.getChildAdapterPosition(v);
                if (itemPosition == -1) {
                    return;
                }
                int sectionIndex = getSectionForPosition(itemPosition);
                int positionInSection = getPositionInSection(itemPosition);
                Workout workout = monthDataSet.get(sectionIndex).workouts.get(positionInSection);
                onItemClickListener.onItemClick(itemPosition, workout, v, false);
            }
        }
    }

    /**
     * Removes the workout at a flat position and drops its month when the month becomes empty;
     * that month then held only this row, so its header was directly above, at itemPosition - 1.
     */
    public void removeItem(int itemPosition) {
        int section = getSectionForPosition(itemPosition);
        int positionInSection = getPositionInSection(itemPosition);

        MonthData monthData = monthDataSet.get(section);
        if (monthData == null) {
            return;
        }
        Workout item = monthData.workouts.remove(positionInSection);
        if (item == null) {
            return;
        }
        notifyItemRemoved(itemPosition);
        if (monthData.workouts.isEmpty()) {
            monthDataSet.remove(monthData);
            notifyItemRemoved(itemPosition - 1);
        }
    }

    /**
     * Removes the first workout whose local id matches, drops its month if now empty, and
     * refreshes everything; an unknown id leads only to the refresh.
     */
    public void removeItemById(long workoutId) {

        int sectionIndex = 0;
        for (; sectionIndex < monthDataSet.size(); sectionIndex++) {
            List<Workout> workouts = monthDataSet.get(sectionIndex).workouts;
            int index = 0;
            for (; index < workouts.size(); index++) {
                if (workoutId == workouts.get(index).getId()) {
                    break;
                }
            }

            if (index < workouts.size()) {
                workouts.remove(index);
                break;
            }
        }

        // sectionIndex stays below the size only when the loop broke on a match.
        if (sectionIndex < monthDataSet.size()) {
            if (monthDataSet.get(sectionIndex).workouts.isEmpty()) {

                monthDataSet.remove(sectionIndex);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinding all rows shows or hides the checkboxes; the current selection is kept.
     */
    public void setChooseMode(boolean chooseMode, int chooseSize) {
        this.chooseMode = chooseMode;
        this.chooseSize = chooseSize;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Workout> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the workout at a flat position in place and rebinds that row; a null workout or a
     * position outside the data is ignored.
     */
    public void updateItem(Workout workout, int itemPosition) {

        if (workout == null) {
            return;
        }

        if (itemPosition < 0) {
            return;
        }

        if (monthDataSet == null || monthDataSet.isEmpty()) {
            return;
        }

        int sectionIndex = getSectionForPosition(itemPosition);
        if (sectionIndex < 0 || sectionIndex >= monthDataSet.size()) {
            return;
        }

        int positionInSection = getPositionInSection(itemPosition);
        MonthData monthData = monthDataSet.get(sectionIndex);
        if (monthData == null) {
            return;
        }
        if (monthData.workouts == null || positionInSection < 0 || positionInSection >= monthData.workouts.size()) {
            return;
        }

        monthData.workouts.set(positionInSection, workout);
        notifyItemChanged(itemPosition);
    }

    /**
     * Copies the totals into the section with the same month string and rebinds only its header
     * row, found with the base adapter's getItemPosition for that section; workouts and unmatched
     * months stay unchanged.
     */
    public void updateMonth(MonthData monthDesc) {
        int sectionIndex = 0;
        for (; sectionIndex < monthDataSet.size(); sectionIndex++) {
            MonthData monthData = monthDataSet.get(sectionIndex);
            if (monthData.month.equals(monthDesc.month)) {
                monthData.score = monthDesc.score;
                monthData.distance = monthDesc.distance;
                monthData.duration = monthDesc.duration;
                break;
            }
        }

        if (sectionIndex < monthDataSet.size()) {
            Log.e("his_list", "notify item:" + GsonUtil.toJson(getItemPosition(sectionIndex)));
            notifyItemChanged(getItemPosition(sectionIndex));
        }
    }

    /**
     * Locates the row by equals(), so the argument must equal the stored workout; without a match
     * nothing changes.
     */
    public void updateItem(Workout itemData) {
        int position = findItemPosition(itemData);
        if (position >= 0) {
            updateItem(itemData, position);
        }
    }

    /**
     * Holds the views of a month header; the adapter reads them through static accessors.
     */
    static class MonthHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView monthView;
        private TextView distanceView;
        private TextView durationView;
        private TextView countView;
        private TextView scoreView;
        private View lineView;

        MonthHeaderViewHolder(View view) {
            super(view);
            monthView = (TextView) view.findViewById(R.id.item_history_header_month);
            distanceView = (TextView) view.findViewById(R.id.item_history_header_distance);
            durationView = (TextView) view.findViewById(R.id.item_history_header_duration);
            countView = (TextView) view.findViewById(R.id.item_history_header_count);
            scoreView = (TextView) view.findViewById(R.id.item_history_header_score);
            lineView = view.findViewById(R.id.item_history_header_line);
        }

        static TextView getCountView(MonthHeaderViewHolder holder) {
            return holder.countView;
        }

        static TextView getDistanceView(MonthHeaderViewHolder holder) {
            return holder.distanceView;
        }

        static TextView getDurationView(MonthHeaderViewHolder holder) {
            return holder.durationView;
        }

        static View getLineView(MonthHeaderViewHolder holder) {
            return holder.lineView;
        }

        static TextView getMonthView(MonthHeaderViewHolder holder) {
            return holder.monthView;
        }

        static TextView getScoreView(MonthHeaderViewHolder holder) {
            return holder.scoreView;
        }

    }

    /**
     * Holds the views of one workout row, read through static accessors.
     */
    static class WorkoutViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView sportIcon;
        private TextView titleView;
        private ImageView syncIcon;
        private TextView distanceView;
        private TextView distanceParamView;
        private TextView scoreView;
        private TextView scoreUnitView;
        private TextView commentView;
        private TextView likeView;
        private ImageView hideIcon;
        private ImageView mergeIcon;
        private ImageView cadenceIcon;
        private CheckBox checkBox;
        private View placeholder;
        private View hideOverlapView;

        WorkoutViewHolder(View view) {
            super(view);
            sportIcon = (ImageView) view.findViewById(R.id.item_history_content_sport);
            thumbView = (ImageView) view.findViewById(R.id.item_history_content_thumb);
            titleView = (TextView) view.findViewById(R.id.item_history_content_title);
            syncIcon = (ImageView) view.findViewById(R.id.historySyncIcon);
            distanceView = (TextView) view.findViewById(R.id.item_history_content_distance);
            distanceParamView = (TextView) view.findViewById(R.id.item_history_content_distance_param);
            scoreView = (TextView) view.findViewById(R.id.item_history_content_score);
            scoreUnitView = (TextView) view.findViewById(R.id.item_history_content_score_unit);
            commentView = (TextView) view.findViewById(R.id.item_history_content_comment);
            likeView = (TextView) view.findViewById(R.id.item_history_content_like);
            cadenceIcon = (ImageView) view.findViewById(R.id.cadenceTypeIcon);
            hideIcon = (ImageView) view.findViewById(R.id.historyHideIcon);
            mergeIcon = (ImageView) view.findViewById(R.id.iv_merge_pro);
            checkBox = (CheckBox) view.findViewById(R.id.item_history_choose_checkbox);
            hideOverlapView = view.findViewById(R.id.item_history_hide_overlap);
        }

        static ImageView getCadenceIcon(WorkoutViewHolder holder) {
            return holder.cadenceIcon;
        }

        static CheckBox getCheckBox(WorkoutViewHolder holder) {
            return holder.checkBox;
        }

        static TextView getCommentView(WorkoutViewHolder holder) {
            return holder.commentView;
        }

        static TextView getDistanceView(WorkoutViewHolder holder) {
            return holder.distanceView;
        }

        static TextView getDistanceParamView(WorkoutViewHolder holder) {
            return holder.distanceParamView;
        }

        static ImageView getHideIcon(WorkoutViewHolder holder) {
            return holder.hideIcon;
        }


        static ImageView getSyncIcon(WorkoutViewHolder holder) {
            return holder.syncIcon;
        }

        static TextView getLikeView(WorkoutViewHolder holder) {
            return holder.likeView;
        }

        static ImageView getMergeIcon(WorkoutViewHolder holder) {
            return holder.mergeIcon;
        }

        static ImageView getThumbView(WorkoutViewHolder holder) {
            return holder.thumbView;
        }

        static View getHideOverlapView(WorkoutViewHolder holder) {
            return holder.hideOverlapView;
        }

        static TextView getScoreView(WorkoutViewHolder holder) {
            return holder.scoreView;
        }

        static TextView getScoreUnitView(WorkoutViewHolder holder) {
            return holder.scoreUnitView;
        }

        static ImageView getSportIcon(WorkoutViewHolder holder) {
            return holder.sportIcon;
        }

        static TextView getTitleView(WorkoutViewHolder holder) {
            return holder.titleView;
        }

    }

    /**
     * Callback for row clicks and selection changes; in choose mode its return value decides
     * whether the change takes effect.
     */
    public interface OnItemClickListener<T> {

        /**
         * 点击运动记录列表
         *
         * @param position    选择的位置
         * @param workout     workout
         * @param view        current view
         * @param isSelected  是否被选中
         * @return 是否能够被选中
         */
        boolean onItemClick(int position, T workout, View view, boolean isSelected);

    }

    /**
     * One month section: month must be a number string from 1 to 12 for getSectionTitle, duration
     * is in seconds, and score is shown rounded.
     */
    public static class MonthData {

        public String month;
        /**
         * Starts as an immutable empty list; addMonthData replaces it with the new ArrayList from
         * dedupeWorkouts, which the removal methods then modify.
         */
        public List<Workout> workouts = Collections.EMPTY_LIST;
        public long distance = 0;
        public long duration = 0;
        public double score = 0;

    }
}
