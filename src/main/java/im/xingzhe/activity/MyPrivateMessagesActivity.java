/*
 * Shows the user's private messages in a pull-to-refresh list, fetched in pages of 20.
 * loadMessages requests a page at offset 0 for pull-from-start, or at the current list size for
 * pull-from-end. Its callback parses the JSON and, on the main handler, replaces or extends
 * messages and rebuilds the adapter. The loading flag drops requests made while one is in
 * progress. Tapping a row opens the conversation for result 76, and the position that comes back
 * marks that message read.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.PrivateMessageListBaseAdapter;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.json.PrivateMessage;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateMessagesActivity extends BaseActivity {

    /**
     * Set before each request and cleared in both callbacks; while true, loadMessages returns
     * immediately.
     */
    private boolean loading = false;
    private LinkedList<PrivateMessage> messages = new LinkedList<PrivateMessage>();
    /**
     * A response with at least this many items enables pulling from the end to fetch the next
     * page.
     */
    private int pageSize = 20;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables touch views
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private PullToRefreshListView listView;
    PrivateMessageListBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_private_messages);

        TextView title = (TextView) findViewById(R.id.Title);
        title.setText(R.string.my_list_message);

        listView = (PullToRefreshListView)findViewById(R.id.listView);
        // Starts with pull-from-start only; pulling from the end is enabled only after a full page
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {

                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    loadMessages(true);
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadMessages(false);
                }
            }
        });

        listView.getRefreshableView().setFooterDividersEnabled(true);
        listView.getRefreshableView().addFooterView(new View(listView.getRefreshableView().getContext()));

        // The first load is a refresh, so it requests offset 0.
        loadMessages(true);

        showLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The offset is 0 on refresh and messages.size() otherwise. For example, after two full pages
     * 40 messages are held, so pulling from the end requests offset 40 with page size 20.
     */
    private void loadMessages(boolean isRefresh) {
        if (loading == true) {
            return;
        }

        loading = true;

        try {
            int offset = messages.size();
            if (isRefresh) {
                offset = 0;
            }
            CouponApi.requestPrivateMessages(new JsonResponseCallback() {
                @Override
                public void onFailure(String errstring) {
                    super.onFailure(errstring);
                    App.getContext().showMessage(errstring);
                    onLoadFinished();
                    loading = false;
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    // Called before parsing, so the spinner and loading dialog stop even when
                    // parsing throws.
                    onLoadFinished();

                    try {
                        JSONArray array = new JSONArray(response);
                        final List<PrivateMessage> list = parseMessages(array);

                        // The merge runs on the handler, so messages is only modified on the main
                        // thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isRefresh) {
                                    messages.clear();
                                }
                                messages.addAll(list);

                                showMessages(messages);

                                if (messages.size() == 0) {
                                    findViewById(R.id.noPrivateMessages).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.noPrivateMessages).setVisibility(View.GONE);
                                }

                                // 有新数据
                                boolean hasMoreData = list.size() >= pageSize;
                                // For example, a page of 20 enables both directions, while a page
                                // of 7 leaves only pull-from-start.
                                listView.setMode(hasMoreData ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        });

                        loading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading = false;
                    }
                }
            }, 0, offset, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread to end the list's refresh indicator and dismiss the dialog opened in
     * onCreate.
     */
    private void onLoadFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * An empty or null list returns early and keeps any earlier adapter. Otherwise a new adapter
     * is created over the shared messages list on every load.
     */
    private void showMessages(final List<PrivateMessage> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        adapter = new PrivateMessageListBaseAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Row positions are one ahead of the list, so the row at pos 1 maps to
                // messages[0].
                PrivateMessage message = MyPrivateMessagesActivity.this.messages.get(pos - 1);

                int loginUserId = UserManager.getInstance().getUserId();
                // When the signed-in user sent the message, the other party is the receiver;
                // otherwise it is the sender.
                boolean fromServer = message.getSender().getUserId() == loginUserId;

                Intent intent = new Intent(MyPrivateMessagesActivity.this, SendPrivateMessageActivity.class);
                intent.putExtra("userId", fromServer ? message.getReceiver().getUserId() : message.getSender().getUserId());
                intent.putExtra("userName", fromServer ? message.getReceiver().getName() : message.getSender().getName());
                // The row id is passed along and read back in onActivityResult as an index into
                // messages.
                intent.putExtra("position", id);
                startActivityForResult(intent, 76);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 76) {
            if (data != null) {
                long position = data.getLongExtra("position", -1);
                // The default -1, and any value at or beyond the list size, are ignored.
                if (position >= 0 && messages.size() > position) {
                    PrivateMessage message = messages.get((int) position);
                    message.setRead(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * An entry that fails to parse is logged and skipped, so the result can be shorter than the
     * array. That shorter count also feeds the hasMoreData check.
     */
    private List<PrivateMessage> parseMessages(JSONArray array) {
        LinkedList<PrivateMessage> messages = new LinkedList<PrivateMessage>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject m;
            try {
                m = array.getJSONObject(i);
                PrivateMessage message = new PrivateMessage(m);
                messages.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messages;
    }
}
