/*
 * Adds fixed spacing around every RecyclerView item and doubles the left gap of the first item and
 * the right gap of the last, so the list's outer edges get twice the inner gap.
 */
package im.xingzhe.util.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private Rect bounds = new Rect();

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int vSpace, int hSpace) {
        // The vertical space comes first and goes to top and bottom; the horizontal space goes to
        // left and right.
        this(hSpace,vSpace, hSpace, vSpace);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.Adapter adapter = parent.getAdapter();

        if(adapter == null) {
            return;
        }

        // With a single item both flags are true, but the else-if doubles only its left side.
        boolean before = parent.getChildAdapterPosition(view) == 0;
        boolean after = parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
        // 复制bounds的值，以免改变bounds
        outRect.set(bounds);

        if(before) {
            outRect.left *= 2;
        }else if(after) {
            outRect.right *= 2;
        }
    }
}
