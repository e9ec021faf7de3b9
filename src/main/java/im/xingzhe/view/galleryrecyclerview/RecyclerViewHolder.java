package im.xingzhe.view.galleryrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one gallery image row (RecyclerViewAdapter): the inflated item view.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView() {
        return itemView;
    }
}
