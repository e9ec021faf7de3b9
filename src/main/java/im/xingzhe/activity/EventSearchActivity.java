/*
 * Searches events by keyword and shows them page by page. A new search (button, keyboard action or
 * refresh) resets paging to page 0. Reaching the list end requests the next page with the same
 * keyword. Each response is parsed into Event objects, which are saved and then appended to the
 * shared events list. The refresh indicator and load-more state are reset after every request,
 * whether it succeeds or fails.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.EventListAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.database.Event;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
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
import org.json.JSONObject;

public class EventSearchActivity extends BaseActivity {

    private EditText searchEdit;
    private ListView listView;
    private PtrFrameLayout refreshView;
    private View searchBtn;
    private View searchEditView;

    private EventListAdapter adapter;
    /**
     * The list the adapter was built with; it is changed in place and the adapter notified, and
     * onDestroy clears it and sets it to null.
     */
    private List<Event> events = new ArrayList<Event>();

    // 为获取更多记录使用，初始值从0开始
    private int page = 0;

    // 每页获取10条数据
    public final static int LIMIT = 10;

    private void setupListViews() {
        adapter = new EventListAdapter(events);
        // Fires when the list is scrolled to its end and loads the next page for whatever keyword
        // is currently typed, without clearing.
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                String keyword = searchEdit.getText().toString();
                loadData(keyword, false);
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped event and marks the launch as coming from
                // search.
                Event event = events.get((int)id);
                if (event != null) {
                    Intent intent = new Intent(EventSearchActivity.this, EventDetailActivity.class);
                    intent.putExtra("event_id", event.getEventId());
                    intent.putExtra("is_search_click", true);
                    startActivity(intent);
                }
            }
        });

        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                String keyword = searchEdit.getText().toString();
                loadData(keyword, true);
            }
        });
    }

    /**
     * Empty or null results only show the no-result toast, so the list keeps whatever it already
     * showed. The list changes are posted to the UI thread.
     */
    private synchronized void showResults(final List<Event> results, final boolean reset) {
        if (results != null && results.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        // A new search clears the old results first; the events null checks cover
                        // a response arriving after onDestroy.
                        if (reset && events != null) {
                            events.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (events != null) {
                            events.addAll(results);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            App.getContext().showMessage(R.string.event_search_toast_no_result);
        }
    }

    private void bindView(View root) {
        this.searchEdit = (EditText)root.findViewById(R.id.searchEdit);
        this.listView = (ListView)root.findViewById(R.id.listView);
        this.refreshView = (PtrFrameLayout)root.findViewById(R.id.refreshView);
        this.searchBtn = root.findViewById(R.id.searchBtn);
        this.searchEditView = root.findViewById(R.id.searchEdit);

        this.searchBtn.setOnClickListener(view -> onSearchClick());
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onEditorSearch();
            }
        });
    }

    private void onSearchClick() {
        String keyword = this.searchEdit.getText().toString();
        loadData(keyword, true);
    }

    /**
     * Called from both the failure and response paths, so load-more and the pull header always
     * leave their loading state.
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

    boolean onEditorSearch() {
        String keyword = searchEdit.getText().toString();
        loadData(keyword, true);
        // Returning false reports the editor action as not consumed, even though the search has
        // already started.
        return false;
    }

    public void loadData(String keyword, final boolean clearData) {
        if (clearData) {
            // Only a new search rewinds to page 0; a load-more call keeps the current page.
            page = 0;
        }
        // Captured so the callback advances from the page that was actually requested.
        final int requestPage = page;
        BiciHttpClient.searchActivitys(new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                refreshComplete();
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The finally block ensures refreshComplete runs even when the base class's
                    // response handling throws.
                    super.onResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    refreshComplete();
                }
            }

            @Override
            public void onResponseString(String s) {
                List<Event> events = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray data = object.getJSONArray("data");
                    //当加载到最后一页的时候把不再加载更多
                    if (data.length() >= LIMIT) {
                        // A full page suggests more may follow: 10 results on page 0 move to page
                        // 1 and keep load-more on, while 7 results turn it off.
                        page = requestPage + 1;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                    for (int i = 0; i < data.length(); i++) {
                        Event event = Event.createByJson(data.getJSONObject(i));
                        // Each parsed event is saved locally before it is shown.
                        event.save();
                        events.add(event);
                    }
                } catch (JSONException e) {
                    // A parse error keeps the events parsed so far; if none were parsed,
                    // showResults shows the no-result toast.
                    e.printStackTrace();
                }
                showResults(events, clearData);
            }
        }, keyword, this.page, LIMIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search);
        bindView(getWindow().getDecorView());
        autoFitStatusBarIconColor();
        setupListViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and dropping the list makes late search callbacks skip their list updates.
        if (this.events != null) {
            this.events.clear();
            this.events = null;
        }
    }

}
