/*
 * Binds club member rows from a list of ServerUser: name, distance, avatar with level, medals, and
 * a captain marker for the user whose id matches captainId. When isMine is set, each row also
 * shows a contact number as a tel: link. The captain's number comes from captainPhone instead of
 * the user record. All display settings come from the constructor and the adapter has no setters,
 * so changing them takes a new adapter; changes to the member list itself appear once rows are
 * bound again.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

    private Context context;
    private List<ServerUser> members;
    private long captainId;
    private String captainPhone;
    private boolean isMine;

    /**
     * The member list is kept by reference. captainPhone replaces the captain's own phone field in
     * the contact row.
     */
    public MemberAdapter(List<ServerUser> members, long captainId, String captainPhone,boolean isMine, Context context) {
        this.members = members;
        this.captainId = captainId;
        this.captainPhone = captainPhone;
        this.isMine = isMine;
        this.context = context;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates member_item once per recycled view and keeps the holder in the view tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_item, parent, false);
            holder = new MemberHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        ServerUser user = members.get(position);
        holder.getNameView().setText(user.getName());
        // The distance is divided by 1000 before the km suffix is added, e.g. 12500 becomes 12.5
        // before formatting by CommonUtils.getKMDistance.
        holder.getDistanceView().setText(CommonUtils.getKMDistance(user.getValidDistance() / 1000.0d) + "km");
        holder.getDistanceIcon().setImageResource(R.drawable.distance_green);
        // Only the member whose user id equals captainId gets the captain marker.
        holder.getCaptainIcon().setVisibility(captainId == user.getUserId() ? View.VISIBLE : View.GONE);
        // Ranking is always hidden in this list.
        holder.getRankingView().setVisibility(View.GONE);
        // 头像
        String photoUrl = user.getPhotoUrl();
        // The mode is set before the URL and level text on each bind, since the avatar view is
        // reused across rows.
        holder.getAvatarView().setAvatarMode(2);
        holder.getAvatarView().setAvatarForUrl(photoUrl);
        holder.getAvatarView().setUserLevelText(user.getLevel());
        // Medal rendering is delegated to AvatarMedals, which fills the row's medal container from
        // the small medal, plate number and avatar medals.
        AvatarMedals.showAvatarMedal(user.getMedalSmall(), holder.getMedalContainer(),user.getPlateNum(), context, user.getUserAvatarMedals());


        // 判断俱乐部是否为自己所属。
        if (isMine) {
            // Contact details are shown only for the owner's view of the club.
            holder.getContactLayout().setVisibility(View.VISIBLE);
            String phone = user.getPhone();
            // For the captain's row the captain phone passed in replaces the user's phone field.
            if (captainId == user.getUserId()) {
                phone = captainPhone;
            }
            // A URLSpan over the whole number turns it into a tel: link, e.g. "12345" spans 0 to 5
            // with target "tel:12345".
            if (phone != null) {
                SpannableString content = new SpannableString(phone);
                content.setSpan(new URLSpan("tel:" + phone), 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getContactView().setText(content);
                // LinkMovementMethod is what makes the span react to taps. Without it the number
                // is styled but does nothing.
                holder.getContactView().setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Clears the text a recycled row may still show from another member.
                holder.getContactView().setText(null);
            }
        }
        return convertView;
    }

    /**
     * Static holder cached in each row's tag. bindViews looks up every child view once.
     */
    static class MemberHolder {
        private UserAvatarView avatarView;
        private TextView nameView;
        private LinearLayout medalContainer;
        private ImageView captainIcon;
        private ImageView distanceIcon;
        private TextView distanceView;
        private TextView scoreView;
        private TextView contactView;
        private LinearLayout contactLayout;
        private TextView rankingView;

        MemberHolder(View view) {
            bindViews(view);
        }

        public UserAvatarView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public LinearLayout getMedalContainer() {
            return medalContainer;
        }

        public ImageView getCaptainIcon() {
            return captainIcon;
        }

        public ImageView getDistanceIcon() {
            return distanceIcon;
        }

        public TextView getDistanceView() {
            return distanceView;
        }

        public TextView getRankingView() {
            return rankingView;
        }

        public LinearLayout getContactLayout() {
            return contactLayout;
        }

        public TextView getContactView() {
            return contactView;
        }

        private void bindViews(View view) {
            avatarView = (UserAvatarView) view.findViewById(R.id.user_avatar);
            nameView = (TextView) view.findViewById(R.id.nameView);
            medalContainer = (LinearLayout) view.findViewById(R.id.medal_container_layout);
            captainIcon = (ImageView) view.findViewById(R.id.captainView);
            distanceIcon = (ImageView) view.findViewById(R.id.distanceIcon);
            distanceView = (TextView) view.findViewById(R.id.distanceView);
            scoreView = (TextView) view.findViewById(R.id.scoreView);
            contactView = (TextView) view.findViewById(R.id.contactView);
            contactLayout = (LinearLayout) view.findViewById(R.id.contactLayout);
            rankingView = (TextView) view.findViewById(R.id.rankingView);
        }
    }
    /**
     * The row holder of another version, filled by butterknife (MemberAdapter$ViewHolder$$ViewInjector).
     */
    static class ViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView distanceView;
        ImageView genderView;
        TextView ageView;
        ImageView captainView;
        TextView scoreView;
        LinearLayout genderContainer;
        TextView rankingView;
        ImageView distanceIcon;
        TextView remove;
        TextView titleOnLeft;
        TextView titleOnRight;
        View titles;
    }
}
