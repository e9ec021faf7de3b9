package im.xingzhe.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click callback for RecyclerView rows; it receives the holder rather than a position.
 */
public interface OnItemClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param vh The holder of the clicked item.
     */
    void onItemClick(RecyclerView.ViewHolder vh);

}
