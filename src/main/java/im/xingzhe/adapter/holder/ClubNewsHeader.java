/*
 * Binds the club home header: the admin menu, navigation entries, city ranking, today's active
 * users, the monthly hots progress, the cup count and a partner banner. bind wires every entry to
 * one click listener that forwards to the adapter callback, then fills the texts. It sets the
 * progress bar from the month's hot value and the next target in the club's rules. After layout it
 * slides the progress label along the bar. setActivityNum, setApplyNotifications and
 * setChatMessages update badges separately, and bind resets the notification badge to zero.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.Calendar;
import java.util.List;

public class ClubNewsHeader extends RecyclerView.ViewHolder {
    private ViewGroup adminMenu;

    private ViewGroup manage;
    private ViewGroup notification;
    private RelativeLayout groupChatLayout;
    private RelativeLayout teamMemberLayout;
    private RelativeLayout locusLayout;
    private RelativeLayout eventLayout;

    private TextView notificationNum;
    private TextView groupChatRedDot;
    private TextView eventNum;
    private TextView hotsTarget;
    private TextView hotsDesc;
    private TextView hotsProgress;
    private ProgressBar hotsBar;

    private ImageView cupTargetIcon;
    private TextView cupTarget;

    private LinearLayout cupInfoLayout;

    private View rankingLayout;
    private TextView rankingInCity;
    private TextView rankingNum;
    private View rankingArrow;

    private TextView activeNum;

    private ImageView banner;

    /**
     * May be null, in which case clicks do nothing.
     */
    ClubNewsAdapter.ClubNewsCallback listener;

    public ClubNewsHeader(View itemView, ClubNewsAdapter.ClubNewsCallback listener) {
        super(itemView);
        this.listener = listener;
        bindView(itemView);
    }

    private void bindView(View convertView) {
        adminMenu = convertView.findViewById(R.id.ct_club_admin_menu);
        manage = (ViewGroup) convertView.findViewById(R.id.ct_club_manage);
        notification = (ViewGroup) convertView.findViewById(R.id.ct_club_notification);
        notificationNum = (TextView) convertView.findViewById(R.id.tv_notification_num);
        groupChatRedDot = convertView.findViewById(R.id.tv_group_chat_red_dot);
        groupChatLayout = convertView.findViewById(R.id.tv_club_group_chat_layout);
        teamMemberLayout = convertView.findViewById(R.id.tv_club_team_member);
        locusLayout = convertView.findViewById(R.id.tv_club_locus_layout);
        eventLayout = convertView.findViewById(R.id.tv_club_home_event_layout);
        eventNum = convertView.findViewById(R.id.tv_club_home_event_num);

        hotsTarget = convertView.findViewById(R.id.tv_club_hots_target);
        hotsDesc = convertView.findViewById(R.id.tv_club_hots_desc);
        hotsProgress = convertView.findViewById(R.id.tv_club_hots_progress);
        hotsBar = convertView.findViewById(R.id.prs_club_hots);

        cupTargetIcon = convertView.findViewById(R.id.iv_club_home_cup_target);
        cupTarget = convertView.findViewById(R.id.tv_club_home_cup_target);

        cupInfoLayout = convertView.findViewById(R.id.ct_club_home_cup_info);

        rankingLayout = convertView.findViewById(R.id.ct_club_ranking);
        rankingInCity = convertView.findViewById(R.id.tv_ranking_in_city);
        rankingNum = convertView.findViewById(R.id.tv_club_ranking_num);
        rankingArrow = convertView.findViewById(R.id.iv_ranking_in_city_arrow);

        activeNum = convertView.findViewById(R.id.tv_club_home_active_num);

        banner = convertView.findViewById(R.id.iv_banner);
    }

    public void bind(final ClubInfoV4 clubInfo) {
        final Context context = itemView.getContext();
        // A single listener serves all entries and picks the callback by comparing the clicked
        // view with each field, so a view wired here without a matching branch does nothing when
        // tapped.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (v == groupChatLayout) {
                        listener.enterHxGroupChat();
                    } else if (v == teamMemberLayout) {
                        listener.enterMemberList();
                    } else if (v == notification) {
                        listener.enterNotification();
                    } else if (v == manage) {
                        listener.enterClubManage();
                    } else if (v == locusLayout) {
                        listener.enterWorkout();
                    } else if (v == eventLayout) {
                        listener.enterEvent(clubInfo.getId(), clubInfo.getLevel());
                    } else if (v == cupInfoLayout) {
                        listener.enterMontCupHonor(clubInfo.getId());
                    } else if (v == rankingLayout) {
                        listener.enterRanking(clubInfo.getId());
                    } else if (v == banner) {
                        // Needs both getTeamPartner() and getMainTeam() to be non-null when the
                        // banner is tapped.
                        listener.clubBanner(clubInfo.getTeamPartner().getDistribution_link(),clubInfo.getMainTeam().getIs_main());
                    }
                }

            }
        };

        // admin的权限包括0:创建者，1:普通管理员
        if (clubInfo.getLevel() == 0 || clubInfo.getLevel() == 1) {
            // Only levels 0 and 1 see the admin menu; for other levels its two entries also lose
            // their listeners.
            adminMenu.setVisibility(View.VISIBLE);
            notification.setOnClickListener(clickListener);
            manage.setOnClickListener(clickListener);

        } else {
            adminMenu.setVisibility(View.GONE);
            notification.setOnClickListener(null);
            manage.setOnClickListener(null);
        }

        String rankingText = context.getString(R.string.club_home_ranking_in_city, clubInfo.getCityName());
        rankingInCity.setText(rankingText);
        rankingNum.setText(String.valueOf(clubInfo.getCityRank()));
        activeNum.setText(context.getString(R.string.club_home_activity_num_today, clubInfo.getTodayActiveUsers()));

        eventLayout.setOnClickListener(clickListener);
        groupChatLayout.setOnClickListener(clickListener);
        teamMemberLayout.setOnClickListener(clickListener);
        locusLayout.setOnClickListener(clickListener);
        cupInfoLayout.setOnClickListener(clickListener);
        banner.setOnClickListener(clickListener);

        // The city ranking opens only for the user's primary club. For other clubs it is made
        // unclickable and its arrow is hidden, while keeping its space.
        if (clubInfo.getId() == ClubPresenter.getPrimaryClubId()) {
            rankingLayout.setOnClickListener(clickListener);
            rankingArrow.setVisibility(View.VISIBLE);
        } else {
            rankingLayout.setOnClickListener(null);
            rankingLayout.setClickable(false);
            rankingArrow.setVisibility(View.INVISIBLE);
        }

        // Each bind resets the notification badge to hidden; the real count is expected to arrive
        // later through setApplyNotifications.
        setApplyNotifications(0);

        String text = context.getString(R.string.club_home_club_hots_fm, (int)clubInfo.getMonthHotValue());
        // The colour starts at the first occurrence of the hot value's digits and runs to the end
        // of the string. With a value of 1234, "1234" and anything after it turn red.
        int start = text.indexOf(String.valueOf((int)clubInfo.getMonthHotValue()));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.club_common_red));
        builder.setSpan(span, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hotsProgress.setText(builder);
        // Calendar.MONTH counts from 0, so 1 is added to get the month shown to users.
        hotsDesc.setText(context.getString(R.string.club_home_club_hots_monthly, Calendar.getInstance().get(Calendar.MONTH)+1));

        // 初始化分数，拿出较大的一个
        int score = (int)clubInfo.getMonthHotValue();
        List<Integer> rules = clubInfo.getRules();
        // The target is the first rule value above the current score. With rules [1000, 5000,
        // 10000] and score 3200 the target is 5000. If no rule is higher, or rules is null, the
        // target equals the score and the bar is full.
        int maxScore = score;
        if (rules != null) {
            for (int num : rules) {
                if (num > score) {
                    maxScore = num;
                    break;
                }
            }
        }

        //设置目标分数
        hotsTarget.setText(String.valueOf(maxScore));
        //设置进度条
        hotsBar.setMax(maxScore);
        // The hot value is cast to int, so any fraction is dropped for both the bar and the label.
        hotsBar.setProgress(score);
        //设置进度
        final float progress = hotsBar.getMax() > 0 ? (float)hotsBar.getProgress()/hotsBar.getMax() : 0f;

        //使进度数值跟着进度条走
        hotsBar.post(new Runnable() {
            @Override
            public void run() {
                // Half the label width is taken, so the label's centre lines up with the end of
                // the progress.
                final  float curItemWidth = hotsProgress.getMeasuredWidth()/2;
                final float maxItemWidth = hotsBar.getMeasuredWidth();
                final float leftTotalMargin = maxItemWidth * progress - curItemWidth;

                // Clamps the offset between 0 and the bar width minus the label width. With a
                // 600px bar, an 80px label and progress 0.5: 300 - 40 = 260, which stays within
                // [0, 520].
                float leftXAxisTranslateDistance = Math.max(0,Math.min(leftTotalMargin,hotsBar.getMeasuredWidth()-hotsProgress.getMeasuredWidth()));
                hotsProgress.setTranslationX(leftXAxisTranslateDistance);
            }
        });

        // Shows the month's cup count as "x3" for 3 cups.
        cupTarget.setText("x" + clubInfo.getMonthCups());

        //设置banner图
        if (clubInfo.getTeamPartner().getStatus() == 1 || clubInfo.getTeamPartner().getStatus() == 2) {
            banner.setVisibility(View.VISIBLE);
            GlideImageLoader.Companion.loadImage(context, clubInfo.getTeamPartner().getBanner_pic_url(),banner);
        }else {
            banner.setVisibility(View.GONE);
        }

    }

    public void setActivityNum(int num) {
        // A count of zero or less clears and hides the event badge.
        if (num > 0) {
            eventNum.setText(String.valueOf(num));
            eventNum.setVisibility(View.VISIBLE);
        } else {
            eventNum.setText(null);
            eventNum.setVisibility(View.GONE);
        }
    }

    public void setApplyNotifications(int num) {
        if (num > 0) {
            notificationNum.setVisibility(View.VISIBLE);
            notificationNum.setText(String.valueOf(num));
        }else {
            notificationNum.setVisibility(View.GONE);
        }
    }

    public void setChatMessages(int num) {
        // Shows only a dot with no number, whenever any chat message is counted.
        if (num > 0) {
            groupChatRedDot.setVisibility(View.VISIBLE);
        }else {
            groupChatRedDot.setVisibility(View.GONE);
        }
    }
}
