package im.xingzhe.chat.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseChatFragment;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

/**
 * The message center: the chat conversations (only the clubs' group chats with the extra
 * "club_groups_only", which ClubNewsController and ClubNewsHelper set with "club_id"). A tapped
 * conversation opens its ChatFragment in the same screen; back returns to the list.
 */
public class MessageCenterActivity extends BaseActivity implements ConversationListFragment.OnConversationClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setupActionBar(true);

        // Found by tag: after recreation a chat may stand on top of the list.
        Fragment current = getSupportFragmentManager().findFragmentByTag("conversation_list");
        if (current == null) {
            ConversationListFragment listFragment = getIntent().getBooleanExtra("club_groups_only", false)
                    ? new ClubConversationListFragment() : new ConversationListFragment();
            listFragment.setArguments(getIntent().getExtras());
            current = listFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, listFragment, "conversation_list").commit();
        }
        if (current instanceof ConversationListFragment) {
            ((ConversationListFragment) current).setOnConversationClickListener(this);
        }
    }

    @Override
    public void onConversationClick(EMConversation conversation) {
        Bundle args = new Bundle();
        args.putString(EaseChatFragment.EXTRA_USER_ID, conversation.getUserName());
        args.putInt(EaseChatFragment.EXTRA_CHAT_TYPE,
                conversation.isGroup() ? EaseChatFragment.CHATTYPE_GROUP : EaseChatFragment.CHATTYPE_SINGLE);
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, chatFragment)
                .addToBackStack(null)
                .commit();
    }
}
