/*
 * Renders one private conversation as chat rows. Each message's sender is compared with the
 * logged-in user id captured at construction. The user's own messages are aligned right with a
 * coloured bubble, and the other party's are aligned left with a white bubble. Each row is
 * inflated once and its views are cached in a ViewHolder stored as the view tag, so recycled rows
 * are rebound rather than re-inflated.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.PrivateMessage;
import im.xingzhe.util.DateUtil;

import java.util.List;

public class PrivateMessageBaseAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<PrivateMessage> list;
    /**
     * Read once from SharedManager in the constructor, so an existing adapter does not see a later
     * change of logged-in user.
     */
    int myUserId;

    public PrivateMessageBaseAdapter(Context context, List<PrivateMessage> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.myUserId = SharedManager.getInstance().getUserId();
    }

    /**
     * The count follows the backing list directly, and the list is held by reference, so callers
     * must call notifyDataSetChanged after changing it.
     */
    public int getCount() {
        return this.list.size();
    }

    /**
     * Returns the boxed position, not the message, so getItem(3) yields 3.
     */
    public Object getItem(int pos) {
        return pos;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. Otherwise the holder saved by
        // setTag is reused and every field below is overwritten.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.private_message_item, null);
            holder.tvUser = (TextView) convertView.findViewById(R.id.user);
            holder.tvDate = (TextView) convertView.findViewById(R.id.datetime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.bubble_description);
            holder.userAndDateContainer = (LinearLayout) convertView.findViewById(R.id.userAndDateContainer);
            holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.contentContainer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrivateMessage privateMessage = list.get(pos);
        long senderId = privateMessage.getSender().getUserId();
        boolean amISender = false;
        // senderId is a long and myUserId an int, so the int is widened before the comparison.
        if (senderId == myUserId) {
            amISender = true;
        }
        String user = amISender ? "我" : privateMessage.getSender().getName();
        holder.tvUser.setText(user);
        // Format code 9 is passed to DateUtil unchanged.
        holder.tvDate.setText(DateUtil.format(privateMessage.getCreateTime().getTime(), 9));
        holder.tvContent.setText(privateMessage.getContent());
        // Both branches set gravity, background and margins because a recycled row may still carry
        // the other side's styling. Margins are raw pixels: own messages get 30 on the left and
        // the other party's get 30 on the right, so each bubble keeps its distance from the
        // opposite edge.
        if (amISender) {
            holder.userAndDateContainer.setGravity(Gravity.RIGHT);
            holder.contentContainer.setGravity(Gravity.RIGHT);
            holder.tvContent.setBackgroundColor(Color.parseColor("#97E34A"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(30, 0, 0, 0);
            holder.tvContent.setLayoutParams(lp);
        } else {
            holder.userAndDateContainer.setGravity(Gravity.LEFT);
            holder.contentContainer.setGravity(Gravity.LEFT);
            holder.tvContent.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 30, 0);
            holder.tvContent.setLayoutParams(lp);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tvUser;
        public TextView tvDate;
        public TextView tvContent;
        public LinearLayout userAndDateContainer;
        public LinearLayout contentContainer;
    }
}
