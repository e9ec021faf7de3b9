/*
 * View holder for club news entries that announce an activity. The base class fills the avatar,
 * author, time, delete button and comments, and this holder then adds the club number, activity
 * title and picture. The constructor runs the base constructor before ButterKnife.inject, which
 * fills both the base fields and these four from itemView.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.util.ImageLoaderUtil;

class ActivityVH extends BaseClubNewsVH {
    @InjectView(value = R.id.tv_activity_club_id)
    TextView clubId;
    @InjectView(value = R.id.tv_activity_content)
    TextView content;
    @InjectView(value = R.id.iv_activity_pic)
    ImageView pic;
    @InjectView(value = R.id.tv_activity_title)
    TextView activityTitle;

    public ActivityVH(View itemView, ClubListeners.ClubHeaderListener listener) {
        super(itemView, listener);
        ButterKnife.inject(this, itemView);
    }

    @Override
    void bind(ClubNews item, int role) {
        super.bind(item, role);
        // Prefixes the team id with a hash, e.g. team 42 shows "#42".
        clubId.setText("#" + item.getTeamId());
        activityTitle.setText(item.getEventName());
        ImageLoader.getInstance().displayImage(item.getEventPic(), pic, ImageLoaderUtil.thumbImageOptions);
    }
}
