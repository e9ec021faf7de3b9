/*
 * Shows a paged list of routes found on the server, searched either by keyword or by start and end
 * coordinates, as chosen by the "style" extra read in onCreate. Pull-to-refresh and the adapter's
 * load-end callback both call the two request methods. Those methods share the page counter and
 * pass parsed rows to updateData, which fills dorrorixList on the UI thread. Tapping a row either
 * opens a detail screen or, for a server type 2 route with no id, downloads it after a permission
 * or credits check. A finished download is parsed according to its URL suffix, reported in a toast
 * and then opened through the same startActivity overload.
 */
package im.xingzhe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.DorrorixInfoActivity;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.adapter.DorrorixNormalAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.manager.LevelPermissionMgr;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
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

public class DorrorixSearchResultActivity extends BaseActivity{

	@InjectView(R.id.listView)
    ListView listView;
    
	@InjectView(R.id.Title)
	TextView titleView;
	
	@InjectView(R.id.Button1)
	TextView nextBtn;
	
	@InjectView(R.id.refreshView)
	PtrFrameLayout refreshView;
	
	@InjectView(R.id.emptyBackground)
	View emptyBackground;
	
	private DorrorixNormalAdapter adapter;
	
	private String keyword;
	private double startLat;  //搜索时的起点纬度
    private double startLng;  //搜素时的起点经度
    private double endLat; //搜素时的终点纬度
    private double endLng; //搜素时的终点经度
    
    /**
     * Search mode from the "style" extra: SEARCH_TYPE_DORRORIX_ID selects the keyword search and
     * SEARCH_TYPE_ADDRESS the coordinate search.
     */
    private int SearchStyle;
    /**
     * Next page index to request; it is reset to 0 on pull-down and advanced only when a response
     * fills a whole page.
     */
    private int page = 0;
    /**
     * Page size sent with each request, and also the threshold that decides whether load-more
     * stays enabled.
     */
    private int LIMIT = 20;
    /**
     * Backing list shared with the adapter; it is changed only inside updateData's UI-thread
     * runnable, and row clicks index into it.
     */
    private List<Dorrorix> dorrorixList = new ArrayList<Dorrorix>();
    private Handler handler = new Handler();
    private List<Long> downloadings = new ArrayList<>();
    
    private final static int SEARCH_TYPE_DEFAULT = 0;
    private final static int SEARCH_TYPE_DORRORIX_ID = 1;
    private final static int SEARCH_TYPE_ADDRESS = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dorrorix_search_result);
		ButterKnife.inject(this);
		
		titleView.setText(R.string.dorrorix_search_list_title);
		nextBtn.setVisibility(View.GONE);
		
		// A missing extra yields SEARCH_TYPE_DEFAULT, which reads neither the keyword nor the
		// coordinates; coordinate extras that are missing read as 0.
		SearchStyle = getIntent().getIntExtra("style", SEARCH_TYPE_DEFAULT);   //1:按关键字搜索   2:按起终点位置搜索
        if (SearchStyle == SEARCH_TYPE_DORRORIX_ID) {
            keyword = getIntent().getStringExtra("keyword");
        } else if (SearchStyle == SEARCH_TYPE_ADDRESS) {
            startLat = getIntent().getDoubleExtra("startLat", 0);
            startLng = getIntent().getDoubleExtra("startLng", 0);
            endLat = getIntent().getDoubleExtra("endLat", 0);
            endLng = getIntent().getDoubleExtra("endLng", 0);
            Log.d("hh", startLat + "," + startLng + "," + endLat + "," + endLng);
        }
        // The adapter wraps this same list instance, so updateData only has to change dorrorixList
        // and call notifyDataSetChanged.
        adapter = new DorrorixNormalAdapter(this, dorrorixList);
		adapter.setFragmentType(6);
		adapter.setOnLoadEndListener(new OnLoadEndListener(){
			@Override
			public void onLoadEnd() {
				// Load-more requests pass false, so new rows are appended and page keeps its
				// advanced value; in the default style no further pages are requested here.
				if (SearchStyle == SEARCH_TYPE_DORRORIX_ID) {
                    requestSearchDorrorix(false);
                } else if (SearchStyle == SEARCH_TYPE_ADDRESS){
                    requestSearchDorrorixByPosition(false);
                }
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This indexes dorrorixList by row id, so it relies on the adapter returning the list
				// index as the item id.
				Dorrorix dorrorix = dorrorixList.get((int) id);
				// A route with server type 2 and no id goes through the download path; any other
				// route opens directly.
				if(dorrorix.getServerType() == 2 && dorrorix.getId() == null){
					downloadDorrorixWithCheck(dorrorix);
				}else{
					startActivity( dorrorix);
				}
			}
		});
		
		BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler(){

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// Only the keyword style takes the first branch; the address style and the default
            	// style both fall through to the coordinate search.
            	if (SearchStyle == SEARCH_TYPE_DORRORIX_ID) {
                    requestSearchDorrorix(true);
                } else {
                    requestSearchDorrorixByPosition(true);
                }
            }
        });
        // Starts the first load through the refresh handler, so the initial fetch runs as a
        // pull-down from page 0.
        autoRefresh();
	}
	

	private void autoRefresh() {
        if(null != refreshView) {
            // Posting on the view queues autoRefresh on the UI thread after 100 ms, and that call
            // reaches onRefreshBegin.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                	refreshView.autoRefresh();
                }
            }, 100);
        }
    }
	
	private void refreshComplete() {
		// Called from success and failure callbacks alike, so the load-more state and the
		// pull-down header are reset whatever the outcome; only the header call is moved onto the
		// UI thread.
		adapter.setLoadingMoreFinished();
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(refreshView != null)
                refreshView.refreshComplete();
			}
		});
	}
	
	private void startActivity( Dorrorix dorrorix){
		Intent intent;
		// Server type 2 routes open the multi-map screen with only the id. Other routes open the
		// info screen with a new Dorrorix that holds just the id, server id, title and uuid, so no
		// other field of the row is put into the parcel.
		if (dorrorix.getServerType() == 2) {
            intent = new Intent(this, RouteDetailMultiMapActivity.class);
            intent.putExtra("dorrorix_id", dorrorix.getId());
        } else {
            intent = new Intent(this, DorrorixInfoActivity.class);
            Dorrorix dorrorix1 = new Dorrorix();
            dorrorix1.setId(dorrorix.getId());
            dorrorix1.setServerId(dorrorix.getServerId());
            dorrorix1.setTitle(dorrorix.getTitle());
            dorrorix1.setUuid(dorrorix.getUuid());
            intent.putExtra("dorrorix", (Parcelable) dorrorix1);
        }

        startActivityForResult(intent, 0x004c);
	}
	
	/**
     * 按关键字搜索路书列表
     */
    private void requestSearchDorrorix(final boolean bPullDown) {
        if (bPullDown) {
            // A pull-down restarts from the first page; the request below sends the current page,
            // and the response handler advances it afterwards.
            page = 0;
        }
        BiCiCallback callback = new BiCiCallback(this) {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                refreshComplete();
            }

            @Override
            public void onResponseString(String string) throws JSONException {
            	// This local list shadows the dorrorixList field, so parsed rows reach the screen
            	// only through updateData.
            	List<Dorrorix> dorrorixList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(string);
                    // A full page keeps paging open: with LIMIT 20, a response of 20 rows moves
                    // page from 0 to 1 and enables load-more, while 7 rows leave page unchanged
                    // and disable it.
                    if (jsonArray.length() >= LIMIT) {
                        ++page;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }

                    for (int i = 0; i < jsonArray.length();
                         ++i) {
                        Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonArray.getJSONObject(i), false);
                        dorrorixList.add(dorrorix);
                    }

                } catch (JSONException e) {
                    // On a parse error the rows parsed so far are still passed on. If the array
                    // itself fails to parse, the list is empty, and for a pull-down that clears
                    // the screen and shows the empty background.
                    e.printStackTrace();
                }
                 updateData(dorrorixList, bPullDown);
                refreshComplete();
            }
        };
        BiciHttpClient.searchDorrorix(callback, keyword, 0, page, LIMIT);
    }
    
    /**
     * 通过起点和终点的经纬度搜索路书
     */
    private void requestSearchDorrorixByPosition(final boolean bPullDown){
        if (bPullDown) {
            page = 0;
        }

        // searchType depends on which points are set, and a coordinate counts only if it is
        // greater than zero. Both points give 6, only the start gives 4, only the end gives 5, and
        // neither leaves 0. For example, a start of (30.2, 120.1) with an end of (0, 0) gives 4.
        int searchType = 0;
        if (startLat > 0 && startLng > 0 && endLat > 0 && endLng > 0) {
            searchType = 6;
        } else if (startLat > 0 && startLng > 0 ) {
            searchType = 4;
        } else if (endLat > 0 && endLng > 0) {
            searchType = 5;
        }

        BiCiCallback callback1 = new BiCiCallback(this) {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                refreshComplete();
            }

            @Override
            public void onResponseString(String string) throws JSONException {

            	// Same parsing and paging rules as the keyword search: a full page advances page
            	// and enables load-more, and rows parsed before a JSON error are still shown.
            	List<Dorrorix> dorrorixList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(string);
                    if (jsonArray.length() >= LIMIT) {
                        ++page;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonArray.getJSONObject(i), false);
                        dorrorixList.add(dorrorix);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                updateData(dorrorixList, bPullDown);
                refreshComplete();
            }
        };
        BiciHttpClient.searchDorrorixByStartEndPosition(callback1, searchType, startLat, startLng, endLat, endLng, page, LIMIT);
    }
    
    /**
     * A null list changes nothing. needClean replaces the rows instead of appending. The empty
     * view follows the size of the whole list.
     */
    private void updateData(final List<Dorrorix> lushus, final boolean needClean) {
		if(lushus != null){
			// The list and the adapter are changed only inside this runnable on the UI thread,
			// whatever thread delivers the response.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (adapter != null) {
						if(needClean){
							dorrorixList.clear();
						}
						dorrorixList.addAll(lushus);
						adapter.notifyDataSetChanged();
						
						if(dorrorixList.size() > 0){
							emptyBackground.setVisibility(View.GONE);
						}else{
							emptyBackground.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}
    
    private void downloadDorrorixWithCheck(final Dorrorix dorrorix) {
    	// A route marked as export, or a passing permission check, downloads without credits;
    	// otherwise the user is asked to spend credits.
    	if(dorrorix.isExport() || LevelPermissionMgr.getInstance().checkPermission(1)){
    		downloadDorrorix(dorrorix, false);
    	}else{
    		showCreditsDialog(dorrorix);
    	}
	}

    /*
	 * 下载路书，解析后关闭等待对话框，并跳转到路书显示界面
	 */
	private void downloadDorrorix(final Dorrorix dorrorix, final boolean needCredits) {
		showMyProgressDialog(R.string.dialog_downloading);
		// Source type 2 is set before the request, so parseDirection receives it below.
		dorrorix.setSourceType(2);
		BiCiCallback mNetCallback = new BiCiCallback() {
            // Holds the URL of the answered request. onResponse fills it before super.onResponse
            // runs, so it is already set if that call leads on to onResponseString.
            String requestUrl = null;

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                DorrorixSearchResultActivity.this.closeWaitingDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                requestUrl = response.request().url().toString();
                super.onResponse(response);
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                Log.v("zdf", "downloadDorrorix, requestUrl = " + requestUrl);

                // The parser is picked by the lowercased URL suffix. When getHttpDomain() is 1 the
                // suffixes are .gpx and .json, otherwise .gpxtest and .jsontest; any other suffix
                // falls back to GPX parsing.
                if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".gpx" : ".gpxtest")) {
                    DorrorixUtil.parseGpxFile(string, dorrorix);
                } else if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest")) {
                    DorrorixUtil.parseDirection(string, null, dorrorix, dorrorix.getSourceType());
                } else {
                    DorrorixUtil.parseGpxFile(string, dorrorix);
                }

                DorrorixSearchResultActivity.this.closeWaitingDialog();
                // Result code 4352 goes back to the activity that started this one, and the
                // broadcast below is sent only after the toast and the navigation.
                setResult(4352);
                processPermissionResponse(dorrorix, needCredits);
                App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
            }
        };
        BiciHttpClient.downloadDorrorix2(mNetCallback, dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
	}
	
	
    /**
     * 导出成功后，text提示
     * @param dorrorix
     */
    public void processPermissionResponse(Dorrorix dorrorix, boolean needCredits) {
		// Success is judged by the id that parsing left on the route: a null id gives the failure
		// toast and no navigation.
		if(dorrorix == null || dorrorix.getId() == null){
			App.getContext().showMessage(R.string.mine_level_toast_export_to_dorrorix_failed);
			return;
		}
		
		String toastText = getString(R.string.mine_level_toast_export_to_dorrorix_successful);
		
		
		// A credits download appends the credits cost from the consume rule. A free download first
		// updates permission 1 for routes that are not marked as export, then appends the count
		// from LevelHP. Each append is skipped when its source object is null.
		if(needCredits){
			//消耗积分成功
			RuleConsume ruleConsume = LevelPermissionMgr.getInstance().getRule().getRuleConsume();
			if(ruleConsume != null){
				toastText += getString(R.string.mine_level_toast_consume_credits, ruleConsume.getWorkoutExport());
			}
		}else{
			if(!dorrorix.isExport()){
				LevelPermissionMgr.getInstance().updatePermisstion(1);
			}
			LevelHP levelHP = LevelPermissionMgr.getInstance().getLevelHP();
			if(levelHP != null){
				toastText += getString(R.string.mine_level_toast_consume_count, levelHP.getWorkoutExport());
			}
		}
		
		App.getContext().showMessage(toastText);
		startActivity( dorrorix);
	}
    
    /**
     * 消耗积分对话框
     * @param dorrorix
     */
    public void showCreditsDialog(final Dorrorix dorrorix) {
		BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this);
		builder.setMessage("当日免费转路书已超过次数限制，是否花费10积分下载？");
		builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming repeats the download with needCredits true, which selects the credits
				// branch in processPermissionResponse; cancel only closes the dialog.
				downloadDorrorix(dorrorix, true);
			}
			
		});
		builder.setNegativeButton(R.string.dialog_btn_cancel, null);
		builder.show();
	}
}
