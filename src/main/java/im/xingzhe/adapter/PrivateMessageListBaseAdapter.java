/*
 * Lists private messages as a conversation index. Each row shows the other party of the message,
 * its time and its content: the receiver when the logged-in user sent it, otherwise the sender. A
 * new-label appears only for unread incoming messages, and tapping the name opens
 * UserProfileActivity for that other party. Rows reuse a ViewHolder stored as the view tag, and
 * the logged-in id is read once in the constructor.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.PrivateMessage;
import im.xingzhe.util.DateUtil;

import java.util.List;

public class PrivateMessageListBaseAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<PrivateMessage> list;
    int myUserId;
    /**
     * Kept so the click listener can start an activity, which the inflater alone cannot do.
     */
    Context context;
    public PrivateMessageListBaseAdapter(Context context, List<PrivateMessage> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.myUserId = SharedManager.getInstance().getUserId();
    }

    public int getCount() {
        return this.list.size();
    }

    /**
     * Returns the position itself, not the message.
     */
    public Object getItem(int pos) {
        return pos;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.private_message_list_item, null);
            holder.tvUser = (TextView) convertView.findViewById(R.id.user);
            holder.tvDate = (TextView) convertView.findViewById(R.id.datetime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.bubble_description);
            holder.tvNewLabel = (TextView) convertView.findViewById(R.id.newLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrivateMessage privateMessage = list.get(pos);
        long senderId = privateMessage.getSender().getUserId();
        String senderName = privateMessage.getSender().getName();
        long receiverId = privateMessage.getReceiver().getUserId();
        String receiverName = privateMessage.getReceiver().getName();

        boolean amISender = false;
        if (senderId == myUserId) {
            amISender = true;
        }
        // Example: with myUserId 5, sender 5 and receiver 8, the receiver's name is shown; with
        // sender 8 and receiver 5, the sender's name is shown.
        String user = amISender ? receiverName : senderName;
        holder.tvUser.setText(user);
        holder.tvDate.setText(DateUtil.format(privateMessage.getCreateTime().getTime(), 9));
        holder.tvContent.setText(privateMessage.getContent());
        // Own messages never show the label, even when unread. The GONE branch keeps a recycled
        // row from keeping a previous row's visible label.
        if (!privateMessage.isRead() && !amISender) {
            holder.tvNewLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewLabel.setVisibility(View.GONE);
        }

        // A final copy of amISender so the anonymous listener can read it.
        final boolean isSender = amISender;
        // A new listener is set on every bind, so a recycled row always opens the profile for its
        // current message.
        holder.tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserProfileActivity.class);
                // "user_id" carries the other party's id and "server_user" that same user object.
                // The cast throws ClassCastException at click time if the object is not
                // Parcelable.
                intent.putExtra("user_id", isSender ? privateMessage.getReceiver().getUserId() : privateMessage.getSender().getUserId());
                if (isSender) {
                    intent.putExtra("server_user", (Parcelable) privateMessage.getReceiver());
                } else {
                    intent.putExtra("server_user", (Parcelable) privateMessage.getSender());
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public TextView tvUser;
        public TextView tvDate;
        public TextView tvContent;
        public TextView tvNewLabel;
    }
}
