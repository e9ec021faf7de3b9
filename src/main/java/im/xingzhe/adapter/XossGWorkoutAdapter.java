/*
 * Lists workout files read from a device in a RecyclerView, binding each row through data binding
 * to a DeviceSyncItem that carries the file and its sync state. setDeviceFiles swaps in a new file
 * list and a fresh item cache keyed by name, then redraws; setSyncManager sets where sync states
 * come from, and those states are read at each bind. A row whose file is already synced opens the
 * matching local workout's detail when clicked. The two static binding adapters let layouts set an
 * image by resource id and spin an image while a flag is true.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.databinding.ItemWorkoutXossGBinding;
import im.xingzhe.databinding.sprint.DeviceSyncItem;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.model.database.Workout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XossGWorkoutAdapter extends RecyclerView.Adapter<XossGWorkoutAdapter.ViewHolder> {

    /**
     * Sync items keyed by file name, created on first bind and reused for that name until
     * setDeviceFiles replaces the map.
     */
    protected HashMap<String, DeviceSyncItem> syncItems;

    protected SyncManager syncManager;

    /**
     * Null until setDeviceFiles is called; getItemCount and getDeviceFiles read it without a null
     * check, so it must be set before the list is shown.
     */
    List<FitDeviceFile> deviceFiles;

    public class ViewHolder extends RecyclerView.ViewHolder {

        ItemWorkoutXossGBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public ItemWorkoutXossGBinding getBinding() {
            return binding;
        }
    }

    @BindingAdapter("android:src")
    public static void setImageResource(ImageView imageView, int resource){
        imageView.setImageResource(resource);
    }

    /**
     * When true, the image spins about its centre at a constant speed, one full turn every 500 ms,
     * repeating without end; when false, any running animation is stopped.
     */
    @BindingAdapter("isAnim")
    public static void setIsAnim(ImageView imageView, boolean isAnim) {
        if (isAnim){
            Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(animation);
        } else {
            imageView.clearAnimation();
        }
    }

    /**
     * Factory for per-file sync items; subclasses override it to supply their own item type.
     */
    protected DeviceSyncItem createSyncItem(DeviceFile deviceFile) {
        return new DeviceSyncItem();
    }

    public DeviceFile getDeviceFileByPosition(int position) {
        // Returns null when no list is set or the position is at or past the end; negative
        // positions are not checked.
        if (deviceFiles != null && position < deviceFiles.size()) {
            return deviceFiles.get(position);
        }
        return null;
    }

    public List<FitDeviceFile> getDeviceFiles() {
        // Copies into a new list, so callers can change the result without touching the adapter's
        // list.
        List<FitDeviceFile> fitDeviceFiles = new ArrayList<>();
        for (DeviceFile file : deviceFiles) {
            FitDeviceFile fitDeviceFile = (FitDeviceFile) file;
            fitDeviceFiles.add(fitDeviceFile);
        }
        return fitDeviceFiles;
    }

    public DeviceSyncItem getDeviceSyncItem(String fileName) {
        if (syncItems != null) {
            return syncItems.get(fileName);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return deviceFiles.size();
    }

    public void setDeviceFiles(List<FitDeviceFile> deviceFiles) {
        this.deviceFiles = deviceFiles;
        // The old map is emptied and replaced, so items from the previous list are never reused
        // for new files with the same name.
        if (syncItems != null) {
            syncItems.clear();
        }
        this.syncItems = new HashMap<>();
        notifyDataSetChanged();
    }

    public void setSyncManager(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FitDeviceFile deviceFile = deviceFiles.get(position);

        DeviceSyncItem syncItem = syncItems.get(deviceFile.getName());
        if (syncItem == null) {
            syncItem = createSyncItem(deviceFile);
            syncItems.put(deviceFile.getName(), syncItem);
        }

        // The cached item is reset and refilled on each bind, so it reflects the current file and
        // state even after recycling.
        syncItem.reset();
        syncItem.setDeviceFile(deviceFile);
        // Without a sync manager the status is set to -1.
        syncItem.setStatus(syncManager != null
                ? syncManager.getSyncState(deviceFile.getId())
                : -1);

        ItemWorkoutXossGBinding binding = holder.getBinding();
        binding.setSyncItem(syncItem);
        // Applies the new item at once rather than on the next frame, so the row is correct before
        // layout.
        binding.executePendingBindings();

        if (DeviceFileStatus.valueOf(syncItem.getStatus()) == DeviceFileStatus.STATUS_SYNCED) {
            // 如果已同步到本地，则点击可以进入详情

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 启动详情

                    Workout workout = Workout.getByPath(deviceFile.getPath());
                    // The local workout is looked up by the file's path at click time; if none is
                    // found, the click does nothing.
                    if (workout != null) {
                        WorkoutDetailActivity.loadDetail(holder.itemView.getContext(), workout);
                    }

                }
            });
        } else {
            // Other states clear the listener, so a recycled row does not keep a previous file's
            // click.
            holder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_workout_xoss_g, parent, false);
        return new ViewHolder(view);
    }


}
