/*
 * Shows one club's header, covering avatar, mark switch, name, total distance, member count, city,
 * description, id and notice count, and forwards taps to a ClubHeaderListener. The constructor
 * stores the listener and then has ButterKnife fill the view fields. bind runs once per club and
 * reassigns the switch listener and the menu and shortcut click listeners each time. A single
 * shared click listener chooses the callback by comparing the tapped view against the fields.
 */
package im.xingzhe.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.text.StringUtils;
import im.xingzhe.view.ConfirmDialog;

class NewsHeaderVH extends RecyclerView.ViewHolder {
    @InjectView(R.id.switch_btn)
    Switch markClub;
    @InjectView(R.id.ib_club_help)
    ImageButton help;
    @InjectView(R.id.ct_club_root)
    View clubRoot;
    @InjectView(R.id.iv_club_avatar)
    ImageView clubAvatar;
    @InjectView(R.id.tv_club_name)
    TextView clubTitle;
    @InjectView(R.id.tv_distance)
    TextView totalDistance;
    @InjectView(R.id.tv_member_count)
    TextView memberCount;
    @InjectView(R.id.tv_city)
    TextView clubLocation;
    @InjectView(R.id.tv_club_desc)
    TextView clubDesc;
    @InjectView(R.id.ct_club_admin_menu)
    ViewGroup adminMenu;
    @InjectView(R.id.ct_club_manage)
    ViewGroup manageMenu;
    @InjectView(R.id.ct_club_notification)
    ViewGroup notificationMenu;
    @InjectView(R.id.tv_notification_num)
    TextView notificationNumView;
    @InjectView(R.id.tv_group_chat_red_dot)
    TextView redDot;
    @InjectView(R.id.tv_club_group_chat)
    TextView groupChat;
    @InjectView(R.id.tv_club_team_member)
    TextView teamMember;
    @InjectView(R.id.tv_club_ranking)
    TextView ranking;
    @InjectView(R.id.tv_club_locus)
    TextView locus;
    @InjectView(R.id.tv_club_id)
    TextView clubId;
    @InjectView(R.id.iv_arrow_right)
    View arrowRight;

    /**
     * Shared by the mark switch and every click path. The switch calls it without a null check, so
     * bind needs a non-null listener.
     */
    ClubNewsAdapter.ClubHeaderListener listener;

    public NewsHeaderVH(View itemView, ClubNewsAdapter.ClubHeaderListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.inject(this, itemView);
    }

    void bind(ClubInfoV4 club) {
        //加载俱乐部头像
        String clubPicUrl = club.getPicUrl();
        // A null or empty URL skips the image load entirely.
        if (!Strings.isNullOrEmpty(clubPicUrl)) {
            ImageLoader.getInstance().displayImage(clubPicUrl, clubAvatar, ImageLoaderUtil.roundPicOptions);
        }
        //设置标记按钮
        markClub.setOnCheckedChangeListener(null);
        markClub.setChecked(listener.isClubMarked());
        markClub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * Called when the checked state of a compound button has changed.
             *
             * @param buttonView The compound button view whose state has changed.
             * @param isChecked  The new checked state of buttonView.
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the switch view is forwarded; isChecked is not passed on.
                listener.onMarkClubChanged(buttonView);
            }
        });
        //加载俱乐部名称
        clubTitle.setText(club.getTitle());
        //加载俱乐部总里程
        totalDistance.setText(DistanceFormatUtil.formatKm(club.getTotalMiles() / 1000.0d) + "Km");
        //加载俱乐部成员数量
        memberCount.setText(club.getMemberCount() + "人");
        //加载俱乐部所在城市
        clubLocation.setText(club.getCityName());
        //加载俱乐部简介
        clubDesc.setText(club.getDescription());
        arrowRight.setVisibility(View.VISIBLE);


        final String description = club.getDescription();
        clubId.setText("#" + club.getId());
        // Only a non-empty description gets a tap handler, which opens the full text in a
        // ConfirmDialog.
        if (!StringUtils.isEmpty(description)) {
            clubDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(clubDesc.getContext());
                    dialog.setMessage(description);
                    dialog.show();
                }
            });
        }

        // One listener serves every tappable view. It does nothing when listener is null or when
        // the tapped view matches none of the fields below.
        View.OnClickListener listenerCommon = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (v == groupChat) {
                        //群聊
                        listener.onGroupChatClick();

                    } else if (v == teamMember) {
                        //俱乐部成员
                        listener.onTeamMemberClick();

                    } else if (v == notificationMenu) {
                        //官方通知
                        listener.onNotificationClick();

                    } else if (v == manageMenu) {
                        //俱乐部管理（管理员权限）
                        listener.onManageClick();

                    } else if (v == help) {
                        // The help button is the only case that passes the tapped view on to its
                        // callback.
                        listener.showHelpWindow(v);

                    } else if (v == clubRoot) {
                        //俱乐部详情
                        listener.onClubDetailClick();

                    } else if (v == ranking) {
                        //圈排行
                        listener.onRankingClick();

                    } else if (v == locus) {
                        //圈轨迹
                        listener.onLocusClick();

                    }
                }
            }
        };


        int level = club.getLevel();
        if (level == 0 || level == 1) {
            //level 为 0 或 1 时显示管理菜单
            adminMenu.setVisibility(View.VISIBLE);
            notificationMenu.setOnClickListener(listenerCommon);
            manageMenu.setOnClickListener(listenerCommon);
        } else {
            adminMenu.setVisibility(View.GONE);
            // Clearing these listeners on other levels keeps a reused holder from dispatching
            // notification or manage taps for a club whose admin menu is hidden.
            notificationMenu.setOnClickListener(null);
            manageMenu.setOnClickListener(null);
        }

        // These six views are wired on every bind, whatever the level.
        groupChat.setOnClickListener(listenerCommon);
        teamMember.setOnClickListener(listenerCommon);
        help.setOnClickListener(listenerCommon);
        clubRoot.setOnClickListener(listenerCommon);
        ranking.setOnClickListener(listenerCommon);
        locus.setOnClickListener(listenerCommon);

        //俱乐部官方通知数字显示
        int noticeNum = club.getNotice();
        // A count of zero or less hides the badge and clears its text; a count of 3 shows "3".
        if (noticeNum > 0) {
            notificationNumView.setVisibility(View.VISIBLE);
            notificationNumView.setText(String.valueOf(noticeNum));
        } else {
            notificationNumView.setVisibility(View.GONE);
            notificationNumView.setText("");
        }
    }
}
