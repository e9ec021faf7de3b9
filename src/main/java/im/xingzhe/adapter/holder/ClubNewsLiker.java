/*
 * Holds the views of one liker row in a RecyclerView list. The constructor looks up the avatar,
 * user name, city and medal container once, so the adapter can fill these public fields on each
 * bind without searching the layout again.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.view.UserAvatarView;

public class ClubNewsLiker extends RecyclerView.ViewHolder {

    public UserAvatarView avatar;
    public TextView userName;
    public TextView city;
    public LinearLayout medalContainer;

    public ClubNewsLiker(View view) {
        super(view);

        bindView(view);
    }

    private void bindView(View view) {

        avatar = view.findViewById(R.id.iv_avatar);
        userName = view.findViewById(R.id.tv_club_news_user_name);
        city = view.findViewById(R.id.tv_club_news_city);
        medalContainer = view.findViewById(R.id.medal_container_layout);
    }

}
