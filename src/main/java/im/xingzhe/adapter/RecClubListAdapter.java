/*
 * Extends ClubListAdapter to submit tracking events keyed by club id: a click event when a club is
 * opened and a view event each time a row is bound.
 */
package im.xingzhe.adapter;

import android.content.Context;

import im.xingzhe.adapter.holder.ClubListVH;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.model.json.club.ClubV4;

public class RecClubListAdapter extends ClubListAdapter {
    @Override
    protected void openClub(Context context, ClubV4 club) {
        super.openClub(context, club);
        BehaviorTracker.club().click().item(String.valueOf(club.getId())).submit();
    }

    @Override
    public void onBindViewHolder(ClubListVH viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Looks the club up after the parent bind and skips the view event when none is found.
        ClubV4 club = getClubAt(viewHolder.getAdapterPosition());
        if (club != null) {
            BehaviorTracker.club().view().item(String.valueOf(club.getId())).submit();
        }
    }
}
