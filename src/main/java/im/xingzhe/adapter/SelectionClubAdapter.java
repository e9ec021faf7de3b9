/*
 * Club list for picking one club: rows use their own layout, hide the club id, show no titles and
 * mark the club whose id was last passed to select.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;

public class SelectionClubAdapter extends ClubAdapterV4 {

    private long mSelectedId;

    public SelectionClubAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewRes(int position) {
        return R.layout.item_selection_club;
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        ClubV4 club = getItem(position);
        View itemView = super.getContentView(position, convertView, parent);
        itemView.findViewById(R.id.tv_club_id).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the marker's space, so marked and unmarked rows line
        // up.
        itemView.findViewById(R.id.tv_current_club)
                .setVisibility(club.getId() == mSelectedId? View.VISIBLE : View.INVISIBLE);
        return itemView;
    }

    public void select(long id) {
        this.mSelectedId = id;
        // Redraws all rows so the marker moves to the newly selected club.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasTitle(int position) {
        return false;
    }
}
