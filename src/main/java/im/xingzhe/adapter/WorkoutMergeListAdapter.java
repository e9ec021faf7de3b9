/*
 * Shows the presenter's workout list, binding each row from presenter.getItem and taking the row
 * count from presenter.getItemCount. Reordering starts by long-pressing a row's drag view, which
 * hands the holder to an ItemTouchHelper. The helper is held through a WeakReference, so the
 * adapter does not keep it reachable.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.WorkoutMergeListViewHolder;
import im.xingzhe.mvp.presetner.workout.WorkoutListPresenter;

import java.lang.ref.WeakReference;

/**
 * 合并列表适配器
 */
public class WorkoutMergeListAdapter extends RecyclerView.Adapter<WorkoutMergeListViewHolder> {
    private WorkoutListPresenter presenter;
    private WeakReference<ItemTouchHelper> touchHelperRef;

    public WorkoutMergeListAdapter(WorkoutListPresenter presenter, ItemTouchHelper touchHelper) {
        this.presenter = presenter;
        this.touchHelperRef = new WeakReference<>(touchHelper);
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    @Override
    public void onBindViewHolder(final WorkoutMergeListViewHolder viewHolder, int i) {
        viewHolder.bind(presenter.getItem(i));
        viewHolder.getDragView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // No drag starts when the helper has been collected or the presenter reports a
                // download in progress. Returning false then leaves the long press unconsumed.
                ItemTouchHelper touchHelper = touchHelperRef.get();
                if(touchHelper != null && !presenter.isDownloading()) {
                    touchHelper.startDrag(viewHolder);
                    return true;
                }
                return false;
            }
        });
    }

    @NonNull
    @Override
    public WorkoutMergeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_workout_merge_list_content, parent, false);
        return new WorkoutMergeListViewHolder(view);
    }
}
