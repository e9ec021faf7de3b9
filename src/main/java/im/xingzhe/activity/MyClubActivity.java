/*
 * Shows the signed-in user's clubs in a pull-to-refresh list, and swaps the content container
 * between that list and an empty panel that offers recommended tags. loadClubs subscribes to the
 * presenter's club request and hands the result to showClubs on the main thread. showClubs picks a
 * panel through showPanel and stops whichever refresh header is spinning. Launched with
 * intent_type 2, the screen acts as a picker: tapping a club asks for confirmation, then returns
 * the club's id, title and thumbnail as the activity result. Club events, an "eventId" preference
 * change and a successful create screen either reload the list or update the adapter in place. The
 * event bus and preference listeners registered in onCreate are removed in onDestroy.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.more.NewRankingActivity;
import im.xingzhe.adapter.ClubAdapterV4;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.model.json.club.RecommendedTagV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.ClubNavigator;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.LogUtil;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.ConfirmDialog;
import im.xingzhe.view.NewSearchView;
import im.xingzhe.view.TagLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MyClubActivity extends BaseClubActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key read in onCreate. Its value, TYPE_MINE or TYPE_SELECT, decides whether
     * tapping a row opens the club or shares it.
     */
    public static final String INTENT_TYPE_EXTRA = "intent_type";

    public static final int TYPE_MINE = 1;

    public static final int TYPE_SELECT = 2;

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.nextBtn)
    TextView nextBtn;
    @InjectView(R.id.backBtn)
    ImageButton backBtn;
    @InjectView(R.id.topView)
    RelativeLayout topView;
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;
    @InjectView(R.id.listView)
    ListView listView;
    @InjectView(R.id.ct_search_btn)
    View mSearchBtn;
    @InjectView(R.id.search_view)
    NewSearchView mSearchView;
    @InjectView(R.id.ct_content)
    ViewGroup mContainer;
    /**
     * Inflated lazily the first time the empty state is shown, then reused. It stays null until
     * then, and onActivityResult uses that null to choose which refresh layout to drive.
     */
    PtrFrameLayout emptyRefreshView;
    TagLayout tagLayout;

    /**
     * Equal to TYPE_MINE (both 1), so comparing launchType against either one matches the same
     * launches.
     */
    private final int MODE_MINE = 1;
    private final int STATE_EMPTY = 2;
    private int launchType = MODE_MINE;

    private final int STATE_ERROR = 3;
    private final int STATE_LIST = 4;
    /**
     * Starts at 0, which matches no panel constant, so the first showPanel call always switches
     * panels.
     */
    private int state;

    private ClubAdapterV4 adapter;
    private long userId;
    List<RecommendedTagV4> recommendedTags;
    private SharedPreferences preferences;
    private ClubPresenter clubManager;
    /**
     * Holds only the most recent loadClubs subscription. onDestroy unsubscribes it.
     */
    private Subscription clubsSubscription;
    View.OnClickListener tagClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club);
        // Obtained before views are injected and released in onDestroy, so the presenter lives as
        // long as this screen.
        clubManager = ClubPresenter.getInstance();
        ButterKnife.inject(this);
        EventBusHelper.getInstance().register(this);

        titleView.setText("俱乐部");
        adapter = new ClubAdapterV4(getApplicationContext());
        listView.setOnItemClickListener(this);
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadClubs();
            }
        });
        // The first load goes through the refresh header. After 100 ms, autoRefresh fires the ptr
        // handler, which calls loadClubs.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 100);
        preferences = UserManager.getInstance().getPreferences();
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Falls back to MODE_MINE when the launching intent carries no type.
        launchType = getIntent().getIntExtra(INTENT_TYPE_EXTRA, MODE_MINE);

        // The create button is shown only when the screen lists the user's own clubs.
        nextBtn.setVisibility(launchType == TYPE_MINE ? View.VISIBLE : View.GONE);
        backBtn.setImageResource(R.drawable.nav_club_rank);
        backBtn.setVisibility(View.GONE);
        nextBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_more_add, 0, 0, 0);
        // The search view is disabled; the separate search button opens club search with no
        // keywords.
        mSearchView.setEnabled(false);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchClubs(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log(getClass() + " userId : " + userId + " , " + UserManager.getInstance().getUserId());
        mSearchView.closeSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        // Null when no load has started yet, so it is checked before unsubscribing.
        if (clubsSubscription != null) {
            clubsSubscription.unsubscribe();
        }
        ClubPresenter.release();
    }

    /**
     * A null list signals a failed load: a toast is shown and the current panel stays. An empty
     * list shows the empty panel, and any other list shows the list panel. The adapter is attached
     * on the first result.
     */
    public void showClubs(List<ClubV4> clubs) {
        if (clubs != null) {
            if (clubs.isEmpty()) {
                showPanel(STATE_EMPTY);
            } else {
                showPanel(STATE_LIST);
            }
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            adapter.setClubs(clubs);
        } else {
            toast("获取俱乐部失败");
        }
        if (refreshView.isRefreshing()) {
            refreshView.refreshComplete();
        }
        // emptyRefreshView exists only after the empty panel was first shown. It is completed
        // even when detached.
        if (emptyRefreshView != null && emptyRefreshView.isRefreshing()) {
            emptyRefreshView.refreshComplete();
        }
    }

    /**
     * Records an analytics event, then opens the search screen. The button passes null keywords.
     */
    private void searchClubs(String keywords) {
        MobclickAgent.onEventValue(this, "v20_club_search", null, 1);
        ClubNavigator.startClubSearch(this, keywords);
    }

    /**
     * Needs tagLayout, which exists only after showPanel(STATE_EMPTY) has inflated the empty
     * panel. That is the only path that calls this method. The tag views are rebuilt from scratch,
     * and one shared listener reads each tag back from its view.
     */
    private void showRecommendedTags(List<RecommendedTagV4> recommendedTags) {
        if (this.recommendedTags != null) {
            this.recommendedTags.clear();
        }
        this.recommendedTags = recommendedTags;
        tagLayout.removeAllViews();
        if (tagClickListener == null) {
            tagClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendedTagV4 recommendedTag = (RecommendedTagV4) v.getTag();
                    // The event name ends with the tag's index. For example, index 2 gives
                    // "v20_club_recommend_2".
                    MobclickAgent.onEventValue(v.getContext(), "v20_club_recommend_" + recommendedTag.getIndex(), null, 1);
                    ClubNavigator.startTagClubs(v.getContext(), (RecommendedTagV4) v.getTag());
                }
            };
        }
        for (RecommendedTagV4 recommendedTag : recommendedTags) {
            View view = tagLayout.addTag(recommendedTag.getName(), true);
            view.setTag(recommendedTag);
            view.setOnClickListener(tagClickListener);
        }
        // Asks for layout again after the new tag views have been added.
        tagLayout.post(new PtrUIHandlerHook() {
            @Override
            public void run() {
                tagLayout.requestLayout();
            }
        });
    }

    /**
     * Does nothing when the state is unchanged, so repeated empty results neither rebuild the
     * panel nor request tags again. Values with no case only update state.
     */
    private void showPanel(int newState) {
        if (state != newState) {
            state = newState;
            switch (newState) {
                case STATE_EMPTY:
                    if (emptyRefreshView == null) {
                        // Inflated against mContainer so it receives that parent's layout params,
                        // but not attached; it is added to the container below.
                        emptyRefreshView = (PtrFrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_club_empty, mContainer, false);
                        emptyRefreshView.setPtrHandler(new PtrDefaultHandler() {
                            @Override
                            public void onRefreshBegin(PtrFrameLayout frame) {
                                loadClubs();
                            }
                        });
                        BikeHeader header = new BikeHeader(this);
                        emptyRefreshView.setHeaderView(header);
                        emptyRefreshView.addPtrUIHandler(header);
                        tagLayout = (TagLayout) emptyRefreshView.findViewById(R.id.ct_tags);
                        tagLayout.blueRoundedRectStyle();
                        tagLayout.setLayoutResource(R.layout.item_tag_club_recommend);
                        tagLayout.setColumnCount(3);
                    }
                    mContainer.removeAllViews();
                    mContainer.addView(emptyRefreshView);
                    mContainer.requestLayout();
                    break;
                case STATE_LIST:
                    mContainer.removeAllViews();
                    mContainer.addView(refreshView);
                    mContainer.requestLayout();
                    break;
            }

            // 话题推荐
            final boolean showRecommendedTag = STATE_EMPTY == newState;
            if (showRecommendedTag) {
                clubManager.getRecommendedTags()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ClubPresenter.handleException(e);
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object data) {
                                List<RecommendedTagV4> tags = (List<RecommendedTagV4>) data;
                                showTags(tags);
                            }

                            private void showTags(List<RecommendedTagV4> tags) {
                                showRecommendedTags(tags);
                            }
                        });
            }
        }
    }

    /**
     * Each call replaces clubsSubscription. Errors route to showClubs(null), so the refresh
     * headers still stop.
     */
    public void loadClubs() {
        clubsSubscription = clubManager.requestMyClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e);
                        showClubs(null);
                    }

                    @Override
                    public void onNext(Object data) {
                        List<ClubV4> clubs = (List<ClubV4>) data;
                        onClubsLoaded(clubs);
                    }

                    private void onClubsLoaded(List<ClubV4> clubs) {
                        showClubs(clubs);
                    }
                });
    }


    /**
     * In mine mode, a club with status 1 opens ClubSimpleActivity and any other status opens
     * ClubDetailActivity. In select mode the club is offered for sharing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClubV4 clubV4 = adapter.getItem(position);
        if (launchType == MODE_MINE) {
            if (clubV4.getStatus() == 1) {
                startActivity(new Intent(this, ClubSimpleActivity.class)
                        .putExtra("club_id", clubV4.getId()));
            } else {
                startActivity(new Intent(this, ClubDetailActivity.class)
                        .putExtra("club_id", clubV4.getId()));
            }
        } else if (launchType == TYPE_SELECT) {
            shareClub(clubV4);
        }
    }

    /**
     * Request code 76 comes from onCreateClick. After a successful create, the list reloads
     * through the empty panel's refresh view if it was ever inflated, otherwise through the main
     * one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("requestCode = " + requestCode + " resultCode = " + resultCode + " " + data);
        if (requestCode == 76 && resultCode == RESULT_OK) {
            if (emptyRefreshView != null) {
                emptyRefreshView.autoRefresh();
            } else {
                refreshView.autoRefresh();
            }
        }
    }

    /**
     * A signed-in user opens the create screen for a result. Otherwise sign-in starts instead, and
     * no create screen opens.
     */
    @OnClick(R.id.nextBtn)
    void onCreateClick() {
        MobclickAgent.onEventValue(this, "v20_club_create", null, 1);
        if (App.getContext().isUserSignin()) {
            startActivityForResult(new Intent(this, ClubProfileActivity.class), 76);
        } else {
            App.getContext().userSignin();
        }
    }

    @OnClick(R.id.backBtn)
    void onClubRanking(View view) {
            startActivity(new Intent(this, NewRankingActivity.class));
    }

    /**
     * Only changes to the "eventId" key redraw the rows; other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("eventId".equals(key)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On confirm, a background thread puts the club's id, title and picture URL into a result
     * intent, sets RESULT_OK and finishes. The negative button just closes the dialog.
     */
    private void shareClub(ClubV4 clubV4) {
        final ClubV4 savedItem = clubV4;

        String messag = String.format("分享 俱乐部[%s] 到聊天？", clubV4.getTitle());
        new ConfirmDialog(this)
            .setMessage(messag)
            .setNegativeButton("否", null)
            .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showLoadingDialog("正在处理...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intentResult = new Intent();
                            long serverId = savedItem.getId();
                            String title = savedItem.getTitle();
                            String picUrl = savedItem.getPicUrl();
                            intentResult.putExtra("club_server_id", serverId);
                            intentResult.putExtra("club_title", title);
                            intentResult.putExtra("club_thumb", picUrl);
                            setResult(RESULT_OK, intentResult);
                            dismissLoadingDialog();
                            finish();
                        }
                    }).start();
                }
            })
            .show();
    }

    /**
     * For the back key outside select mode, this returns false without calling super, so the event
     * is not dispatched further. Every other key, and back in select mode, goes through the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return KeyEvent.KEYCODE_BACK == event.getKeyCode() && launchType != TYPE_SELECT ? false : super.dispatchKeyEvent(event);
    }

    /**
     * Event 16 removes the matching row and then falls through to the reload. Events 3, 4, 5, 15,
     * 1002 and 1004 reload after 300 ms; if postDelayed returns false, the reload runs at once.
     * Event 12 lowers the row's notice count without going below zero (1 becomes 0, 0 stays 0).
     * Event 13 empties the adapter and shows the empty panel. Every path returns false.
     */
    @Override
    public boolean onClubEvent(int eventType, long id, Object data) {
        final int index = indexOfItemId(id);
        PtrFrameLayout ptrFrameLayout = emptyRefreshView != null ? emptyRefreshView : refreshView;
        switch (eventType) {
            case 16:
                if (index != -1) {
                    adapter.delete(index);
                }
                // removes the item, then reloads below
            case 3:
            case 4:
            case 5:
            case 15:
            case 1002:
            case 1004:
                if (!listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadClubs();
                    }
                }, 300)) {
                    loadClubs();
                }
                break;
            case 12:
                if (index != -1) {
                    ClubV4 item = adapter.getItem(index);
                    item.setNotice(item.getNotice() > 0 ? item.getNotice() - 1 : 0);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 13:
                adapter.deleteAll();
                showPanel(STATE_EMPTY);
                break;
        }
        return false;
    }

    /**
     * Scans the adapter linearly, comparing item ids, and returns -1 when no row has the id.
     */
    private int indexOfItemId(long id) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (adapter.getItemId(i) == id) {
                return i;
            }
        }
        return -1;
    }

}
