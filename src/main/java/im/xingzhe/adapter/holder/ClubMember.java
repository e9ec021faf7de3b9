/*
 * Binds one club member row: avatar with level and pro title, name, city, medals, active time,
 * rank and a coloured hots number. bind sets every view from a MemberV4. The orderType code
 * decides whether active time, rank and hots are shown, and whether hots is greyed for a team that
 * is not the main one. bindWithHeader runs bind, then swaps the rank badge for a grey ranking
 * line. buildColorSpan styles part of a formatted string for these labels.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.UserAvatarView;

import java.util.Date;

public class ClubMember extends RecyclerView.ViewHolder {
    public View titles;
    public TextView titleLeft;
    public TextView titleRight;

    public TextView rank;

    public UserAvatarView avatar;
    public TextView userName;
    public LinearLayout medalContainer;
    public ImageView medalShowOne;
    public ImageView medalShowTwo;
    public ImageView medalShowThree;
    public TextView loc;
    public TextView ranking;
    public TextView activeTime;
    public TextView hotsOrMiles;

    public TextView remove;

    public ClubMember(View itemView) {
        super(itemView);
        bindView(itemView);
    }

    /**
     * Returns text whose highlighted part is coloured, 20dp and bold. With fmResId 0 the whole
     * text is styled. Otherwise the resource is formatted with the text and only its first
     * occurrence is styled: with a format "No. %s" and text "5", the result is "No. 5" with only
     * "5" styled.
     */
    private CharSequence buildColorSpan(Context context, @ColorRes int color, @StringRes int fmResId, String text) {
        int start = 0, end = 0;
        if (fmResId == 0) {
            start = 0;
            end = text.length();
        } else {
            String content = context.getString(fmResId, text);
            start = content.indexOf(text);
            end = start + text.length();
            text = content;
        }

        int colorValue = ContextCompat.getColor(context, color);
        ForegroundColorSpan span1 = new ForegroundColorSpan(colorValue);
        // The true flag makes 20 a dip value, not pixels.
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true);
        StyleSpan span3 = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private CharSequence buildGreyText(Context context, @StringRes int fmResId, String text) {
        // Same styling in the dark grey club colour.
        return buildColorSpan(context, R.color.club_gery_dark, fmResId, text);
    }

    private void bindView(View convertView) {
        titles = convertView.findViewById(R.id.ct_titles);
        titleLeft = (TextView) convertView.findViewById(R.id.tv_title_left);
        titleRight = (TextView) convertView.findViewById(R.id.tv_title_right);

        rank = convertView.findViewById(R.id.tv_rank);

        avatar = (UserAvatarView) convertView.findViewById(R.id.iv_avatar);
        userName = (TextView) convertView.findViewById(R.id.tv_user_name);
        medalContainer = convertView.findViewById(R.id.medal_container_layout);
        medalShowOne = convertView.findViewById(R.id.addMedalShowOne);
        medalShowTwo = convertView.findViewById(R.id.addMedalShowTwo);
        medalShowThree = convertView.findViewById(R.id.addMedalShowThree);

        loc = (TextView) convertView.findViewById(R.id.tv_user_loc);
        ranking = (TextView) convertView.findViewById(R.id.tv_user_ranking);
        activeTime = (TextView) convertView.findViewById(R.id.tv_user_active_time);
        hotsOrMiles = (TextView) convertView.findViewById(R.id.tv_member_hots_or_miles);

        remove = (TextView) convertView.findViewById(R.id.tv_remove);
    }

    public void bind(final MemberV4 member, int rankNum, int orderType) {
        // Treats the member as belonging to the main team, so hots keep the red colour.
        bind(member, rankNum, orderType, true);
    }

    /**
     * Runs the normal bind, then shows the member's rank as a grey ranking line instead of the
     * rank badge.
     */
    public void bindWithHeader(MemberV4 member, int orderType) {
        bind(member, 0, orderType);
        int ranking = member.getRank();
        CharSequence rankingText = buildGreyText(this.avatar.getContext(), R.string.club_member_list_user_ranking, String.valueOf(ranking));
        this.ranking.setVisibility(View.VISIBLE);
        this.ranking.setText(rankingText);
        // Hidden after bind, which may have shown active time and the rank badge.
        this.activeTime.setVisibility(View.GONE);
        this.rank.setVisibility(View.GONE);
        // Stores the member on the row so a click handler can read it from the view.
        itemView.setTag(member);
    }

    public void showMedalDetail(MemberV4 member, int position) {
        // position indexes the member's avatar medal list, so it must be within that list's
        // bounds.
        UserAvatarMedal userAvatarMedal = member.getUserAvatarMedals().get(position);
        AvatarMedals.showAvatorMedalDetail(itemView.getContext(), userAvatarMedal.getMedalId(), userAvatarMedal.getMedalLevel());
    }

    public void bind(final MemberV4 member, int rankNum, int orderType, boolean isMainTeam) {
        Context context = this.avatar.getContext();
        this.avatar.setAvatarMode(2);
        this.avatar.setAvatarForUrl(member.getPicUrl());
        this.avatar.setUserLevelText(member.getUlevel());
        // Records whether a pro title exists, because showAvatarMedal takes it into account.
        boolean existProName = false;
        if(member.getProName() != null && !member.getProName().isEmpty()){
            existProName = true;
            this.avatar.setProTitle(member.getProName());
            this.avatar.isShowAvatarFrame(true);
        }else{
            this.avatar.setProTitle(null);
            this.avatar.isShowAvatarFrame(false);
        }

        this.userName.setText(member.getUserName());
        loc.setText(member.getCity());
        long activeTime = member.getActiveTime();
        // A positive time is shown only for order types 2, 4, 15, 18 and 19. For other order types
        // the view keeps the visibility it already had.
        if (activeTime > 0) {
            if (orderType == 2 || orderType == 4 || orderType == 15 || orderType == 18 || orderType == 19) {
                this.activeTime.setVisibility(View.VISIBLE);
                this.activeTime.setText(context.getString(R.string.club_member_list_active_time, DateTimeUtil.getAgoTimeString(new Date(activeTime))));
            }
        } else {
            this.activeTime.setVisibility(View.GONE);
        }
        AvatarMedals.showAvatarMedal(member.getMedals(), medalContainer,member.getPlateNum(),existProName,context,member.getUserAvatarMedals(),member.getLicenseNumberSkin(),member.getLicenseNumberColor());
        int rankNum1 = member.getRank();
        int hots = member.getHots();
        // Rank and hots are made visible first because the switch below may hide them, and a
        // recycled row may still have them hidden from its last bind.
        this.rank.setVisibility(View.VISIBLE);
        this.hotsOrMiles.setVisibility(View.VISIBLE);
        this.rank.setText(String.valueOf(rankNum1));
        int hotColor = R.color.club_member_hots_red;
        switch (orderType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 15:
            case 18:
            case 19:
                // For these order types, a team that is not the main one shows hots in grey
                // instead of red.
                if (!isMainTeam) hotColor = R.color.club_member_hots_gery;
                break;
            default:
                break;
        }

        // fmResId 0 styles the whole number, so "350" becomes one coloured, bold, 20dp run.
        CharSequence hotsFromText = buildColorSpan(this.avatar.getContext(), hotColor, 0, String.valueOf(hots));
        this.hotsOrMiles.setText(hotsFromText);
        switch (orderType) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 15:
            case 18:
            case 19: {
                // Hides the rank badge for these order types while hots stays visible.
                this.rank.setVisibility(View.GONE);
                break;
            }
            case 16: {
                // Order type 16 hides both hots and rank.
                this.hotsOrMiles.setVisibility(View.GONE);
                this.rank.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }
}
