/*
 * Holds one watchface list row, finding its button, title and flag icon once so an adapter can set
 * them without further lookups.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class SprintWatchfaceItemHolder extends RecyclerView.ViewHolder {

    public ImageView flagIcon;
    public TextView titleView;
    public ImageButton watchfaceButton;

    public SprintWatchfaceItemHolder(View itemView) {
        super(itemView);
        // Each view is cast to the type its field declares; a layout with a different view type at
        // that id would fail here.
        watchfaceButton = (ImageButton) itemView.findViewById(R.id.tv_sprint_watchface_item_btn);
        titleView = (TextView) itemView.findViewById(R.id.tv_sprint_watchface_item_title);
        flagIcon =  (ImageView) itemView.findViewById(R.id.flag);
    }
}
