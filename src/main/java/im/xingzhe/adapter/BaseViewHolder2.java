/*
 * Plain RecyclerView view holder that only passes its item view to the base class.
 */
package im.xingzhe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
