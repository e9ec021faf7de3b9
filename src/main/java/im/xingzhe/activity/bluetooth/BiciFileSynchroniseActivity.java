/*
 * Lists the workout files reported by a Bici device and syncs them to the phone one at a time.
 * Rows are built from BiciFileManager's list, either at creation or after a file-list broadcast,
 * and are keyed by filename in recordViews. Tapping a row or the sync-all button puts rows into
 * the pendingViews queue. syncNext then promotes the head of that queue to syncingView and asks
 * WorkoutSyncManager to sync it. Sync-state broadcasts update that row and advance the queue.
 * Pull-to-refresh clears every row and requests a fresh list, but it is refused while a row is
 * syncing.
 */
package im.xingzhe.activity.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.HistoryActivity;
import im.xingzhe.ble.BleService;
import im.xingzhe.ble.BiciCommandSender;
import im.xingzhe.ble.BiciFileManager;
import im.xingzhe.ble.WorkoutSyncManager;
import im.xingzhe.ble.model.SynchroniseState;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.bici.model.BiciFile;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.ConfirmDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车迹同步
 */
public class BiciFileSynchroniseActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;
    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.topView)
    RelativeLayout topView;
    @InjectView(R.id.recordContainer)
    LinearLayout recordContainer;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;


    private LayoutInflater inflater;
    /**
     * Rows keyed by device filename, kept in insertion order so that syncAll queues them in
     * display order. A key is removed once its file syncs successfully or is deleted.
     */
    private Map<Integer, View> recordViews = new LinkedHashMap<>();
    private DecimalFormat sizeFormat = new DecimalFormat("0.0");
    /**
     * FIFO queue of rows waiting to sync. syncingView is the single row currently syncing, or null
     * when idle, so at most one sync request is outstanding.
     */
    private List<View> pendingViews = new ArrayList<>();
    private View syncingView;
    /**
     * True only while the latest sync state seen for the active row was 2. It blocks the back
     * button.
     */
    private boolean syncing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bici_file_synchronise);
        // Must come before any use of the injected fields below.
        ButterKnife.inject(this);

        inflater = LayoutInflater.from(this);
        nextBtn.setImageResource(R.drawable.igps_sync_all);
        titleView.setText("轨迹记录");

        final BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh is allowed only when nothing is syncing, because clearRecords drops
                // the queue and every row. The pull spinner is closed after 2000 ms in any case;
                // the file-list reply may close it sooner.
                if (syncingView == null) {
                    clearRecords();
                    baseHandler.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          refreshView.refreshComplete();
                                      }
                                  },
                            2000);
                } else {
                    // Tells the user a sync is running and to refresh later, then ends the pull
                    // immediately.
                    App.getInstance().showMessage("正在同步中，请稍后再刷新。");
                    refreshView.refreshComplete();
                }
            }
        });

        // The receiver is unregistered in onDestroy, so broadcasts are handled only while this
        // activity exists.
        registerSyncReceiver();
        // A non-null list from the manager is shown directly. Null means no list is held yet, so
        // an auto refresh is started, which requests one from the device.
        List<BiciFile> biciFiles = BiciFileManager.getInstance().getBiciFiles();
        if (biciFiles != null) {
            for (BiciFile biciFile : biciFiles) {
                addRecordView(biciFile);
            }
        } else {
            refreshDelayed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(biciReceiver);
    }

    @Override
    public void onBackPressed() {
        // While syncing, the back press only shows a warning and the activity stays open.
        if (syncing) {
            App.getInstance().showMessage("正在同步轨迹，请勿离开本页面!");
        } else {
            super.onBackPressed();
        }
    }

    private BroadcastReceiver biciReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(getClass() + " onReceive action = " + action);

            switch (action) {
                case "ACTION_BICI_CONNECTED": {
                    titleView.setText("同步轨迹");
                    break;
                }
                case "ACTION_DISCONNECTED": {
                    titleView.setText("蓝牙连接断开");
                    break;
                }
                case "ACTION_BICI_FILE_UPDATE": {
                    handleFileUpdate(intent);
                    break;
                }
                case "ACTION_BICI_SYNC_STATE": {
                    // The sync state arrives as a Serializable extra and is handed to onSyncState.
                    SynchroniseState syncState = (SynchroniseState) intent.getSerializableExtra("EXTRA_BICI_SYNC_STATE");
                    onSyncState(syncState);
                    break;
                }
            }
        }
    };

    /**
     * 开始同步后，会监听onSyncState
     */
    private void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BICI_CONNECTED");
        filter.addAction("ACTION_DISCONNECTED");
        filter.addAction("ACTION_BICI_FILE_LIST");
        filter.addAction("ACTION_BICI_SYNC_STATE");
        filter.addAction("ACTION_BICI_FILE_UPDATE");

        registerReceiver(biciReceiver, filter);
    }

    private void refreshDelayed() {
        if (refreshView != null) {
            // autoRefresh is posted 100 ms later. It triggers onRefreshBegin, which clears the
            // rows and sends the file-list request. The null check covers calls made before
            // injection.
            refreshView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshView.autoRefresh();
                                        }
                                    },
                    100);
        }
    }

    private void handleFileUpdate(Intent intent) {
        int progress = intent.getIntExtra("EXTRA_BICI_FILE_PROGRESS", -1);
        String msg = intent.getStringExtra("EXTRA_BICI_BICI_FILE_MSG");
        String name = intent.getStringExtra("EXTRA_BICI_BICI_FILE_NAME");
        String path = intent.getStringExtra("EXTRA_BICI_BICI_FILE_PATH");
        int result = intent.getIntExtra("EXTRA_BICI_BICI_FILE_RESULT", -1);
        // Only updates named filelist are acted on. A result of 0 rebuilds rows from the manager's
        // list; any other result shows the message.
        if ("filelist".equals(name)) {
            if (result == 0) {
                // 成功
                List<BiciFile> biciFiles = BiciFileManager.getInstance().getBiciFiles();
                if (biciFiles != null) {
                    for (BiciFile biciFile : biciFiles) {
                        addRecordView(biciFile);
                    }
                }
            } else {
                if (msg == null)
                    msg = "获取文件失败";
                App.getInstance().showMessage(msg);
            }
            // Ends the pull animation whether or not the list was fetched.
            refreshView.refreshComplete();
        }
    }

    /**
     * Drops all rows and the queue, then asks the device for its file list. The reply comes back
     * as ACTION_BICI_FILE_UPDATE with the name filelist.
     */
    private void clearRecords() {
        recordViews.clear();
        pendingViews.clear();
        recordContainer.removeAllViews();
        BiciCommandSender.getInstance().sendGetFileList();
    }

    private void addRecordView(final BiciFile file) {
        // Only files of type 76 get a row; files of any other type are skipped.
        if (file.getType() == 76) {
            final View recordView = inflater.inflate(R.layout.igps_record_item, null);
            recordView.setTag(file);
            // The int product is divided by 1000D. For example, 50 packages gives 50 * 102 = 5100,
            // then 5.1, shown as "5.1 KB".
            final double size = file.getPackageCount() * 102 / 1000D;
            // The filename is converted as a Bici date into a timestamp, which is then formatted
            // with DurationFormatUtil using argument 6.
            long lastModified = BiciDate.biciDateToTimestamp(file.getFilename());
            ((TextView) recordView.findViewById(R.id.nameView)).setText(DurationFormatUtil.format(lastModified, 6));
            ((TextView) recordView.findViewById(R.id.sizeView)).setText(sizeFormat.format(size) + " KB");
            // A tap marks the row as waiting, queues it and disables it, so the row takes no
            // further taps until a failure re-enables it.
            recordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) recordView.findViewById(R.id.stateView)).setText("等待同步...");
                    ((TextView) recordView.findViewById(R.id.stateView)).setTextColor(Color.parseColor("#ff007ac2"));
                    enqueueSync(recordView);
                    recordView.setEnabled(false);
                    recordView.findViewById(R.id.container).setEnabled(false);
                }
            });
            // A long press opens the delete dialog; returning true consumes the press so no click
            // follows.
            recordView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(recordView);
                    return true;
                }
            });
            // The row is registered under its filename, which is also the key that sync states and
            // deletes use.
            recordViews.put(file.getFilename(), recordView);
            recordContainer.addView(recordView);
        }
    }

    private void onSyncState(SynchroniseState state) {
        LogUtil.log("bici_sync", "onSyncState state = " + state.getState() + " index = " + state.getIndex() + " , " + syncingView);
        // States are ignored when no row is syncing.
        if (syncingView != null) {
            switch (state.getState()) {
                case 2: {
                    BiciFile biciFile = (BiciFile) syncingView.getTag();
                    // Integer percentage, for example index 25 of 50 packages gives 25 * 100 / 50
                    // = 50%.
                    int progress = (state.getIndex() * 100 / biciFile.getPackageCount());
                    ((TextView) syncingView.findViewById(R.id.stateView)).setText(progress + "%");
                    break;
                }
                // On success the row stays disabled so it cannot be queued again, and its spinner
                // stops.
                case 3: {
                    ((TextView) syncingView.findViewById(R.id.stateView)).setText("同步成功");
                    ((TextView) syncingView.findViewById(R.id.stateView)).setTextColor(Color.parseColor("#9b9b9b"));
                    ((ImageView) syncingView.findViewById(R.id.imageView)).setVisibility(View.GONE);
                    syncingView.findViewById(R.id.imageView).clearAnimation();
                    syncingView = null;

                    // 同步成功
                    recordViews.remove(state.getFileName());
                    if (!App.getInstance().shouldKeepDeviceFiles()) {
                        BiciCommandSender.getInstance().sendDeleteFile(""+state.getFileName());
                    }
                    // The next queued row starts 2000 ms later instead of immediately.
                    baseHandler.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           syncNext();
                                       }
                                   },
                            2000);
                    break;
                }
                // Failure to parse re-enables the row so the user can retry, shows the text
                // meaning parsing failed, and moves on to the next queued row at once.
                case 5: {
                    syncingView.setEnabled(true);
                    syncingView.findViewById(R.id.container).setEnabled(true);
                    ((TextView) syncingView.findViewById(R.id.stateView)).setText("解析失败");
                    ((TextView) syncingView.findViewById(R.id.stateView)).setTextColor(Color.parseColor("#f15a24"));
                    ((ImageView) syncingView.findViewById(R.id.imageView)).setVisibility(View.GONE);
                    syncingView.findViewById(R.id.imageView).clearAnimation();
                    syncingView = null;
                    syncNext();
                    break;
                }
                // Same as the parse-failure case but shows the text meaning sync failed.
                case 4: {
                    syncingView.setEnabled(true);
                    syncingView.findViewById(R.id.container).setEnabled(true);
                    ((TextView) syncingView.findViewById(R.id.stateView)).setText("同步失败");
                    ((TextView) syncingView.findViewById(R.id.stateView)).setTextColor(Color.parseColor("#f15a24"));
                    ((ImageView) syncingView.findViewById(R.id.imageView)).setVisibility(View.GONE);
                    syncingView.findViewById(R.id.imageView).clearAnimation();
                    syncingView = null;
                    syncNext();
                    break;
                }
            }
            // Set after the switch, so any state other than 2 clears the flag, including the
            // failure and success cases.
            syncing = (state.getState() == 2);
        }
    }

    private void showDeleteDialog(final View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleting is allowed only when nothing is syncing or queued. Otherwise a message
                // tells the user a sync is running and to try later.
                if (syncingView == null && pendingViews.size() == 0) {
                    BiciFile biciFile = (BiciFile) view.getTag();
                    LogUtil.log(BleService.TAG, "delete activity biciFile name = " + biciFile.getFilename());
                    // The delete command is sent and the row is removed locally right away,
                    // without waiting for a reply from the device.
                    BiciCommandSender.getInstance().sendDeleteFile("" + biciFile.getFilename());
                    recordViews.remove(biciFile.getFilename());
                    recordContainer.removeView(view);
                } else {
                    App.getInstance().showMessage("正在同步中，请稍后再试。");
                }
            }
        });
        confirmDialog.show();
    }

    @OnClick(R.id.nextBtn)
    void nextBtnClick() {
        syncAll();
    }

    private void syncAll() {
        // Queues every row still in recordViews. enqueueSync ignores rows that are already queued
        // or syncing, but their labels are still reset to waiting.
        Iterator iterator = recordViews.keySet().iterator();
        while (iterator.hasNext()) {
            View view = recordViews.get(iterator.next());
            ((TextView) view.findViewById(R.id.stateView)).setText("等待同步...");
            ((TextView) view.findViewById(R.id.stateView)).setTextColor(Color.parseColor("#ff007ac2"));
            view.setEnabled(false);
            view.findViewById(R.id.container).setEnabled(false);
            enqueueSync(view);
        }
    }

    private void syncNext() {
        // Starts a sync only when idle and the queue is not empty. The head of the queue is
        // removed and becomes syncingView.
        if (syncingView == null && pendingViews.size() > 0) {
            View view = pendingViews.remove(0);
            syncingView = view;

            View proView = syncingView.findViewById(R.id.imageView);
            // The spinner spins until a success or failure state stops it.
            proView.setVisibility(View.VISIBLE);
            startRotateAnimation(proView);

            BiciFile biciFile = (BiciFile) view.getTag();
            LogUtil.log("bici_sync", "try to sync biciFile : " + biciFile);
            // The result is reported back through ACTION_BICI_SYNC_STATE broadcasts handled by
            // onSyncState.
            WorkoutSyncManager.getInstance().syncWorkout(""+biciFile.getFilename());
        }
    }

    private void enqueueSync(View view) {
        // Skips the row already syncing and rows already queued, so no row is queued twice. Each
        // new entry triggers syncNext, which starts it only if nothing else is running.
        if (view != syncingView) {
            // 没有在队列中
            if (!pendingViews.contains(view)) {
                pendingViews.add(view);
                syncNext();
            }
        }
    }

    @OnClick(R.id.historyBtn)
    void historyBtnClick() {
        Intent historyIntent = new Intent(this, HistoryActivity.class);
        startActivity(historyIntent);
    }

    private void startRotateAnimation(View view) {
        // Rotates the view a full turn about its own centre every 800 ms at constant speed,
        // repeating until clearAnimation is called.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
}
