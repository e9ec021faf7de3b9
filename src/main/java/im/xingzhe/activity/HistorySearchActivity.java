/*
 * Searches the user's stored workouts by keyword and lists them. Tapping a row opens its detail,
 * first downloading its track points from the server if none are stored locally. A search runs on
 * the done action, on the search button, and on every text change once the text has two or more
 * characters; each search refills the list the adapter shows. Downloads are paged: pageOffset is
 * reset before the first request and advanced after each full page. A short page ends the loop by
 * opening the detail.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.ui.KeyboardUtils;
import im.xingzhe.view.SearchView;
import im.xingzhe.activity.workout.WorkoutDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySearchActivity extends BaseActivity {

    @InjectView(R.id.searchView)
    SearchView searchView;
    @InjectView(R.id.listView)
    ListView listView;

    /**
     * The adapter holds this same list object, so searchWorkouts changes it in place rather than
     * reassigning it.
     */
    private List<Workout> workouts = new ArrayList<>();
    private WorkoutAdapter adapter;

    Handler handler = new Handler();

    /**
     * A page shorter than this ends a download, so 900 points take three requests, the last one
     * returning none.
     */
    private static final int PAGE_SIZE = 450;
    /**
     * Carries the offset across the chained requests of one download; the row click resets it to 0
     * before each new download.
     */
    private int pageOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_dorrorix_search);
        ButterKnife.inject(this);

        searchView.setTextHint("请输入编号或备注");
        searchView.setEditDoneListener(new SearchView.OnEditDoneListener() {
            @Override
            public void onEditDone(View v) {
                String key = searchView.getText();
                searchWorkouts(key);
                KeyboardUtils.hideKeyboard(searchView.getEditText());
            }
        });

        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {

                // The search button is visible only while there is text.
                if (editable.length() > 0) {
                    searchView.getSearchBtn().setVisibility(View.VISIBLE);
                } else {
                    searchView.getSearchBtn().setVisibility(View.GONE);
                }

                // Live search starts at two characters; shorter text needs the done action or the
                // button, and clearing the text keeps the last results.
                if (editable.length() >= 2) {
                    searchWorkouts(editable.toString());
                }
            }
        });

        searchView.getSearchBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = searchView.getText();
                searchWorkouts(key);
                KeyboardUtils.hideKeyboard(searchView.getEditText());
            }
        });

        adapter = new WorkoutAdapter(workouts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the shared list directly, which matches the rows because the
                // adapter holds the same list.
                Workout workout = workouts.get(position);
                // Any stored point counts as complete, so the detail opens without asking the
                // server.
                if (hasTrackpoints(workout.getId())) {
                    openWorkoutDetail(workout);
                } else {
                    pageOffset = 0;
                    downloadTrackpoints(workout);
                }
            }
        });
    }

    /**
     * True when at least one point for this workout is stored locally.
     */
    private boolean hasTrackpoints(long workoutId) {
        long c = Trackpoint.getCountByWorkout(workoutId);
        if (c < 1) {
            return false;
        } else {
            return true;
        }
    }

    private void openWorkoutDetail(Workout workout) {
        // Closes the dialog a download may have shown before opening the detail.
        dismissLoadingDialog();
        WorkoutDetailActivity.loadDetail(this, workout);
    }

    /**
     * Each page is saved before the next is requested. A download that fails partway deletes the
     * pages received so far, so hasTrackpoints sees no points and the next tap downloads them all.
     */
    private void downloadTrackpoints(final Workout workout) {
        // Runs once per page, so each page logs an event and shows the loading dialog again.
        MobclickAgent.onEventValue(this, "history_download", null, 1);
        showLoadingDialog();
        CouponApi.requestWorkoutPoints(new JsonResponseCallback() {

            @Override
            public void onResponseFail(String error) {
                LogUtil.debug("bici_bike", "onResponseFail ==== " + error);
                Trackpoint.deleteByWorkout(workout.getId());
                dismissLoadingDialog();
                // super still runs after the cleanup, so the callback's default failure handling
                // follows.
                super.onResponseFail(error);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON array of point objects; each one becomes a
                    // Trackpoint tagged with this workout's id.
                    JSONArray data = new JSONArray(response);
                    LogUtil.debug("workouts", "get point length = " + data.length() + " , " + pageOffset);
                    List<Trackpoint> trackpoints = new ArrayList<Trackpoint>();
                    for (int i = 0; i < data.length() ; i++) {
                        JSONObject pointObj = data.getJSONObject(i);
                        final Trackpoint trackpoint = new Trackpoint(pointObj);
                        trackpoint.setWorkoutId(workout.getId());
                        trackpoints.add(trackpoint);
                    }
                    Trackpoint.savePoints(trackpoints);
                    // For example, with 1000 points the pages at offsets 0 and 450 return 450
                    // each, offset 900 returns 100, and since 100 is under PAGE_SIZE the detail
                    // opens.
                    if (data.length() < PAGE_SIZE) {
                        openWorkoutDetail(workout);
                    } else {
                        pageOffset += PAGE_SIZE;
                        downloadTrackpoints(workout);
                    }
                } catch (JSONException e) {
                    // A malformed page deletes every point saved so far and shows a network data
                    // error instead of opening the detail.
                    e.printStackTrace();
                    Trackpoint.deleteByWorkout(workout.getId());
                    dismissLoadingDialog();
                    App.getContext().showMessage(R.string.data_err_by_network);
                }
            }
        }, workout.getUuid(), workout.getServerId(), pageOffset, PAGE_SIZE);
    }



    private void searchWorkouts(String key) {

        // A signed-out user searches with uid 0.
        long uid = 0;
        if (App.getContext().isUserSignin()) {
            uid = UserManager.getInstance().getUserId();
        }

        List<Workout> result = Workout.getByKeyword(key, uid);
        // Both branches clear the list, and only a non-empty result refills it, so a search with
        // no matches empties the list.
        if (result.size() > 0) {
            workouts.clear();
            workouts.addAll(result);
            adapter.notifyDataSetChanged();
        } else {
            workouts.clear();
            adapter.notifyDataSetChanged();
        }
    }

    class WorkoutViewHolder {
        public ImageView sportIcon;
        public TextView distanceText;
        public TextView durationText;
        public TextView dateText;
        public TextView titleText;
        //server id
        public TextView serverIdText;
    }

    class WorkoutAdapter extends BaseAdapter {

        List<Workout> workouts;
        private LayoutInflater inflater;

        WorkoutAdapter(List<Workout> workouts) {
            this.workouts = workouts;
            inflater = LayoutInflater.from(HistorySearchActivity.this);
        }

        @Override
        public int getCount() {
            return workouts.size();
        }

        @Override
        public Object getItem(int i) {
            return workouts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            WorkoutViewHolder holder;

            // Rows are inflated once and reused; the holder kept in the tag saves repeated
            // findViewById calls on reused rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.history_list, null);
                holder = new WorkoutViewHolder();
                holder.sportIcon = (ImageView) convertView.findViewById(R.id.historySportCell);
                holder.distanceText = (TextView) convertView.findViewById(R.id.historyDistCell);
                holder.durationText = (TextView) convertView.findViewById(R.id.historyDurationCell);
                holder.dateText = (TextView) convertView.findViewById(R.id.historyDateCell);
                holder.titleText = (TextView) convertView.findViewById(R.id.historyTitleCell);
                holder.serverIdText = (TextView) convertView.findViewById(R.id.serverIdView);
                convertView.setTag(holder);
            } else {
                holder = (WorkoutViewHolder) convertView.getTag();
            }

            Workout workout = workouts.get(i);
            int sportIcon = 0;

            // Any sport type other than these three gets the generic icon.
            if (workout.getSport() == Workout.TYPE_WALKING) {
                sportIcon = R.drawable.v1_walking_2;
            } else if (workout.getSport() == Workout.TYPE_RUNNING) {
                sportIcon = R.drawable.v1_running_2;
            } else if (workout.getSport() == Workout.TYPE_CYCLING) {
                sportIcon = R.drawable.v1_biking_2;
            } else {
                sportIcon = R.drawable.v1_other_2;
            }

            String dateStr = DurationFormatUtil.formatDate(workout.getStartTime());
            String duration = DurationFormatUtil.formatDuration(workout.getDuration() * 1000l, 2);
            StringBuilder stringBuilder = new StringBuilder(DistanceFormatUtil.formatDistance(workout.getDistance()));
            stringBuilder.append(getString(R.string.unit_km));

            // An up arrow after the distance marks a workout that has not been uploaded.
            if (workout.getUploadStatus() != Enums.UploadStatus.Uploaded) {
                stringBuilder.append("↑");
            }

            holder.sportIcon.setImageResource(sportIcon);
            holder.distanceText.setText(stringBuilder);
            holder.durationText.setText(duration);
            holder.dateText.setText(dateStr);
            holder.titleText.setText(workout.getTitle());

            // A workout without a server id shows an empty label, which also clears text left over
            // from a reused row.
            if (workout.getServerId() > 0) {
                holder.serverIdText.setText("#" + workout.getServerId());
            } else {
                holder.serverIdText.setText("");
            }

            return convertView;
        }
    }


}
