package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import im.xingzhe.R;
import im.xingzhe.adapter.CommentAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.Topic;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A topic: its title and text, and its comments below it, loaded a page at a time from the server
 * (BiciHttpClient.requestTopicDetail). Opened with the topic ("topic") or its server id
 * ("topic_id"). Its result hands the lists that opened it "topicId" and "changedCommentCount"
 * (0: this screen adds no comment), after which they reload the topic.
 */
public class TopicDetailActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private long topicId;
    private TextView titleView;
    private TextView contentView;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        setupActionBar(true);

        ListView listView = findViewById(R.id.listView);
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setTextSize(18);
        contentView = new TextView(this);
        header.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.addHeaderView(header, null, false);

        adapter = new CommentAdapter(this, new ArrayList<Comment>());
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                loadComments(adapter.getCount());
            }
        });
        listView.setAdapter(adapter);

        Topic topic = getIntent().getParcelableExtra("topic");
        if (topic != null) {
            topicId = topic.getServerId();
            showTopic(topic);
        } else {
            topicId = getIntent().getLongExtra("topic_id", 0);
            loadTopic();
        }
        loadComments(0);
    }

    private void showTopic(Topic topic) {
        setTitle(topic.getTitle());
        titleView.setText(topic.getTitle());
        contentView.setText(topic.getContentWithTop());
    }

    private void loadTopic() {
        BiciHttpClient.requestTopicDetail(new BiCiCallback(this) {
            @Override
            public void onResponseString(String response) throws JSONException {
                final Topic topic = new Topic(new JSONObject(JSON.parseObject(response, ServerJson.class).getData()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTopic(topic);
                    }
                });
            }
        }, topicId);
    }

    private void loadComments(final int start) {
        BiciHttpClient.requestTopicDetail(new BiCiCallback(this) {
            @Override
            public void onResponseString(String response) throws JSONException {
                JSONArray array = new JSONArray(JSON.parseObject(response, ServerJson.class).getData());
                final List<Comment> comments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    comments.add(new Comment(array.getJSONObject(i)));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.update(comments, start == 0);
                        // a short page is the last one
                        adapter.setLoadMoreEnabled(comments.size() >= PAGE_SIZE);
                        adapter.setLoadingMoreFinished();
                    }
                });
            }
        }, topicId, start, PAGE_SIZE);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("topicId", topicId).putExtra("changedCommentCount", 0));
        super.finish();
    }
}
