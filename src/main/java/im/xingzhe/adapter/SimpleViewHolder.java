/*
 * Bare RecyclerView holder; it only hands the item view to the base class.
 */
package im.xingzhe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
