/*
 * Turns clicks on RecyclerView children into ViewHolder callbacks. After attachToRecyclerView, the
 * helper sets itself as click and long-click listener on every child as it attaches to the window
 * and clears them on detach; each click is posted to the RecyclerView and the ViewHolder is looked
 * up when the post runs. destroy undoes the wiring and drops all references.
 */
package im.xingzhe.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("WeakerAccess")
public class RecyclerViewItemClickHelper implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener, View.OnLongClickListener {

    private RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public RecyclerViewItemClickHelper(@Nullable OnItemClickListener clickListener, @Nullable OnItemLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Only non-null callbacks get installed, so a child isn't made clickable or long-clickable
     * with nothing to handle it.
     */
    public void attachToRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
        
        // 防止attach前已布局
        if(recyclerView.isAttachedToWindow()){
            int count = recyclerView.getChildCount();
            for(int i = 0; i < count; i ++){
                View v = recyclerView.getChildAt(i);
                if(clickListener != null){
                    v.setOnClickListener(this);
                }
                if(longClickListener != null){
                    v.setOnLongClickListener(this);
                }
            }
        }
    }
    
    /**
     * Must follow attachToRecyclerView, as it dereferences recyclerView; afterwards posted
     * runnables find it null and do nothing.
     */
    public void destroy(){
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {

            View view = recyclerView.getChildAt(i);
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
        recyclerView.removeOnChildAttachStateChangeListener(this);
        this.recyclerView = null;
        this.clickListener = null;
        this.longClickListener = null;
    }

    @Override
    public void onChildViewAttachedToWindow(View childView) {
        if(clickListener != null){
            childView.setOnClickListener(this);
        }
        if(longClickListener != null){
            childView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View childView) {
        // Both listeners are cleared even if only one was set.
        childView.setOnClickListener(null);
        childView.setOnLongClickListener(null);
    }

    /**
     * Resolves the ViewHolder when it runs, not at click time; the field is cleared on first run,
     * so a second run returns early.
     */
    private class ItemClickRunnable implements Runnable {
        private View childView;

        public ItemClickRunnable(View childView) {
            this.childView = childView;
        }

        @Override
        public void run() {
            View tempView = this.childView;
            this.childView = null;// help GC
            if (recyclerView == null || tempView == null)
                return;
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(tempView);
            // The click callback is checked again because destroy may have cleared it before this
            // run.
            if (vh != null && clickListener != null)
                clickListener.onItemClick(vh);
        }
    }

    private class ItemLongClickRunnable implements Runnable {
        private View childView;

        public ItemLongClickRunnable(View childView) {
            this.childView = childView;
        }

        @Override
        public void run() {
            View tempView = this.childView;
            this.childView = null;// help GC
            if (recyclerView == null || tempView == null)
                return;
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(tempView);
            if (vh != null && longClickListener != null)
                longClickListener.onItemLongClick(vh);
        }
    }

    @Override
    public void onClick(View child) {
        if (recyclerView == null)
            return;
        // The callback runs later from the RecyclerView's message queue rather than inside the
        // click dispatch.
        recyclerView.post(new ItemClickRunnable(child));
    }

    @Override
    public boolean onLongClick(View child) {
        if (recyclerView == null)
            return false;
        // Returns post's result: true once queued, which marks the long press consumed so no
        // ordinary click follows.
        return recyclerView.post(new ItemLongClickRunnable(child));
    }

    /**
     * Receives the tapped child's ViewHolder as found when the posted click ran.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }
}
