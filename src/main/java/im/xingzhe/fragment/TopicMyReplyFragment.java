/*
 * Shows a paged list of the user's replies fetched from the server. Pull-to-refresh calls
 * loadData(true) to restart at page 0, and the list requests the next page with loadData(false).
 * Callbacks post the parsed replies through the shared handler to the adapter, together with the
 * newQuery flag, and the adapter holds the list itself. The adapter is created in onCreateView, so
 * loading depends on the view having been built first. Tapping a reply opens its topic and passes
 * the comment id as a scroll target.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import im.xingzhe.R;
import im.xingzhe.activity.TopicDetailActivity;
import im.xingzhe.adapter.ReplyAdapter;
import im.xingzhe.model.json.MyPostReply;
import im.xingzhe.model.json.ServerJson;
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

public class TopicMyReplyFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PtrFrameLayout refreshView;
    private ReplyAdapter adapter;
    /**
     * The page to request next. It is reset on a new query and advanced only after a full page.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private  Handler handler = new Handler();

    /**
     * Starts a refresh 100 ms later through the view's message queue. This triggers the
     * PtrHandler, which runs loadData(true).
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
     * always cleared. refreshComplete is posted to the handler's thread.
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
     * Hands the replies to the adapter on the handler's thread. The newQuery flag is passed
     * through unchanged.
     */
    private synchronized void updateReplies(final List<MyPostReply> replies, final boolean newQuery) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            if (adapter != null){
                adapter.update(replies, newQuery);
                }
            }
        });

    }

    /**
     * Only a new query resets paging. pageIndex as it is at call time is sent with the request.
     */
    public void loadData(final boolean newQuery) {
        if (newQuery) {
            pageIndex = 0;
        }

        BiciHttpClient.requestMyReply(new BiCiCallback() {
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
                ServerJson serverJson = JSON.parseObject(response, ServerJson.class);
                // The response's data is read as a list of MyPostReply.
                List<MyPostReply> replies = serverJson.getData(MyPostReply.class);
                // Example with pageSize 20: 20 replies move pageIndex from 0 to 1 and keep
                // load-more enabled. 12 replies leave it unchanged and disable load-more.
                if (replies.size() >= pageSize) {
                    pageIndex++;
                    adapter.setLoadMoreEnabled(true);
                } else {
                    adapter.setLoadMoreEnabled(false);
                }
                updateReplies(replies, newQuery);
            }
        }, pageIndex, pageSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        bindViews(rootView);
        // Each new view gets a fresh adapter backed by an empty list, which the refresh then
        // fills.
        adapter = new ReplyAdapter(new ArrayList<MyPostReply>(), getActivity());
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
        // The reply is taken from the adapter by its row position.
        MyPostReply reply = adapter.getItem(position);
        Intent intent = new Intent(getActivity().getApplicationContext(), TopicDetailActivity.class);
        intent.putExtra("topic_id", reply.getTopicId());
        // The detail screen receives the topic id and the comment id to scroll to. It is started
        // without a result, so nothing here is updated when it closes.
        intent.putExtra("scroll_target_id", reply.getCommentId());
        startActivity(intent);
    }

}
