/*
 * Lists dorrorix search results, by keyword or by start/end coordinates as the "style" extra
 * selects, and fetches pages of LIMIT rows from BiciHttpClient into dorrorixList. A
 * pull-to-refresh resets page to 0 and replaces the list, and the adapter's load-end callback
 * fetches the next page and appends it. Tapping a row first checks storage permission and asks for
 * it if needed. The row then either opens its detail screen or, for a server entry with no local
 * id, is downloaded, sometimes after a credits dialog. It is parsed by URL extension, usage is
 * reported in a toast, and the detail screen opens.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.adapter.DorrorixNormalAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.manager.LevelPermissionMgr;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.activity.DorrorixInfoActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.RxPermissionUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class DorrorixSearchResultActivity extends BaseActivity {
    private ListView listView;
    private PtrFrameLayout refreshView;
    private DorrorixNormalAdapter adapter;
    private List<Dorrorix> dorrorixList;
    /**
     * Index of the next page to request. A pull-down resets it to 0, and a response advances it
     * only when a full page arrived.
     */
    private int page = 0;
    /**
     * Page size; a response with at least this many rows is taken to mean more pages exist.
     */
    private int LIMIT = 20;
    /**
     * Holds the "style" extra: SEARCH_TYPE_DORRORIX_ID reads keyword, SEARCH_TYPE_ADDRESS reads
     * the four coordinates, and any other value reads neither.
     */
    private int SearchStyle;
    private double startLat, startLng, endLat, endLng;
    private String keyword;
    private View emptyBackground;
    private static final int SEARCH_TYPE_DEFAULT = 0;
    private static final int SEARCH_TYPE_DORRORIX_ID = 1;
    private static final int SEARCH_TYPE_ADDRESS = 2;

    public DorrorixSearchResultActivity() {
        // The list is created once here and afterwards only cleared or appended to, so the
        // reference passed to the adapter in onCreate remains the same object.
        this.dorrorixList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_search_result);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        SearchStyle = getIntent().getIntExtra("style", SEARCH_TYPE_DEFAULT);
        if (SearchStyle == SEARCH_TYPE_DORRORIX_ID) {
            keyword = getIntent().getStringExtra("keyword");
        } else if (SearchStyle == SEARCH_TYPE_ADDRESS) {
            // Missing extras read as 0, which requestSearchDorrorixByPosition treats as "point not
            // set".
            startLat = getIntent().getDoubleExtra("startLat", 0);
            startLng = getIntent().getDoubleExtra("startLng", 0);
            endLat = getIntent().getDoubleExtra("endLat", 0);
            endLng = getIntent().getDoubleExtra("endLng", 0);
            Log.d("hh", startLat + "," + startLng + "," + endLat + "," + endLng);
        }
        adapter = new DorrorixNormalAdapter(DorrorixSearchResultActivity.this, dorrorixList);
        adapter.setFragmentType(6);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Load-more fetches the next page without clearing the list; a style other than 1
                // or 2 never loads more.
                if (SearchStyle == SEARCH_TYPE_DORRORIX_ID) {
                    requestSearchDorrorix(false);
                } else if (SearchStyle == SEARCH_TYPE_ADDRESS) {
                    requestSearchDorrorixByPosition(false);
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Dorrorix dorrorix = dorrorixList.get((int) id);

                // Storage permission is required before opening or downloading. Without it, the
                // dialog offers to request it, and a grant re-enters downloadAndTurnToDetail with
                // the same entry.
                if (checkPermisstion()) {
                    downloadAndTurnToDetail(dorrorix);
                } else {
                    showPermissionDialog(dorrorix);
                }
            }
        });

        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Unlike load-more, any style other than 1, including the default 0, refreshes
                // through the position search.
                if (SearchStyle == SEARCH_TYPE_DORRORIX_ID) {
                    requestSearchDorrorix(true);
                } else {
                    requestSearchDorrorixByPosition(true);
                }
            }
        });

        // The first page is loaded by triggering the refresh UI, so it goes through onRefreshBegin
        // with bPullDown true and page reset to 0.
        autoRefresh();
    }

    private void downloadAndTurnToDetail(Dorrorix dorrorix) {
        // Only server-type 2 entries without a local id must be downloaded first; every other
        // entry opens directly.
        if (dorrorix.getServerType() == 2 && dorrorix.getId() == null) {
            // 下载服务器路书
            downloadDorrorixWithCheck(dorrorix);
        } else {
            startActivity(dorrorix);
        }
    }

    private void autoRefresh() {
        if (null != refreshView) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    private void refreshComplete() {
        // The load-more state is reset on the calling thread, while the refresh header is finished
        // on the UI thread. This is called after both success and failure, so neither indicator is
        // left running.
        adapter.setLoadingMoreFinished();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    refreshView.refreshComplete();
                }
            }
        });
    }

    /**
     * 跳转至路书详情
     *
     * @param dorrorix
     */
    private void startActivity(Dorrorix dorrorix) {
        // This overload takes a Dorrorix, so calls that pass an Intent still reach the framework
        // method. Type 2 opens the map detail by id; other types open DorrorixInfoActivity with a
        // copy that carries only id, server id, title and uuid.
        Intent intent;
        if (dorrorix.getServerType() == 2) {
            // 服务器(网页) route
            intent = new Intent(this, RouteDetailMultiMapActivity.class);
            intent.putExtra("dorrorix_id", dorrorix.getId());
        } else {
            intent = new Intent(this, DorrorixInfoActivity.class);
            intent.putExtra("search_click", true);
            Dorrorix searchDorrorix = new Dorrorix();
            searchDorrorix.setId(dorrorix.getId());
            searchDorrorix.setServerId(dorrorix.getServerId());
            searchDorrorix.setTitle(dorrorix.getTitle());
            searchDorrorix.setUuid(dorrorix.getUuid());
            intent.putExtra("dorrorix", (Parcelable) searchDorrorix);
        }
        startActivityForResult(intent, 76);
    }


    private void requestSearchDorrorix(final boolean bPullDown) {
        // A pull-down restarts at page 0; load-more keeps the page left by the last full response.
        if (bPullDown) {
            page = 0;
        }
        // page is read when the call is made, so the value sent is the one set by the reset above
        // or by the previous full page.
        BiciHttpClient.searchDorrorix(new BiCiCallback(this) {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                refreshComplete();
            }

            @Override
            public void onResponseString(String json) throws JSONException {
                List<Dorrorix> lushus = new ArrayList<Dorrorix>();
                // If parsing fails partway, the rows parsed before the bad element are kept and
                // passed on. A body that is not a JSON array yields an empty list, which clears
                // the results on a pull-down.
                try {
                    JSONArray jLushus = new JSONArray(json);
                    // Example with LIMIT 20: a reply of 20 rows moves page from 0 to 1 and keeps
                    // load-more on; a following reply of 7 rows leaves page at 1 and turns
                    // load-more off.
                    if (jLushus.length() >= LIMIT) {
                        page++;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                    Dorrorix dorrorix;
                    for (int i = 0; i < jLushus.length(); i++) {
                        dorrorix = Dorrorix.parseDorrorixByServer(jLushus.getJSONObject(i), false);
                        lushus.add(dorrorix);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateData(lushus, bPullDown);

                refreshComplete();
            }

        }, keyword, SEARCH_TYPE_DEFAULT, page, LIMIT);
    }

    private void requestSearchDorrorixByPosition(final boolean bPullDown) {
        if (bPullDown) {
            page = 0;
        }
        int type;
        // A point counts as set only when both its latitude and longitude are above 0. Example:
        // start (30.5, 114.3) with end left at 0 gives type 4; both points set gives 6, only the
        // end gives 5, and neither gives SEARCH_TYPE_DEFAULT.
        if (startLat > 0 && startLng > 0 && endLat > 0 && endLng > 0) {
            type = 6;
        } else if (startLat > 0 && startLng > 0) {
            type = 4;
        } else if (endLat > 0 && endLng > 0) {
            type = 5;
        } else {
            type = SEARCH_TYPE_DEFAULT;
        }
        BiciHttpClient.searchDorrorixByStartEndPosition(new BiCiCallback(this) {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                refreshComplete();
            }

            @Override
            public void onResponseString(String json) throws JSONException {
                List<Dorrorix> lushus = new ArrayList<Dorrorix>();
                try {
                    // Parsing and paging follow the same rules as the keyword search above.
                    JSONArray jLushus = new JSONArray(json);
                    if (jLushus.length() >= LIMIT) {
                        page++;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                    Dorrorix dorrorix;
                    for (int i = 0; i < jLushus.length(); i++) {
                        dorrorix = Dorrorix.parseDorrorixByServer(jLushus.getJSONObject(i), false);
                        lushus.add(dorrorix);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateData(lushus, bPullDown);

                refreshComplete();

            }
        }, type, startLat, startLng, endLat, endLng, page, LIMIT);
    }


    private void updateData(final List<Dorrorix> lushus, final boolean needClean) {
        // A null list leaves the current results untouched.
        if (lushus == null) {
            return;
        }
        // The list and adapter are changed only on the UI thread. needClean true replaces the
        // results, and false appends the new page after the existing rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (needClean) {
                        dorrorixList.clear();
                    }
                    dorrorixList.addAll(lushus);
                    adapter.notifyDataSetChanged();
                    // The empty view follows the size of the whole list.
                    if (dorrorixList.size() > 0) {
                        emptyBackground.setVisibility(View.GONE);
                    } else {
                        emptyBackground.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 下载路书
     */
    private void downloadDorrorixWithCheck(final Dorrorix dorrorix) {
        // An entry that is already exported, or a granted level permission 1, downloads without
        // credits; otherwise the user must first confirm spending credits.
        if (dorrorix.isExport() || LevelPermissionMgr.getInstance().checkPermission(1)) {
            // 不需要校验权限
            downloadDorrorix(dorrorix, false);
        } else {
            // 显示消耗积分弹窗
            showCreditsDialog(dorrorix);
        }
    }

    private void downloadDorrorix(final Dorrorix dorrorix, final boolean needCredits) {
        showMyProgressDialog(R.string.dialog_downloading);
        // The source type is set to 2 before the request, and the direction parser later receives
        // it through getSourceType.
        dorrorix.setSourceType(2);
        BiciHttpClient.downloadDorrorix2(
                new BiCiCallback() {

                    String requestUrl = null;

                    @Override
                    public void onFailure(Request request, IOException e) {
                        super.onFailure(request, e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The final request URL is stored before super.onResponse runs, so any
                        // onResponseString call made from it can pick a parser by the URL's
                        // extension.
                        requestUrl = response.request().url().toString();

                        super.onResponse(response);
                    }

                    @Override
                    public void onResponseString(String response) throws JSONException {
                        Log.v("zdf", "downloadDorrorix, requestUrl = " + requestUrl);
                        // The lowercased URL picks the parser: .gpx or .gpxtest parses GPX, .json
                        // or .jsontest parses directions, and any other ending falls back to GPX.
                        // For example, a URL ending in ".JSON" goes to parseDirection.
                        if (requestUrl.toLowerCase().endsWith(".gpx") || requestUrl.toLowerCase().endsWith(".gpxtest")) {
                            DorrorixUtil.parseGpxFile(response, dorrorix);
                        } else if (requestUrl.toLowerCase().endsWith(".json") || requestUrl.toLowerCase().endsWith(".jsontest")) {
                            DorrorixUtil.parseDirection(response, null, dorrorix, dorrorix.getSourceType());
                        } else {
                            DorrorixUtil.parseGpxFile(response, dorrorix);
                        }
                        dismissLoadingDialog();

                        // Result code 4352 is set for the caller whether or not parsing produced
                        // an id.
                        setResult(4352);

                        processPermissionResponse(dorrorix, needCredits);
                        // The broadcast is sent after processPermissionResponse, even when that
                        // method reported failure.
                        App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
                    }

                }, dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());

    }

    /**
     * 处理 权限校验结果
     *
     * @param needCredits
     */
    public void processPermissionResponse(final Dorrorix dorrorix, boolean needCredits) {
        // A download counts as successful only if parsing left the entry with a local id;
        // otherwise a failure toast is shown and no detail screen opens.
        if (null == dorrorix || dorrorix.getId() == null) {
            App.getContext().showMessage(R.string.mine_level_toast_export_to_dorrorix_failed);
            return;
        }
        // 下载成功
        String msg = getString(R.string.mine_level_toast_export_to_dorrorix_successful);
        // With credits, the toast adds the credit cost from the consume rule. Without credits, it
        // adds the remaining count from LevelHP, read after any update below. Either part is left
        // out when its source is null.
        if (needCredits) {
            // 消耗积分
            RuleConsume ruleConsume = LevelPermissionMgr.getInstance().getRule().getRuleConsume();
            if (null != ruleConsume) {
                msg += getString(R.string.mine_level_toast_consume_credits, ruleConsume.getWorkoutExport());
            }
        } else {
            if (dorrorix.isExport() == false) {
                // 更新权限，消耗1次转路书次数
                LevelPermissionMgr.getInstance().updatePermisstion(1);
            }
            LevelHP hp = LevelPermissionMgr.getInstance().getLevelHP();
            if (null != hp) {
                msg += getString(R.string.mine_level_toast_consume_count, hp.getWorkoutExport());
            }
        }
        App.getContext().showMessage(msg);
        // 跳转至路书详情
        startActivity(dorrorix);

    }


    /**
     * 显示消耗积分下载路书的弹窗
     */
    public void showCreditsDialog(final Dorrorix dorrorix) {
        // OK downloads with needCredits true; cancel only closes the dialog.
        new BiciAlertDialogBuilder(this)
                .setMessage("当日免费转路书已超过次数限制，是否花费10积分下载？")
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadDorrorix(dorrorix, true);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();

    }

    // 判断当前是否已获取权限
    private boolean checkPermisstion() {
        if (RxPermissionUtil.getInstance().checkPermission(this,
                RxPermissionUtil.getStoragePermissions())) {
            return true;
        } else {
            return false;
        }
    }

    private void showPermissionDialog(final Dorrorix dorrorix) {
        new BiciAlertDialogBuilder(this)
                .setTitle(getString(R.string.permission_request_permission_tips))
                .setMessage(getResources().getString(R.string.permission_dorrorix_need_storage))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermission(dorrorix);
                    }
                }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
            // Skipping does nothing, so the tapped entry is not opened.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    // 申请权限
    private void requestPermission(final Dorrorix dorrorix) {
        RxPermissionUtil.getInstance().setPermissions(RxPermissionUtil.getStoragePermissions())
                .permissionRequestEachCombined(this, new RxPermissionUtil.PermissionCallBack() {
                    @Override
                    public void granted() {
                        // On a grant, the tap is replayed through downloadAndTurnToDetail; on a
                        // denial, it is dropped.
                        downloadAndTurnToDetail(dorrorix);
                    }

                    @Override
                    public void deny() {
                    }
                });
    }

    private void bindView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        refreshView = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);
        emptyBackground = rootView.findViewById(R.id.emptyBackground);
    }
}
