/*
 * attach installs this manager and a LinearSnapHelper on the RecyclerView and adds a scroll
 * listener. Every scroll step reapplies the transformer. Each return to idle asks the snap helper
 * for the centred child and reports it only if its position changed. The first layout after attach
 * also scrolls the starting item into its snap spot, because scrollToPosition by itself only
 * brings the item into view. Only one RecyclerView is held, and centring on the first layout runs
 * only when attach was called.
 */
package im.xingzhe.view.galleryrecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gallery row: the item nearest the centre snaps there and is the selected one. After each
 * layout and scroll the item transformer gets every child with its offset from the centre, in item
 * sizes (0 at the centre, negative before it); the listener hears a new selection once the
 * scroll settles.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    private int curSelectedPosition = RecyclerView.NO_POSITION;
    private boolean centerPending;

    public GalleryLayoutManager(int orientation) {
        // No context is needed because the orientation is given; the list is not reversed.
        super(null, orientation, false);
    }

    /**
     * Sets this manager on the view and starts at the given adapter position, centred.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                transformChildren();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCentered();
                }
            }
        });
        // Stored before the first layout so onLayoutCompleted knows which child to centre; the
        // listener is not told about this starting position.
        curSelectedPosition = selectedPosition;
        centerPending = true;
        scrollToPosition(selectedPosition);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public int getCurSelectedPosition() {
        return curSelectedPosition;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs once: centerPending is cleared at the first completed layout that has children,
        // whether or not centring succeeds.
        if (centerPending && recyclerView != null && getChildCount() > 0) {
            centerPending = false;
            View start = findViewByPosition(curSelectedPosition);
            // If the start item was not laid out, no centring happens, and the flag stays cleared.
            if (start != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(this, start);
                if (distance != null) {
                    // The distance is how far the snap helper would move the child to centre it;
                    // posting defers the scroll until after this layout pass.
                    recyclerView.post(() -> recyclerView.scrollBy(distance[0], distance[1]));
                }
            }
        }
        transformChildren();
    }

    private void selectCentered() {
        View centered = snapHelper.findSnapView(this);
        if (centered == null) {
            return;
        }
        int position = getPosition(centered);
        // Settling back on the same item reports nothing; only a change of position reaches the
        // listener.
        if (position != curSelectedPosition) {
            curSelectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, centered, position);
            }
        }
    }

    private void transformChildren() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = child == null ? 0 : horizontal ? child.getWidth() : child.getHeight();
            // Children with no measured size yet are skipped, which avoids dividing by zero.
            if (size <= 0) {
                continue;
            }
            float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // The offset is in item sizes. For example, a 200 px child whose centre is 300 px
            // right of the middle gets 1.5, and one 100 px to the left gets -0.5.
            itemTransformer.transformItem(this, child, (childCenter - center) / size);
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
