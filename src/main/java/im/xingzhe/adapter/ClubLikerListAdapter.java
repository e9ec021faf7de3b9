/*
 * Shows the users who liked a club news item, one row each with avatar, name, city and medals, and
 * opens that user's profile on tap. Data arrives in pages through update, which either replaces
 * the list or appends to it and notifies the RecyclerView to match.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubNewsLiker;
import im.xingzhe.model.json.club.NewsLiker;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.UserDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class ClubLikerListAdapter extends RecyclerView.Adapter<ClubNewsLiker> {

    /**
     * Null until the first non-empty update; the item count then reads as 0.
     */
    private List<NewsLiker> likers;
    private Context context;

    public ClubLikerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (likers != null) {
            return likers.size();
        }
        return 0;
    }

    public void update(List<NewsLiker> likerList, boolean clear) {
        // Null or empty pages are ignored even when clear is true, so an empty page never empties
        // the list.
        if (likerList == null || likerList.isEmpty()) {
            return;
        }
        if (likers == null) {
            likers = new ArrayList<>();
        }
        if (clear) {
            likers.clear();
            likers.addAll(likerList);
            notifyDataSetChanged();
        } else {
            // The old size is the insert start: with 20 rows and a page of 10, rows 20 to 29 are
            // reported as inserted.
            int start = getItemCount();
            likers.addAll(likerList);
            notifyItemRangeInserted(start, likerList.size());
        }
    }

    @Override
    public void onBindViewHolder(ClubNewsLiker viewHolder, int position) {
        final NewsLiker liker = likers.get(position);
        viewHolder.avatar.setAvatarMode(2);
        viewHolder.avatar.setAvatarForUrl(liker.getUserPic());
        viewHolder.avatar.setUserLevelText(liker.getUlevel());
        viewHolder.avatar.goToUserInfo(liker.getUserId());

        // Pro title and avatar frame are set in both branches so recycled rows are reset; the
        // frame flag is also passed on to the medal display.
        boolean showAvatarFrame = false;
        if (null != liker.getProName() && !liker.getProName().isEmpty()) {
            viewHolder.avatar.setProTitle(liker.getProName());
            viewHolder.avatar.isShowAvatarFrame(true);
            showAvatarFrame = true;
        } else {
            viewHolder.avatar.setProTitle(null);
            viewHolder.avatar.isShowAvatarFrame(false);
        }
        viewHolder.userName.setText(liker.getUsername());
        viewHolder.city.setText(liker.getCityName());

        AvatarMedals.showAvatarMedal(liker.getMedalSmall(), viewHolder.medalContainer, liker.getPlateNum(), showAvatarFrame, context, liker.getMedalList(), null, null);

        // The whole row opens the same user profile as the avatar.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDisplayHelper.getInstance().goToUserInfo(v.getContext(), liker.getUserId());
            }
        });
    }

    @Override
    public ClubNewsLiker onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_club_news_liker, parent, false);
        return new ClubNewsLiker(itemView);
    }
}
