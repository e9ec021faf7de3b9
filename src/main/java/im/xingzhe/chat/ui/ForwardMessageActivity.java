package im.xingzhe.chat.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

/**
 * Picks the conversation to forward a message to ("forward_msg_id", from ChatFragment's context
 * menu), then sends a copy of its body there.
 */
public class ForwardMessageActivity extends BaseActivity implements ConversationListFragment.OnConversationClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setupActionBar(true);

        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current == null) {
            current = new ConversationListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, current).commit();
        }
        ((ConversationListFragment) current).setOnConversationClickListener(this);
    }

    @Override
    public void onConversationClick(EMConversation conversation) {
        EMMessage forwardMessage = EMChatManager.getInstance().getMessage(getIntent().getStringExtra("forward_msg_id"));
        if (forwardMessage == null) {
            finish();
            return;
        }
        EMMessage message = EMMessage.createSendMessage(forwardMessage.getType());
        message.addBody(forwardMessage.getBody());
        message.setReceipt(conversation.getUserName());
        if (conversation.isGroup()) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                onForwarded(R.string.toast_share_success);
            }

            @Override
            public void onError(int code, String error) {
                onForwarded(R.string.toast_share_failed);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void onForwarded(final int toastRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ForwardMessageActivity.this, toastRes, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
