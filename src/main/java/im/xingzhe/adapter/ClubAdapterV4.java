/*
 * Displays clubs in a grouped list, with a header where each group starts. setClubs regroups the
 * given clubs by level through ClubPresenter and refreshes the list; addClubs and appendClub add
 * to the current data. Each row shows the club's avatar, partner frame, name, id, distance, member
 * count and city. hasTitle and getGroupTitle decide the headers from each club's level.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubAdapterV4 extends AbsGroupListAdapter<ClubV4> {
    /**
     * Indexed by club level, so the level must be 0, 1 or 2; levels 1 and 2 share the joined-club
     * title. The initializer reads mContext and relies on the superclass constructor having set
     * it, since field initializers run after that constructor.
     */
    private String[] mGroupTitle = new String[]{
            mContext.getString(R.string.club_list_group_my_create),
            mContext.getString(R.string.club_list_group_my_join),
            mContext.getString(R.string.club_list_group_my_join)};

    class ViewHolder {
        private ImageView avatarView;
        private ImageView mIvAuthFrame;
        private TextView nameView;
        private TextView distanceView;
        private TextView memberCountView;
        private TextView numberView;
        private TextView cityView;

        private View arrowView;

        private void bindView(View bindSource) {
            avatarView = bindSource.findViewById(R.id.iv_club_avatar);
            nameView = bindSource.findViewById(R.id.tv_club_name);
            distanceView = bindSource.findViewById(R.id.tv_distance);
            memberCountView = bindSource.findViewById(R.id.tv_member_count);
            numberView = bindSource.findViewById(R.id.tv_club_id);
            cityView = bindSource.findViewById(R.id.tv_city);
            arrowView = bindSource.findViewById(R.id.iv_arrow_right);
            mIvAuthFrame = bindSource.findViewById(R.id.iv_auth_frame);
        }

        ViewHolder(View view) {
            bindView(view);
        }
    }

    public ClubAdapterV4(Context context) {
        super(context);
    }

    /**
     * The grouped order matters: hasTitle expects level-0 clubs to come before the others.
     */
    public void setClubs(List<ClubV4> clubList) {
        dataSet = ClubPresenter.collectClubByLevel(clubList);
        notifyDataSetChanged();
    }

    /**
     * Appends without regrouping, so new clubs keep the order they arrive in.
     */
    public void addClubs(List<ClubV4> clubList) {
        dataSet.addAll(clubList);
        notifyDataSetChanged();
    }


    /**
     * Clears the data first on the first page and does not notify the list, so the caller must
     * call notifyDataSetChanged.
     */
    public void appendClub(List<ClubV4> clubV4s, boolean isFirstPage) {
        if (dataSet == null) {
            dataSet = new ArrayList<>();
        }

        if (isFirstPage) {
            dataSet.clear();
        }

        dataSet.addAll(clubV4s);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getViewRes(position), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClubV4 club = getItem(position);

        String imgUrl = GlideUtils.Companion.appendImagePath(club.getPicUrl(),10);
        GlideUtils.Companion.loadRoundImage(holder.avatarView.getContext(), imgUrl, holder.avatarView, 10, R.drawable.ic_placeholder, R.drawable.ic_placeholder);
        if (club.getIsPartner()==1) {
            holder.mIvAuthFrame.setVisibility(View.VISIBLE);
        } else {
            holder.mIvAuthFrame.setVisibility(View.GONE);
        }
        holder.nameView.setText(club.getTitle());
        holder.numberView.setText("#" + club.getId());
        // Total miles are divided by 1000 before formatting, so 25300 passes 25.3 to
        // getKMDistance, and km is appended after.
        holder.distanceView.setText(CommonUtil.getKMDistance(club.getTotalMiles() / 1000.0) + "km");
        holder.memberCountView.setText(mContext.getString(R.string.club_list_item_member_num, club.getMemberCount()));
        String cityName = TextUtils.isEmptyOrNull(club.getCityName()) ? "" : club.getCityName();
        holder.cityView.setText(cityName);

        // The arrow is always hidden in this list.
        holder.arrowView.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean hasTitle(int position) {
        ClubV4 club = getItem(position);
        // Headers appear at the first row and where a run of level-0 clubs ends: levels 0, 0, 1, 2
        // get headers at positions 0 and 2 only.
        return position == 0
                || (getItem(position - 1).getLevel() == 0 && club.getLevel() != 0);
    }

    @Override
    public String getGroupTitle(int position) {
        ClubV4 club = getItem(position);
        return mGroupTitle[club.getLevel()];
    }

    /**
     * Every position uses the same layout; subclasses can override this to vary it.
     */
    public int getViewRes(int position) {
        return R.layout.item_club_v4;
    }
}
