/*
 * Feeds a list of clubs to an Android list view, one inflated row per club. getView reuses
 * recycled rows through a holder stored in the row tag. It then fills the avatar, title, number,
 * distance, member count, display marker, status text and city from the club at that position.
 * setClubs replaces the backing list and addClubs appends to it, and both notify the view so it
 * redraws. getCount, getItem and getClub all read the same list, so positions stay aligned with
 * it.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.R;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.model.json.Club;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class NewClubAdapter extends BaseAdapter {
    private List<Club> clubs = new ArrayList<Club>();
    /**
     * Shared by all rows: it shows a placeholder image while loading, for empty URIs and on
     * failure, caches in memory and on disk, and rounds corners by 24 dp converted to pixels.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.team_128)
            .showImageForEmptyUri(R.drawable.team_128)
            .showImageOnFail(R.drawable.team_128)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(24.0F)))
            .build();

    @Override
    public Object getItem(int position) {
        return getClub(position);
    }

    /**
     * Keeps the given list itself rather than a copy, so later addClubs calls append into the
     * caller's list.
     */
    public void setClubs(List<Club> clubs) {
        this.clubs = clubs;
        notifyDataSetChanged();
    }

    public void addClubs(List<Club> list) {
        this.clubs.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    public Club getClub(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With no recycled row, a new one is inflated and its holder is stored in the tag.
        // Otherwise the holder saved earlier is reused, which skips the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Club club = clubs.get(position);

        ImageLoader.getInstance().displayImage(club.getAvatar(), holder.avatarView, displayOptions);
        holder.nameView.setText(club.getTitle());
        holder.numberView.setText("#" + club.getClubId());
        // The distance is divided by 1000 before formatting, so for example 12345 becomes
        // formatDecimal(12.345) followed by km.
        holder.distanceView.setText(FormatUtil.formatDecimal(club.getTotalDistance() / 1000.0) + "km");
        holder.memberCountView.setText("" + club.getMemberCount());
        // Mark the club currently chosen for display
        if (ClubPresenter.getPrimaryClubId() == club.getClubId()) {
            holder.isDisplayView.setVisibility(View.VISIBLE);
        } else {
            holder.isDisplayView.setVisibility(View.GONE);
        }
        // Each branch below sets both states, because a reused row would otherwise keep the
        // previous club's status text or city.
        if (club.getTeamStatus() == 0) {
            holder.applyStatusView.setText("申请中");
        } else {
            holder.applyStatusView.setText("");
        }
        if(Strings.isNullOrEmpty(club.getCity())){
            holder.cityImage.setVisibility(View.GONE);
            holder.cityView.setText("");
        }else{
            holder.cityImage.setVisibility(View.VISIBLE);
            holder.cityView.setText(club.getCity());
        }
        return convertView;
    }

    class ViewHolder {
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.avatarView)        ImageView avatarView;
        @InjectView(R.id.nameView)          TextView  nameView;
        @InjectView(R.id.distanceView)      TextView  distanceView;
        @InjectView(R.id.memberCountView)   TextView  memberCountView;
        @InjectView(R.id.numberView)        TextView  numberView;
        @InjectView(R.id.isDisplayView)     ImageView isDisplayView;
        @InjectView(R.id.applyStatusView)   TextView applyStatusView;
        @InjectView(R.id.cityImage)         ImageView cityImage;
        @InjectView(R.id.cityView)          TextView  cityView;
    }
}
