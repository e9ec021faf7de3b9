/*
 * Renders a chat row for a message that shares a club, and opens that club when the bubble is
 * tapped. The base class drives the hooks: onInflatView picks the sent or received row layout,
 * onFindViewById inflates the club card into the bubble and binds its views, and onSetUpView fills
 * the card from the message's share_club_* attributes, then shows send progress or sends a read
 * receipt. On tap the club is looked up locally first, and only when that lookup returns null is
 * it fetched from the server, saved and then shown.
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

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.ClubSimpleActivity;
import im.xingzhe.model.json.Club;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.image.GlideUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRowShareClub extends ChatRowShareBase {

    protected ImageView coverView;
    protected TextView idView;
    protected TextView titleView;
    protected ImageView imageView;

    public ChatRowShareClub(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Direction picks the row layout; onFindViewById then looks up R.id.bubble in it, so
        // whichever layout is inflated has to supply that container.
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_row_received_share2 : R.layout.chat_row_sent_share2, this);
    }

    @Override
    protected void onFindViewById() {
        RelativeLayout bubble = (RelativeLayout) findViewById(R.id.bubble);
        // The club card is inflated with no parent and attached to the bubble by hand below, so
        // the card fields are set only when inflation returns a view.
        View contentView = inflater.inflate(R.layout.chat_share_club_item, null);
        if (contentView != null) {
            coverView = (ImageView) contentView.findViewById(R.id.club_avatar);
            idView = (TextView) contentView.findViewById(R.id.club_id);
            titleView = (TextView) contentView.findViewById(R.id.club_title);
            bubble.addView(contentView);
        }
    }

    @Override
    protected void onSetUpView() {
        // Card content is bound first, for sent and received rows alike, before the
        // direction-specific handling.
        refreshView();

        // Sent rows register the send callback and map status to the spinner and failure icon:
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both, FAIL shows only the icon.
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
            // The read receipt goes out only for one-to-one chats and only once; isAcked is set
            // after the call succeeds, so a later rebind skips it, while a thrown exception leaves
            // it false and the next bind tries again.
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
        // A missing id reads as 0, so the card then shows "#0"; a missing or empty title leaves
        // the title view as the layout set it.
        long id = message.getIntAttribute("share_club_id", 0);
        String title = message.getStringAttribute("share_club_title", null);
        String thumb = message.getStringAttribute("share_club_thumb", null);
        idView.setText("#" + id);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The thumb path goes through appendImagePath with argument 10 before loading, and the
        // default image serves as both placeholder and error image.
        String url = GlideUtils.Companion.appendImagePath(thumb, 10);
        GlideUtils.Companion.loadRoundImage(coverView.getContext(), url, coverView,
                R.drawable.ease_default_image,
                R.drawable.ease_default_image);
    }

    @Override
    protected void onBubbleClick() {
        // The id comes from the same attribute as the card, so a message without it makes the
        // lookup and any request use 0.
        long clubId = message.getIntAttribute("share_club_id", 0);
        // The local lookup is keyed by both the club id and the current user's id.
        Club club = Club.getByClubId(clubId, App.getContext().getUserId_2());
        if (club != null) {
            showClub(club);
        } else {
            requestClubDetail(clubId);
        }
    }

    /**
     * 显示俱乐部
     * @param club
     */
    private void showClub(Club club) {
        // A team status of 1 opens the simple club screen and any other value the full detail
        // screen; both receive the id under club_id.
        Intent intent = new Intent(context, club.getTeamStatus() == 1 ? ClubSimpleActivity.class : ClubDetailActivity.class);
        intent.putExtra("club_id", club.getClubId());
        context.startActivity(intent);
    }

    /**
     * 请求俱乐部详情
     * @param clubId
     */
    private void requestClubDetail(long clubId) {
        // The loading dialog is dismissed first in both callbacks, so it is gone even when parsing
        // the response throws a JSONException.
        showLoading();
        BiciHttpClient.requestClubDetail(new BiCiCallback() {
            @Override
            public void onResponseString(String responseString) throws JSONException {
                dismissLoadingDialog();
                JSONObject response = new JSONObject(responseString);
                // The club is built from the response's data object and saved before its screen
                // opens.
                JSONObject clubObj = response.getJSONObject("data");
                Club club = new Club(clubObj);
                club.save();
                showClub(club);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                dismissLoadingDialog();
            }
        }, clubId);
    }
}
