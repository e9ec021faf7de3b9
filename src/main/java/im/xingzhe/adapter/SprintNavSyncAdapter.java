/*
 * Lists route books to sync to the device, each with a checkbox, and caps how many can be checked
 * through user ticks. Check state is kept in selectionStates by server id, apart from the list, so
 * it survives list swaps. Every change goes through applySelection or handleCheckChange, and both
 * report it to the weakly held listener. setMax, setSelected and remove rebind all rows, but
 * setRouteBooks does not.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.ImageLoaderUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SprintNavSyncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives each selection change with the row's server id, including the repeat and
     * deselection reports that setMax makes.
     */
    public interface OnSelectListener {
        void onSelect(long navServerId, boolean selected);
    }

    private List<SprintNav> routeBooks;

    /**
     * Checked only when the user ticks a box; setSelected and applySelection never compare against
     * it.
     */
    private int maxSelection;

    /**
     * Maps server id to a checked flag. A false entry and a missing entry both count as unchecked,
     * and remove leaves a false entry behind.
     */
    private final LongSparseArray<Boolean> selectionStates;

    /**
     * Held weakly so the adapter does not keep the listener alive, which is why every use checks
     * get() for null.
     */
    private WeakReference<OnSelectListener> listener;

    public SprintNavSyncAdapter(OnSelectListener listener, int max) {
        selectionStates = new LongSparseArray<>();
        this.listener = new WeakReference<>(listener);
        setMax(max);
    }

    /**
     * Runs from the checkbox listener. When the cap is reached, setChecked(false) fires this same
     * listener again with selected false, which stores false and reports it. The outer call then
     * returns without storing true. For example, with max 3 and three rows checked, ticking a
     * fourth leaves three checked and reports false for the fourth.
     */
    private void handleCheckChange(CompoundButton button, long navServerId, boolean selected) {
        if (selected && getSelectedCount() >= maxSelection) {
            // 选中的时候，已经超过了最大限制
            button.setChecked(false);
            return;
        }

        selectionStates.put(navServerId, selected);

        OnSelectListener l = null;
        if (listener != null) {
            l = listener.get();
        }
        if (l != null) {
            l.onSelect(navServerId, selected);
        }
    }

    /**
     * Stores the flag and reports it with no cap check. Passing notify as false lets setMax change
     * many entries and refresh only once.
     */
    private void applySelection(long navServerId, boolean selected, boolean notify) {
        selectionStates.put(navServerId, selected);
        OnSelectListener l = null;
        if (listener != null) {
            l = listener.get();
        }
        if (l != null) {
            l.onSelect(navServerId, selected);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public SprintNav getItem(int position) {
        if (routeBooks != null && position >= 0 && position < routeBooks.size()) {
            return routeBooks.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return routeBooks != null ? routeBooks.size() : 0;
    }

    /**
     * Counts only checked ids still present in routeBooks, so selections for rows no longer listed
     * do not use up the cap. Gives 0 when the list is null or empty.
     */
    public int getSelectedCount() {
        List<SprintNav> navs = getSelectedRouteBooks();
        return navs != null ? navs.size() : 0;
    }

    /**
     * Walks routeBooks in list order and keeps rows whose id maps to true. Returns null, not an
     * empty list, when routeBooks is null or empty.
     */
    public List<SprintNav> getSelectedRouteBooks() {
        if (routeBooks != null && !routeBooks.isEmpty()) {
            List<SprintNav> selectedRouteBooks = new ArrayList<>();
            for (SprintNav rb : routeBooks) {
                Boolean selected = selectionStates.get(rb.getNavServerId());
                if (selected != null && selected.booleanValue()) {
                    selectedRouteBooks.add(rb);
                }
            }

            return selectedRouteBooks;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final LordeVioViewHolder lordeVioHolder = (LordeVioViewHolder) holder;
        // Every item must be a Dorrorix or this cast throws. Selection is read here by getServerId()
        // but by getNavServerId() in getSelectedRouteBooks, so both must give the same value for a
        // row.
        final Dorrorix dorrorix = (Dorrorix) routeBooks.get(position);
        final long navServerId = dorrorix.getServerId();

        final Boolean selected = this.selectionStates.get(navServerId);

        lordeVioHolder.titleView.setText(dorrorix.getTitle());
        lordeVioHolder.idView.setText(String.valueOf("#" + dorrorix.getServerId()));
        String unitKm = context.getString(R.string.unit_km);
        lordeVioHolder.distanceView.setText(String.valueOf(CommonUtils.getFormatDistance(dorrorix.getDistance()) + unitKm));

        // Clearing the old listener first stops setChecked on a recycled row from running
        // handleCheckChange for the id the row showed before.
        lordeVioHolder.selector.setOnCheckedChangeListener(null);
        lordeVioHolder.selector.setChecked(selected != null && selected);
        // A tap anywhere in the row toggles the checkbox, so it passes through the same listener
        // and cap check as a direct tick.
        View.OnClickListener containerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lordeVioHolder.selector.toggle();
            }
        };

        lordeVioHolder.selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckChange(buttonView, navServerId, isChecked);
            }
        });
        lordeVioHolder.container.setOnClickListener(containerClick);
        ImageLoaderUtil.getInstance().showImage(dorrorix.getImageUrl(), lordeVioHolder.imageView, ImageLoaderUtil.mapOptions, ImageLoaderUtil.SHOW_IMAGE_NO_POSTFIX);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LordeVioViewHolder(inflater.inflate(R.layout.item_sprint_select_route_book, parent, false));
    }

    /**
     * Deselects first, which reports false and refreshes even when the list is empty. It then
     * drops every row with that id, duplicates included, from the stored list in place.
     */
    public void remove(long navServerId) {
        setSelected(navServerId, false);

        if (routeBooks == null || routeBooks.isEmpty()) {
            return;
        }

        Iterator<SprintNav> iterator = routeBooks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNavServerId() == navServerId) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the first max checked ids in the array's ascending key order and unchecks the rest,
     * reporting every checked id again. For example, checked ids 5, 8 and 12 with max 2 report 5
     * and 8 as true and 12 as false. False entries are skipped and not counted.
     */
    public void setMax(int max) {
        maxSelection = max;
        int currentSelected = 0;
        for (int i = 0; i < selectionStates.size(); i++) {
            long navServerId = this.selectionStates.keyAt(i);
            Boolean selected = this.selectionStates.get(navServerId);
            if (selected == null || !selected) {
                continue;
            }

            applySelection(navServerId, currentSelected < max, false);

            currentSelected++;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list by reference without notifying; remove later edits this same list.
     */
    public void setRouteBooks(List<SprintNav> routeBooks) {
        this.routeBooks = routeBooks;
    }

    /**
     * Skips the cap, so a caller can check more rows than maxSelection.
     */
    public void setSelected(long navServerId, boolean selected) {
        applySelection(navServerId, selected, true);
    }


    class LordeVioViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView idView;

        TextView distanceView;

        CheckBox selector;

        ImageView imageView;

        ViewGroup container;

        public LordeVioViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.idView = itemView.findViewById(R.id.tv_id);
            this.distanceView = itemView.findViewById(R.id.tv_distance);
            this.selector = itemView.findViewById(R.id.cb_selector);
            this.imageView = itemView.findViewById(R.id.iv_image);
            this.container = itemView.findViewById(R.id.rl_top_container);
        }
    }

}
