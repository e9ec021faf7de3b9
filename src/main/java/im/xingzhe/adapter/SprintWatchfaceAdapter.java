/*
 * Binds a list of watchface entries whose count and titles come from a SprintSettingsPresenter,
 * each row addressed by the key Watchface.keyOf gives for its index. Long-pressing a row's button
 * starts a drag on the supplied ItemTouchHelper, and onItemMove swaps the values stored under two
 * row keys through the presenter. Both references are cleared on detach, so the adapter must not
 * be bound or counted after that.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.entity.Watchface;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;

/**
 * Sprint自定义表盘列表
 */
public class SprintWatchfaceAdapter extends RecyclerView.Adapter<SprintWatchfaceAdapter.SprintWatchfaceItemHolder> {
    private SprintSettingsPresenter presenter;
    private ItemTouchHelper touchHelper;

    public SprintWatchfaceAdapter(SprintSettingsPresenter presenter, ItemTouchHelper touchHelper) {
        this.presenter = presenter;
        this.touchHelper = touchHelper;
    }

    @Override
    public int getItemCount() {
        return presenter.getWatchfaceItemCount();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        presenter = null;
        touchHelper = null;
    }

    /**
     * Reads both values before writing either, so neither is lost. Calls no notify method itself.
     */
    public void onItemMove(final int idx1, final int idx2) {
        final String key1 = Watchface.keyOf(idx1), key2 = Watchface.keyOf(idx2);
        int value1 = presenter.getWathfaceItem(key1);
        int value2 = presenter.getWathfaceItem(key2);
        presenter.setWatchfaceItem(key1, value2);
        presenter.setWatchfaceItem(key2, value1);
    }

    @Override
    public void onBindViewHolder(final SprintWatchfaceItemHolder holder, int i) {
        // The title is looked up by the key for position i, so rows follow whatever values the
        // presenter holds under those keys.
        final String key = Watchface.keyOf(i);
        String title = presenter.getWatchfaceTitle(key);
        holder.title.setText(title);
        holder.button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press.
                touchHelper.startDrag(holder);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public SprintWatchfaceItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SprintWatchfaceItemHolder(inflater.inflate(R.layout.item_watchface, parent, false));
    }

    /**
     * Finds its views once in the constructor; only button and title are used when binding.
     */
    public static class SprintWatchfaceItemHolder extends RecyclerView.ViewHolder {
        public ImageButton button;
        public TextView title;
        View divider, flag;

        public SprintWatchfaceItemHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.tv_sprint_watchface_item_btn);
            title = itemView.findViewById(R.id.tv_sprint_watchface_item_title);
            divider = itemView.findViewById(R.id.divider);
            flag = itemView.findViewById(R.id.flag);
        }
    }
}
