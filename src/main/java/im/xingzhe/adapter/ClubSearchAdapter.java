/*
 * A club list used for search results. It behaves like ClubListAdapter but also submits a
 * search-click tracking event carrying the opened club's id.
 */
package im.xingzhe.adapter;

import android.content.Context;

import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.adapter.holder.ClubListVH;
import im.xingzhe.model.json.club.ClubV4;

public class ClubSearchAdapter extends ClubListAdapter {

    @Override
    public void onBindViewHolder(ClubListVH holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void openClub(Context context, ClubV4 club) {
        // The base class opens the club first; then the club id is sent to the tracker as a
        // string.
        super.openClub(context, club);
        final String id = String.valueOf(club.getId());
        BehaviorTracker.club().searchClick().item(id).submit();
    }
}
