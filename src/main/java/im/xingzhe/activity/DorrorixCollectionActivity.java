/*
 * Shows the Dorrorix entries marked as collected, fetched from the server with pull-to-refresh.
 * onCreate wires the list and a BikeHeader refresh header, then triggers a refresh 100 ms later.
 * Each refresh calls requestCollectionList, whose callback parses the JSON array into entries
 * flagged as collected and replaces the list contents on the UI thread. Tapping an entry opens
 * DorrorixInfoActivity for a result, and returning from it refreshes again. The empty background
 * is shown when the server returns no entries.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.DorrorixNormalAdapter;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.activity.DorrorixInfoActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorrorixCollectionActivity extends BaseActivity {

    private ImageView searchView;
    private ImageView createView;
    private TextView titleView;
    private ListView collectionList;
    private DorrorixNormalAdapter adapter;
    private PtrFrameLayout refreshView;
    private RelativeLayout emptyBackground;
    private List<Dorrorix> dorrorixList = new ArrayList<>();

    /**
     * Any result for this request code, whatever the result code, triggers a reload.
     */
    private final int REQUEST_CODE_INTENT_TO_LUSHUINFO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_collection);
        bindView(getWindow().getDecorView());

        searchView.setVisibility(View.GONE);
        createView.setVisibility(View.GONE);
        titleView.setText(R.string.dorrorix_title_collection);

        adapter = new DorrorixNormalAdapter(this, dorrorixList);
        adapter.setFragmentType(2);
        collectionList.setAdapter(adapter);
        collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Uses the row id as the index into dorrorixList.
                Dorrorix dorrorix = dorrorixList.get((int) id);
                Intent intent = new Intent(DorrorixCollectionActivity.this, DorrorixInfoActivity.class);
                // The cast selects the Parcelable overload of putExtra; it fails at runtime unless
                // Dorrorix implements Parcelable.
                intent.putExtra("dorrorix", (Parcelable) dorrorix);
                DorrorixCollectionActivity.this.startActivityForResult(intent,
                        REQUEST_CODE_INTENT_TO_LUSHUINFO);
            }
        });
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout refreshView) {
                requestCollectionList();
            }
        });
        autoRefresh();
    }

    /**
     * setLoadingMoreFinished runs on the calling thread, while the header reset is posted to the
     * UI thread.
     */
    private void refreshComplete() {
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
     * autoRefresh on the frame shows the header and calls onRefreshBegin, which starts
     * requestCollectionList.
     */
    public void autoRefresh() {
        if (refreshView != null) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    public void requestCollectionList() {
        BiciHttpClient.requestCollectionDorrorixList(new BiCiCallback() {
            @Override
            public void onResponseString(String response) throws JSONException {
                // On success refreshComplete runs here and again in refreshUIWithServer, so the
                // header is reset twice.
                refreshComplete();
                List<Dorrorix> serverLushus = new ArrayList<>();

                // A parse failure partway keeps the entries already parsed, and they are still
                // shown below.
                try {
                    org.json.JSONArray jsonArray = new JSONArray(response);
                    for (int count = 0; count < jsonArray.length(); count ++) {
                        JSONObject dorrorix = jsonArray.getJSONObject(count);
                        Dorrorix ln = Dorrorix.parseDorrorixByServer(dorrorix, true);
                        // Each parsed entry is flagged as collected before it is shown.
                        ln.setIsCollected(true);
                        serverLushus.add(ln);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // needClean true makes the UI step replace the current list rather than append to
                // it.
                refreshUIWithServer(serverLushus, true);
            }

            @Override
            public void onResponseFail(String error) {
                super.onResponseFail(error);
                // On failure the list keeps its current contents; only a message is shown and the
                // header reset.
                App.getContext().showMessage("请求失败！");
                refreshComplete();
            }
        });
    }

    /**
     * Posts to the UI thread because dorrorixList is shared with the adapter and views may only be
     * changed there.
     */
    private void refreshUIWithServer(final List<Dorrorix> remoteDorrorixList, final boolean needClean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Emptiness is judged by the new batch, not the merged list; with needClean true
                // both have the same size.
                emptyBackground.setVisibility(
                        remoteDorrorixList.size() == 0 ? View.VISIBLE : View.GONE
                );
                if (needClean) {
                    dorrorixList.clear();
                }
                dorrorixList.addAll(remoteDorrorixList);
                adapter.notifyDataSetChanged();
                refreshComplete();
            }
        });
    }

    /**
     * Clicking the collectionDorrorix view only closes this screen.
     */
    private void onMakeDorrorixClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code, including when the user simply backs out of the detail
        // screen.
        if (requestCode == REQUEST_CODE_INTENT_TO_LUSHUINFO) {
            autoRefresh();
        }
    }

    private View mCollectionDorrorix;
    private void bindView(View view) {
        searchView = (ImageView) view.findViewById(R.id.searchView);
        createView = (ImageView) view.findViewById(R.id.createView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        collectionList = (ListView) view.findViewById(R.id.collectionList);
        refreshView = (PtrFrameLayout) view.findViewById(R.id.refreshView);
        emptyBackground = (RelativeLayout) view.findViewById(R.id.emptyBackground);
        mCollectionDorrorix = view.findViewById(R.id.collectionDorrorix);
        mCollectionDorrorix.setOnClickListener(btn -> onMakeDorrorixClick());
    }
}
