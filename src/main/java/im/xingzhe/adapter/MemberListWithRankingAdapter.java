/*
 * Shows a club's members in a list whose header, rank column and figure depend on an order type
 * read from the presenter. The presenter owns both the data and the order: getCount, getItem and
 * getOrderType are asked of it on each call, so the adapter keeps no copy. getView reuses or
 * inflates a row and lets MemberViewHolder.bind fill in the avatar, name, city, medals, rank and
 * the distance or hots figure. setupTitle then asks hasTitle whether that row carries a header
 * strip above it. bindWithHeader lets the same holder render a single member with that member's
 * own ranking line.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.i.IMemberListPresenter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.view.UserAvatarView;

public class MemberListWithRankingAdapter extends BaseAdapter {
    
    /**
     * Header labels indexed by a member's level in orders 3 and 4. Index 0, 1 and 2 pick the
     * captain, admin and member tag strings, so a level outside 0 to 2 throws in setupTitle.
     */
    int[] title = new int[]{R.string.club_member_list_group_tag_captain, R.string.club_member_list_group_tag_admin, R.string.club_member_list_group_tag_member};
    protected IMemberListPresenter mPresenter;
    private Context context;

    public MemberListWithRankingAdapter(IMemberListPresenter presenter, Context context) {
        this.mPresenter = presenter;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null presenter yields an empty list. getItem and getView do not check for null, but
        // the list asks for them only at positions below this count.
        return mPresenter != null ? mPresenter.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPresenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the member shown there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // A recycled row already carries its holder in the tag, so views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_member_with_ranking, parent, false);
            holder = new MemberViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        MemberV4 memberV4 = mPresenter.getItem(position);
        // bind runs before setupTitle. Both must set every view they touch, because a recycled row
        // still shows whatever its previous position left.
        holder.bind(memberV4, position, mPresenter.getOrderType());
        setupTitle(holder, position, mPresenter.getOrderType());
        return convertView;
    }

    /**
     * Shows or hides the header strip above a row. When the strip is shown, the left and right
     * labels are chosen from orderBy. In orders 3 and 4 the left label comes from the member's
     * level, and only level 0 gets the month hots label on the right. Both labels are made visible
     * first, because a recycled row may have had the right one set INVISIBLE.
     */
    protected void setupTitle(MemberViewHolder holder, int position, int orderBy) {
        boolean hasTitle = hasTitle(position);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.titles.getLayoutParams();
        if (hasTitle) {
            holder.titleLeft.setVisibility(View.VISIBLE);
            holder.titleRight.setVisibility(View.VISIBLE);
            switch (orderBy) {
                case 0:
                    holder.titleLeft.setText(R.string.club_member_list_group_tag_ranking);
                    holder.titleRight.setText(R.string.club_member_list_group_tag_month_miles_with_unit);
                    break;
                case 1:
                    holder.titleLeft.setText(R.string.club_member_list_group_tag_ranking);
                    holder.titleRight.setText(R.string.club_member_list_group_tag_year_miles_with_unit);
                    break;
                case 3:
                case 4:
                    MemberV4 memberV4 = (MemberV4) getItem(position);
                    int level = memberV4.getLevel();
                    holder.titleLeft.setText(title[level]);
                    if (level == 0) {
                        holder.titleRight.setText(R.string.club_member_list_group_tag_month_hots_with_unit);
                    } else {
                        holder.titleRight.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    holder.titleLeft.setText(R.string.club_member_list_title_member);
                    holder.titleRight.setText(R.string.club_member_list_group_tag_month_miles_with_unit);
                    break;
                case 7:
                case 9:
                    holder.titleLeft.setText(R.string.club_member_list_group_tag_ranking);
                    holder.titleRight.setText(R.string.club_member_list_group_tag_year_hots_with_unit);
                    break;
                case 8:
                    holder.titleLeft.setText(R.string.club_member_list_group_tag_ranking);
                    holder.titleRight.setText(R.string.club_member_list_group_tag_month_hots_with_unit);
                    break;
                case 10:
                    holder.titleLeft.setText(R.string.club_member_list_title_member);
                    holder.titleRight.setText(R.string.club_member_list_group_tag_month_hots_with_unit);
                    break;
                default:
                    holder.titleLeft.setText(R.string.club_member_list_title_member);
                    holder.titleRight.setVisibility(View.INVISIBLE);
                    break;
            }
            // A header row gets a 10 dp top margin to separate groups. Other rows reset it to 0,
            // because the params object belongs to a view that may be recycled.
            marginLayoutParams.topMargin = DensityUtil.dp2px(holder.titleLeft.getContext(), 10f);
        } else {
            marginLayoutParams.topMargin = 0;
        }
        holder.titles.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Orders 0, 1, 5, 7, 8, 9 and 10 show one header, on the first row only. Order 3 also starts a
     * new header wherever a member's level differs from the previous row's level. That groups
     * correctly only when the presenter's list is sorted by level: levels 0, 1, 1, 2 give headers
     * at positions 0, 1 and 3. Any other order shows no header.
     */
    public boolean hasTitle (int position) {
        boolean hasTitle = false;
        int orderBy = mPresenter.getOrderType();
        if (orderBy == 0
                || orderBy == 1
                || orderBy == 5
                || orderBy == 7
                || orderBy == 8
                || orderBy == 10
                || orderBy == 9) {
            // 显示标题头
            hasTitle = position == 0;
        } else if (orderBy == 3) {
            if (position == 0) {
                hasTitle = true;
            } else {
                MemberV4 pre = (MemberV4) getItem(position - 1);
                MemberV4 current = (MemberV4) getItem(position);
                if (pre.getLevel() != current.getLevel()) {
                    // 显示分级别标题
                    hasTitle = true;
                } else {
                    hasTitle = false;
                }
            }
        }
        return hasTitle;
    }

    public static class MemberViewHolder {
        @InjectView(R.id.ct_titles)
        public View titles;
        @InjectView(R.id.tv_title_left)
        public TextView titleLeft;
        @InjectView(R.id.tv_title_right)
        public TextView titleRight;

        @InjectView(R.id.tv_rank)
        public TextView rankInClub;

        @InjectView(R.id.iv_avatar)
        public UserAvatarView userAvatar;

        @InjectView(R.id.tv_user_name)
        public TextView userName;
        @InjectView(R.id.addMedalShowOne)
        public ImageView userMedal1;
        @InjectView(R.id.addMedalShowTwo)
        public ImageView userMedal2;
        @InjectView(R.id.addMedalShowThree)
        public ImageView userMedal3;


        @InjectView(R.id.tv_user_loc)
        public TextView userLoc;

        @InjectView(R.id.tv_user_ranking)
        public TextView userRanking;

        @InjectView(R.id.tv_member_hots_or_miles)
        public TextView hotsOrMiles;

        @InjectView(R.id.tv_remove)
        public TextView removeView;

        /**
         * Root of the row. showMedalDetail uses it for a context, and bindWithHeader uses it to
         * carry the member as a tag.
         */
        public View itemView;

        public MemberViewHolder(View view) {
            itemView = view;
            ButterKnife.inject(this, view);
        }

        /**
         * Fills one row from a member. The three medal listeners are replaced on every bind so
         * that a tap on a recycled row opens the current member's medal. The rank is position plus
         * one, so position 0 shows 1.
         */
        void bind(final MemberV4 memberV4, int position, int orderType) {
            final Context context = userAvatar.getContext();
            int imgSize = DensityUtil.dp2px(context, 48);
            userAvatar.setLevelAvatar(memberV4.getPicUrl(), imgSize);
            userAvatar.setUserLevelText(memberV4.getUlevel());
            userName.setText(memberV4.getUserName());
            userLoc.setText(memberV4.getCity());
            MedalUtil.showAvatorMedal(memberV4.getMedals(),userMedal1,userMedal2,userMedal3);
            userMedal1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMedalDetail(memberV4,0);
                }
            });
            userMedal2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMedalDetail(memberV4,1);
                }
            });
            userMedal3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMedalDetail(memberV4,2);
                }
            });
            int rank = position + 1;
            // The rank and the figure both start hidden and are shown only by the cases that use
            // them, so an order outside the switch, such as 4, shows neither.
            rankInClub.setVisibility(View.GONE);
            rankInClub.setText(String.valueOf(rank));

            hotsOrMiles.setVisibility(View.GONE);
            switch (orderType) {
                case 0:
                case 1:
                case 5:
                    double miles;
                    // Only order 1 reads the yearly distance; orders 0 and 5 read the monthly one.
                    // The value is divided by 1000 before getKMDistance, so 12345 becomes 12.345.
                    if (orderType != 0 && orderType != 5) {
                        miles = memberV4.getYearValidDistance();
                    } else {
                        miles = memberV4.getMonthValidDistance();
                    }
                    String milesText = CommonUtil.getKMDistance(miles / 1000);
                    CharSequence milesTextFormat = buildSpannableText(context, R.string.club_member_list_how_many_miles, milesText);
                    hotsOrMiles.setVisibility(View.VISIBLE);
                    hotsOrMiles.setText(milesTextFormat);
                    // Order 5 shows the distance without a rank number.
                    rankInClub.setVisibility(orderType == 5 ? View.GONE : View.VISIBLE);
                    break;
                case 3:
                    // Order 3 shows total contributions as a red bold number. rankInClub stays
                    // hidden in this order.
                    int hots = memberV4.getTotalContributions();
                    CharSequence hotsText = buildSpannableText(userAvatar.getContext(), R.color.club_common_red, 0, String.valueOf(hots));
                    hotsOrMiles.setVisibility(View.VISIBLE);
                    hotsOrMiles.setText(hotsText);
                    break;
                case 8:
                case 10:
                    int hotsCaptain = memberV4.getMonthContributions();
                    CharSequence hotsCaptainText = buildSpannableText(userAvatar.getContext(), R.color.club_common_red, 0, String.valueOf(hotsCaptain));
                    hotsOrMiles.setVisibility(View.VISIBLE);
                    hotsOrMiles.setText(hotsCaptainText);
                    // Order 8 shows the rank beside the monthly contributions; order 10 hides it.
                    rankInClub.setVisibility(orderType == 10 ? View.GONE : View.VISIBLE);
                    break;
                case 7:
                case 9:
                    // The yearly hots orders: the list's hots value for that order, with rank.
                    int hotsYear = memberV4.getHots();
                    CharSequence hotsYearText = buildSpannableText(userAvatar.getContext(), R.color.club_common_red, 0, String.valueOf(hotsYear));
                    hotsOrMiles.setVisibility(View.VISIBLE);
                    hotsOrMiles.setText(hotsYearText);
                    rankInClub.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens the detail of the medal at index 0, 1 or 2 of the member's avatar medal list. That
         * index must exist in the list, since get throws otherwise.
         */
        public void showMedalDetail(MemberV4 comment, int position) {
            UserAvatarMedal userAvatarMedal = comment.getUserAvatarMedals().get(position);
            MedalUtil.showAvatorMedalDetail(itemView.getContext(),userAvatarMedal.getMedalId(),userAvatarMedal.getMedalLevel());
        }

        /**
         * Renders one member on its own, with a ranking line in userRanking. getRank is shown plus
         * one for every order except 8 and 10, where it is shown as is: a rank of 4 shows 5 in
         * order 7 but 4 in order 8. The rank column is hidden, and the member is stored as the
         * row's tag.
         */
        public void bindWithHeader(MemberV4 memberV4, int orderType) {
            bind(memberV4, 0, orderType);
            int rank = memberV4.getRank();
            if (orderType != 8
                && orderType != 10) {
                rank++;
            }
            CharSequence rankTitle = buildSpannableText(userAvatar.getContext(), R.string.club_member_list_user_ranking, String.valueOf(rank));
            userRanking.setText(rankTitle);
            rankInClub.setVisibility(View.GONE);
            itemView.setTag(memberV4);
        }

        /**
         * Styles part of a text in the given color, at 20 dp and in bold. With formatter 0, the
         * whole replace string is both the text and the styled range. Otherwise the string
         * resource is formatted with replace, and the first occurrence of replace in the result is
         * styled: if the result were "Total 12.3 km", only "12.3" would get the spans.
         */
        private CharSequence buildSpannableText(Context context,
                                                @ColorRes int color,
                                                @StringRes int formatter,
                                                String replace) {
            String contentText;
            int start;
            int end;
            if (formatter == 0) {
                contentText = replace;
                start = 0;
                end = replace.length();
            } else {
                contentText = context.getString(formatter, replace);
                start = contentText.indexOf(replace);
                end = start + replace.length();
            }
            int red = ContextCompat.getColor(context, color);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(red);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentText);
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        }

        /**
         * Variant that styles the inserted value in the club_gery_dark color.
         */
        private CharSequence buildSpannableText(Context context, @StringRes int formatter, String replace) {
            return buildSpannableText(context, R.color.club_gery_dark, formatter, replace);
        }

    }
}
