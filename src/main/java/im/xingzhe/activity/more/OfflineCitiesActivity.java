/*
 * Shows one offline-map region and its child cities in a list, each row giving name, size and
 * download percent, and downloads or deletes their offline data through MKOfflineMap. The region
 * record is found by the "id" extra and sits in row 0, above its children. A tap on a city with no
 * progress starts its download at once; any other tap opens a download/delete menu. Progress
 * callbacks drive a progress dialog, refresh the finished city's row and, when the whole region
 * was chosen, start the next unfinished child. downloadingCityId and isCancelled are shared by the
 * click handler, menu, dialog cancel and callback.
 */
package im.xingzhe.activity.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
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

public class OfflineCitiesActivity extends BaseActivity implements MKOfflineMapListener {

    /**
     * Managed dialog ids passed to showDialog/removeDialog and switched on in onCreateDialog.
     */
    private static final int DIALOG_PROGRESS_ID = 0;
    private static final int DIALOG_RESULT_ID = 1;
    private MKOfflineMap offline;
    private MKOLSearchRecord parent;
    /**
     * Region id from the intent, 0 when the extra is absent.
     */
    private int parentId;
    private boolean isCancelled = false;
    /**
     * True only while download() is fetching the region's children one by one; lets the progress
     * callback chain to the next child.
     */
    private boolean downloadChildren = false;
    /**
     * City the last tap picked; the context menu and cancel act on it, and chaining replaces it
     * with each child id in turn.
     */
    private int downloadingCityId;
    private ListView cityListView;
    /**
     * The same list backs the adapter, so update() edits its maps in place and then notifies the
     * adapter.
     */
    private ArrayList<HashMap<String, Object>> adapterData;
    /**
     * Built anew each time the progress dialog is created; null until the first download.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);
        Intent intent = getIntent();
        parentId = intent.getIntExtra("id", 0);
        String name = intent.getStringExtra("name");
        ((TextView) findViewById(R.id.Title)).setText(name);
        cityListView = (ListView) findViewById(R.id.listView);
        offline = new MKOfflineMap();
        // Registers this activity so download progress arrives in onGetOfflineMapState.
        offline.init(this);
        try {
            // Failure is only printed, so the list is still built from whatever data the map
            // already has.
            offline.importOfflineData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no top-level record has this id; loadData then returns an empty list.
        parent = getParent(parentId);
        adapterData = loadData(parent);
        init(adapterData);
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
                // For download updates, state carries the city id whose progress changed.
                MKOLUpdateElement update = offline.getUpdateInfo(state);
                if (update != null) {

                    if (progressDialog != null) {
                        progressDialog.setProgress(update.ratio);
                        progressDialog.setTitle("正在下载");
                        progressDialog.setMessage(update.cityName);
                    }
                    // The cancel listener pauses only downloadingCityId, so this pauses whichever
                    // city keeps reporting after a cancel.
                    if (isCancelled) {
                        offline.pause(update.cityID);
                    }
                    if (update.ratio == 100) {
                        // Refresh the finished row, then discard the dialog so the next showDialog
                        // builds a fresh one through onCreateDialog.
                        update(update.cityID);
                        removeDialog(DIALOG_PROGRESS_ID);
                        if (downloadChildren && !isCancelled) {
                            // -1 when the finished city is not a child, is the last child, or
                            // every later child is at 100, which ends the chain.
                            int id = getNextChildId(update.cityID);
                            if (id != -1) {
                                if (id != downloadingCityId) {
                                    // Refreshes the row of the city tracked until now (the region
                                    // row on the first step) before switching to the next child.
                                    update(downloadingCityId);
                                    downloadingCityId = id;
                                    int ratio = getRatio(downloadingCityId);
                                    // A child with no progress is removed before start, as a tap
                                    // does.
                                    if (ratio == 0) {
                                        offline.remove(downloadingCityId);
                                    }
                                    offline.start(downloadingCityId);
                                    showDialog(DIALOG_PROGRESS_ID);
                                }
                                else {
                                    // Same id as before: no new start, only the dialog is shown
                                    // again.
                                    showDialog(DIALOG_PROGRESS_ID);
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
                progressDialog = DialogUtils.createHorizontalProgressDialog(this, R.string.dialog_downloading, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Flag first, so later callbacks keep pausing and do not chain; then pause
                        // and refresh the row.
                        isCancelled = true;
                        offline.pause(downloadingCityId);
                        update(downloadingCityId);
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
                            public void onClick(DialogInterface dialog, int whichButton) {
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
        // Item ids 1 and 2 are what onContextItemSelected switches on.
        menu.add(0, 1, 0, "下载");
        menu.add(0, 2, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // Acts on the city of the tap that opened the menu. A finished or untouched city
                // is removed so start begins anew; partial data is left before start.
                int ratio = getRatio(downloadingCityId);
                if (ratio == 100 || ratio == 0) {
                    offline.remove(downloadingCityId);
                }
                download();
                break;
            case 2:
                // The row stays, since rows come from search records; only its percent and name
                // are reset.
                offline.remove(downloadingCityId);
                update(downloadingCityId);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Finds rows by parsing "id" and rewrites the percent, putting back the plain city name so any
     * update marker is dropped; e.g. city 131 at 45% shows "45%".
     */
    private void update(int cityId) {
        for (HashMap<String, Object> data : adapterData) {
            int id = Integer.parseInt(data.get("id").toString());
            if (id == cityId) {
                data.put("ratio", getRatioString(cityId));
                data.put("name", data.get("city"));
            }
        }
        ((SimpleAdapter)cityListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Binds "name", "size" and "ratio" of each map to the row views; position n in the click
     * handler is list.get(n).
     */
    private void init(final ArrayList<HashMap<String, Object>> list) {
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.city_item, new String[]{"name", "size", "ratio"},
                new int[] {R.id.item, R.id.size, R.id.ratio});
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
                            download();
                        }
                        else {
                            // Register, open, unregister: the menu appears only from this tap, not
                            // from a long press.
                            registerForContextMenu(cityListView);
                            openContextMenu(cityListView);
                            unregisterForContextMenu(cityListView);
                        }
                    }
                });

    }

    private void download() {
        // Children mode needs the tapped row to be the region itself, the region to have children,
        // and its name not to start with either excluded prefix, which loadData also skips.
        downloadChildren = (downloadingCityId == parentId) && hasChild(parent)
                          && !parent.cityName.startsWith("香港") && !parent.cityName.startsWith("澳门");
        if (downloadChildren) {
            // Children already at 100 are skipped; if all are done the toast shows and no dialog
            // or download starts.
            int id = getFirstChildId();
            if (id != -1) {
                downloadingCityId = id;
            }
            else {
                Toast.makeText(this, "已经下载完成", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Removing first forces a new dialog, so old progress is not shown; isCancelled is cleared
        // only after start.
        removeDialog(DIALOG_PROGRESS_ID);
        showDialog(DIALOG_PROGRESS_ID);
        offline.start(downloadingCityId);
        isCancelled = false;
    }

    /**
     * Region row first, then one row per child in record order; an excluded-prefix region or null
     * childCities gives a single row.
     */
    private ArrayList<HashMap<String, Object>> loadData(MKOLSearchRecord rec) {

        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        if (rec == null)
            return data;

        HashMap<String, Object> node = getListEntry(rec);
        data.add(node);

        if (!rec.cityName.startsWith("香港") && !rec.cityName.startsWith("澳门") && rec.childCities != null) {
            Iterator<MKOLSearchRecord> iter = rec.childCities.iterator();
            while ( iter.hasNext()) {
                MKOLSearchRecord child = iter.next();
                node = getListEntry(child);
                data.add(node);
            }
        }

        return data;
    }

    /**
     * Searches only the top-level city list, so a child city id returns null.
     */
    private MKOLSearchRecord getParent(int parentId) {
        ArrayList<MKOLSearchRecord> list = offline.getOfflineCityList();
        if (list != null) {
            Iterator<MKOLSearchRecord> iter = list.iterator();
            while ( iter.hasNext()) {
                MKOLSearchRecord p = iter.next();
                if (p.cityID == parentId) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Needs parent with non-null childCities. Example: children A(100), B(100), C(40); after A
     * finishes, B is skipped and C's id is returned.
     */
    private int getNextChildId(int cityId) {
        int pos = getPosition(cityId);
        if (pos == -1 || pos == parent.childCities.size() - 1) {
            return -1;
        }
        for (int i = pos + 1; i < parent.childCities.size(); i++) {
            MKOLSearchRecord child = parent.childCities.get(i);
            if (getRatio(child.cityID) != 100) {
                return child.cityID;
            }
        }
        return -1;
    }

    /**
     * Untouched children (ratio 0) count as unfinished too.
     */
    private int getFirstChildId() {
        for (int i = 0; i < parent.childCities.size(); i++) {
            MKOLSearchRecord child = parent.childCities.get(i);
            if (getRatio(child.cityID) != 100) {
                return child.cityID;
            }
        }
        return -1;
    }

    private int getPosition(int cityId) {
        for (int i = 0; i < parent.childCities.size(); i++) {
            MKOLSearchRecord child = parent.childCities.get(i);
            if (child.cityID == cityId) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasChild(MKOLSearchRecord rec) {
        return rec != null && rec.childCities != null && rec.childCities.size() != 0;
    }

    /**
     * "city" keeps the bare name so update() can restore it; "type" and "city" are not bound to
     * views.
     */
    private HashMap<String, Object> getListEntry(MKOLSearchRecord rec) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("id", rec.cityID);
        item.put("name", rec.cityName + getUpdateStr(rec.cityID));
        item.put("city", rec.cityName);
        item.put("type", rec.cityType);
        item.put("size", CommonUtil.getSizeString(rec.size));
        item.put("ratio", getRatioString(rec.cityID));
        return item;
    }

    private String getRatioString(int cityId) {
        int ratio = getRatio(cityId);
        // Untouched cities show an empty percent; e.g. 57 gives "57%".
        return ratio == 0 ? "" : ratio + "%";
    }

    private int getRatio(int cityId) {
        MKOLUpdateElement ele = offline.getUpdateInfo(cityId);
        // No update info and 0% both give 0, so callers cannot tell them apart.
        return ele == null ? 0 : ele.ratio;
    }

    private String getUpdateStr(int cityId) {
        MKOLUpdateElement ele = offline.getUpdateInfo(cityId);
        // Marker only when the city has some downloaded data and is flagged for update.
        return ele == null ? "" : ele.ratio > 0 && ele.update ? " [新]" : "";
    }
}
