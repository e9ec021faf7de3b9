/*
 * Event feed entry that, after the shared bind, shows the event name in both the content and
 * small-title views, the team id prefixed with "#", and the first event picture. getType returns
 * 1, which the base tag lookup maps to the event label.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.ViewGroup;

import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;

/**
 * 俱乐部活动动态ViewHolder
 */
public class ClubActivity extends SimpleClubNewsViewHolder {


    public ClubActivity(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback callback) {
        super(context, parent, callback);
    }


    @Override
    public void bind(final ClubNews newsV4, int feedLevel) {

        super.bind(newsV4, feedLevel);

        contentView.setText(newsV4.getEventName());
        titleSmallView.setText(newsV4.getEventName());
        text1View.setText("#"+newsV4.getTeamId());

        String eventPic = newsV4.getEventPic();
        loadFirstImage(picView, eventPic, 13);
    }
    @Override
    int getType() {
        return 1;
    }

}
