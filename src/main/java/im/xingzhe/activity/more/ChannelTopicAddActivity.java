package im.xingzhe.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;

import java.util.List;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.Channel;
import im.xingzhe.model.json.Topic;
import im.xingzhe.mvp.presetner.TopicsDataUtils;
import im.xingzhe.service.PostQueueService;

/**
 * 发布话题: the user picks a channel (the topic plates), types a title and the content; the topic
 * goes to the post queue (PostQueue.TYPE_TOPIC, which sends it with BiciHttpClient.createTopic),
 * and the screen returns it as the "topic" extra, as TopicListActivity reads it.
 */
public class ChannelTopicAddActivity extends BaseActivity {

    private Spinner channelSpinner;
    private EditText titleText;
    private EditText contentText;
    private List<Channel> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        channelSpinner = new Spinner(this);
        titleText = new EditText(this);
        titleText.setHint("标题");
        contentText = new EditText(this);
        contentText.setHint("输入内容");
        contentText.setMinLines(5);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(channelSpinner);
        content.addView(titleText);
        content.addView(contentText);
        content.addView(submit);
        setContentView(content);
        setTitle("发布话题");

        TopicsDataUtils.getPlates(new TopicsDataUtils.PlatesCallback() {
            @Override
            public void onLoad(final List<Channel> plates) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channels = plates;
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(ChannelTopicAddActivity.this,
                                android.R.layout.simple_spinner_dropdown_item);
                        for (Channel channel : plates) {
                            adapter.add(channel.getName());
                        }
                        channelSpinner.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        App.getContext().showMessage(errMsg);
                    }
                });
            }
        });
    }

    private void submit() {
        String title = titleText.getText().toString().trim();
        String text = contentText.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            App.getContext().showMessage(R.string.topic_create_toast_content_empty);
            return;
        }
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        int position = channelSpinner.getSelectedItemPosition();
        if (channels == null || position < 0 || position >= channels.size()) {
            return;
        }
        Topic topic = new Topic();
        topic.setChannelId((int) channels.get(position).getServerId());
        topic.setTitle(title);
        topic.setContent(text);
        topic.setServerUser(PostQueue.buildCurrentUser());
        PostQueue queue = new PostQueue(topic.getChannelId(), PostQueue.TYPE_TOPIC, JSON.toJSONString(topic));
        PostQueueService.sendData(getApplicationContext(), queue, null);
        setResult(RESULT_OK, new Intent().putExtra("topic", (Parcelable) topic));
        finish();
    }
}
