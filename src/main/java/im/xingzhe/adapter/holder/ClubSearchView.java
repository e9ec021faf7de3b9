/*
 * Holds the search entry row at the top of a club list.
 */
package im.xingzhe.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class ClubSearchView extends RecyclerView.ViewHolder {

    public View searchView;

    public ClubSearchView(View view) {
        super(view);
        searchView = view.findViewById(R.id.club_search_View);
        // The search view is disabled as soon as it is found.
        searchView.setEnabled(false);
    }
}
