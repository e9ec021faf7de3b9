/*
 * Shows a paged list of events in one of three modes (nearby, the user's own, recent), with
 * pull-to-refresh and load-more, and can also act as a picker that returns an event. setType sets
 * listType and shows rows from the local Event queries at once. loadData requests pages of LIMIT
 * for that mode, saves each parsed Event, and merges the rows into the shared events list through
 * the handler. It moves to the next page only after a full page arrives. onResume reloads the
 * user's own list when the logged-in user id changes. When intentType is 3, a tap asks whether to
 * share the event and returns its id, title and cover to the host activity; otherwise it opens the
 * event detail screen.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.adapter.EventListAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.database.Event;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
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
import org.json.JSONObject;

public class EventListFragment extends BaseFragment {

    /**
     * List modes held in listType; any other value is treated as nearby in both loadCacheData and
     * loadData.
     */
    public static final int LIST_TYPE_NEARBY = 0;
    public static final int LIST_TYPE_MY = 1;
    public static final int LIST_TYPE_OTHER = 2;

    /**
     * Page size for server requests and the row cap for each cached query.
     */
    public static final int LIMIT = 10;

    private View rootView;
    private ListView listView;
    private PtrFrameLayout ptrLayout;

    private Handler handler = new Handler();
    /**
     * Selects both the cached query and the server request; it is saved and restored through the
     * "list_type" bundle key.
     */
    private int listType;
    private EventListAdapter eventAdapter = null;
    private List<Event> events = new ArrayList<>();

    /**
     * Never changed in this class, so recent-event requests always send 0 here.
     */
    private int recentOffset = 0;

    /**
     * Last seen user id; onResume compares it with the current one to spot an account change.
     */
    private long userId = 0;

    /**
     * Zero-based page for the next request; reset on reload and advanced after each full page.
     */
    private int pageIndex = 0;

    /**
     * Only the first server response gets the 403 check in onResponse.
     */
    private boolean firstLoad = true;
    /**
     * Value 3 turns a tap into the share-and-return flow; every other value opens the detail
     * screen.
     */
    private int intentType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores listType before initViews so the adapter gets the right mode after recreation.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt("list_type", listType);
        }
        rootView = inflater.inflate(R.layout.fragment_event_list, container, false);
        bindViews(rootView);
        initViews();
        // Stores the current user id so that onResume reloads only on a real account change.
        userId = App.getContext().getUserId_2();
        return rootView;
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        ptrLayout = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);
    }

    /**
     * 直接显示
     */
    public void loadCacheData() {
        // Rows come from local queries, so something shows before the network answers.
        List<Event> vents = null;
        switch (listType) {
            case LIST_TYPE_MY:
                vents = Event.getMyEvent(LIMIT);
                break;
            case LIST_TYPE_OTHER:
                vents = Event.getRecentlyEvent(LIMIT);
                break;
            case LIST_TYPE_NEARBY:
            default:
                vents = Event.getNearbyEvent(LIMIT);
                break;
        }
        // Cached rows replace the list. If eventAdapter is still null when the post runs, they are
        // dropped.
        addEvents(vents, true);
    }

    private void initViews() {
        eventAdapter = new EventListAdapter(events);
        // The mode is set once when the adapter is created; a later setType does not update it.
        eventAdapter.setListType(listType);
        eventAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                loadData(false);
            }
        });
        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes events by the row id the adapter reports; the null check skips empty
                // slots.
                Event event = events.get((int) id);
                if (event != null) {
                    //选择活动分享
                    if (intentType == 3) {
                        showShareDialog(event);
                    } else {
                        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                        intent.putExtra("event_id", event.getEventId());
                        intent.putExtra("activity_partner", true);
                        // Started from the host activity, so its onActivityResult receives the
                        // result with request code 76, not this fragment.
                        getActivity().startActivityForResult(intent, 76);
                    }
                }
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        // Each new view triggers an animated refresh that reloads from page 0.
        autoRefresh();
    }

    private void autoRefresh() {
        // ptrLayout is null before onCreateView, and then nothing is scheduled.
        if (ptrLayout != null) {
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 100);
        }
    }

    private void showShareDialog(final Event event) {
        // The event title is placed into the string resource for the confirmation text.
        final String dialogContent = getString(R.string.dialog_content_share_event, event.getTitle());
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(getActivity());
        builder.setMessage(dialogContent)
                .setNegativeButton(R.string.dialog_btn_no, null)
                .setPositiveButton(R.string.dialog_btn_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMyProgressDialog(R.string.dialog_content_processing);
                        // Builds the result on a new thread, shows the progress dialog before
                        // starting it, and finishes the host activity.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //选择活动分享  返回结果
                                Intent intent = new Intent();
                                long serverId = event.getEventId();
                                String title = event.getTitle();
                                String thumb = event.getCoverUrl();
                                intent.putExtra("event_server_id", serverId);
                                intent.putExtra("event_title", title);
                                intent.putExtra("event_thumb", thumb);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                // The dialog is dismissed before finish, so it does not outlive
                                // the activity.
                                dismissLoadingDialog();
                                getActivity().finish();
                            }
                        }).start();

                    }
                }).show();
    }

    private synchronized void addEvents(final List<Event> eventList, final boolean reload) {
        // A null list is ignored; an empty list with reload still clears the screen.
        if (eventList != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (eventAdapter != null) {

                        // Clearing and notifying before addAll keeps old and new rows from showing
                        // together on a reload.
                        if (reload) {
                            events.clear();
                            eventAdapter.notifyDataSetChanged();
                        }

                        events.addAll(eventList);
                        eventAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void loadData(final boolean reload) {
        if (reload) {
            pageIndex = 0;
        }

        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                refreshComplete();
            }

            @Override
            public void onResponse(Response response) {
                // Only on the first response, a 403 for the user's own list ends the refresh
                // without parsing and without the base class handling it.
                if (firstLoad) {
                    firstLoad = false;
                    if (listType == EventListFragment.LIST_TYPE_MY
                            && response.code() == 403) {
                        refreshComplete();
                        return;
                    }
                }

                // Errors thrown by the base class are printed and swallowed; finally always stops
                // both loading indicators.
                try {
                    super.onResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    refreshComplete();
                }

            }

            @Override
            public void onResponseString(String response) {


                final List<Event> eventList = new ArrayList<>();
                JSONObject dataJson = null;
                try {
                    // A JSONException is caught here, so the rows parsed before the error are
                    // still saved and added.
                    dataJson = new JSONObject(response);
                    JSONArray eventArray = dataJson.getJSONArray("data");
                    int length = eventArray.length();
                    // Example: 10 rows move pageIndex from 0 to 1 and keep load-more on; 4 rows
                    // turn load-more off and leave the page as it is.
                    if (length >= LIMIT) {
                        pageIndex++;
                        eventAdapter.setLoadMoreEnabled(true);
                    } else {
                        eventAdapter.setLoadMoreEnabled(false);
                    }
                    for (int i = 0; i < eventArray.length(); i++) {

                        Event event = Event.createByJson(eventArray.getJSONObject(i));
                        // Each event is saved as it is parsed, which makes it available to later
                        // loadCacheData calls.
                        event.save();
                        eventList.add(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // reload is captured from the request, so a refresh replaces the list and a
                // load-more appends to it.
                addEvents(eventList, reload);

            }
        };

        // The same callback serves all three modes; only the endpoint and the recent offset
        // differ.
        switch (listType) {
            case LIST_TYPE_MY:
                BiciHttpClient.requestMyActivities(callback, pageIndex, LIMIT);
                break;

            case LIST_TYPE_OTHER:
                BiciHttpClient.requestRecentlyActivities(callback, recentOffset, pageIndex, LIMIT);
                break;

            case LIST_TYPE_NEARBY:
            default:
                BiciHttpClient.requestNearbyActivities(callback, pageIndex, LIMIT);
                break;
        }
    }

    private void refreshComplete() {
        eventAdapter.setLoadingMoreFinished();
        // A detached fragment has no activity, and then the header stays as it is.
        if(getActivity()!=null)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops the rows held by this instance when it is destroyed.
        if (events != null) {
            events.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the mode so onCreateView can restore it after the fragment is recreated.
        outState.putInt("list_type", listType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the user's own list depends on the account, so only that mode checks for a user
        // change.
        if (listType == LIST_TYPE_MY) {
            long userId = App.getContext().getUserId_2();
            if (this.userId != userId) {
                this.userId = userId;
                // Shows cached rows for the new user, clears the HTTP cache, then forces a fresh
                // server reload from page 0.
                loadCacheData();
                BiciHttpClient.cleanCache();
                loadData(true);
            }
        }
    }

    public void setType(int type) {
        // The new mode applies to the next loadData; the cache is cleared so the next request is
        // not answered from the old mode's responses.
        listType = type;
        //设置数据后直接显示
        loadCacheData();
        BiciHttpClient.cleanCache();
    }

    /***
     * 重新加载
     */
    public void reloadAfterAction() {
        // Clears the HTTP cache first so the reload gets fresh data rather than a cached response.
        BiciHttpClient.cleanCache();
        loadData(true);
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }
}
