/*
 * Lists the files of one directory and imports the FIT files among them one at a time. A tap on a
 * row's icon or the sync menu action queues item indices in pendingQueue. processNext pops one
 * index and decodeFile starts it on a pool thread. FitManager then reports back through
 * onFitReceived, onMesg, onSport and onError, and each call is forwarded to the FitImporter. The
 * completion and error callbacks reset importing on the UI thread and call processNext again,
 * which chains the queue. Each row's state is written into the shared items list, and
 * FitListAdapter renders it from there.
 */
package im.xingzhe.fileimport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.garmin.fit.Mesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.workout.HistoryListActivity;
import im.xingzhe.devices.sync.FitImporter;
import im.xingzhe.lib.devices.sync.FitManager;
import im.xingzhe.lib.devices.sync.FitProcessor;
import im.xingzhe.lib.devices.sync.FitTrans;
import im.xingzhe.thread.ThreadPoolManager;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * FIT 文件导入界面
 */
public class FitListActivity extends BaseActivity implements FitManager.FitManagerCallback {

    /**
     * Intent extra key for the directory to list; Open writes it and onCreate reads it.
     */
    public static String PARAM_DIR = "PARAM_DIR";

    private PtrFrameLayout refreshLayout;
    private ListView listView;

    /**
     * The adapter renders this same list instance; pendingQueue and currentIndex hold indices into
     * it.
     */
    private List<FitItem> items = new ArrayList<>();
    private FitListAdapter adapter;
    private String dirPath;

    private FitManager fitManager;
    private FitProcessor fitSyncHandler;

    /**
     * FIFO of item indices awaiting import; the contains checks keep an index from being queued
     * twice.
     */
    private List<Integer> pendingQueue = new ArrayList<>();
    /**
     * -1 means no file is decoding; updateItemState ignores negative indices.
     */
    private int currentIndex = -1;
    /**
     * True from the moment processNext takes a file until the completion or error callback clears
     * it, so only one file decodes at a time.
     */
    private boolean importing = false;

    public class FitItem {

        public static final int STATE_NONE = 0;
        public static final int STATE_WAIT = 1;
        public static final int STATE_START = 2;
        public static final int STATE_STOP = 3;
        public static final int STATE_ERROR = 4;
        public static final int STATE_NO_NEED_ACTION = 5;

        public FitItem(File file, int state) {
            this.file = file;
            this.state = state;
            // Example: "Ride.FIT" lowercases to end in ".fit" and keeps the given state, while
            // "notes.txt" or any directory becomes STATE_NO_NEED_ACTION, which importAll and
            // importItem never queue.
            if (file.isDirectory() || !file.getName().toLowerCase(Locale.ROOT).endsWith(".fit")) {
                this.state = STATE_NO_NEED_ACTION;
            }
        }
        public File file;
        public int state;
    }

    private void showImportTip() {
        Spanned message = Html.fromHtml(getString(R.string.import_fit_tip), Html.FROM_HTML_MODE_LEGACY);
        new BiciAlertDialogBuilder(this)
                .setMessage(message)
                .show();
    }

    /**
     * Queues every item in STATE_NONE or STATE_ERROR in list order, so failed files are retried
     * along with new ones.
     */
    private void importAll() {
        for (int i = 0, size = items.size(); i < size; i++) {
            FitItem item = items.get(i);
            if (item.state == FitItem.STATE_NONE || item.state == FitItem.STATE_ERROR) {
                if (!pendingQueue.contains(i)) {
                    pendingQueue.add(i);
                    // Rows are marked waiting only if a decode is already running; when idle, the
                    // first queued index is taken at once and shows STATE_START when decoding
                    // begins.
                    if (importing) {
                        item.state = FitItem.STATE_WAIT;
                    }
                }
            }
        }
        // Skipping the refresh and processNext when nothing was queued leaves a running import
        // undisturbed.
        if (!pendingQueue.isEmpty()) {
            adapter.notifyDataSetChanged();
            processNext();
        }
    }

    /**
     * Single-row version of importAll, reached from the adapter's import icon; rows in other
     * states are ignored.
     */
    private void importItem(int pos) {
        FitItem item = items.get(pos);
        if (item.state == FitItem.STATE_NONE || item.state == FitItem.STATE_ERROR) {
            if (!pendingQueue.contains(pos)) {
                pendingQueue.add(pos);
                if (importing) {
                    item.state = FitItem.STATE_WAIT;
                    adapter.notifyDataSetChanged();
                }
                processNext();
            }
        }
    }

    /**
     * If the path is not a directory, items keep their old contents, but the pull-to-refresh
     * indicator is still stopped.
     */
    private void loadDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            items.clear();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    items.add(new FitItem(file, FitItem.STATE_NONE));
                }
            }
        }
        refreshComplete();
    }

    private void processNext() {
        if (importing) {
            return;
        }

        importing = true;
        // importing is set before this check, so an empty queue must clear it again, or later
        // imports would never start.
        if (pendingQueue == null || pendingQueue.isEmpty()) {
            importing = false;
            return;
        }

        // Takes the oldest index; for example, queue [3, 5] gives currentIndex 3 and leaves [5].
        currentIndex = pendingQueue.remove(0);
        final File file = items.get(currentIndex).file;
        decodeFile(file);
    }

    /**
     * Runs on a pool thread, builds a FitTrans with the current time in milliseconds as its id and
     * the file's path, and hands it to onFitReceived on that same thread.
     */
    private void decodeFile(final File file) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                FitTrans fitTrans = FitTrans.get();
                fitTrans.setId(System.currentTimeMillis());
                fitTrans.setPath(file.getPath());
                onFitReceived(fitTrans);
            }
        });
    }

    /**
     * Posts to the UI thread because callers include worker threads, and the list view may only be
     * notified there.
     */
    private void updateItemState(final int index, final int state) {
        if (index < 0) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    FitItem item = items.get(index);
                    item.state = state;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public static void Open(Context context, String path) {
        Intent intent = new Intent(context, FitListActivity.class);
        intent.putExtra(PARAM_DIR, path);
        context.startActivity(intent);
    }

    private void bindView(View target) {
        refreshLayout = (PtrFrameLayout)target.findViewById(R.id.refreshView);
        listView = (ListView)target.findViewById(R.id.listView);
    }

    private void refreshComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fit_list);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        setTitle("文件列表");
        BusProvider.getInstance().register(this);
        // A missing or empty extra falls back to the external "peripheral" directory; if that path
        // also cannot be built, the screen closes.
        String mDirPath = getIntent().getStringExtra(PARAM_DIR);
        this.dirPath = mDirPath;
        if (mDirPath == null || mDirPath.isEmpty()) {
            this.dirPath = FileUtils2.buildExternalDirectoryPath("peripheral");
        }

        if (this.dirPath == null) {
            finish();
            return;
        }

        String fitDirPath = FileUtils2.buildExternalDirectoryPath("fit");
        // Decoding goes through a FitManager built on the external "fit" directory, and it reports
        // to this activity's callback methods.
        this.fitManager = new FitManager(fitDirPath, this);

        this.fitSyncHandler = new FitImporter(0);
        adapter = new FitListAdapter(this, items);
        adapter.setOnCouponClickListener(new FitListAdapter.OnFitActionListener() {

            @Override
            public void onDirectoryClick(int position) {
                FitItem item = items.get(position);
                Open(FitListActivity.this, item.file.getAbsolutePath());
            }

            @Override
            public void onImportIconClick(int position) {
                importItem(position);
            }

        });
        listView.setAdapter(adapter);

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Pull-to-refresh reloads the same directory, which rebuilds every item in STATE_NONE.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (!TextUtils.isEmpty(dirPath)) {
                    loadDirectory(dirPath);
                }
            }
        });
        registerForContextMenu(listView);
        loadDirectory(this.dirPath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fit_import, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (this.fitManager != null) {
            this.fitManager.release();
        }
    }

    @Override
    public void onError(FitTrans fitTrans, Throwable e) {
        fitSyncHandler.onError(fitTrans, e);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    updateItemState(currentIndex, FitItem.STATE_ERROR);
                    currentIndex = -1;
                    importing = false;
                    processNext();
                }
            }
        });
    }

    @Override
    public void onFitReceived(FitTrans fitTrans) {
        if (fitManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateItemState(currentIndex, FitItem.STATE_START);
                }
            });
            fitSyncHandler.onStart(fitTrans);
            fitManager.decode(fitTrans);
        }
    }

    @Override
    public void onMesg(FitTrans fitTrans, Mesg mesg) {
        if (mesg == null) {
            //解析结束
            fitSyncHandler.onComplete(fitTrans);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        updateItemState(currentIndex, FitItem.STATE_STOP);
                        currentIndex = -1;
                        importing = false;
                        processNext();
                    }
                }
            });
        } else {
            fitSyncHandler.onMesg(mesg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_help == item.getItemId()) {
            showImportTip();
        } else if (R.id.action_sync == item.getItemId()) {
            importAll();
        } else if (R.id.action_history == item.getItemId()) {
            HistoryListActivity.ViewHistory(FitListActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSport(FitTrans fitTrans, SessionMesg mesg) {
        fitSyncHandler.onSport(mesg);
    }
}
