/*
 * Renders a chat row for a shared route book and opens its detail screen when the bubble is
 * tapped. It reuses the workout card layout: onFindViewById binds the icon, id, title and map
 * image into the bubble, and refreshView fills them from share_dorrorix_* attributes, with a fixed
 * icon and a map thumbnail path built from the uuid. onSetUpView calls refreshView and then
 * handles send status for sent rows or a read receipt for received ones. A tap needs nothing
 * beyond the message: the server id is handed straight to LordeVioDetailActivity.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.activity.DorrorixInfoActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.image.GlideUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRowShareDorrorix extends ChatRowShareBase {

    protected ImageView coverView;
    protected TextView idView;
    protected TextView titleView;
    protected ImageView imageView;

    public ChatRowShareDorrorix(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // The row layout follows message direction, and both choices must contain the R.id.bubble
        // container that onFindViewById looks up.
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_row_received_share2 : R.layout.chat_row_sent_share2, this);
    }

    @Override
    protected void onFindViewById() {
        RelativeLayout bubble = (RelativeLayout) findViewById(R.id.bubble);
        // The workout card layout is reused here, so a route book fills the same icon, id, title
        // and map image views as a shared workout.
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
        // Card content is bound before the status handling, whatever the direction.
        refreshView();

        // For sent rows, CREATE and INPROGRESS show the spinner, SUCCESS hides spinner and icon,
        // and FAIL shows only the failure icon.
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
            // A read receipt is sent only for unacknowledged one-to-one messages; isAcked is set
            // only after the call succeeds, so a failure lets the next bind retry.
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
        // A missing server id reads as 0 and the label then ends in "#0"; the uuid is passed to
        // buildDorrorixImagePath as read, null included.
        long serverId = message.getIntAttribute("share_dorrorix_id", 0);
        String uuid = message.getStringAttribute("share_dorrorix_uuid", null);
        String title = message.getStringAttribute("share_dorrorix_title", null);
        String thumb = ImageUtil.buildDorrorixImagePath(uuid);
        // The cover is always the same route book icon, unlike the workout row, which picks its
        // icon by sport type.
        coverView.setImageResource(R.drawable.cat_lordevio);
        idView.setText("路书 #" + serverId);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The map thumbnail uses appendImagePath argument 4, as workouts do, where club and event
        // covers use 10; the default map image is both placeholder and error image.
        String url = GlideUtils.Companion.appendImagePath(thumb, 4);
        GlideUtils.Companion.loadImage(imageView.getContext(), url, imageView,
                R.drawable.summary_default_map,
                R.drawable.summary_default_map);
    }

    @Override
    protected void onBubbleClick() {
        // Opening needs only the id already in the message, so a tap shows no loading dialog and
        // makes no request.
        showDorrorix();
    }

    private void showDorrorix() {
        // Named workoutId, but it holds the route book server id from share_dorrorix_id, or 0 when
        // absent.
        long workoutId = message.getIntAttribute("share_dorrorix_id", 0);
        // The id is passed unchanged, so a message without share_dorrorix_id opens the detail
        // screen with 0.
        LordeVioDetailActivity.Companion.goLordeVioDetailActivity(context, workoutId);
    }

    private void requestDorrorixInfo(long serverId) {
        showLoadingDialog("正在获取...");
        BiciHttpClient.requestDorrorixInfo(new BiCiCallback() {
            @Override
            public void onResponseString(String responseString) throws JSONException {
                dismissLoadingDialog();
                JSONObject response = new JSONObject(responseString);
                Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(response, true);
                Intent intent = new Intent(context, DorrorixInfoActivity.class);
                intent.putExtra("dorrorix", (Parcelable) dorrorix);
                context.startActivity(intent);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                dismissLoadingDialog();
            }
        }, serverId, 4);
    }
}
