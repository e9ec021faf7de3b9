/*
 * Reuses the club rows of ClubListAdapter2 as a selection list with no section titles, hiding each
 * club id and marking only the row whose id equals selectedId. select stores a new id and redraws
 * every row.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;

/**
 * 俱乐部选择列表适配器
 */

public class ClubSelectAdapter extends ClubListAdapter2 {

    /**
     * Starts at 0, so no row is marked until select is called, unless a club's id is 0.
     */
    private long selectedId;

    public ClubSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {
        ClubV4 item = getItem(position);
        View view = super.getContentView(position, convertView, parent);
        view.findViewById(R.id.tv_club_id).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the marker's space, so every row keeps the same layout.
        view.findViewById(R.id.tv_current_club).setVisibility(
                item.getId() == selectedId ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public boolean hasTitle(int position) {
        return false;
    }

    @Override
    public int getViewRes(int position) {
        return R.layout.item_selection_club;
    }

    public void select(long clubId) {
        this.selectedId = clubId;
        this.notifyDataSetChanged();
    }
}
