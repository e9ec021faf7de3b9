/*
 * Shows a club members' workout list that loads page by page. onCreate requires a nonzero
 * "club_id" extra, then builds the list and requests the first page. Each response is parsed into
 * Workout objects off the list and handed to appendWorkouts on the UI thread. The adapter's
 * end-of-list callback requests again, using pageIndex, which only advances after a full page.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.WorkoutListAdapter;
import im.xingzhe.model.database.Workout;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubWorkoutActivity extends BaseClubActivity {

    /**
     * A page of 10 or more workouts counts as full: it advances pageIndex and keeps load-more on,
     * while 7 leaves pageIndex unchanged and turns load-more off.
     */
    private static final int PAGE_SIZE = 10;
    private TextView titleView;
    private ListView workoutList;

    private WorkoutListAdapter adapter;
    private List<Workout> workouts;

    /**
     * The page sent with each request; it starts at 0 and only appendWorkouts changes it.
     */
    private int pageIndex;

    private long clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoFitStatusBarIconColor();
        clubId = getIntent().getLongExtra("club_id", 0);
        // A missing extra reads as 0, so the screen closes before any layout is set or request is
        // made.
        if (clubId == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_member_workout_record);
        bindView(getWindow().getDecorView());
        initView();
        requestWorkouts();
    }

    private void bindView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.titleView);
        workoutList = (ListView) rootView.findViewById(R.id.workout_list);
    }


    private void initView() {
        titleView.setText("轨迹");

        workouts = new ArrayList<>();
        adapter = new WorkoutListAdapter(this, workouts);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                requestWorkouts();
            }
        });
        workoutList.setAdapter(adapter);
    }

    /**
     * A JSON failure is caught and logged, so nothing is appended, yet the adapter's loading state
     * is still ended on success, on parse failure and on a failed response.
     */
    private void requestWorkouts() {
        BiciHttpClient.requestMembersWorkouts(new BiCiCallback(){
            @Override
            public void onResponseString(String response) throws JSONException {
                try {
                    final List<Workout> newWorkouts = new ArrayList<>();

                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonWorkouts = jsonResponse.getJSONArray("data");
                    for (int i = 0; i < jsonWorkouts.length(); ++i) {
                        JSONObject jsonWorkout = jsonWorkouts.getJSONObject(i);
                        Workout workout = new Workout(jsonWorkout, false);
                        newWorkouts.add(workout);
                    }

                    // Parsing runs inside the callback, and only the finished list is posted to
                    // the UI thread, where appendWorkouts changes the adapter's data.
                    ClubWorkoutActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appendWorkouts(newWorkouts);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.setLoadingMoreFinished();
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                adapter.setLoadingMoreFinished();
            }
        }, clubId, pageIndex, PAGE_SIZE);

    }

    /**
     * pageIndex is updated before the clear check, so the list is cleared only when pageIndex is
     * still 0 after that update.
     */
    private synchronized void appendWorkouts(final List<Workout> workouts) {

        if (workouts.size() >= PAGE_SIZE) {
            pageIndex++;
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }

        if (pageIndex == 0) {
            this.workouts.clear();
            adapter.notifyDataSetChanged();
        }

        this.workouts.addAll(workouts);
        adapter.notifyDataSetChanged();
    }


}
