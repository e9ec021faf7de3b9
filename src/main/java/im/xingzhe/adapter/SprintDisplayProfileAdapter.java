/*
 * Shows nine watchface slots from a DisplayProfile and lets the user reorder them by dragging.
 * Watchface.keyOf turns each row position into a slot key. The profile stores which watchface
 * index sits in each slot. Binding reads that index, and moves swap indexes in the profile itself.
 * A long press on a row's button hands the row to the ItemTouchHelper so the drag can start.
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
import im.xingzhe.lib.devices.sprint.entity.DisplayProfile;
import im.xingzhe.lib.devices.sprint.entity.Watchface;

public class SprintDisplayProfileAdapter extends RecyclerView.Adapter<SprintDisplayProfileAdapter.SprintWatchfaceItemHolder> {

    /**
     * Edited in place by onItemMove, and getDisplayProfile returns this same object, so callers
     * read the reordered result from it.
     */
    private DisplayProfile profile;

    /**
     * Cleared when the adapter leaves its RecyclerView, so the adapter holds no reference to the
     * helper after that.
     */
    private ItemTouchHelper touchHelper;

    public SprintDisplayProfileAdapter(DisplayProfile profile, ItemTouchHelper touchHelper) {
        this.profile = profile;
        this.touchHelper = touchHelper;
    }

    public DisplayProfile getDisplayProfile() {
        return profile;
    }

    /**
     * Watchface.keyOf receives positions 0 to 8, so it must give a key for each of them.
     */
    @Override
    public int getItemCount() {
        // fixed number of watchface slots
        return 9;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.touchHelper = null;
    }

    /**
     * Swaps the watchface indexes of the two slots rather than shifting the slots in between. For
     * example, if slot 0 holds index 3 and slot 2 holds index 7, then after onItemMove(0, 2) slot
     * 0 holds 7 and slot 2 holds 3. No notify method is called here.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        String key1 = Watchface.keyOf(fromPosition);
        String key2 = Watchface.keyOf(toPosition);

        int index1 = profile.getItem(key1);
        int index2 = profile.getItem(key2);

        // Both indexes are read before either write, so the second write does not pick up the
        // value the first one stored.
        profile.setItem(key1, index2);
        profile.setItem(key2, index1);
    }

    @Override
    public void onBindViewHolder(@NonNull final SprintWatchfaceItemHolder holder, int position) {
        final String key = Watchface.keyOf(position);
        int index = profile.getItem(key);
        holder.titleView.setText(Watchface.titleOfIndex(index));

        // Each bind replaces the listener with one for the holder being bound. Returning true
        // consumes the long press, so no other long-click handling runs.
        holder.button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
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

    public static class SprintWatchfaceItemHolder extends RecyclerView.ViewHolder {

        public ImageButton button;

        public TextView titleView;

        View divider;

        View flag;


        public SprintWatchfaceItemHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.tv_sprint_watchface_item_btn);
            titleView = itemView.findViewById(R.id.tv_sprint_watchface_item_title);
            divider = itemView.findViewById(R.id.divider);
            flag = itemView.findViewById(R.id.flag);
        }
    }
}
