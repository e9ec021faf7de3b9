/*
 * Shows a paged, pull-to-refresh list of essence topics for one channel, fetched by channel id,
 * current location, page index and page size. loadTopics sends the request, and its callback
 * parses the JSON "data" array into Topic objects. The callback moves pageIndex forward only after
 * a full page, then passes the list to applyTopics, which changes the shared topics list through
 * the Handler. Pulling down reloads from page 0 and replaces the list, while the adapter's
 * load-end listener appends the next page. Tapping a topic opens its detail screen for a result,
 * and on return the local comment count is adjusted before a full reload.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.TopicListAdapter;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.Topic;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicEssenceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Intent extra for the channel id; onCreate falls back to 4 when it is absent.
     */
    public static final String EXTRA_CHANNEL_ID = "essenceChannelId";

    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private TopicListAdapter adapter;

    /**
     * Next page to request: reset to 0 on refresh and raised only after a full page arrives, so
     * after a short page it still points at the same page.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    /**
     * Backing list handed to the adapter; loads change it only inside the Runnable posted by
     * applyTopics.
     */
    private List<Topic> topics = new ArrayList<>();

    private Handler handler = new Handler();

    private int channelId;

    /**
     * Request code for the detail screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int CommentCountChanged = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Example: a result with topicId 15 and changedCommentCount 2 raises a matching topic's
        // count from 3 to 5; every topic with that server id is updated.
        if (resultCode == RESULT_OK && requestCode == CommentCountChanged) {
            long topicServerId = data.getLongExtra("topicId", 0);
            int changedCount = data.getIntExtra("changedCommentCount", 0);

            if (changedCount != 0) {
                for (Topic topic: topics) {
                    if (topic.getServerId() == topicServerId) {
                        topic.setCommentCount(topic.getCommentCount() + changedCount);
                    }
                }

                // 更新UI
                adapter.notifyDataSetChanged();
            }

            // 刷新数据
            loadTopics(true);
        }
    }

    private void loadTopics(final boolean refresh) {
        if (refresh) {
            pageIndex = 0;
        }

        LatLng location = AppPreferences.getInstance().getCurLatLngWithMP();
        // The location is read anew for each request and sent with the current pageIndex.
        BiciHttpClient.requestEssenceTopics(new BiCiCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                stopListViewRefresh();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                // Called on both failure and response so the refresh header and load-more state
                // end either way.
                stopListViewRefresh();
            }

            @Override
            public void onResponseString(String responseString) throws JSONException {
                Log.d("hh", "车友圈精华帖内容：" + responseString);
                JSONObject response = new JSONObject(responseString);
                JSONArray topics = JsonValueUtils.getArrayValue("data", response);
                // With pageSize 20, a page of 20 moves pageIndex from 0 to 1 and keeps load-more
                // on; a page of 7 turns it off and leaves pageIndex unchanged.
                if (topics.length() >= pageSize) {
                    pageIndex++;
                    adapter.setLoadMoreEnabled(true);
                } else {
                    // 禁用载入更多
                    adapter.setLoadMoreEnabled(false);
                }

                List<Topic> topicList = new ArrayList<Topic>();
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject topicJson = topics.getJSONObject(i);
                    topicList.add(new Topic(topicJson));
                }

                // 更新listView
                applyTopics(topicList, refresh);
            }
        }, location, channelId, pageIndex, pageSize);
    }

    private synchronized void applyTopics(final List<Topic> topicList, final boolean clearPrevious) {
        // The Handler was built with the activity, so the list change and the adapter notice both
        // run on that thread rather than on the network callback's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // On refresh the old items are cleared first, so the new page replaces the
                    // list instead of being appended.
                    if (clearPrevious) {
                        // 全部刷新
                        topics.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // 添加内容
                    topics.addAll(topicList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void autoRefresh() {
        if (refreshLayout == null) {
            return;
        }

        // The 100 ms delay lets the layout settle; autoRefresh then fires onRefreshBegin, which
        // calls loadTopics(true).
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_essence_activity);
        bindView(getWindow().getDecorView());

        setupActionBar(true);

        adapter = new TopicListAdapter(this, topics, getWindowManager().getDefaultDisplay().getWidth());
        adapter.setState(1);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Fired when the user reaches the list end; appends the page at the current
                // pageIndex.
                loadTopics(false);
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setTitle(R.string.topic_title_cream);

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadTopics(true);
            }
        });
        // Read before autoRefresh, whose delayed load sends this id.
        channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, 4);
        autoRefresh();
    }

    private void bindView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);
    }

    private void stopListViewRefresh() {
        // The adapter state is reset on the calling thread, while refreshComplete is posted to the
        // Handler's thread.
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("bici_bike", "position = " + position + " id = " + id);

        // The row id from the adapter is cast to an int and used as the index into topics.
        Topic topic = topics.get((int)id);

        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("topic", (Parcelable)topic);
        // The detail screen's result returns to onActivityResult under this request code.
        startActivityForResult(intent, CommentCountChanged);

        // 阿里云行为跟踪
        BehaviorTracker.topic().click().item(String.valueOf(topic.getServerId())).submit();
    }
}
