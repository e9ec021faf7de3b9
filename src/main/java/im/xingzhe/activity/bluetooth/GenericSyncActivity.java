/*
 * Lists the activity files stored on a device and imports them through a SyncManager, chosen by
 * the class name passed in the intent. The static starters build that intent for several sync
 * manager classes and add the device address. onCreate finishes when no name is given, calls
 * startSync and sets up a pull-to-refresh list. When a manager is attached, the screen either
 * reads the file list or triggers a refresh, and registers as its listener. Callbacks may arrive
 * off the UI thread, so each one compares the current thread with uiThreadId and reposts through
 * runOnUiThread; per-file status text and a spinning icon are shown in adapter rows found by file
 * id.
 */
package im.xingzhe.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.HistoryListActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.adapter.DeviceFileListAdapter;
import im.xingzhe.devices.sync.BiciFileSync;
import im.xingzhe.devices.sync.BrytonFileSync;
import im.xingzhe.devices.sync.IgpsSyncManager;
import im.xingzhe.devices.sync.WingsFileSync;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.text.UriFileUtils;
import im.xingzhe.util.ui.LinearItemDecoration;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GenericSyncActivity extends BaseSyncActivity implements
        DeviceFileListAdapter.FileSyncListener, DeviceSyncListener {

    /**
     * Holds a SyncManager class name; getServiceType reads it back.
     */
    public static final String EXTRA_SYNC_MANAGER_NAME = "extra_sync_manager";

    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;

    private DeviceFileListAdapter fileAdapter;

    /**
     * Id of the thread that ran onCreate; each callback compares against it to decide whether to
     * post to the UI thread.
     */
    private long uiThreadId;

    /**
     * Only rows that currently have a view holder get the animation: one full turn per second,
     * repeated until cancelled. A row that is already animating is skipped.
     */
    private void startRotateAnimation(final long id) {
        if (fileAdapter != null) {
            int position = fileAdapter.getPositionById(id);

            if (position != -1) {
                // The cast assumes every row holder in this list is a BrytonLogVH.
                final DeviceFileListAdapter.BrytonLogVH holder = (DeviceFileListAdapter.BrytonLogVH) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null && holder.imageView.getAnimation() == null) { // 禁止重复动画
                    final RotateAnimation animation;
                    animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(1000);
                    animation.setRepeatCount(Animation.INFINITE);

                    // The animation object is built on the calling thread, but it is started on
                    // the UI thread.
                    if (uiThreadId == Thread.currentThread().getId()) {
                        holder.imageView.startAnimation(animation);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.imageView.startAnimation(animation);
                            }
                        });
                    }
                }
            }
        }
    }

    private void stopRotateAnimation(final long id) {
        if (fileAdapter != null) {
            int position = fileAdapter.getPositionById(id);

            if (position != -1) {
                final DeviceFileListAdapter.BrytonLogVH holder = (DeviceFileListAdapter.BrytonLogVH) recyclerView.findViewHolderForAdapterPosition(position);

                if (holder != null) {
                    final Animation animation = holder.imageView.getAnimation();

                    // Off the UI thread, the animation is read again inside the posted runnable,
                    // since it may have changed before the runnable runs.
                    if (uiThreadId != Thread.currentThread().getId()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Animation anim = holder.imageView.getAnimation();

                                if (anim != null) {
                                    anim.cancel();
                                }
                            }
                        });

                        return;
                    }

                    if (animation != null) {
                        animation.cancel();
                    }
                }
            }
        }
    }

    /**
     * Shows the failure text first, then removes the Workout row and its trackpoints. The file id
     * is used as the workout id here, as in syncItem's Workout.getById.
     */
    private void deleteLocalWorkout(long id, @StringRes int failedResId) {
        updateSyncStatus(id, failedResId);

        // 删除Workout
        SugarRecord.deleteAll(Workout.class, "id=" + id);
        // 删除Trackpoint
        Trackpoint.deleteByWorkout(id);
    }

    /**
     * Does nothing before the first file list has created the adapter. The message is formatted on
     * the calling thread, and only the adapter update is posted.
     */
    private void updateSyncStatus(final long id, @StringRes final int resId, final Object... args) {
        if (fileAdapter == null) {
            return;
        }

        final String message;
        if (args != null) {
            message = getString(resId, args);
        } else {
            message = getString(resId);
        }

        if (Thread.currentThread().getId() == uiThreadId) {
            fileAdapter.updateSyncState(id, message);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileAdapter.updateSyncState(id, message);
                }
            });
        }
    }

    public static Intent buildIntent(Context context, Class<? extends SyncManager> syncManagerClass) {
        Intent intent = new Intent(context, GenericSyncActivity.class);
        // The class name stored here is what getServiceType returns in onCreate.
        intent.putExtra(EXTRA_SYNC_MANAGER_NAME, syncManagerClass.getName());
        return intent;
    }

    public static void startActivityForBici(Context context, String deviceAddress) {
        Intent intent = buildIntent(context, BiciFileSync.class);
        // The same address key is what onCreate of the sync screens reads for the device.
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
        context.startActivity(intent);
    }

    public static void startActivityForBryton(Context context, String deviceAddress) {
        Intent intent = buildIntent(context, BrytonFileSync.class);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
        context.startActivity(intent);
    }

    public static void startActivityForIgps(Context context, String deviceAddress) {
        Intent intent = buildIntent(context, IgpsSyncManager.class);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress);
        context.startActivity(intent);
    }

    /**
     * The Wings unit's files; the address is the one that the calling Wings screen was opened with.
     */
    public static void startActivityForWings(Activity activity) {
        Intent intent = buildIntent(activity, WingsFileSync.class);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", activity.getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"));
        activity.startActivity(intent);
    }

    /***************************
     *      onActivityResult()     *
     **************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 76 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            UriFileUtils.getPath(this, uri);
        }
    }

    @Override
    public void onDeviceStatus(byte status) {}

    @Override
    public void onAttachedToSyncManager(SyncManager manager) {
        super.onAttachedToSyncManager(manager);

        // When a sync is already running, the list is read directly, because checkCanDoRefresh
        // refuses pull-to-refresh during a sync. Otherwise autoRefresh starts the refresh, which
        // reads the list through onRefreshBegin.
        if (manager != null) {
            if (manager.isSynchronising()) {
                manager.readFileList();
            } else {
                refreshLayout.autoRefresh();
            }

            manager.registerSyncListener(this);
        }
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager manager) {
        if (manager != null) {
            // Unregisters before the base class detaches the manager.
            manager.unregisterSyncListener(this);
        }

        super.onDetachedFromSyncManager(manager);
    }

    /**************************
     * onCreate() & UI Methods *
     *************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoFitStatusBarIconColor();

        // Without a sync manager name nothing can be listed, so the screen closes.
        if (TextFormatUtils.isEmptyOrNull(getServiceType())) {
            finish();
            return;
        }

        startSync();

        setContentView(R.layout.activity_bryton_record);

        setupActionBar(true);
        setTitle(R.string.device_bryton_label_history);

        // Set here, after startSync, so callbacks compare against the thread that created the
        // screen.
        uiThreadId = Thread.currentThread().getId();

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_record);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 配置下拉刷新
        final BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only with an attached manager and no sync running.
                return syncManager != null && !isSynchronising() && super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The result arrives in onReadFile, which ends the refresh.
                syncManager.readFileList();
            }
        });

        final Button historyBtn = (Button) findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncManager == null) {
                    return;
                }

                HistoryListActivity.ViewHistory(GenericSyncActivity.this);
            }
        });

    }

    @Override
    protected String getServiceType() {
        return getIntent().getStringExtra(EXTRA_SYNC_MANAGER_NAME);
    }

    @Override
    public int getState(long id) {
        // 0 stands in for every file while no manager is attached.
        if (syncManager == null) {
            return 0;
        } else {
            return syncManager.getSyncState(id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_sync, menu1);
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_sync_all) {
            if (syncManager != null) {
                // Starts a sync of all files; the item stays handled even when no manager is
                // attached.
                syncManager.sync();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * DeviceFileListAdapter.FileSyncListener Methods
     */

    @Override
    public void syncItem(DeviceFile logFileInfo) {
        if (syncManager == null) {
            return;
        }

        int state = syncManager.getSyncState(logFileInfo.getId());

        // When a file is synced and its local workout exists, the detail screen opens. When the
        // workout is missing, nothing happens, and no new sync starts. A new sync starts only for
        // an unsynced file while no other sync runs.
        if (state == 3) { // 已同步
            Workout workout = Workout.getById(logFileInfo.getId());

            if (workout != null) {
                dismissLoadingDialog();
                WorkoutDetailActivity.loadDetail(this, workout);
                return;
            }
        } else if (!isSynchronising()) {
            syncManager.sync(logFileInfo);
        }
    }

    @Override
    public boolean canResync() {
        // Resync is only offered in debug mode.
        return App.getContext().isDebugMode();
    }

    @Override
    public boolean resync(DeviceFile file) {
        return syncManager.resync(file);
    }

    /**
     * DeviceSyncListener
     */

    // 文件列表

    @Override
    public void onReadFile(final List<DeviceFile> fileInfoArrayList) {
        // Re-posts the whole call to the UI thread and returns; the posted call then passes this
        // check.
        if (uiThreadId != Thread.currentThread().getId()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onReadFile(fileInfoArrayList);
                }
            });
            return;
        }

        if (fileInfoArrayList != null && fileInfoArrayList.size() > 0) {
            // The divider is added only before the first adapter, so repeated refreshes don't
            // stack dividers. The adapter itself is rebuilt from a copy of each new list.
            if (fileAdapter == null) {
                recyclerView.addItemDecoration(new LinearItemDecoration(
                        ContextCompat.getColor(this, R.color.common_back),
                        DensityUtils.dp2px(this, 1)));
            }

            fileAdapter = new DeviceFileListAdapter(new ArrayList<DeviceFile>(fileInfoArrayList), this);
            recyclerView.setAdapter(fileAdapter);
        } else if (fileInfoArrayList == null) {
            // 加载失败
            toast(R.string.str_sync_get_files_fail);
        } else { // 数据列表为空
            toast(R.string.str_sync_no_data);
        }

        // Runs for all three outcomes, so the refresh header always closes.
        refreshLayout.refreshComplete();
    }

    /**
     * 进度
     */
    @Override
    public void onProgressUpdate(DeviceFile fileInfo, float percent) {
        // The percent is truncated for display: 37.8 shows as 37.
        updateSyncStatus(fileInfo.getId(), R.string.str_sync_fm_progress, (int) percent);
        startRotateAnimation(fileInfo.getId());
    }

    /**
     * 导入进度
     */
    @Override
    public void onSyncStatus(DeviceFile logFileInfo, int status, String msg) {
        long fileId = logFileInfo.getId();

        // 1 starts the spinner, 2 changes only the text, 3 stops it as already present, 4 stops it
        // and deletes the local workout; other values are ignored.
        switch (status) {

            case 1:
                updateSyncStatus(fileId, R.string.str_sync_import_data);
                startRotateAnimation(fileId);
                break;

            case 2:
                updateSyncStatus(fileId, R.string.str_sync_parse_fit_file);
                break;

            case 3:
                updateSyncStatus(fileId, R.string.str_sync_already_exists);
                stopRotateAnimation(fileId);
                break;
            case 4:
                deleteLocalWorkout(fileId, R.string.str_sync_failed);
                stopRotateAnimation(fileId);
                break;
        }

    }
}
