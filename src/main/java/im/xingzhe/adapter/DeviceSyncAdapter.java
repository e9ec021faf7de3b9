/*
 * Lists device files in a RecyclerView and binds each row to a DeviceSyncItem view model through
 * data binding. setDeviceFiles supplies the list together with a fresh item cache keyed by file
 * id. onBindViewHolder creates items lazily through the overridable createSyncItem hook and
 * refreshes their status from the SyncManager on every bind. Taps on a row's status view go to the
 * OnSyncListener, and every row offers a context menu.
 */
package im.xingzhe.adapter;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.ItemDeviceSyncFileBinding;
import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.SyncManager;

import java.util.Iterator;
import java.util.List;

public class DeviceSyncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnCreateContextMenuListener {

    public interface OnSyncListener {

        void onSync(DeviceFile file);
    }

    public class DeviceSyncViewHolder extends RecyclerView.ViewHolder {

        ItemDeviceSyncFileBinding binding;

        public DeviceSyncViewHolder(View itemView) {
            super(itemView);

            binding = DataBindingUtil.bind(itemView);
        }

        public ItemDeviceSyncFileBinding getBinding() {
            return binding;
        }
    }

    private OnSyncListener eventListener;

    protected List<DeviceFile> files;
    /**
     * Cache of items by file id, created together with files so that rebinding a row reuses its
     * item instead of allocating a new one.
     */
    protected LongSparseArray<DeviceSyncItem> syncItems;
    protected SyncManager syncManager;

    /**
     * Subclasses override this to supply a different item type. It is called only when no cached
     * item exists for the file's id.
     */
    protected DeviceSyncItem createSyncItem(DeviceFile deviceFile) {
        return new DeviceSyncItem();
    }

    public void setSyncManager(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    public void setDeviceFiles(List<DeviceFile> files) {
        this.files = files;
        if (null != syncItems) {
            syncItems.clear();
        }
        // The old cache is emptied and replaced, so items from a previous list are never reused,
        // even when file ids repeat.
        this.syncItems = new LongSparseArray<>();
        notifyDataSetChanged();
    }

    public DeviceFile getDeviceFileByPosition(int position) {
        if (files != null && position < files.size()) {
            return files.get(position);
        } else {
            return null;
        }
    }

    public List<DeviceFile> getDeviceFiles() {
        return files;
    }

    /**
     * Returns null before any list is set, and also before the file's row has been bound once,
     * since items are created only during binding.
     */
    public DeviceSyncItem getDeviceSyncItem(long fileId) {
        if (null != syncItems) {
            return syncItems.get(fileId);
        }
        return null;
    }

    public void delete(long fileId) {

        // pos is not advanced after a removal because the next file slides into the same adapter
        // position. Example: with ids 5, 7, 9, delete(7) notifies removal at 1, then 9 is counted
        // at position 1 and pos ends at 2. Every file with a matching id is removed, and files
        // must already be set.
        int pos = 0;
        Iterator<DeviceFile> iterator = files.iterator();
        while (iterator.hasNext()) {

            DeviceFile item = iterator.next();
            long id = item.getId();
            if (id == fileId) {
                iterator.remove();
                notifyItemRemoved(pos);
                continue;
            }

            pos++;
        }
    }

    public void setEventListener(OnSyncListener listener) {
        this.eventListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_device_sync_file, parent, false);
        RecyclerView.ViewHolder viewHolder = new DeviceSyncViewHolder(itemView);
        // Registering the adapter itself means a long press on any row opens the menu built in
        // onCreateContextMenu.
        itemView.setOnCreateContextMenuListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        DeviceSyncViewHolder viewHolder = (DeviceSyncViewHolder) holder;

        final DeviceFile deviceFile = files.get(position);
        // syncItems is non-null here. Binding happens only when files is set, and setDeviceFiles
        // assigns both together.
        DeviceSyncItem syncItem = syncItems.get(deviceFile.getId());

        // 数据复用
        if (null == syncItem) {
            syncItem = createSyncItem(deviceFile);
            syncItems.put(deviceFile.getId(), syncItem);
        }
        // The item is reset before reuse so that state from an earlier bind does not carry over.
        // The status is -1 when no SyncManager has been set.
        syncItem.reset();
        syncItem.setDeviceFile(deviceFile);
        syncItem.setStatus(syncManager != null ? syncManager.getSyncState(deviceFile.getId()) : -1);

        ItemDeviceSyncFileBinding binding = viewHolder.getBinding();
        // The listener captures this bind's file, so a recycled holder is re-pointed at its new
        // file on every bind.
        binding.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventListener != null)
                    eventListener.onSync(deviceFile);
            }
        });
        binding.setSyncItem(syncItem);
        // Applies the bindings immediately instead of on the next frame, so a recycled row does
        // not briefly show the previous file.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return null != files ? files.size() : 0;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = new MenuInflater(v.getContext());
        inflater.inflate(R.menu.menu_device_sync_item, menu);
    }

}
