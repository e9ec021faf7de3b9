/*
 * Shows a paged conversation with one user and lets the current user send them messages. The other
 * user's id and name come from the launching intent. loadMessages fetches pages of pageSize
 * through CouponApi, and parseMessages reverses each JSON array. The result is merged into the
 * shared messages list on the main thread through handler, and showMessages then rebuilds the
 * adapter. Pulling from the top fetches older messages using the current list size as offset,
 * while sendMessage appends what the server returns. The loading and sending flags stop a second
 * load or send from starting while one is pending.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.PrivateMessageBaseAdapter;
import im.xingzhe.model.json.PrivateMessage;
import im.xingzhe.network.CouponApi;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送私信界面
 */
public class SendPrivateMessageActivity extends BaseActivity {

    /**
     * Id of the other user from the "userId" extra, 0 when the extra is absent; it is passed
     * unchanged to both the load and the send request.
     */
    private long userId;
    private PullToRefreshListView listView;

    private PrivateMessageBaseAdapter adapter;

    /**
     * Set before a page request and cleared on every callback path, so pull refreshes made while a
     * load is pending return at once.
     */
    private boolean loading = false;
    /**
     * Set while a send request is pending, so repeated taps on the send button are ignored until
     * the callback clears it.
     */
    private boolean sending;

    /**
     * The conversation as shown top to bottom: older pages are prepended and sent replies
     * appended. It is changed only inside runnables posted to handler, so list updates stay on the
     * main thread.
     */
    private LinkedList<PrivateMessage> messages = new LinkedList<PrivateMessage>();

    /**
     * A page shorter than this is taken as the last one and turns pull-to-refresh off; for
     * example, a reply of 12 items with pageSize 20 sets the mode to DISABLED.
     */
    private int pageSize = 20;
    /**
     * Built during activity construction on the main thread, so posts from network callbacks run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_private_message);

        Intent intent = getIntent();
        userId = intent.getLongExtra("userId", 0);
        String userName = intent.getStringExtra("userName");

        TextView titleView = (TextView) findViewById(R.id.Title);
        titleView.setText(userName);

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        // Only pulling from the top is enabled, and it loads the next older page rather than
        // reloading the whole list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                loadMessages(false);
            }
        });
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // The first load uses refresh true, so it starts at offset 0 and clears the list. Showing
        // the dialog afterwards still works, because onLoadComplete dismisses it through a handler
        // post that cannot run before onCreate returns.
        loadMessages(true);
        showLoadingDialog();
        // Result code 37 with the launching intent is set up front, so the caller receives it by
        // default whenever this screen closes.
        setResult(37, intent);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    private void sendMessage() {
        final EditText contentView = (EditText) findViewById(R.id.messageContent);
        String content = contentView.getText().toString().trim();
        // Whitespace-only input counts as empty after trim, and taps made while a send is pending
        // do nothing.
        if (content.equals("") || sending) return;
        sending = true;
        // Sends the server id of the bottom message along with the text, or 0 when nothing has
        // been loaded yet.
        int serverId = 0;
        if (messages.size() > 0) {
            serverId = messages.getLast().getServerId();
        }
        CouponApi.sendPrivateMessage(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sending = false;
                App.getContext().showMessage(R.string.network_err);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String text = response.body().string();
                    JSONArray array = new JSONArray(text);
                    final List<PrivateMessage> list = parseMessages(array);
                    sending = false;

                    // The list, view and input box are updated on the main thread. The input is
                    // cleared only after a successful parse, so a failed send leaves the typed
                    // text in place.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            messages.addAll(list);
                            showMessages(messages);
                            scrollToBottom();
                            contentView.setText("");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    sending = false;
                }
            }
        }, userId, content, serverId);
    }

    private void scrollToPosition(final int position) {
        // A negative position, such as -1 from an empty list, is skipped. The selection is posted
        // so that it runs after the current main-thread work, including the adapter swap in
        // showMessages.
        if (position >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView()
                            .setSelection(position);
                }
            });
        }
    }

    private void scrollToBottom() {
        scrollToPosition(messages.size() - 1);
    }

    private void loadMessages(final boolean refresh) {
        if (loading) return;
        loading = true;
        try {
            // Offset example: with 40 messages shown, a pull asks for items from 40 onward, and
            // that page is prepended. A refresh always asks from 0 and replaces the list.
            int offset = messages.size();
            if (refresh) {
                offset = 0;
            }
            CouponApi.getPrivateMessages(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    onLoadComplete();
                    loading = false;
                    App.getContext().showMessage(R.string.network_err);
                }

                @Override
                public void onResponse(Response response) {
                    // Called first on the success path, so the refresh indicator and the dialog
                    // end even when parsing then fails.
                    onLoadComplete();
                    try {
                        String text = response.body().string();
                        JSONArray array = new JSONArray(text);
                        final List<PrivateMessage> list = parseMessages(array);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (refresh) {
                                    messages.clear();
                                }
                                messages.addAll(0, list);
                                showMessages(messages);
                                if (refresh) {
                                    scrollToBottom();
                                } else {
                                    // After an older page is prepended, the view selects that
                                    // page's last item, which sits just above the message that was
                                    // on top before; a 20-item page selects index 19.
                                    scrollToPosition(list.size() - 1);
                                }

                                boolean moreData = list.size() >= pageSize;
                                listView.setMode(moreData ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
                            }
                        });
                        // Cleared on the network thread, possibly before the posted runnable has
                        // merged the page.
                        loading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading = false;
                        App.getContext().showMessage(R.string.network_err);
                    }
                }
            }, userId, offset, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network callbacks call this, so both UI calls are posted to the main thread.
     */
    private void onLoadComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    private void showMessages(List<PrivateMessage> list) {
        // An empty or null list leaves the previous adapter in place. Otherwise a new adapter is
        // built over the shared list each time.
        if (list == null || list.size() == 0) return;
        adapter = new PrivateMessageBaseAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private List<PrivateMessage> parseMessages(JSONArray array) {
        LinkedList<PrivateMessage> list = new LinkedList<PrivateMessage>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                // addFirst reverses the array, so the last JSON element comes first. Elements that
                // fail to parse are logged and skipped.
                list.addFirst(new PrivateMessage(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
