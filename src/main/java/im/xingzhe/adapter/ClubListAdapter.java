/*
 * Lists clubs as rows with a rounded picture, partner frame, name, cup count, member count, city,
 * a red hots label and medals, and opens a club screen on tap. Clubs are added page by page
 * through updateClubs, and each bind reads the club at that index; getClubAt and openClub are
 * protected so subclasses can use them.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubListVH;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubListAdapter extends RecyclerView.Adapter<ClubListVH> {

    /**
     * Null until the first updateClubs call; the count and getClubAt treat null as empty.
     */
    private List<ClubV4> clubs;

    protected ClubV4 getClubAt(int pos) {
        // Only indexes from 0 up to size minus 1 return a club. Any other index, or a list not yet
        // created, gives null.
        if (clubs != null && pos >= 0 && pos < clubs.size()) {
            return clubs.get(pos);
        }
        return null;
    }


    /**
     * Navigating to club
     */
    protected void openClub(Context context, ClubV4 club) {
        // club must not be null; its status value alone picks which screen opens.
        if (club.getStatus() == 1) {
            // ClubHomeActivity
            ClubActivityLauncher.startClubHomeActivity(context, club.getId());
        } else {
            // ClubDetailActivity
            ClubActivityLauncher.startClubDetailActivity(context, club.getId());
        }
    }

    @Override
    public int getItemCount() {
        if (clubs != null) {
            return clubs.size();
        }
        return 0;
    }

    public void updateClubs(List<ClubV4> clubList, int page) {
        // Page 0 replaces the list and any other page appends; e.g. page 0 with 10 clubs gives 10
        // rows, then page 1 with 10 more gives 20. clubList must not be null, and the whole list
        // is redrawn either way.
        if (clubs == null) {
            clubs = new ArrayList<>();
        }
        if (page == 0) {
            clubs.clear();
        }
        this.clubs.addAll(clubList);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ClubListVH viewHolder, int position) {
        final ClubV4 club = clubs.get(position);
        Context context = viewHolder.itemView.getContext();
        String url = GlideImageLoader.Companion.appendImagePath(club.getPicUrl(), 10);
        GlideImageLoader.Companion.loadRoundImage(
                viewHolder.avatar.getContext(),
                url, viewHolder.avatar,
                10, R.drawable.ic_placeholder,
                R.drawable.ic_placeholder
        );
        // Both branches set visibility so a recycled row does not keep another club's frame.
        if (club.getIsPartner() == 1) {
           viewHolder.authFrame.setVisibility(View.VISIBLE);
        } else {
            viewHolder.authFrame.setVisibility(View.GONE);
        }
        viewHolder.name.setText(club.getTitle());
        // The cup count gets an x prefix, e.g. 3 cups shows as x3.
        viewHolder.cups.setText("x" + club.getCupCount());

        viewHolder.memberCount.setText(context.getString(R.string.club_list_item_member_num, club.getMemberCount()));

        // A null or empty city becomes an empty string, overwriting any text a recycled row had.
        String city = TextFormatUtils.isEmptyOrNull(club.getCityName()) ? "" : club.getCityName();
        viewHolder.city.setText(city);

        CharSequence hots =  context.getString(R.string.hot_placeholder, String.valueOf(club.getHots()));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hots);
        // The colour span covers the full formatted text, from 0 to its length.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.club_common_red)), 0, hots.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.hots.setText(spannableStringBuilder);
        // The listener captures the club bound here.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClub(v.getContext(), club);
            }
        });
        // The medal row is only shown when the club has a medal list, and hidden otherwise. The list
        // is copied into a new ArrayList before it is passed on.
        List medals = club.getMedals();
        if (null != medals) {
            viewHolder.medalContainer.setVisibility(View.VISIBLE);
            AvatarMedals.showMedals(viewHolder.medalContainer, new ArrayList(medals));
        } else {
            viewHolder.medalContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public ClubListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_club_list, parent, false);
        return new ClubListVH(itemView);
    }
}
