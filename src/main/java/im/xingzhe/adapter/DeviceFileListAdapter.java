/*
 * Lists the files read from a device for syncing. FIT files are shown with their start time, one
 * summary value and a sync state queried from the FileSyncListener. A tap asks the listener to
 * sync the file, and a long-press context menu offers a retry when the listener allows it. The
 * listener is held weakly, so every use checks that it still exists. The attached RecyclerView is
 * tracked so the context menu and updateSyncState can map views and holders to positions.
 */
package im.xingzhe.adapter;

import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceFileListAdapter extends RecyclerView.Adapter<DeviceFileListAdapter.BrytonLogVH>
        implements View.OnCreateContextMenuListener {

    List<DeviceFile> files;

    /**
     * A weak reference, so the adapter does not keep the listener alive. Each access must handle a
     * null result.
     */
    WeakReference<FileSyncListener> listenerRef;

    private RecyclerView recyclerView;

    public DeviceFileListAdapter(List<DeviceFile> mDevicRecords, FileSyncListener listener){
        files = mDevicRecords;
        listenerRef = new WeakReference<FileSyncListener>(listener);
    }


    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // For example, a file id of 7 gives the item id 7000.
        return files.get(position).getId() * 1000L;
    }

    /**
     * A linear search by file id. It returns the first match, or -1 (the same value as
     * RecyclerView.NO_POSITION) when there is none or the list is null.
     */
    public int getPositionById(long id) {
        for (int i = 0; files != null && i < files.size(); i++) {
            DeviceFile deviceFile = files.get(i);
            if (deviceFile.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is only built when the listener still exists and allows a resync, and the
        // long-pressed view still has an adapter position.
        final FileSyncListener listener = listenerRef.get();
        if (listener != null && listener.canResync()) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                listener.getMenuInflater().inflate(R.menu.menu_sync_options, menu);
                final DeviceFile deviceFile = files.get(position);
                if (listener.canResync()) {
                    MenuItem syncItem = menu.findItem(R.id.menu_sync_retry);
                    syncItem.setVisible(true);
                    syncItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // deviceFile is captured when the menu is created, so the retry
                            // targets the row that was pressed even if the list changes later.
                            listener.resync(deviceFile);
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        this.recyclerView = null;
    }

    /**
     * Changes only the visible row's text without rebinding it. It needs the adapter to be
     * attached, and a row without a holder keeps its old text until it is bound again.
     */
    public void updateSyncState(long fileId, String state) {
        int position = getPositionById(fileId);
        if (position != RecyclerView.NO_POSITION) {
            BrytonLogVH viewHolder = (BrytonLogVH) recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                viewHolder.stateView.setText(state);
            }
        }
    }

    @Override
    public void onBindViewHolder(BrytonLogVH holder, int position) {
        // The holder's own adapter position is used to pick the file instead of the position
        // parameter.
        int pos = holder.getAdapterPosition();

        final DeviceFile deviceFile = files.get(pos);
        // Only FitDeviceFile rows are filled in; other entries clear the click listener and return
        // before any other view is set.
        if (!(deviceFile instanceof FitDeviceFile)) {
            holder.itemView.setOnClickListener(null);
            return;
        }

        FitDeviceFile fitDeviceFile = (FitDeviceFile) deviceFile;

        String nameStr = DateTimeUtil.format0.format(fitDeviceFile.getStartTime());
        String sizeStr = null;
        // Only one summary is shown, chosen in order: distance, then file size, then duration. A
        // distance of 12345 is passed as 12.345 and shown with "Km" appended. When all three are 0
        // the text stays null.
        if (fitDeviceFile.getDistance() > 0) {
            String distance = CommonUtils.getKMDistance(fitDeviceFile.getDistance() / 1000.0);
            sizeStr = distance + "Km";

        } else if (fitDeviceFile.getSize() > 0) {
            sizeStr = Formatter.formatFileSize(holder.itemView.getContext(), fitDeviceFile.getSize());
        } else if (fitDeviceFile.getDuration() > 0) {
            sizeStr = DateTimeUtil.format2.format(fitDeviceFile.getDuration());
        }

        holder.nameView.setText(nameStr);
        holder.sizeView.setText(sizeStr);

        FileSyncListener listener = listenerRef.get();
        if (listener != null) {
            // Listener state 1, 2, 3 and 4 each have their own text, and any other value shows the
            // not-exists text. If the listener is gone, the state text is left as it was.
            int state = listener.getState(fitDeviceFile.getId());
            switch (state){
                case 2:
                    holder.stateView.setText(R.string.str_sync_parse_fit_file);
                    break;
                case 3:
                    holder.stateView.setText(R.string.str_sync_already_exists);
                    break;
                case 1:
                    holder.stateView.setText(R.string.str_sync_import_data);
                    break;
                case 4:
                    holder.stateView.setText(R.string.str_sync_failed);
                    break;
                default:
                    holder.stateView.setText(R.string.str_sync_not_exists);
                    break;
            }
        }

        // Registers this adapter as the context-menu creator, which turns a long press into
        // onCreateContextMenu for this row.
        holder.itemView.setOnCreateContextMenuListener(this);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched again on each tap because it may have been collected
                // since bind.
                FileSyncListener mListener = listenerRef.get();
                if (mListener != null) {
                    mListener.syncItem(deviceFile);
                }
            }
        });
    }

    @Override
    public BrytonLogVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bryton_log_file, parent, false);

        BrytonLogVH viewHolder = new BrytonLogVH(view);

        return viewHolder;
    }

    /**
     * extraView is declared but never looked up, so it stays null.
     */
    public static class BrytonLogVH extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView extraView;
        public TextView sizeView;
        public TextView nameView;
        public TextView stateView;
        public BrytonLogVH(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            sizeView = (TextView) itemView.findViewById(R.id.sizeView);
            stateView = (TextView) itemView.findViewById(R.id.stateView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    public interface FileSyncListener {
        MenuInflater getMenuInflater();

        boolean canResync();

        boolean resync(DeviceFile deviceFile);

        void syncItem(DeviceFile deviceFile);

        int getState(long deviceFileId);
    }
}
