/*
 * Holds the views of a club list section header: the title, a "see more" text and an arrow, looked
 * up once when the holder is created.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class ClubListHeader extends RecyclerView.ViewHolder {

    public TextView sectionTitle;
    public TextView seeMore;
    public ImageView sectionArrow;

    public ClubListHeader(View itemView) {
        super(itemView);
        sectionTitle = itemView.findViewById(R.id.tv_club_section_title);
        seeMore = itemView.findViewById(R.id.tv_club_see_more);
        sectionArrow = itemView.findViewById(R.id.iv_club_section_arrow);
    }
}
