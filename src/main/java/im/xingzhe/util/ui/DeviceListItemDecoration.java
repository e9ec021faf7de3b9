/*
 * Places the last list item at the bottom of the RecyclerView by giving it a top offset equal to
 * the space left below the previous child. Every other item, and a last item with zero measured
 * height, gets the LinearItemDecoration offsets.
 */
package im.xingzhe.util.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class DeviceListItemDecoration extends LinearItemDecoration {
    private int spaceVertical = -1;

    public DeviceListItemDecoration(@ColorInt int color, int height) {
        super(color, height);
    }

    private int getSpaceBetweenItemAndPosts(RecyclerView parent, RecyclerView.ViewHolder lastViewHolder) {
        final int lastViewHeight = lastViewHolder.itemView.getMeasuredHeight();
        int index = parent.indexOfChild(lastViewHolder.itemView);
        // Index 0 means the last item is the only laid-out child, and -1 means it is not a child;
        // both use the full parent height, e.g. 1000 - 150 = 850.
        if (index <= 0) {
            return parent.getMeasuredHeight() - lastViewHeight;
        }
        RecyclerView.ViewHolder beforeLastVH = parent.getChildViewHolder(parent.getChildAt(index - 1));
        // With parent height 1000, previous bottom 600 and last height 150, the gap is 250. If the
        // previous bottom were 900, the 100 left is under 150, so -1 is returned and becomes a top
        // offset of -1.
        if (parent.getMeasuredHeight() - beforeLastVH.itemView.getBottom() < lastViewHeight) {
            return -1;
        } else {
            spaceVertical = parent.getMeasuredHeight() - beforeLastVH.itemView.getBottom() - lastViewHeight;
            return spaceVertical;
        }
    }

    private boolean isLastPosition(RecyclerView parent, int pos) {
        return pos == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        if (vh != null && isLastPosition(parent, vh.getAdapterPosition())) {
            final int lastViewHeight = view.getMeasuredHeight();
            if (lastViewHeight <= 0) {
                super.getItemOffsets(outRect, view, parent, state);
            } else {
                // The gap is recomputed on each pass so item count or height changes are reflected.
                outRect.set(0, getSpaceBetweenItemAndPosts(parent, vh), 0, 0);
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
