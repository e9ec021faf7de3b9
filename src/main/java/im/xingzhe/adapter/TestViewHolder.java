/*
 * A bare RecyclerView holder, visible only within this package, that just wraps the given item
 * view.
 */
package im.xingzhe.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Test ViewHolder
 */
/*package*/ class TestViewHolder extends RecyclerView.ViewHolder {

    public TestViewHolder(View itemView) {
        super(itemView);
    }

}
