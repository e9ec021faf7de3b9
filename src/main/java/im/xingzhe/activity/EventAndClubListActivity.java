/*
 * Shows the events and clubs the user has joined as one list, and when a row is tapped stores its
 * id and type in SharedManager and closes the screen. onCreate binds the views, gives the adapter
 * mEventAndClubList and fills it from locally stored events and clubs. loadData builds the same
 * row layout from a server reply. Both builders pass their finished list to updateDatas, which
 * changes mEventAndClubList in place on the UI thread and then notifies the adapter.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.adapter.EventAndClubListAdapter;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAndClubListActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;
    @InjectView(R.id.listView)
    ListView listView;

    private EventAndClubListAdapter mAdapter = null;
    /**
     * This list is given to the adapter and only filled or cleared in place, never reassigned
     * before onDestroy, so changes to it reach the adapter through notifyDataSetChanged.
     */
    private List<EventAndClubData> mEventAndClubList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_and_club_list);
        ButterKnife.inject(this);

        initUI();

        loadCacheData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventAndClubList != null) {
            mEventAndClubList.clear();
            mEventAndClubList = null;
        }
    }

    private void initUI() {
        //标题
        titleView.setText("查看队友位置");

        //列表
        mAdapter = new EventAndClubListAdapter(this, mEventAndClubList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the list index, which relies on the adapter returning each
                // row's position as its id. The type 3 row stores 0 for both event id and type,
                // and any other row stores its own id, narrowed to int, and its type.
                EventAndClubData data = mEventAndClubList.get((int) id);
                if (data.getType() == 3) {
                    SharedManager.getInstance().setEventId(0);
                    SharedManager.getInstance().setEventType(0);
                } else {
                    SharedManager.getInstance().setEventId((int) data.getId());
                    SharedManager.getInstance().setEventType(data.getType());
                }
                mAdapter.notifyDataSetChanged();
                EventAndClubListActivity.this.finish();
            }
        });

        //刷新
        final BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        // checkCanDoRefresh always returns false, so a pull never starts a refresh and
        // onRefreshBegin has nothing to do; the header is attached only for its appearance.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
    }

    private void loadCacheData() {
        // Rows are ordered as a type 2 header followed by each joined event, then a type 1 header
        // followed by each joined club, then a type 3 row at index 0 if anything was added.
        // Example: two events and one club give six rows: type 3, event header, two events, club
        // header, club.
        List<Event> eventList = Event.getMyJoinedValidEvent();
        List<Club> clubList = Club.getMyJoinedClubs();
        List<EventAndClubData> eventAndClubList = new ArrayList<>();

        // A null or empty source adds no header, so an empty section never appears.
        if (eventList != null && !eventList.isEmpty()) {
            eventAndClubList.add(new EventAndClubData(2, true));
            for (Event event : eventList) {
                eventAndClubList.add(new EventAndClubData(event));
            }
        }

        if (clubList != null && !clubList.isEmpty()) {
            eventAndClubList.add(new EventAndClubData(1, true));
            for (Club club : clubList) {
                eventAndClubList.add(new EventAndClubData(club));
            }
        }

        if (!eventAndClubList.isEmpty()) {
            eventAndClubList.add(0, new EventAndClubData(3, false));
        }

        updateDatas(eventAndClubList, true);
    }

    private void loadData() {
        // Parses the reply's data object the same way loadCacheData reads local data: the activity
        // array becomes type 2 rows under a type 2 header and the team array becomes type 1 rows
        // under a type 1 header.
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String string) throws JSONException {
                List<EventAndClubData> eventAndClubList = new ArrayList<>();
                JSONObject object = new JSONObject(string);
                JSONObject dataObj = JsonUtil.getObjectValue("data", object);
                JSONArray activityArray = JsonUtil.getArrayValue("activity", dataObj);
                // A missing or empty array skips that section; a parse error throws JSONException
                // before updateDatas is reached, so the shown list stays as it was.
                if (activityArray != null && activityArray.length() > 0) {
                    eventAndClubList.add(new EventAndClubData(2, true));
                    for (int i = 0; i < activityArray.length(); i++) {
                        JSONObject node = activityArray.getJSONObject(i);
                        EventAndClubData data = new EventAndClubData(node, 2);
                        eventAndClubList.add(data);
                    }
                }

                JSONArray teamArray = JsonUtil.getArrayValue("team", dataObj);
                if (teamArray != null && teamArray.length() > 0) {
                    eventAndClubList.add(new EventAndClubData(1, true));
                    for (int i = 0; i < teamArray.length(); i++) {
                        JSONObject node = teamArray.getJSONObject(i);
                        EventAndClubData data = new EventAndClubData(node, 1);
                        eventAndClubList.add(data);
                    }
                }

                if (!eventAndClubList.isEmpty()) {
                    eventAndClubList.add(0, new EventAndClubData(3, false));
                }
                updateDatas(eventAndClubList, true);
            }
        };

        BiciHttpClient.requestEventAndClubList(callback);
    }

    /**
     * A null list is ignored. runOnUiThread moves the change onto the main thread, so callers on
     * any thread can use this method. With needClean the old rows are cleared first, so the new
     * rows replace them rather than being appended.
     */
    private synchronized void updateDatas(final List<EventAndClubData> eventAndClubList, final boolean needClean) {
        if (eventAndClubList != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the adapter has not been created yet, the new rows are dropped.
                    if (mAdapter != null) {
                        if (needClean) {
                            mEventAndClubList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mEventAndClubList.addAll(eventAndClubList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
