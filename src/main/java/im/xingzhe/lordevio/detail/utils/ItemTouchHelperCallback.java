/*
 * Handles dragging in a photo grid: a dragged item either reorders imagesList or, when dropped
 * into a delete area below the scroll content, is removed. Long-press dragging and swiping are
 * off, so a drag has to be started from outside through ItemTouchHelper. onSelectedChanged starts
 * a drag with vibration and a scale-up, onMove swaps list entries, onChildDraw checks the delete
 * area on each frame, and clearView undoes the scale and resets state. A DragStateListener hears
 * about drag and delete-area changes and about each deletion.
 */
package im.xingzhe.lordevio.detail.utils;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import im.xingzhe.App;
import im.xingzhe.lib.base.BaseApplication;
import im.xingzhe.lordevio.detail.adapter.PhotoPublishAdapter;

import java.util.ArrayList;
import java.util.Collections;

import utils.AnimationUtils;
import utils.CollectionUtils;
import im.xingzhe.util.DensityUtils;
import utils.VibratorUtils;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private DragStateListener dragListener;
    /**
     * Mutated in place by onMove and onChildDraw, with myAdapter notified after each change.
     */
    private ArrayList<String> imagesList;
    private boolean isNeedDragVibrate;
    private PhotoPublishAdapter myAdapter;
    private NestedScrollView scrollView;
    /**
     * Kept between calls: only a StaggeredGridLayoutManager sets these, so with any other layout
     * manager both stay 0 and no movement is allowed.
     */
    private int dragFlags = 0;
    private int swipeFlags = 0;
    /**
     * Set when an animation duration is requested and cleared by resetState; onChildDraw deletes
     * only while it is true.
     */
    private boolean isReady = false;

    public ItemTouchHelperCallback(boolean isNeedDragVibrate, ArrayList<String> imagesList, NestedScrollView scrollView, PhotoPublishAdapter myAdapter) {
        this.isNeedDragVibrate = isNeedDragVibrate;
        this.myAdapter = myAdapter;
        this.scrollView = scrollView;
        this.imagesList = imagesList;
    }

    /**
     * Turns both listener states off and clears isReady, so the next drag does not start out able
     * to delete.
     */
    private void resetState() {
        DragStateListener dragStateListener = this.dragListener;
        if (dragStateListener != null) {
            dragStateListener.deleteState(false);
            this.dragListener.dragState(false);
        }
        this.isReady = false;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Reverses the 1.05 scale-up applied when the drag began.
        AnimationUtils.startScaleSelf(viewHolder.itemView, 1.05f, 1.0f, 1.05f, 1.0f, 50L, true);
        super.clearView(recyclerView, viewHolder);
        resetState();
        DragStateListener dragStateListener = this.dragListener;
        if (dragStateListener != null) {
            dragStateListener.clearView();
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when it animates a released item, so isReady
        // marks that the drag has been let go.
        this.isReady = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8), allowing drags in every direction while swiping
            // stays off.
            this.dragFlags = 15;
            this.swipeFlags = 0;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(this.dragFlags, this.swipeFlags);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onChildDraw(Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Without a listener this returns before super, so neither the delete check nor the
        // default drag offset runs.
        if (this.dragListener == null) {
            return;
        }
        boolean isInSelectedRegion = false;
        // Example at 3x density: 390 and 150 px; with a 2000 px scroll view, item bottom 600 and
        // scrollY 0, the threshold is 2000-390-600-150+0 = 860, so dY of 860 or more counts as in
        // the delete area.
        int height = DensityUtils.dp2px(BaseApplication.get(), 130.0f);
        int deleteViewHeight = DensityUtils.dp2px(BaseApplication.get(), 50.0f);
        // The item has been dragged down into the delete area below the visible scroll content
        if (dY >= this.scrollView.getHeight() - height - viewHolder.itemView.getBottom() - deleteViewHeight + this.scrollView.getScrollY()) {
            isInSelectedRegion = true;
        }
        if (isInSelectedRegion) {
            this.dragListener.deleteState(true);
            // While the item is still held, hovering here only signals deleteState(true); removal
            // waits until it is released.
            if (this.isReady) {
                this.imagesList.remove(viewHolder.getAdapterPosition());
                this.dragListener.deleteOk();
                this.myAdapter.notifyDataSetChanged();
                resetState();
                // Returns before super, so the removed holder gets no drag offset on this frame.
                return;
            }
        } else {
            this.dragListener.deleteState(false);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // An empty or null list has nothing to reorder.
        if (CollectionUtils.isEmpty(this.imagesList)) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A position equal to the list size has no image behind it, so dragging from or onto it is
        // refused.
        if (toPosition == this.imagesList.size() || this.imagesList.size() == fromPosition) {
            return false;
        }
        // Adjacent swaps shift the items in between, e.g. [a,b,c,d] from 0 to 2: swap(0,1) gives
        // [b,a,c,d], then swap(1,2) gives [b,c,a,d].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.imagesList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.imagesList, i, i - 1);
            }
        }
        this.myAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null when going idle; returning here also skips super in that
        // case.
        if (viewHolder == null) {
            return;
        }
        // Any non-idle state vibrates; 2 is ACTION_STATE_DRAG, where the item is also scaled up
        // and the listener is told that dragging began.
        if (actionState != 0 && this.isNeedDragVibrate) {
            VibratorUtils.vibrate(App.getContext(), 100L);
        }
        if (actionState == 2) {
            AnimationUtils.startScaleSelf(viewHolder.itemView, 1.0f, 1.05f, 1.0f, 1.05f, 50L, true);
        }
        if (2 == actionState) {
            DragStateListener dragStateListener = this.dragListener;
            if (dragStateListener != null) {
                dragStateListener.dragState(true);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Needed for deletion and all listener callbacks, since onChildDraw returns early while this
     * is null.
     */
    public void setDragListener(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragStateListener {
        void clearView();

        void deleteOk();

        void deleteState(boolean inDeleteRegion);

        void dragState(boolean dragging);
    }
}
