/*
 * Shows a reorderable list of watchface pages split into an open group and a closed group, each
 * headed by a title row, and keeps each DisplayProfile's open flag in step with the group it sits
 * in. The constructor builds one flat list: open header, open profiles, toggleItem, then closed
 * profiles. A PagingItem with a null profile marks a header row. Add and remove taps from the
 * bound item layout go through the listener to moveItemToSection, while drags started through
 * onStartDrag run in the ItemTouchHelper created on attach, which calls swapItemsInSections.
 * getDisplayProfiles reads the result back in row order.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.ItemSprintWatchfacePagingBinding;
import im.xingzhe.lib.devices.sprint.entity.DisplayProfile;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 翻页表盘页面列表
 */
public class SprintPagingWatchfaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Group ids stored in PagingItem.section; the open header row carries sectionOpen and
     * toggleItem carries sectionClosed, which picks the header label in onBindViewHolder.
     */
    private final int sectionOpen = 0; // 打开状态组
    private final int sectionClosed = 1; // 关闭状态组

    /**
     * Values returned by getItemViewType; a row is a profile row exactly when its PagingItem has a
     * profile.
     */
    private final int viewTypeProfile = 1; // 表盘页面条目
    private final int viewTypeToggle = 2; // 分组标题

    // 状态标尺
    private final PagingItem toggleItem = new PagingItem(sectionClosed, null);
    // 列表数据(表盘页面+状态标尺)
    private final List<PagingItem> items = new ArrayList<>();
    // 条目是否处于编辑模式
    private boolean editMode;

    /**
     * Only assigned in onAttachedToRecyclerView, so startDrag must not run before the adapter is
     * attached.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Handler passed to every profile row's binding; the layout calls it with the row's holder,
     * whose current adapter position identifies the item.
     */
    private final PagingListener listener = new PagingListener() {
        @Override
        public void onAdd(RecyclerView.ViewHolder holder) {
            moveItemToSection(holder.getAdapterPosition(), sectionOpen);
        }

        @Override
        public void onRemove(RecyclerView.ViewHolder holder) {
            // Refuses when one or no profile is open, so this path never empties the open group.
            if(!hasMultipleOpenProfiles()) {
                return;
            }
            moveItemToSection(holder.getAdapterPosition(), sectionClosed);
        }

        @Override
        public boolean onStartDrag(RecyclerView.ViewHolder holder) {
            startDrag(holder);
            return true;
        }
    };

    /**
     * The profiles list is only read; the order among open pages and among closed pages follows
     * its order.
     */
    public SprintPagingWatchfaceAdapter(List<DisplayProfile> profiles) {
        // 添加开启组标题及打开状态的表盘页面,封装为PagingItem(组别,表盘页面);
        items.add(new PagingItem(sectionOpen, null));
        for(DisplayProfile profile : profiles) {
            if(profile.isOpen()) {
                items.add(new PagingItem(sectionOpen, profile));
            }
        }

        // 添加状态分割线
        items.add(toggleItem);

        // 添加关闭状态的表盘页面
        for(DisplayProfile profile : profiles) {
            if(!profile.isOpen()) {
                items.add(new PagingItem(sectionClosed, profile));
            }
        }
    }

    /**
     * 将某个表盘页面移动到某个组(0表示开启组,1表示关闭组),通知数据变更
     *
     * @param start     表盘页面索引i
     * @param position  目标组别
     */
    private void moveItemToSection(int start, int position) {
        // end is taken before the removal. For the closed group it is the old last index, which
        // after removing one item equals the new size, so add appends: with 6 rows, removing row 2
        // and adding at 5 puts the item last. When the item comes from below toggleItem, the
        // removal leaves toggleItem's index unchanged and the item lands just above it, at the end
        // of the open group: [H, A, T, B, C] moving C gives [H, A, C, T, B].
        int end = position == sectionClosed ? items.size() - 1 : items.indexOf(toggleItem);

        // 移动表盘页面到指定位置
        PagingItem item = items.remove(start);
        item.section = position;
        // item.profile is dereferenced, so start must be a profile row, never a header.
        item.profile.setOpen(item.section == sectionOpen);
        items.add(end, item);

        // The move is reported first, then both positions are rebound so the rows redraw with
        // their new open state.
        notifyItemMoved(start, end);
        notifyItemChanged(start);
        notifyItemChanged(end);
    }

    /**
     * @return  是否有多个开启的表盘页面
     */
    private boolean hasMultipleOpenProfiles() {
        // Counts profile rows whose section is open; header rows have no profile and are skipped.
        int multipleOpen = 0;
        for(PagingItem item : items) {
            if(item.profile == null) {
                continue;
            }
            if(item.section == sectionOpen) {
                multipleOpen++;
            }
        }
        return multipleOpen > 1;
    }

    /**
     * 交换两个表盘页面
     */
    private boolean swapItemsInSections(int start, int end) {
        // start is the dragged row and end the row it is dropped over.
        PagingItem from = items.get(start), to = items.get(end);
        int fromSection = from.section, toSection = to.section;
        // The dragged item takes the target's group, except when the target is toggleItem and the
        // dragged item is closed: moving up over it opens the item. Example: in [H, A, B, T, C],
        // dragging C over T opens C and gives [H, A, B, C, T]. Dragging B over T instead gives B
        // the closed section of T, yielding [H, A, T, B, C].
        from.section = fromSection == sectionClosed && to.section == sectionClosed && to == toggleItem
                ? sectionOpen : toSection;
        // Header rows keep their section, so the open header and toggleItem keep their labels.
        if(to.profile != null) {
            to.section = fromSection;
        }
        from.profile.setOpen(from.section == sectionOpen);

        Collections.swap(items, start, end);
        notifyItemMoved(start, end);
        notifyItemChanged(start);
        notifyItemChanged(end);
        return true;
    }

    /**
     * Returns null for an index outside the list or for a header row, since headers have no
     * profile.
     */
    public DisplayProfile getDisplayProfile(final int idx) {
        final PagingItem item = (idx >= 0 && idx < items.size()) ? items.get(idx) : null;
        return item != null ? item.profile : null;
    }

    /**
     * Collects profiles in current row order, skipping header rows, each carrying the open flag
     * set by the moves.
     */
    public List<DisplayProfile> getDisplayProfiles() {
        final List<DisplayProfile> profiles = new ArrayList<>();
        for(PagingItem item : items) {
            if(item.profile != null) {
                profiles.add(item.profile);
            }
        }
        return profiles;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final PagingItem item = items.get(position);
        return item.profile != null ? viewTypeProfile : viewTypeToggle;
    }

    /**
     * 添加RecyclerView触摸回调
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Long-press dragging is turned off below, so a drag starts only through startDrag.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
                // 仅允许通过上下移动,交换位置
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder start, @NonNull RecyclerView.ViewHolder end) {
                final PagingItem item = items.get(start.getAdapterPosition());
                // Blocks moving an open item while it is the only open profile, keeping one page
                // open.
                if (!hasMultipleOpenProfiles() && item.section == sectionOpen) {
                    return false;
                }
                return swapItemsInSections(start.getAdapterPosition(), end.getAdapterPosition());
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // no-op
            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                // 不允许拖动到列表顶端的开启组标题之上
                return target.getAdapterPosition() != 0;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {
        final PagingItem item = items.get(vh.getAdapterPosition());
        if(vh instanceof ToggleHolder) {
            // The row at index 0 has sectionOpen and shows the open label; toggleItem shows the
            // closed label. Styling is reapplied on every bind.
            final int section = item.section;
            ToggleHolder h = (ToggleHolder) vh;
            Context context = h.textView.getContext();
            h.textView.setTextColor(ContextCompat.getColor(context, R.color.grey_666666));
            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
            h.textView.setText(section == sectionOpen
                    ? R.string.device_sprint_settings_paging_watchface_open_page
                    : R.string.device_sprint_settings_paging_watchface_close_page);
            int pd = DensityUtils.dp2px(6f);
            h.textView.setPadding(DensityUtils.dp2px(12f), pd, 0, pd);
            return;
        }
        final DisplayProfile profile = item.profile;
        final ItemSprintWatchfacePagingBinding binding = ((ProfileHolder)vh).binding;
        binding.setIsEditMode(editMode);
        binding.setIsOpen(profile.isOpen());
        binding.setPageName(profile.getName());
        binding.setViewHolder(vh);
        binding.setHandler(listener);
        // executePendingBindings applies the values now instead of on the next frame, so a
        // recycled row does not briefly show the previous page.
        binding.executePendingBindings();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case viewTypeProfile:
                View vh = inflater.inflate(R.layout.item_sprint_watchface_paging, parent, false);
                return new ProfileHolder(vh);
            case viewTypeToggle:
                TextView textView = new TextView(parent.getContext());
                return new ToggleHolder(textView);
            default:
                return null;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * 更新第i表盘的其他信息
     */
    public void setDisplayProfile(int i, DisplayProfile profile) {
        final PagingItem item =  items.get(i);
        item.profile = profile;
        notifyItemChanged(i);
    }

    /**
     * 切换编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Every profile row binds editMode, so the whole list is rebound.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        PagingItem item = items.get(holder.getAdapterPosition());
        // Starts a drag only for a profile row, and not for an open row while it is the only open
        // profile, the same rule onMove applies.
        if(hasMultipleOpenProfiles() || item.section != sectionOpen) {
            if(item.profile != null) {
                touchHelper.startDrag(holder);
            }
        }
    }

    static class ProfileHolder extends RecyclerView.ViewHolder {
        ItemSprintWatchfacePagingBinding binding;
        public ProfileHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    static class ToggleHolder extends RecyclerView.ViewHolder {
        TextView  textView;
        public ToggleHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    public interface PagingListener {
        void onAdd(RecyclerView.ViewHolder holder);
        void onRemove(RecyclerView.ViewHolder holder);
        boolean onStartDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * section changes as the item moves between groups; a null profile marks a header row.
     */
    private class PagingItem {
        int section;
        DisplayProfile profile;

        public PagingItem(int section, DisplayProfile profile) {
            this.section = section;
            this.profile = profile;
        }
    }

}
