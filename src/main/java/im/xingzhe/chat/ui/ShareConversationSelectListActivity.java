/*
 * Lets the user pick a conversation from a plain conversation list and sends the shared item
 * there. The share_type extra chooses a key prefix, and the thumbnail path and server id are read
 * under that prefix. One image message carrying both attributes is then sent through the chat
 * manager, and however the send ends, onShared shows a toast and closes the screen.
 */
package im.xingzhe.chat.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

import java.io.File;

/**
 * Picks the conversation to share a workout, route or event to ("share_type" 1, 2 or 3 with
 * "workout_/dorrorix_/event_thumb_path" and "..._server_id"), then sends the thumbnail there as an
 * image message with share_type and share_..._id, which ChatFragment shows as a ChatRowShare.
 */
public class ShareConversationSelectListActivity extends BaseActivity implements ConversationListFragment.OnConversationClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setupActionBar(true);

        // Looked up by container id, so after recreation the restored list is reused instead of a
        // second one being added; the listener is set again because the restored fragment comes
        // back without it.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current == null) {
            current = new ConversationListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, current).commit();
        }
        ((ConversationListFragment) current).setOnConversationClickListener(this);
    }

    @Override
    public void onConversationClick(EMConversation conversation) {
        int shareType = getIntent().getIntExtra("share_type", 0);
        // Example: share_type 2 gives the prefix dorrorix, so the extras dorrorix_thumb_path and
        // dorrorix_server_id are read and the attribute share_dorrorix_id is set.
        String name = shareType == 1 ? "workout" : shareType == 2 ? "dorrorix" : shareType == 3 ? "event" : null;
        // A missing or unknown type, including the default 0, closes the screen with no message
        // sent and no toast.
        if (name == null) {
            finish();
            return;
        }
        String thumbPath = getIntent().getStringExtra(name + "_thumb_path");
        long serverId = getIntent().getLongExtra(name + "_server_id", 0);

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(thumbPath != null ? thumbPath : "")));
        message.setReceipt(conversation.getUserName());
        // Group conversations need the group chat type; a single chat keeps the message's default
        // type.
        if (conversation.isGroup()) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setAttribute("share_type", shareType);
        // Read back with getIntAttribute by ChatRowShare.
        message.setAttribute("share_" + name + "_id", (int) serverId);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                onShared(R.string.toast_share_success);
            }

            @Override
            public void onError(int code, String error) {
                onShared(R.string.toast_share_failed);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * The SDK may call back off the main thread, so the toast and finish are posted to it.
     */
    private void onShared(final int toastRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShareConversationSelectListActivity.this, toastRes, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
