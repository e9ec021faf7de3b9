/*
 * Shows a paged list of the current user's topics fetched from the server. Pull-to-refresh calls
 * loadData(true) to restart at page 0, and the adapter's load-end callback calls loadData(false)
 * to fetch the next page. Network callbacks post their results through the shared handler, which
 * appends to the topics list that the adapter was given in onCreate. A generation counter drops
 * responses from requests made before the latest refresh. Tapping a row opens the topic detail for
 * a result, and that result adjusts the local comment count and then reloads.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;
import im.xingzhe.activity.TopicDetailActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.TopicAdapter;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.Topic;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicMyMainFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final int REQUEST_CODE_COMMENT_COUNT_CHANGED = 2;

    private ListView listView;
    private PtrFrameLayout refreshView;
    private TopicAdapter adapter;
    /**
     * The page to request next. It is reset to 0 on a new query and advanced only when a full page
     * arrives.
     */
    private int pageIndex = 0;
    /**
     * Bumped on each new query. Each request captures the value, so a reply to an older query no
     * longer matches and is ignored. It is volatile because the network callback reads it.
     */
    private volatile int queryGeneration = 0;
    private int pageSize = 20;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<Topic> topics = new ArrayList<>();
    private  Handler handler = new Handler();

    /**
     * Starts a refresh 100 ms later through the view's message queue. This fires the PtrHandler
     * below, which runs loadData(true).
     */
    private void autoRefresh() {
        if (refreshView != null) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    private void bindViews(View view) {
        listView = (ListView)view.findViewById(R.id.listView);
        refreshView = (PtrFrameLayout) view.findViewById(R.id.refreshView);
    }

    /**
     * Runs after both a failed and a completed request, so the spinner and the load-more state are
     * cleared either way. refreshComplete is posted to the handler's thread.
     */
    private void finishLoading(){
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });

    }

    /**
     * Applies the list change on the handler's thread, where the adapter is notified. A new query
     * clears the old rows first, then the new page is appended. Otherwise the page is added after
     * the existing rows.
     */
    private synchronized void updateTopics(final List<Topic> newTopics, final boolean newQuery) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            if (adapter != null){
                if (newQuery) {
                    topics.clear();
                    adapter.notifyDataSetChanged();
                }
                topics.addAll(newTopics);
                adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * A new query restarts at page 0 and starts a new generation. The pageIndex value at call time
     * is what gets sent with the request.
     */
    public void loadData(final boolean newQuery) {
        if (newQuery) {
            pageIndex = 0;
            queryGeneration++;
        }
        final int generation = queryGeneration;

        BiciHttpClient.requestMyTopics(new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                finishLoading();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                finishLoading();
            }

            @Override
            public void onResponseString(String response) throws JSONException {
                // The data string is an object with "topics" and "user". That one user is set on
                // every topic. A response from before the latest new query is ignored.
                if (generation != queryGeneration) {
                    return;
                }
                ServerJson serverJson = JSON.parseObject(response, ServerJson.class);
                JSONObject jsonObject = new JSONObject( serverJson.getData());
                // This local list shadows the field. Everything below until updateTopics refers to
                // the page just received.
                List<Topic> topics = JSON.parseArray(jsonObject.get("topics").toString(), Topic.class);
                ServerUser user = JSON.parseObject(jsonObject.get("user").toString(), ServerUser.class);
                for (Topic topic: topics) {
                    topic.setServerUser(user);
                }
                // Example with pageSize 20: a page of 20 topics moves pageIndex from 0 to 1 and
                // keeps load-more on. A page of 7 leaves pageIndex unchanged and turns load-more
                // off, because no more pages are expected.
                if (topics.size() >= pageSize){
                    pageIndex ++;
                    adapter.setLoadMoreEnabled(true);
                }else {
                    adapter.setLoadMoreEnabled(false);
                }
                updateTopics(topics, newQuery);
            }
        }, pageIndex, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the detail screen started in onItemClick. Missing extras default
        // to 0, so a zero change skips the local edit. The list is reloaded in either case.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COMMENT_COUNT_CHANGED) {
            long topicId = data.getLongExtra("topicId", 0);
            int changedCommentCount = data.getIntExtra("changedCommentCount", 0);
            if (changedCommentCount != 0) {
                // Every topic with a matching server id is adjusted. Example: a count of 5 with
                // changedCommentCount 2 becomes 7, and with -1 it becomes 4.
                for (Topic topic : topics) {
                    if (topic.getServerId() == topicId) {
                        topic.setCommentCount(topic.getCommentCount() + changedCommentCount);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = im.xingzhe.util.DensityUtil.getDisplay(getActivity());
        // The adapter is built here, before onCreateView attaches it, and is given the screen
        // width in pixels.
        adapter = new TopicAdapter(getActivity(), topics, dm.widthPixels);
        // Reaching the end of the list fetches the next page without resetting it.
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                loadData(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_my_mian, container, false);
        bindViews(rootView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        BikeHeader header = new BikeHeader(getActivity());
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        // A pull gesture, or autoRefresh, starts a fresh query from page 0.
        refreshView.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

        });
        autoRefresh();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("bici_bike", "position = " + position + " id = " + id);
        // The row id, cast to int, is used directly as the index into topics.
        Topic topic = topics.get((int) id);
        Intent intent = new Intent(getActivity().getApplicationContext(), TopicDetailActivity.class);
        intent.putExtra("topic_id", topic.getServerId());
        // Uses the request code that onActivityResult checks before applying the comment-count
        // change.
        startActivityForResult(intent, REQUEST_CODE_COMMENT_COUNT_CHANGED);
    }

}
