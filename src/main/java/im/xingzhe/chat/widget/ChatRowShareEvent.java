/*
 * Renders a chat row for a shared event and opens the event detail screen when it is tapped.
 * onInflatView and onFindViewById build the sent or received row and place the event card, with
 * cover, id and title, in the bubble; onSetUpView fills it from share_event_* attributes, then
 * either tracks send status or acknowledges a received message. Unlike the club row, a tap never
 * checks local storage or the network: it starts EventDetailActivity straight away with the id
 * taken from the message.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import im.xingzhe.R;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.util.image.GlideUtils;

public class ChatRowShareEvent extends ChatRowShareBase {


    protected ImageView coverView;
    protected TextView idView;
    protected TextView titleView;
    protected ImageView imageView;

    public ChatRowShareEvent(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_row_received_share2 : R.layout.chat_row_sent_share2, this);
    }

    @Override
    protected void onFindViewById() {
        RelativeLayout bubble = (RelativeLayout) findViewById(R.id.bubble);
        // The event card is inflated without a parent and attached to the bubble explicitly, and
        // its views are bound only when inflation returns a view.
        View contentView = inflater.inflate(R.layout.chat_share_event_item, null);
        if (contentView != null) {
            coverView = (ImageView) contentView.findViewById(R.id.event_cover);
            idView = (TextView) contentView.findViewById(R.id.event_id);
            titleView = (TextView) contentView.findViewById(R.id.event_title);
            bubble.addView(contentView);
        }
    }

    @Override
    protected void onSetUpView() {
        // The card is filled before the direction check, so sent and received rows show the same
        // content.
        refreshView();

        // Sent rows show the spinner for CREATE and INPROGRESS, nothing for SUCCESS and the
        // failure icon for FAIL.
        if(message.direct == EMMessage.Direct.SEND){
            setMessageSendCallback();
            switch (message.status) {
                case CREATE:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }else{
            // Only unacknowledged one-to-one messages get a read receipt; a thrown exception
            // leaves isAcked false so a later bind retries.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    message.isAcked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void refreshView() {
        // A missing id reads as 0 and displays as "#0"; an empty title keeps the title view's
        // existing text.
        long id = message.getIntAttribute("share_event_id", 0);
        String title = message.getStringAttribute("share_event_title", null);
        String thumb = message.getStringAttribute("share_event_thumb", null);
        idView.setText("#" + id);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The cover is loaded rounded after appendImagePath with argument 10, as for club covers.
        String url = GlideUtils.Companion.appendImagePath(thumb, 10);
        GlideUtils.Companion.loadRoundImage(coverView.getContext(), url, coverView,
                R.drawable.ease_default_image,
                R.drawable.ease_default_image);
    }

    @Override
    protected void onBubbleClick() {
        showEvent();
    }

    private void showEvent() {
        // Read again from the message rather than from the card, so the screen receives 0 when the
        // attribute is missing.
        long eventId = message.getIntAttribute("share_event_id", 0);
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("event_id", eventId);
        context.startActivity(intent);
    }

}
