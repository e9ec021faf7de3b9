/*
 * ListView that builds and owns its MessageListAdapater. init must run before getItem, which uses
 * the adapter directly. refresh tells the adapter the list changed and does nothing before init.
 */
package im.xingzhe.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

import im.xingzhe.chat.db.ChatMessage;

import java.util.List;

public class MessageListView extends ListView {
	private Context context = null;
	private MessageListAdapater adapter = null;

	public MessageListView(Context context, AttributeSet params) {
		super(context, params);
		this.context = context;
	}

	public MessageListView(Context context, AttributeSet params, int defStyle) {
		super(context, params, defStyle);
		this.context = context;
	}

	public ChatMessage getItem(int position) {
		return adapter.getItem(position);
	}

	public void init(List<ChatMessage> messageList) {
		// Passes resource id 0 because the adapter inflates its own row layout in getView.
		adapter = new MessageListAdapater(this.context, 0, messageList);
		this.setAdapter(adapter);
	}

	public void refresh() {
		BaseAdapter adapter = this.adapter;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

}
