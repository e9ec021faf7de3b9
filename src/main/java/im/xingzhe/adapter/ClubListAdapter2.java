/*
 * Shows clubs as a grouped list in which a title row marks where each group starts, and binds each
 * club's avatar, partner frame, name, id, mileage, member count and city into a recycled row.
 * setClubs passes the list through ClubPresenter.collectClubByLevel before storing it, while
 * addClubs and appendClub store the given items as they are. hasTitle and getGroupTitle read the
 * stored order and each club's level to decide where titles go and what they say. getContentView
 * inflates the row once and keeps a ClubItemHolder in the view tag for reuse.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubListAdapter2 extends GroupedAdapter<ClubV4> {

    /**
     * Indexed by club level: index 0 is the "created" title, and indexes 1 and 2 both use the
     * "joined" string. Any other level makes getGroupTitle throw ArrayIndexOutOfBoundsException.
     */
    private String[] groupTitles;

    public ClubListAdapter2(Context context) {
        super(context);

        groupTitles = new String[]{
                mContext.getString(R.string.club_list_group_my_create),
                mContext.getString(R.string.club_list_group_my_join),
                mContext.getString(R.string.club_list_group_my_join)
        };
    }

    /**
     * Appends without regrouping and refreshes at once. Unlike appendClub, this needs dataSet to
     * be non-null already.
     */
    public void addClubs(List<ClubV4> list) {
        dataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Creates the backing list if it is null, and empties it first when needclean is true. It does
     * not call notifyDataSetChanged, so the caller must refresh the list afterwards.
     */
    public void appendClub(List<ClubV4> list , boolean needclean){
        if(dataSet == null){
            dataSet = new ArrayList<>();
        }
        if(needclean){
            dataSet.clear();
        }
        dataSet.addAll(list);
    }

    /**
     * 设置显示的俱乐部列表
     */
    public void setClubs(List<ClubV4> list) {
        // The list returned by collectClubByLevel becomes the backing list, not the list that was
        // passed in.
        dataSet = ClubPresenter.collectClubByLevel(list);
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // The row id is the club's own id rather than its position.
        return getItem(position).getId();
    }

    @Override
    public boolean hasTitle(int position) {
        final ClubV4 club = getItem(position);
        // The first row always gets a title. After that, a title appears only where a level-0 club
        // is followed by a non-zero level. For levels [0,0,1,2], titles go at position 0
        // ("created") and position 2 ("joined"); position 3 gets none because its predecessor has
        // level 1.
        if (position == 0) {
            return true;
        }
        else {
            return getItem(position - 1).getLevel() == 0 && club.getLevel() != 0;
        }
    }

    @Override
    public String getGroupTitle(int position) {
        ClubV4 club = getItem(position);
        // The level is used directly as an array index, so it must be 0, 1 or 2.
        return groupTitles[club.getLevel()];
    }

    @LayoutRes
    public int getViewRes(int position) {
        return R.layout.item_club_v4;
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        ClubItemHolder h;
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(getViewRes(position), parent, false);
            h = new ClubItemHolder(view);
            view.setTag(h);
        } else {
            view = convertView;
            h = (ClubItemHolder) view.getTag();
        }
        ClubV4 club = getItem(position);

        // The picture URL goes through appendImagePath before being loaded as a rounded image, and
        // the placeholder drawable is given for both of the last two arguments.
        final String url = GlideImageLoader.Companion.appendImagePath(club.getPicUrl(), 10);
        GlideImageLoader.Companion.loadRoundImage(
                h.avatarView.getContext(),
                url,
                h.avatarView,
                10,
                R.drawable.ic_placeholder,
                R.drawable.ic_placeholder);

        // Only an isPartner value of exactly 1 shows the frame. Both branches set the visibility
        // so that a recycled row does not keep the previous club's state.
        if(club.getIsPartner() == 1){
            h.authFrameView.setVisibility(View.VISIBLE);
        }else{
            h.authFrameView.setVisibility(View.GONE);
        }

        h.nameView.setText(club.getTitle());
        h.clubIdView.setText("#" + club.getId());
        // Total mileage is divided by 1000 before formatting and is shown with a "km" suffix.
        h.distanceView.setText(CommonUtils.getKMDistance(club.getTotalMiles() / 1000) + "km");
        h.memberCountView.setText(mContext.getString(R.string.club_list_item_member_num, club.getMemberCount()));

        // 设置地区
        final String cityName = TextFormatUtils.isEmptyOrNull(club.getCityName()) ? "" : club.getCityName();
        // A null or empty city becomes "", so a recycled row never keeps the previous club's city.
        h.cityView.setText(cityName);

        // The arrow is hidden on every row in this list.
        h.arrowView.setVisibility(View.GONE);
        return view;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    class ClubItemHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView distanceView;
        private TextView memberCountView;
        private TextView clubIdView;
        private TextView cityView;
        private View arrowView;
        private ImageView authFrameView;

        ClubItemHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_club_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_club_name);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);
            memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
            clubIdView = (TextView) view.findViewById(R.id.tv_club_id);
            cityView = (TextView) view.findViewById(R.id.tv_city);
            arrowView = view.findViewById(R.id.iv_arrow_right);
            authFrameView = view.findViewById(R.id.iv_auth_frame);
        }
    }
}
