/*
 * Shows the members of an event as list rows with a name, distance, avatar, medals and a mark on
 * the captain's row. getView inflates a row only when none is offered for reuse, keeps the row's
 * child views in a ViewHolder stored in the row's tag, and rebinds that holder for each position
 * it is reused for. The captain's id and phone and the isMine flag are fixed at construction and
 * decide, row by row, whether the captain mark and a tappable phone number appear. The member list
 * is kept as given and read by index in getView, getItem and getCount.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class EventUserAdapter extends BaseAdapter {

    /**
     * Compared with each member's user id to mark the captain's row and to choose which phone
     * number that row shows.
     */
    private long captainId;
    /**
     * Shown on the captain's row in place of that member's own phone.
     */
    private String captainPhone;
    private List<ServerUser> memberList;
    /**
     * When true, every row shows the contact section with a phone link; when false, getView leaves
     * that section's visibility as it is.
     */
    private boolean isMine;
    private Context context;

    public EventUserAdapter(List<ServerUser> memberList, long captainId, String captainPhone, boolean isMine, Context context){
        this.memberList = memberList;
        this.captainId = captainId;
        this.captainPhone = captainPhone;
        this.isMine = isMine;
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when the list has none to reuse; otherwise the holder in its tag
        // is reused, so every view set below must be set again for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServerUser user = memberList.get(position);
        holder.nameView.setText(user.getName());

        // The stored distance is divided by 1000 before formatting, so 12345 is passed on as
        // 12.345, and the unit suffix is appended here.
        holder.distanceView.setText(CommonUtil.getKMDistance(user.getValidDistance() / 1000d) + "km");
        holder.distanceIcon.setImageResource(R.drawable.distance_green);
        holder.captainView.setVisibility(captainId == user.getUserId() ? View.VISIBLE : View.GONE);

        // The ranking view is hidden on every row of this list.
        holder.rankingView.setVisibility(View.GONE);

        String orgAvatarUrl = user.getPhotoUrl();

        holder.userAvatar.setAvatarMode(2);
        holder.userAvatar.setAvatarForUrl(orgAvatarUrl);
        holder.userAvatar.setUserLevelText(user.getLevel());

        MedalUtil.showAvatarMedal(user.getMedalSmall(), holder.medalContainerLayout, user.getPlateNum(),context, user.getUserAvatarMedals());

        if (isMine) {
            holder.contactLayout.setVisibility(View.VISIBLE);
            // The captain's row uses captainPhone, and every other row uses its member's own
            // phone.
            final String contactPhone = captainId == user.getUserId() ? captainPhone : user.getPhone();
            if (contactPhone != null) {
                SpannableString contactPhoneSpan = new SpannableString(contactPhone);
                // The whole number becomes one tel: link, so tapping anywhere on it opens that
                // number.
                URLSpan urlSpan = new URLSpan("tel:" + contactPhone);
                contactPhoneSpan.setSpan(urlSpan, 0, contactPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contactView.setText(contactPhoneSpan);
                // Without LinkMovementMethod the span would be drawn but taps on it would not open
                // the link.
                holder.contactView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Clearing the text keeps a reused row from showing the previous member's number.
                holder.contactView.setText(null);
            }
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not user ids, so an id changes when members move in the list.
        return position;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        private UserAvatarView userAvatar;
        private TextView nameView;
        private LinearLayout medalContainerLayout;
        private ImageView captainView;
        private ImageView distanceIcon;
        private TextView distanceView;
        private TextView scoreView;

        private TextView contactView;
        private LinearLayout contactLayout;

        private TextView rankingView;

        ViewHolder(View view) {
            bindView(view);
        }

        private void bindView(View view) {
            userAvatar = (UserAvatarView) view.findViewById(R.id.user_avatar);
            nameView = (TextView) view.findViewById(R.id.nameView);
            medalContainerLayout = (LinearLayout) view.findViewById(R.id.medal_container_layout);
            captainView = (ImageView) view.findViewById(R.id.captainView);
            distanceIcon = (ImageView) view.findViewById(R.id.distanceIcon);
            distanceView = (TextView) view.findViewById(R.id.distanceView);
            scoreView = (TextView) view.findViewById(R.id.scoreView);
            contactView = (TextView) view.findViewById(R.id.contactView);
            contactLayout = (LinearLayout) view.findViewById(R.id.contactLayout);
            rankingView = (TextView) view.findViewById(R.id.rankingView);
        }
    }
}
