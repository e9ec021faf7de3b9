/*
 * Lists device navigation files as selectable cards. Each file's Dorrorix is found by the file id
 * and cached by position. Selection sits in selectedMap by server id and survives list updates.
 * Taps go through selectDorrorix, which rebinds every row so the checkboxes follow the map. Change
 * the list only through updateDeviceFiles, since it also empties the position cache. Files with no
 * Dorrorix are hidden rather than removed.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists device files, each resolved to a Dorrorix by its file id. Selection is keyed by server id. In
 * singleMode, a tap leaves only one entry in the map.
 */
public class SprintNavigationSyncAdapter extends RecyclerView.Adapter<SprintNavigationSyncAdapter.NavigationDorrorixViewHolder> {

    private List<DeviceFile> deviceFiles;

    /**
     * Maps position to Dorrorix and is valid only for the current deviceFiles, which is why
     * updateDeviceFiles clears it.
     */
    private SparseArray<Dorrorix> dorrorixCache;

    private LongSparseArray<Boolean> selectedMap;

    private boolean singleMode;

    private RecyclerView recyclerView;

    public SprintNavigationSyncAdapter() {
        this(false);
    }

    public SprintNavigationSyncAdapter(boolean singleMode) {
        this.singleMode = singleMode;
        dorrorixCache = new SparseArray<>();
        selectedMap = new LongSparseArray<>();
    }

    /**
     * Needs deviceFiles to be non-null and the position in range, because the file is fetched
     * before the cache is checked. A null lookup is stored but reads back as null, so a file with
     * no Dorrorix is looked up again on every call.
     */
    private Dorrorix getDorrorix(int position) {
        Dorrorix dorrorix;
        DeviceFile file = deviceFiles.get(position);
        dorrorix = dorrorixCache.get(position);
        if (dorrorix == null) {
            dorrorix = Dorrorix.getByServerId(file.getId());
            dorrorixCache.put(position, dorrorix);
        }
        return dorrorix;
    }

    /**
     * In singleMode the map is cleared first, so only the tapped id remains, even when it is being
     * unchecked. The full refresh then unticks the other rows.
     */
    private void selectDorrorix(Dorrorix dorrorix, boolean checked) {
        if (selectedMap == null) {
            return;
        }
        if (singleMode) {
            selectedMap.clear();
        }

        selectedMap.put(dorrorix.getServerId(), checked);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return deviceFiles != null ? deviceFiles.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        Dorrorix dorrorix = getDorrorix(position);
        // -1 when no Dorrorix is found for the file.
        return dorrorix != null ? dorrorix.getServerId() : -1;
    }

    /**
     * Returns null when the map is empty but an empty list when every entry is false. Ids come in
     * ascending order and can include ids set by select that are not in the current list.
     */
    public List<Long> getSelectedDorrorix() {
        if (selectedMap == null || selectedMap.size() == 0) {
            return null;
        }

        List<Long> result = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            long key = selectedMap.keyAt(i);

            if (selectedMap.get(key)) {
                result.add(key);
            }
        }
        return result;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Marks ids as checked without clearing in singleMode and without a refresh. Call it before
     * rows are bound, or refresh afterwards.
     */
    public void select(long... ids) {
        if (ids != null) {
            for (long id : ids) {
                selectedMap.put(id, true);
            }
        }
    }

    public void updateDeviceFiles(List<DeviceFile> deviceFiles) {
        this.deviceFiles = deviceFiles;
        // Cleared because a position in the new list may refer to a different file.
        dorrorixCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final NavigationDorrorixViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final Dorrorix dorrorix = getDorrorix(position);
        if (dorrorix == null) {
            // Hidden rather than removed, so the row still counts in getItemCount. The next line
            // restores visibility for recycled holders.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.distanceView.setText(CommonUtils.getFormatDistance(dorrorix.getDistance()) + context.getString(R.string.unit_km));
        holder.titleView.setText(dorrorix.getTitle() == null ? "" : dorrorix.getTitle());

        int screenWidth = AppPreferences.getInstance().getDisplayWidth();
        // Same 640 to 280 proportion as the map in the list adapter. For example, a width of 720
        // gives 201600 / 640 = 315. FrameLayout params mean the map's parent must be a
        // FrameLayout.
        int mapHeight = 280 * screenWidth / 640;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, mapHeight);
        holder.mapView.setLayoutParams(params);

        String imagePath = dorrorix.getImageUrl();
        GlideImageLoader.Companion companion = GlideImageLoader.Companion;
        String resultPath = companion.appendImagePath(imagePath, 4);
        companion.loadImage(holder.mapView.getContext(), resultPath, holder.mapView, R.drawable.summary_default_map);

        if (dorrorix.getServerId() <= 0) {
            holder.numberView.setVisibility(View.GONE);
        } else {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText("#" + dorrorix.getServerId());
        }

        // A missing entry counts as unchecked, and checking for null first avoids unboxing a null.
        boolean selected = selectedMap.get(dorrorix.getServerId()) != null && selectedMap.get(dorrorix.getServerId());
        // This setChecked starts no selection code, because the handlers below are click listeners
        // and setChecked does not fire them.
        holder.selector.setChecked(selected);

        // A header tap flips the box by hand and records the new state.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected
                        = !holder.selector.isChecked();
                holder.selector.setChecked(selected);

                selectDorrorix(dorrorix, selected);
            }
        });

        holder.selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when its click listener runs, so
                // isChecked gives the new state.
                boolean checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
                selectDorrorix(dorrorix, checked);
            }
        });

    }

    @NonNull
    @Override
    public NavigationDorrorixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NavigationDorrorixViewHolder(inflater.inflate(R.layout.item_sprint_navigation_dorrorix, parent, false));
    }

    public static class NavigationDorrorixViewHolder extends RecyclerView.ViewHolder {
        ImageView mapView;
        TextView titleView;
        TextView numberView;
        TextView distanceView;
        CheckBox selector;
        View header;

        public NavigationDorrorixViewHolder(View itemView) {
            super(itemView);
            mapView = itemView.findViewById(R.id.map_view);
            titleView = itemView.findViewById(R.id.dorrorix_title);
            numberView = itemView.findViewById(R.id.dorrorix_number);
            distanceView = itemView.findViewById(R.id.route_distance);
            selector = itemView.findViewById(R.id.cb_dorrorix_selector);
            header = itemView.findViewById(R.id.ct_dorrorix_header);
        }

    }


}
