/*
 * Shows a device's stored workout files with a storage-usage bar and lets the user batch-select,
 * delete or re-sync them. The file list and memory figures arrive in the starting intent;
 * refreshBeans turns deviceFiles into XossGMemoryBean rows that the adapter displays, marking a
 * row synced when its local path exists. Once the sync manager attaches, this activity registers
 * as its listener and asks for a fresh file list, which comes back through onReadFile. Deletions
 * go out through the sync manager one file at a time, and onSyncStatus removes each confirmed file
 * and starts the next. finish returns the current deviceFiles to the caller.
 */
package im.xingzhe.activity.bluetooth;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.AbsHeaderAdapter;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.XossGMemoryAdapter;
import im.xingzhe.devices.sync.SprintSyncStatus;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.sync.SyncManager;
import im.xingzhe.model.XossGMemoryBean;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * xoss G 类型存储选择同步
 */
@Deprecated
public class XossGMemoryActivity extends BaseSyncActivity implements DeviceSyncListener {

    private TextView memoryText;
    private ProgressBar memoryProgress;
    private RecyclerView workoutsRecycler;
    private TextView selectAllView, selectSyncedView;
    private Button deleteButton;
    private LinearLayout deleteLayout;

    /**
     * True while the options menu has switched the list into multi-select mode with the delete bar
     * shown.
     */
    private boolean batchMode;
    /**
     * selectAll and selectSynced are never both true; every path that sets one clears the other,
     * and updateSelectionDrawables relies on this.
     */
    private boolean selectAll;
    private boolean selectSynced;
    private Drawable selectedIcon, unselectedIcon;
    /**
     * Rebuilt by refreshBeans in the same order as deviceFiles, so an index into beans matches the
     * same index in deviceFiles.
     */
    List<XossGMemoryBean> beans = new ArrayList<>();
    private XossGMemoryAdapter adapter;
    List<FitDeviceFile> deviceFiles;
    private int totalMemory, remainingMemory;
    /**
     * Created in showMemoryUsage and reused by onSyncStatus to animate the bar again after a batch
     * delete.
     */
    private ValueAnimator progressAnimator;
    private int progressPercent;
    /**
     * Files still waiting to be deleted in a batch; onSyncStatus removes each confirmed one and
     * asks for the next.
     */
    List<XossGMemoryBean> selectedBeans = new ArrayList<>();
    /**
     * Count of rows whose local file exists, recomputed by every refreshBeans call and compared
     * against the selection size in the item click handler.
     */
    int syncedCount = 0;

    /**
     * Moves the local copy out of the way, then asks the sync manager to fetch the file again.
     * Because refreshBeans judges "synced" by whether the path exists, the row reads as unsynced
     * until the new copy is written.
     */
    private void backupAndResync(final XossGMemoryBean memoryBean) {
        if (memoryBean.getDeviceFile().path != null) {
            File file = new File(memoryBean.getDeviceFile().path);
            String backup = memoryBean.getDeviceFile().path.replace(".fit", "-backup.fit");
            File resetFile = new File(backup);
            // Only the first backup is kept: if a backup already exists, the current local file is
            // deleted instead of renamed.
            if (!resetFile.exists()) {
                file.renameTo(resetFile);
            } else {
                file.delete();
            }
            syncManager.sync(memoryBean.getDeviceFile());
        }
    }

    /**
     * A null list gives an empty list. Each element is cast, so any element that is not a
     * FitDeviceFile throws ClassCastException.
     */
    private List<FitDeviceFile> toFitDeviceFiles(List<DeviceFile> data) {
        List<FitDeviceFile> fitFiles = new ArrayList<>();

        if (data != null) {
            for (DeviceFile deviceFile : data) {
                fitFiles.add((FitDeviceFile) deviceFile);
            }
        }

        return fitFiles;
    }

    /**
     * 展示存储空间
     */
    private void showMemoryUsage() {
        // Integer arithmetic that truncates at each step. For example, remainingMemory 8100 gives
        // 8294400 / 30 = 276480, / 3600 = 76, * 20 = 1520.
        int time = remainingMemory * 1024 / 30 / 3600 * 20;
        Formatter.formatFileSize(this, totalMemory * 1024);
        Formatter.formatFileSize(this, remainingMemory * 1024);
        // Memory extras are multiplied by 1024 before Formatter.formatFileSize, which expects
        // bytes, so the extras are read as kilobytes.
        memoryText.setText(getString(R.string.device_memory_info,
                Formatter.formatFileSize(getActivity(), totalMemory * 1024),
                Formatter.formatFileSize(getActivity(), (totalMemory - remainingMemory) * 1024),
                time
        ));

        // Percentage used. For example, total 8192 and remaining 2048 give 2048 / 8192 * 100 = 25,
        // so the bar fills to 75.
        progressPercent = 100 - (int) (remainingMemory / (float) totalMemory * 100);

        progressAnimator = new ValueAnimator();
        progressAnimator.setIntValues(0, progressPercent);
        progressAnimator.setDuration(1000L);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                memoryProgress.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        // Starting through post defers the animation until the progress bar's next message-queue
        // turn instead of running it during onCreate.
        memoryProgress.post(new Runnable() {
            @Override
            public void run() {
                progressAnimator.start();
            }
        });
    }

    private void setupViews() {
        setupActionBar(true);
        setTitle("小G内存管理");

        selectedIcon = getResources().getDrawable(R.drawable.ic_xoss_g_selected);
        unselectedIcon = getResources().getDrawable(R.drawable.ic_xoss_g_no_selected);

        workoutsRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new XossGMemoryAdapter();
        // The adapter is given the beans list itself, so later clear/add calls in refreshBeans
        // change what it shows once it is notified.
        adapter.setDeviceFiles(beans);
        AbsHeaderAdapter headerAdapter = new HeaderAdapterWrapper(adapter);
        View view = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Height is in pixels. The blank view is added as a footer, so the list ends with 100 px
        // of empty space.
        layoutParams.height = 100;
        view.setLayoutParams(layoutParams);
        headerAdapter.addFooterView(view);
        workoutsRecycler.setAdapter(headerAdapter);
        adapter.setOnWorkoutItemClickListener(new XossGMemoryAdapter.OnWorkoutItemClickListener() {
            @Override
            public void onClick(int position) {
                // Outside batch mode, a tap does nothing here.
                if (batchMode) {
                    XossGMemoryBean bean = beans.get(position);
                    bean.setSelected(!bean.isSelected());
                    adapter.notifyItemChanged(position);
                    // After toggling one row, the two header toggles are recomputed from the
                    // actual selection. Example with 5 rows and 3 synced: selecting all 5 sets
                    // selectAll; selecting exactly the 3 synced rows sets selectSynced; selecting
                    // 2 synced and 1 unsynced also matches the count of 3, but the unsynced row
                    // clears selectSynced.
                    List<XossGMemoryBean> selectBeans = adapter.getSelectMemoryBeans();
                    if (selectBeans.size() > 0) {
                        if (selectBeans.size() == beans.size()) {
                            selectAll = true;
                            selectSynced = false;
                        } else {
                            selectAll = false;
                            if (selectBeans.size() == syncedCount) {
                                for (XossGMemoryBean memoryBean : selectBeans) {
                                    if (!memoryBean.isSynced()) {
                                        selectSynced = false;
                                        // Passing false only redraws the icons. It does not
                                        // rebuild beans, which would discard the row the user just
                                        // toggled.
                                        updateSelectionDrawables(false);
                                        return;
                                    }
                                }
                                selectSynced = true;
                            } else {
                                selectSynced = false;
                            }
                        }
                    } else {
                        // 即non null且每一项都为false
                        selectAll = false;
                        selectSynced = false;
                    }
                    updateSelectionDrawables(false);
                }
            }
        });
        adapter.setOnItemLongClickListener(new XossGMemoryAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(int position, View view) {
                // The popup is tied to the long-pressed row view. Its re-sync entry is removed for
                // rows without a local copy, so only delete is offered for them.
                final XossGMemoryBean bean = beans.get(position);
                if (bean == null) {
                    return;
                }
                FitDeviceFile file = bean.getDeviceFile();
                if (file == null) {
                    return;
                }
                // The id is captured now so the delete action later targets this file even if
                // beans changes before the menu item is picked.
                final long fileId = file.getId();
                PopupMenu menu = new PopupMenu(XossGMemoryActivity.this, view);
                menu.inflate(R.menu.menu_device_sync_item);
                if (!bean.isSynced()) {
                    menu.getMenu().removeItem(R.id.device_sync_re_sync_record);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.device_sync_re_sync_record) {
                            // The row is marked unsynced and redrawn before backupAndResync
                            // starts, so the list updates without waiting for a refresh.
                            bean.setSynced(false);
                            adapter.notifyDataSetChanged();
                            backupAndResync(bean);
                        } else if (item.getItemId() == R.id.device_sync_delete_record) {
                            syncManager.delete(fileId);
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * Routes the three click listeners set in bindView. The two toggles flip their flag, clear the
     * other, and then rebuild every row through updateSelectionDrawables(true).
     */
    private void handleClick(View view) {
        if (view.getId() == R.id.tv_select_all) {
            if (!selectAll) {
                selectAll = true;
                selectSynced = false;
                updateSelectionDrawables(true);
            } else {
                selectAll = false;
                selectSynced = false;
                updateSelectionDrawables(true);
            }
        } else if (view.getId() == R.id.tv_select_synced) {
            if (!selectSynced) {
                selectSynced = true;
                selectAll = false;
                updateSelectionDrawables(true);
            } else {
                selectSynced = false;
                selectAll = false;
                updateSelectionDrawables(true);
            }
        } else if (view.getId() == R.id.btn_delete) {
            // The delete button does nothing until the sync manager is attached and at least one
            // row is selected.
            if (syncManager == null) {
                return;
            }
            if (adapter == null || adapter.getSelectMemoryBeans().size() <= 0) {
                return;
            }
            new BiciAlertDialogBuilder(this)
                    .setTitle("确认删除所选轨迹?")
                    .setMessage("删除本地及码表所选轨迹记录")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // It is reset first, so a delete-all leaves it empty. onSyncStatus
                            // then treats the STATUS_DELETED result as a single deletion rather
                            // than part of a batch.
                            selectedBeans = Collections.emptyList();
                            // When every row is selected, one deleteAll request replaces the
                            // per-file chain.
                            if (adapter.getSelectMemoryBeans().size() == beans.size()) {
                                syncManager.deleteAll();
                            } else {
                                selectedBeans = adapter.getSelectMemoryBeans();
                                // Only the first selected file is requested here. The rest are
                                // requested one by one from onSyncStatus as each deletion is
                                // confirmed.
                                syncManager.delete(selectedBeans.get(0).getDeviceFile().getId());
                            }
                            showLoadingDialog("轨迹删除中...", true);
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .show();
        }
    }

    /**
     * Icons follow the flag precedence: selectAll first, then selectSynced, otherwise both
     * unselected. isNotify true also rebuilds rows so the flags are applied to every bean.
     */
    private void updateSelectionDrawables(boolean isNotify) {
        if (selectAll) {
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(selectedIcon, null, null, null);
            selectSyncedView.setCompoundDrawablesWithIntrinsicBounds(unselectedIcon, null, null, null);
        } else if (selectSynced) {
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(unselectedIcon, null, null, null);
            selectSyncedView.setCompoundDrawablesWithIntrinsicBounds(selectedIcon, null, null, null);
        } else {
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(unselectedIcon, null, null, null);
            selectSyncedView.setCompoundDrawablesWithIntrinsicBounds(unselectedIcon, null, null, null);
        }
        if (isNotify) {
            refreshBeans();
        }
    }

    /**
     * Builds a new bean per device file, so any selection made by tapping is lost. A bean is set
     * selected when selectAll is on, or when selectSynced is on and the file exists locally.
     */
    private void refreshBeans() {
        syncedCount = 0;
        beans.clear();
        for (FitDeviceFile f : deviceFiles) {
            XossGMemoryBean bean = new XossGMemoryBean();
            if (FileUtils2.isFileExists(f.getPath())) {
                bean.setSynced(true);
                syncedCount++;
                if (selectSynced) {
                    bean.setSelected(true);
                }
            } else {
                bean.setSynced(false);
            }
            if (selectAll) {
                bean.setSelected(true);
            }
            bean.setDeviceFile(f);
            beans.add(bean);
        }
        // The adapter is null on the first call from onCreate, which runs before setupViews
        // creates it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindView(View root){
        memoryText = root.findViewById(R.id.tv_xoss_g_memory);
        memoryProgress = root.findViewById(R.id.pb_memory);
        workoutsRecycler = root.findViewById(R.id.rv_workouts);
        selectAllView = root.findViewById(R.id.tv_select_all);
        selectSyncedView = root.findViewById(R.id.tv_select_synced);
        deleteButton = root.findViewById(R.id.btn_delete);
        deleteLayout = root.findViewById(R.id.ll_delete);

        selectAllView.setOnClickListener(v -> handleClick(v));
        selectSyncedView.setOnClickListener(v -> handleClick(v));
        deleteButton.setOnClickListener(v -> handleClick(v));
    }

    /**
     * Stops listening before unbinding. The superclass always receives true, whatever value of
     * exiting was passed in.
     */
    @Override
    protected void unbindSyncService(boolean exiting) {
        if (syncHelper != null) {
            SyncManager syncManager = syncHelper.getSyncManager();
            if (syncManager != null) {
                syncManager.unregisterSyncListener(this);
            }
        }
        super.unbindSyncService(true);
    }

    @Override
    public void finish() {
        Intent resultData = new Intent();
        // The cast holds because deviceFiles always comes from getParcelableArrayListExtra or
        // toFitDeviceFiles, and both give an ArrayList. The list returned includes any removals
        // made by deletions.
        resultData.putParcelableArrayListExtra("file_list", (ArrayList<? extends Parcelable>) deviceFiles);
        setResult(RESULT_OK, resultData);
        super.finish();
    }

    @Override
    protected String getServiceType() {
        return SprintSyncStatus.XOSS_SYNC_MANAGER_NAME;
    }

    @Override
    public void onAttachedToSyncManager(SyncManager syncManager) {
        super.onAttachedToSyncManager(syncManager);
        // this.syncManager is the field the superclass call may have set; nothing is registered or
        // requested if it is still null.
        if (this.syncManager != null) {
            this.syncManager.registerSyncListener(this);

            showLoadingDialog("文件列表刷新...", true);
            // 请求刷新
            this.syncManager.readFileList();
        }
    }

    /**
     * Leaves at once when the intent carries no file list. Otherwise rows are built before
     * setupViews, so the adapter starts with data, and the usage bar is drawn last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoss_g_memory);
        bindView(getWindow().getDecorView());
        deviceFiles = getIntent().getParcelableArrayListExtra("file_list");
        if (deviceFiles == null) {
            finish();
            return;
        }

        totalMemory = getIntent().getIntExtra("total_memory", 0);
        remainingMemory = getIntent().getIntExtra("remaining_memory", 0);
        refreshBeans();
        setupViews();
        startSync();

        showMemoryUsage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_batch_device, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDetachedFromSyncManager(SyncManager syncManager) {
        super.onDetachedFromSyncManager(syncManager);
        if (syncManager != null) {
            syncManager.unregisterSyncListener(this);
        }
    }

    @Override
    public void onDeviceStatus(byte status) {
        if (status == -84) {
            toast(R.string.device_motioning);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Entering batch mode clears both flags and rebuilds the rows, so no selection left from
        // earlier carries over. Leaving hides the delete bar but keeps the current bean flags.
        if (item.getItemId() == R.id.menu_item_batch_delete) {
            if (!batchMode) {
                item.setTitle("完成");
                batchMode = true;
                selectAll = false;
                selectSynced = false;
                updateSelectionDrawables(true);
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                item.setTitle("批量删除");
                deleteLayout.setVisibility(View.GONE);
                batchMode = false;
            }

            if (adapter != null) {
                adapter.setSelectMode(batchMode);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressUpdate(DeviceFile deviceFile, float progress) {
        // NOP
    }

    /**
     * Replaces the intent-supplied list with the device's current list, rebuilds the rows, and
     * closes the loading dialog shown in onAttachedToSyncManager.
     */
    @Override
    public void onReadFile(List<DeviceFile> fileList) {
        deviceFiles = toFitDeviceFiles(fileList);
        refreshBeans();
        dismissLoadingDialog();
    }

    @Override
    public void onSyncStatus(DeviceFile deviceFile, int status, String msg) {
        // 同步状态
        DeviceFileStatus fileStatus = DeviceFileStatus.valueOf(status);
        if (fileStatus != null) {
            switch (fileStatus) {
                case STATUS_DELETE_FAIL:
                    dismissLoadingDialog();
                    toast(R.string.toast_delete_failed);
                    break;
                case STATUS_DELETED:
                    toast(R.string.toast_delete_successful);
                    if (adapter != null) {
                        int newProgress = 0;
                        // Removes the matching entry from beans and deviceFiles at the same index,
                        // which relies on refreshBeans keeping the two lists in the same order.
                        for (int i = 0; i < beans.size(); i++) {
                            FitDeviceFile file = beans.get(i).getDeviceFile();
                            if (file.getId() == deviceFile.getId()) {
                                beans.remove(i);
                                deviceFiles.remove(i);
                                if (file.getSize() > 0) {
                                    // remainingMemory grows by each deleted file's size, so the
                                    // bar reflects every deletion so far. Example: total 8192,
                                    // remaining 2048, size 1048576 gives 3072 / 8192 = 0.375,
                                    // so 63.
                                    remainingMemory += (int) (file.getSize() / 1024);
                                    newProgress = 100 - (int) (remainingMemory / (float) totalMemory * 100);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // A non-empty selectedBeans means a batch is running: the confirmed file
                        // is dropped, and the next delete is issued before returning, so the
                        // dialog stays up until the last file is done.
                        if (selectedBeans.size() > 0) {
                            Iterator<XossGMemoryBean> iterator = selectedBeans.iterator();
                            while (iterator.hasNext()) {
                                XossGMemoryBean bean = iterator.next();
                                if (bean.getDeviceFile().id == deviceFile.getId()) {
                                    toast(deviceFile.getName() + " 删除成功");
                                    iterator.remove();
                                }
                            }
                            if (selectedBeans.size() > 0) {
                                syncManager.delete(selectedBeans.get(0).getDeviceFile().getId());
                                return;
                            }
                            dismissLoadingDialog();
                            toast("批量删除完成");
                            selectAll = false;
                            selectSynced = false;
                            updateSelectionDrawables(false);
                            // The bar animates from progressPercent, the value computed in
                            // showMemoryUsage, to the value after the last sized deletion.
                            // newProgress stays 0 when no matching file had a positive size, and
                            // then the bar is not moved.
                            if (newProgress > 0) {
                                progressAnimator.setIntValues(progressPercent, newProgress);
                                progressAnimator.start();
                            }
                        } else {
                            dismissLoadingDialog();
                            toast("删除完成");
                        }
                    }
                    break;
                case STATUS_DELETE_ALL_FAIL:
                    dismissLoadingDialog();
                    toast("全部删除失败");
                    break;
                case STATUS_DELETED_ALL:
                    dismissLoadingDialog();
                    toast("全部删除完毕");
                    break;
            }
        }
    }

}
