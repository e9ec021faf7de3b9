/*
 * Pages the user's medals in from the server, shows them in a grid, and returns the one tapped as
 * the activity result. A pull-to-refresh, started automatically after onCreate, calls
 * loadMedals(true), which resets the page and replaces the list. Reaching the end of the adapter
 * calls loadMedals(false) for the next page. Each response is parsed into Medal objects, padded
 * with a shared placeholder, and posted through the handler, which changes the list the adapter
 * shares and notifies it. Success and failure both end the refresh indicator through
 * refreshComplete.
 */
package im.xingzhe.activity.segment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.SimpleMedalAdapter;
import im.xingzhe.model.database.Medal;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.JsonUtils;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineMedalActivity extends BaseActivity {

    private TextView titleView;
    private Toolbar toolbar;
    private GridView gridView;
    private PtrFrameLayout refreshView;
    private LinearLayout rootLayout;

    private SimpleMedalAdapter adapter;
    private List<Medal> medals = new ArrayList<>();
    /**
     * One shared placeholder pads the rows; the click check compares by identity, so padding must
     * use this exact instance.
     */
    private final Medal emptyMedal = new Medal();

    /**
     * Page to request next; reset to 0 on a full reload and advanced only when a response fills a
     * whole page of pageSize items.
     */
    private int pageIndex = 0;
    private int pageSize = 24;
    private Handler handler = new Handler();

    /**
     * Posting through the handler, which was created on the activity's thread, keeps list and
     * adapter changes off the network callback's thread.
     */
    private void updateMedalList(final List<Medal> medals, final boolean isClear) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (isClear) {
                        MineMedalActivity.this.medals.clear();
                    }
                    MineMedalActivity.this.medals.addAll(medals);

                    // Padding is computed from this batch's size: a batch of 7 gives remain 1 and
                    // adds 2 placeholders, while a batch of 24 adds none.
                    int remain = medals.size() % 3;
                    if (remain > 0) {
                        for (int i = 0; i < 3 - remain; i++) {
                            MineMedalActivity.this.medals.add(emptyMedal);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadMedals(final boolean isClear) {

        if (isClear) {
            pageIndex = 0;
        }

        BiciHttpClient.requestMineMedal(new BiCiCallback() {
            @Override
            public void onResponseFail(String res) {
                super.onResponseFail(res);
                refreshComplete();
            }

            @Override
            public void onResponseString(String res) throws JSONException {
                refreshComplete();

                List<Medal> medals = new ArrayList<>();
                JSONObject jo = new JSONObject(res);
                JSONArray data = jo.getJSONArray("data");

                //还有更多
                if (data.length() >= pageSize) {
                    pageIndex++;
                    adapter.setLoadMoreEnabled(true);
                } else {
                    adapter.setLoadMoreEnabled(false);
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject medalJo = data.getJSONObject(i);
                    long mid = JsonUtils.getLongValue("mid", medalJo);
                    if (mid > 0) {
                        Medal medal = new Medal(medalJo);
                        medals.add(medal);
                    }
                }
                updateMedalList(medals, isClear);
            }
        }, pageSize, pageIndex);
    }

    private void autoRefresh() {
        if (refreshView != null) {
            // The refresh is posted with a 100 ms delay instead of starting inline; it triggers
            // onRefreshBegin, which performs the first load.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    private void bindView(View rootView) {
        titleView = rootView.findViewById(R.id.toolbar_title);
        toolbar = rootView.findViewById(R.id.toolbar);
        gridView = rootView.findViewById(R.id.gridview);
        refreshView = rootView.findViewById(R.id.refreshView);
        rootLayout = rootView.findViewById(R.id.activity_mine_medal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_medal);

        bindView(getWindow().getDecorView());

        setupActionBar(false);

        adapter = new SimpleMedalAdapter(this, medals);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                loadMedals(false);
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Placeholder cells do nothing; a real medal goes back to the caller under the
                // "medal" extra with RESULT_OK, and the activity closes.
                if (medals.get(position) == emptyMedal) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("medal", medals.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        final BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Hands the grid, not the given content view, to the default check, so a pull can
                // start only when the grid cannot scroll up.
                return super.checkCanDoRefresh(frame, gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMedals(true);
            }
        });

        autoRefresh();
    }

    public void refreshComplete() {
        // The load-more flag is cleared on the calling thread, while the pull header is finished
        // on the UI thread.
        adapter.setLoadingMoreFinished();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }
}
