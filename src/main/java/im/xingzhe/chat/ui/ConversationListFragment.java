package im.xingzhe.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat conversations, the latest message first (MessageCenterActivity, ShareConversationSelectListActivity).
 * A tap hands the conversation to the OnConversationClickListener; a long press deletes it. The list
 * loads in onResume, after initView (a subclass sets its own state up there after super.initView()).
 */
public class ConversationListFragment extends Fragment {

    public interface OnConversationClickListener {
        void onConversationClick(EMConversation conversation);
    }

    private final List<EMConversation> conversations = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<EMConversation> adapter;
    private OnConversationClickListener onConversationClickListener;

    public void setOnConversationClickListener(OnConversationClickListener listener) {
        this.onConversationClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        initView();
        return listView;
    }

    protected void initView() {
        adapter = new ArrayAdapter<EMConversation>(listView.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, conversations) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMConversation conversation = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(conversation));
                ((TextView) view.findViewById(android.R.id.text2)).setText(getSummary(conversation));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onConversationClickListener != null) {
                    onConversationClickListener.onConversationClick(conversations.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onDeleteConversation(conversations.get(position));
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded on each return, so messages that came in meanwhile show.
        refresh();
    }

    /**
     * The conversations to show; subclasses narrow them.
     */
    protected List<EMConversation> loadConversationList() {
        return loadAllConversations();
    }

    /**
     * Every conversation that holds a message, the one with the latest message first.
     */
    protected List<EMConversation> loadAllConversations() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    protected void onDeleteConversation(EMConversation conversation) {
        EMChatManager.getInstance().deleteConversation(conversation.getUserName());
        refresh();
    }

    /**
     * Reloads the conversations and redraws the rows.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<EMConversation> loaded = loadConversationList();
        conversations.clear();
        if (loaded != null) {
            conversations.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
    }

    private static String getTitle(EMConversation conversation) {
        if (conversation.isGroup()) {
            EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
            if (group != null && group.getGroupName() != null) {
                return group.getGroupName();
            }
            return conversation.getUserName();
        }
        return EaseUserUtils.getUserNick(conversation.getUserName());
    }

    private static String getSummary(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        String text = last != null && last.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) last.getBody()).getMessage() : "";
        int unread = conversation.getUnreadMsgCount();
        return unread > 0 ? "(" + unread + ") " + text : text;
    }
}
