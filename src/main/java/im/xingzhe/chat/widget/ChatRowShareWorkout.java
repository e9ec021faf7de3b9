/*
 * Renders a chat row for a shared workout track and opens its detail screen on tap. The card shows
 * a sport-type icon, the server id, the title and a map thumbnail built from the workout uuid, all
 * read from share_workout_* attributes in refreshView, which onSetUpView calls before handling
 * send status or the read receipt. A tap wraps the server id in a new WorkoutOther whose only
 * field set here is that id, and hands it to WorkoutDetailActivity.loadDetail.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.image.GlideUtils;

public class ChatRowShareWorkout extends ChatRowShareBase {

    protected ImageView coverView;
    protected TextView idView;
    protected TextView titleView;
    protected ImageView imageView;

    public ChatRowShareWorkout(Context context, EMMessage message, int position, BaseAdapter adapter) {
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
        // The workout card, with type icon, id, title and map image, is inflated without a parent
        // and added to the bubble once its views are bound.
        View contentView = inflater.inflate(R.layout.chat_share_workout_item, null);
        if (contentView != null) {
            coverView = (ImageView) contentView.findViewById(R.id.workout_type_icon);
            idView = (TextView) contentView.findViewById(R.id.workout_server_id);
            titleView = (TextView) contentView.findViewById(R.id.workout_title);
            imageView = (ImageView) contentView.findViewById(R.id.image_view);
            bubble.addView(contentView);
        }
    }

    @Override
    protected void onSetUpView() {
        // Content is bound before the status handling, whatever the direction.
        refreshView();

        // Sent rows map status to indicators: CREATE and INPROGRESS show the spinner, SUCCESS
        // hides both, FAIL shows the failure icon.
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
            // Read receipts go only to unacknowledged one-to-one messages, and isAcked is set only
            // after the call succeeds.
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
        // Missing attributes fall back to 0 for the id and sport type and to null for uuid and
        // title; a missing id shows as "#0".
        long serverId = message.getIntAttribute("share_workout_id", 0);
        String uuid = message.getStringAttribute("share_workout_uuid", null);
        String title = message.getStringAttribute("share_workout_title", null);
        int sportType = message.getIntAttribute("share_workout_sport_type", 0);
        String thumb = ImageUtil.buildWorkoutImagePath(uuid);
        // The cover icon is chosen from the sport type, where the route book row uses one fixed
        // icon.
        int iconResId = SportTypeResUtil.getHistoryTypeIcon(sportType);
        coverView.setImageResource(iconResId);
        idView.setText("轨迹 #" + serverId);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The thumbnail uses appendImagePath argument 4 and falls back to the default map image
        // while loading or on error.
        String url = GlideUtils.Companion.appendImagePath(thumb, 4);
        GlideUtils.Companion.loadImage(imageView.getContext(), url, imageView,
                R.drawable.summary_default_map,
                R.drawable.summary_default_map);
    }

    @Override
    protected void onBubbleClick() {
        showWorkout();
    }

    private void showWorkout() {
        // The id is read again from the message, so a missing attribute gives a WorkoutOther with
        // server id 0.
        long workoutId = message.getIntAttribute("share_workout_id", 0);
        WorkoutOther workoutOther = new WorkoutOther();
        workoutOther.setServerId(workoutId);
        WorkoutDetailActivity.loadDetail(context, workoutOther);
    }
}
