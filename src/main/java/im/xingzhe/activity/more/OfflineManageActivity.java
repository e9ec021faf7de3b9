/*
 * Lists every city that MKOfflineMap has download info for, with name, size, percent and an update
 * marker, and lets the user download, delete or update them. A tap on a city at 0% starts it;
 * other taps open a download/delete menu. The title-bar button updates all: it starts the first
 * city in the snapshot that is flagged or unfinished, and each callback reaching 100 rebuilds the
 * snapshot and starts the next such city. Unlike the region screen, every refresh rebuilds the
 * whole list and adapter through showList, which reloads the snapshot in updates that the other
 * methods read.
 */
package im.xingzhe.activity.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OfflineManageActivity extends BaseActivity implements
        MKOfflineMapListener {

    private static final int DIALOG_PROGRESS_ID = 0;
    private static final int DIALOG_RESULT_ID = 1;
    private MKOfflineMap offline;
    private boolean isCancelled = false;
    /**
     * True only when the button started the download; lets the callback chain to the next city.
     */
    private boolean upgradeAll = false;
    private int downloadingCityId;
    private ListView cityListView;
    private ArrayList<HashMap<String, Object>> adapterData;
    /**
     * Snapshot from getAllUpdateInfo, replaced on each showList; row positions and
     * getNextDownloadCityId index into it.
     */
    private List<MKOLUpdateElement> updates;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_manage);
        ((TextView) findViewById(R.id.Title)).setText("已下载");
        ((TextView) findViewById(R.id.Button1)).setText("更新");
        ((TextView) findViewById(R.id.Button1))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // -1 when nothing in the snapshot is flagged or unfinished.
                        int id = getNextDownloadCityId();
                        if (id == -1) {
                            Toast.makeText(OfflineManageActivity.this, "全部更新完成",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            downloadingCityId = id;
                            int ratio = getRatio(downloadingCityId);
                            // A finished or untouched city is removed before start so it downloads
                            // anew; partial data is kept.
                            if (ratio == 100 || ratio == 0) {
                                offline.remove(downloadingCityId);
                            }
                            download(true);
                        }
                    }
                });
        cityListView = (ListView) findViewById(R.id.listView);

        offline = new MKOfflineMap();
        offline.init(this);
        try {
            offline.importOfflineData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after import so the first list includes imported data.
        showList();
    }

    @Override
    protected void onDestroy() {
        try {
            offline.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
                MKOLUpdateElement update = offline.getUpdateInfo(state);
                if (update != null) {
                    if (progressDialog != null) {
                        progressDialog.setProgress(update.ratio);
                        progressDialog.setTitle("正在下载");
                        progressDialog.setMessage(update.cityName);
                    }
                    if (isCancelled) {
                        offline.pause(update.cityID);
                    }
                    if (update.ratio == 100) {
                        // Rebuilds the snapshot first, so the search below sees the city just
                        // finished at 100.
                        showList();
                        removeDialog(DIALOG_PROGRESS_ID);
                        if (upgradeAll && !isCancelled) {
                            // If the finished city is still flagged, this returns its id again and
                            // the else branch only shows the dialog, with no new start.
                            int id = getNextDownloadCityId();
                            if (id != -1) {
                                if (id != downloadingCityId) {
                                    showList();
                                    downloadingCityId = id;
                                    int ratio = getRatio(downloadingCityId);
                                    if (ratio == 100 || ratio == 0) {
                                        offline.remove(downloadingCityId);
                                    }
                                    offline.start(downloadingCityId);
                                    // Exceptions from showDialog are caught and ignored, so the
                                    // chain goes on even if the dialog fails.
                                    try {
                                        showDialog(DIALOG_PROGRESS_ID);
                                    } catch (Exception e) {

                                    }

                                } else {
                                    try {
                                        showDialog(DIALOG_PROGRESS_ID);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {

            case DIALOG_PROGRESS_ID:
                progressDialog = DialogUtils.createHorizontalProgressDialog(this,
                        R.string.dialog_downloading, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Flag first so later callbacks pause and stop chaining, then pause and
                        // rebuild the list.
                        isCancelled = true;
                        offline.pause(downloadingCityId);
                        showList();
                    }
                });
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                dialog = progressDialog;
                break;

            case DIALOG_RESULT_ID:
                // Cancelable message dialog whose cancel and OK listeners do nothing.
                dialog = new BiciAlertDialogBuilder(this)
                        .setCancelable(true)
                        .setMessage("下载完成")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int whichButton) {
                            }
                        })
                        .create();
                break;
            default:
                break;

        }
        return dialog;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, "下载");
        menu.add(0, 2, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case 1:
            // Acts on the city of the tap that opened the menu; this is a single download, so no
            // chaining.
            int ratio = getRatio(downloadingCityId);
            if (ratio == 100 || ratio == 0) {
                offline.remove(downloadingCityId);
            }
            download(false);
            break;
        case 2:
            offline.remove(downloadingCityId);
            // Rebuilds from fresh update info so the list reflects the removal.
            showList();
            break;
        }
        return super.onContextItemSelected(item);
    }

    private void showList() {
        updates = offline.getAllUpdateInfo();
        // Null becomes an empty list so loadData and getNextDownloadCityId iterate nothing.
        if (updates == null) {
            updates = new LinkedList<MKOLUpdateElement>();
        }
        adapterData = loadData();
        // A new adapter and click listener each time; taps index into the list built here.
        init(adapterData);
    }

    private void init(final ArrayList<HashMap<String, Object>> list) {

        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.city_item, new String[] { "name", "size", "ratio" },
                new int[] { R.id.item, R.id.size, R.id.ratio });
        cityListView.setAdapter(adapter);

        cityListView
                .setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                            View view, int position, long id) {
                        downloadingCityId = Integer.parseInt(list.get(position)
                                .get("id").toString());
                        int ratio = getRatio(downloadingCityId);
                        if (ratio == 0) {
                            offline.remove(downloadingCityId);
                            download(false);
                        } else {
                            // Register, open, unregister: the menu appears only from this tap, not
                            // from a long press.
                            registerForContextMenu(cityListView);
                            openContextMenu(cityListView);
                            unregisterForContextMenu(cityListView);
                        }
                    }
                });

    }

    /**
     * Stores the mode, forces a fresh dialog, starts the city, then clears the cancel flag.
     */
    private void download(boolean upgradeAll) {
        this.upgradeAll = upgradeAll;
        removeDialog(DIALOG_PROGRESS_ID);
        showDialog(DIALOG_PROGRESS_ID);
        offline.start(downloadingCityId);
        isCancelled = false;
    }

    /**
     * First element in snapshot order that is flagged or below 100; e.g. [A 100 unflagged, B 100
     * flagged, C 30] gives B.
     */
    private int getNextDownloadCityId() {
        for (MKOLUpdateElement elem : updates) {
            if (elem.update || elem.ratio != 100) {
                return elem.cityID;
            }
        }
        return -1;
    }

    private ArrayList<HashMap<String, Object>> loadData() {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        Iterator<MKOLUpdateElement> iter = updates.iterator();
        while (iter.hasNext()) {
            MKOLUpdateElement elem = iter.next();
            HashMap<String, Object> node = getListEntry(elem);
            data.add(node);
        }
        return data;
    }

    /**
     * "city" is stored but not bound to any view; only "name", "size" and "ratio" are shown.
     */
    private HashMap<String, Object> getListEntry(MKOLUpdateElement rec) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("id", rec.cityID);
        item.put("name", rec.cityName + getUpdateStr(rec.cityID));
        item.put("city", rec.cityName);
        item.put("size", CommonUtil.getSizeString(rec.size));
        item.put("ratio", getRatioString(rec.cityID));
        return item;
    }

    private String getRatioString(int cityId) {
        int ratio = getRatio(cityId);
        // Always shows a percent, "0%" included; e.g. 0 gives "0%".
        return ratio + "%";
    }

    private int getRatio(int cityId) {
        MKOLUpdateElement ele = offline.getUpdateInfo(cityId);
        return ele == null ? 0 : ele.ratio;
    }

    private String getUpdateStr(int cityId) {
        MKOLUpdateElement ele = offline.getUpdateInfo(cityId);
        // Marker only when the city has some downloaded data and is flagged for update.
        return ele == null ? "" : ele.ratio > 0 && ele.update ? " [新]" : "";
    }
}
