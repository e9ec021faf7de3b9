/*
 * Lists the workouts of the user given by the "user_id" intent extra, fetched from the server in
 * pages of PAGE_SIZE. onCreate wires up the list and starts the first load. Every pull, from
 * either end, calls loadWorkouts; its callback parses the JSON array and hands it to
 * appendWorkouts, which advances page or clears hasMore. List changes and the end of the refresh
 * animation are posted through handler, so views are touched on the thread that created the
 * activity. Tapping a row opens OtherWorkoutActivity with that workout as a parcelable.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.xingzhe.R;
import im.xingzhe.adapter.WorkoutBaseAdapter;
import im.xingzhe.model.database.Workout;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OtherHistoryActivity extends BaseActivity {

    /**
     * Server id whose workouts are listed. It stays 0 when the extra is missing, and then nothing
     * is loaded.
     */
    private long userId;

    private static final int PAGE_SIZE = 20;

    /**
     * Zero-based index of the next page to request. The request offset is page * PAGE_SIZE, so
     * page 2 asks for entries 40 to 59.
     */
    private int page = 0;

    private WorkoutBaseAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is how new rows appear. It only grows; nothing here clears it.
     */
    private List<Workout> workouts = new ArrayList<>();

    private Handler handler = new Handler();

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.workoutListView)
    PullToRefreshListView listView;

    /**
     * Cleared once a page comes back shorter than PAGE_SIZE. After that, pulls only stop the
     * refresh indicator.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_history);
        ButterKnife.inject(this);

        // A missing extra defaults to 0. For any id of 0 or less, no adapter, listener or load is
        // set up, and the screen stays empty.
        userId = getIntent().getLongExtra("user_id", 0);
        if (userId > 0) {
            titleView.setText(R.string.my_list_history);
            adapter = new WorkoutBaseAdapter(this, workouts);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The workout is picked by the row id the adapter reports, not by the click
                    // position.
                    Workout wkt = workouts.get((int) id);
                    Intent intent = new Intent(OtherHistoryActivity.this,
                            im.xingzhe.activity.segment.OtherWorkoutActivity.class);
                    intent.putExtra("workout", (Parcelable) wkt);
                    startActivity(intent);
                }
            });
            // BOTH allows pulling from the top and from the bottom. Either gesture loads the next
            // page; nothing reloads from the start.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // onRefreshComplete must still run when nothing is left, or the pull indicator
                    // would keep spinning.
                    if (hasMore) {
                        loadWorkouts();
                    } else {
                        onRefreshComplete();
                    }
                }
            });

            loadWorkouts();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for PAGE_SIZE entries starting at page * PAGE_SIZE for userId. Both the failure and the
     * response overrides end the refresh, so the indicator stops whatever the outcome.
     */
    private void loadWorkouts() {
        CouponApi.getWorkoutList(new JsonResponseCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                onRefreshComplete();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                onRefreshComplete();
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                // The body must be a top-level JSON array. Otherwise JSONException leaves
                // onSuccess, nothing is appended and page stays put.
                JSONArray array = new JSONArray(json);
                List<Workout> workouts = parseWorkouts(array);
                appendWorkouts(workouts, array.length());
            }
        }, userId, page * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * Called from the network callback. It updates the paging state directly but defers the list
     * change to handler, so the adapter's data only changes on the UI thread.
     */
    private synchronized void appendWorkouts(final List<Workout> workouts, int responseCount) {
        // The count is the number of entries the server returned, taken before any unparseable
        // ones were dropped.
        if (responseCount >= PAGE_SIZE) {
            // A full page means more may follow. With 20 returned, page goes from 0 to 1; with 7
            // returned, hasMore becomes false and page stays.
            page++;
        } else {
            hasMore = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // adapter is only created on the userId > 0 path; this check skips the update
                // otherwise.
                if (adapter != null) {
                    OtherHistoryActivity.this.workouts.addAll(workouts);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Posted through handler because callers run inside network callbacks, while the list view
     * must be updated on its own thread.
     */
    private void onRefreshComplete() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Builds one Workout per array element. Any element whose construction throws is logged and
     * left out, so the result can be shorter than the array.
     */
    private List<Workout> parseWorkouts(JSONArray array) {
        List<Workout> workouts = new LinkedList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                Workout wkt = new Workout(array.getJSONObject(i), false);
                workouts.add(wkt);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return workouts;
    }
}
