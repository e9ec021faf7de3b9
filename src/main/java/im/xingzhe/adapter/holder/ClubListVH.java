/*
 * Caches the views of one row in the team list, looking each one up by id once in the constructor
 * so that binding code can set them directly.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

// 骑行team列表
public class ClubListVH extends RecyclerView.ViewHolder {
    // 骑行team头像
    public ImageView avatar;
    /**
     * Frame image drawn around the avatar.
     */
    public ImageView authFrame;
    // 骑行team显示名称
    public TextView name;
    // 团队热量
    public TextView hots;
    // 骑行team人数
    public TextView memberCount;
    // 骑行team所属城市
    public TextView city;
    // 骑行team获得杯子数量
    public TextView cups;
    //团队勋章
    public ViewGroup medalContainer;

    public ClubListVH(View itemView) {
        super(itemView);
        // Views are looked up once here and reused each time the recycled holder is bound.
        bindView(itemView);
    }

    private void bindView(View convertView) {
        avatar = convertView.findViewById(R.id.iv_club_avatar);
        authFrame = convertView.findViewById(R.id.iv_auth_frame);
        name = convertView.findViewById(R.id.tv_club_name);
        hots = convertView.findViewById(R.id.tv_club_hots);
        memberCount = convertView.findViewById(R.id.tv_member_count);
        city = convertView.findViewById(R.id.tv_city);
        cups = convertView.findViewById(R.id.tv_cups);
        medalContainer = convertView.findViewById(R.id.club_medal_container);
    }
}
