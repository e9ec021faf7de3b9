/*
 * Binds a list of ChatMessage objects to rows inflated from message_list_item, one row per
 * message. getView reuses recycled rows and caches their child views in a ViewHolder kept as the
 * row's tag. It then fills in the icon, title, content and formatted update time. Unread messages
 * get a highlighted background and orange content text. The icon comes from getIconResId, which
 * maps numeric message type codes to notification drawables. The adapter keeps the caller's list
 * reference, so changes to that list appear after notifyDataSetChanged.
 */
package im.xingzhe.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.util.DateTimeUtil;

import java.util.List;

public class MessageListAdapater extends ArrayAdapter<ChatMessage> {
	private static final String TAG = "MessageListAdapater";
	/**
	 * This is the same reference handed to the superclass. getCount and getItem read it directly,
	 * so it must not be null.
	 */
	private List<ChatMessage> messageList = null;

	public MessageListAdapater(Context context, int viewResourceId,
			List<ChatMessage> items) {
		super(context, viewResourceId, items);
		this.messageList = items;

	}

	// Maps a message type code to its notification icon
	private int getIconResId(int type) {
		int resId = R.drawable.ic_notification_default;
		// Several codes share one drawable, and any code not listed falls to the default. For
		// example, 1402 gives the segment icon, 1901 the comment icon and 9999 the default.
		switch (type) {

			case 1600:
				resId = R.drawable.ic_notification_level_up;
				break;

			case 1015:
			case 1100:
			case 1101:
			case 1102:
			case 1103:
			case 1104:
			case 1105:
				resId = R.drawable.ic_notification_activity;
				break;
			case 1006:
			case 1007:
			case 1400:
			case 1401:
				resId = R.drawable.ic_notification_comment;
				break;
			case 1402:
				resId = R.drawable.ic_notification_segment;
				break;
			case 1701:
				resId = R.drawable.ic_notification_follow;
				break;
			case 1010:
			case 1403:
				resId = R.drawable.ic_notification_like;
				break; 
				
				
			case 1016:
			case 2000:
				resId = R.drawable.ic_notification_medal;
				break;
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1008:
			case 1009:
				resId = R.drawable.ic_notification_club;
				break;

			case 1800:
			case 1801:
			case 1802:
				resId = R.drawable.ic_notification_coupon;
				break;
			case 1900:
				resId = R.drawable.ic_notification_coupon;
				break;

			case 1901:
			case 1903:
			case 2200:
			case 2201:
				resId = R.drawable.ic_notification_comment;
				break;
			default:
				resId = R.drawable.ic_notification_default;
		}

		return resId;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is supplied. Passing parent with false applies its
		// layout params without attaching the row.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			convertView = vi.inflate(R.layout.message_list_item, parent, false);
		}

		// A recycled row already carries its ViewHolder tag, so the findViewById lookups run once
		// per inflated row.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.contentView = (TextView) convertView.findViewById(R.id.content_view);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_view);
			convertView.setTag(holder);
		}

		ChatMessage mes = getItem(position);
		holder.itemLayout.setBackgroundColor(mes.isUnread()? getContext().getResources().getColor(R.color.message_unread_item_bg) :
								getContext().getResources().getColor(R.color.white));
		holder.iconView.setImageResource(getIconResId(mes.getType()));
		holder.titleView.setText(mes.getTitle());
		holder.contentView.setText(mes.getContent());
		holder.contentView.setTextColor(mes.isUnread() ? getContext().getResources().getColor(R.color.global_orange_color):
								getContext().getResources().getColor(R.color.message_content_text_color));
		holder.timeView.setText(DateTimeUtil.format(mes.getUpdateTime()));
		return convertView;
	}

	@Override
	public ChatMessage getItem(int position) {
		// Returns null for a position at or past the list size instead of throwing.
		if (position < this.messageList.size()) {
			return this.messageList.get(position);
		}
		return null;
	}
	
	private static class ViewHolder {
		RelativeLayout itemLayout;
		ImageView iconView;
		TextView titleView;
		TextView contentView;
		TextView timeView;

	}
}
