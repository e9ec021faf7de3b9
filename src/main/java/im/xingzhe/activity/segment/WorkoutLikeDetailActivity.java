/*
 * Shows the users who liked one workout in a pull-to-refresh list and opens a user's profile when
 * a row is tapped. onCreate binds the views, reads the workout id from the intent, wires up the
 * refresh header and adapter, then triggers a refresh whose handler calls requestWorkoutLike. The
 * response's users array is turned into WorkoutLike objects; the refresh spinner is stopped, and
 * showLikeList merges the objects into the likes list that the adapter shares. List and title
 * updates are posted to the main thread through the Handler or runOnUiThread.
 */
package im.xingzhe.activity.segment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.WorkoutLikeAdapter;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutLikeDetailActivity extends BaseActivity {


    private PtrFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Backing list handed to the adapter. showLikeList changes it in place and notifies the
     * adapter, and item clicks index into it by position.
     */
    private ArrayList<WorkoutLike> likes;
    /**
     * Read from the "workoutId" extra; it is 0 when the extra is absent.
     */
    private long workoutId;
    private WorkoutLikeAdapter adapter;
    /**
     * Created on the thread that constructs the activity, so its posts run on the main looper and
     * showLikeList can update views from any callback thread.
     */
    private Handler handler = new Handler();


    private void bindView(View rootView) {
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);
        listView = (ListView) rootView.findViewById(R.id.listView);

    }

    /**
     * Triggers the pull-to-refresh 100 ms later on the layout's own queue. That fires
     * onRefreshBegin and with it the first request, so no separate initial load is made.
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }


    public void initView() {
        likes = new ArrayList<>();
        workoutId = getIntent().getLongExtra("workoutId", 0);
        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull-to-refresh reloads the whole list with isRefresh set to true.
                requestWorkoutLike(true);
            }
        });

        adapter = new WorkoutLikeAdapter(this, likes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into likes because the adapter was built over that same
                // list.
                WorkoutLike workoutLike = likes.get(position);
                if (workoutLike != null) {
                    UserDisplayHelper.getInstance().goToUserInfo(
                            WorkoutLikeDetailActivity.this, workoutLike.getUserId());
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_like_detail);
        bindView(getWindow().getDecorView());

        setupActionBar(true, 0, true);

        initView();
        autoRefresh();
    }


    public void requestWorkoutLike(final boolean isRefresh) {
        // Both failure callbacks and the success path call stopListViewRefresh, so the spinner
        // ends once a response or failure arrives.
        BiciHttpClient.getWorkoutLike(new BiCiCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                stopListViewRefresh();
            }

            @Override
            public void onResponseFail(String message) {
                super.onResponseFail(message);
                stopListViewRefresh();
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                JSONObject jsonObject = new JSONObject(string);

                // getJSONArray throws JSONException if "users" is missing, so the parsing and list
                // update below are skipped in that case.
                JSONArray jsonArray = jsonObject.getJSONArray("users");

                List<WorkoutLike> workoutLikes = new ArrayList<WorkoutLike>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    WorkoutLike workoutLike = new WorkoutLike(jsonObject1);
                    workoutLikes.add(workoutLike);
                }
                stopListViewRefresh();

                showLikeList(workoutLikes, isRefresh);
            }
        }, workoutId);
    }


    public void showLikeList(final List<WorkoutLike> likeList, final boolean isRefresh) {
        if (likeList == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The title count is set only for a non-empty list; for example, three users fill
                // the liker-list string with 3. An empty result keeps the old title.
                if (!likeList.isEmpty()) {
                    setTitle(getString(R.string.club_title_liker_list, likeList.size()));
                }

                if (adapter != null) {
                    // On refresh the old rows are cleared first, so the list holds only the new
                    // result instead of having it appended.
                    if (isRefresh) {
                        likes.clear();
                        adapter.notifyDataSetChanged();
                    }
                    likes.addAll(likeList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void stopListViewRefresh() {
        if (refreshLayout != null) {
            // refreshComplete is wrapped in runOnUiThread because it is called from the network
            // callbacks, which may not run on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            });
        }
    }

}
