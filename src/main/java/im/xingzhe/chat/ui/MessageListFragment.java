package im.xingzhe.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.chat.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's stored push messages (NotificationActivity), newest first. A tap marks the
 * message read and opens what it is about (IntentUtils.jumpIntent); refresh() reloads the list.
 */
public class MessageListFragment extends Fragment {

	private final List<ChatMessage> messages = new ArrayList<>();
	private MessageListView listView;
	private boolean ignoreError;

	/**
	 * When set, a failed load leaves the list as it was without a toast.
	 */
	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		listView = new MessageListView(inflater.getContext(), null);
		listView.init(messages);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatMessage message = listView.getItem(position);
				if (message == null) {
					return;
				}
				ChatMessage.readMessageForUser(message.getId(), App.getContext().getUserId_2());
				message.setUnread(false);
				listView.refresh();
				IntentUtils.jumpIntent(getActivity(), message);
			}
		});
		refresh();
		return listView;
	}

	/**
	 * Reloads the messages from the store and redraws the rows.
	 */
	public void refresh() {
		if (listView == null) {
			return;
		}
		try {
			List<ChatMessage> stored = SugarRecord.find(ChatMessage.class, "user_id = ?",
					new String[]{String.valueOf(App.getContext().getUserId_2())}, null, "update_time DESC", null);
			messages.clear();
			if (stored != null) {
				messages.addAll(stored);
			}
		} catch (RuntimeException e) {
			if (!ignoreError && getContext() != null) {
				Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
			}
		}
		listView.refresh();
	}
}
