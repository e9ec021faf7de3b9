/*
 * Shows one route's detail page with its comment list, and drives download, map, edit, collect,
 * share and commenting for that route. onCreate resolves the route from intent extras, applies its
 * theme and inflates the layout, then initViews wires everything up; initPullToRefresh must run
 * first because it creates the presenter and comment lists that the later steps use. User actions
 * call the presenter, which answers through the IRouteInfoView callbacks such as
 * onRequestRouteInfoResult, onDownLoadRouteResult and onRequestRouteCommentResult; these replace
 * the shared dorrorix field and refresh the adapter, header binding and view model. New comments
 * are shown at once as pending entries, sent through PostQueueService, and settled by the
 * broadcast receiver.
 */
package im.xingzhe.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import androidx.core.view.ViewCompat;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.DorrorixEditActivity;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.activity.segment.SegmentRankActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.databinding.ActivityRouteInfoBinding;
import im.xingzhe.databinding.LayoutCommentCollapsedRouteInfoBinding;
import im.xingzhe.databinding.sprint.route.RouteInfoActivityModel;
import dorrorix.listeners.CommentReplyListener;
import dorrorix.listeners.DorrorixActionListener;
import dorrorix.listeners.RouteClickListener;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.LevelPermissionMgr;
import im.xingzhe.manager.SharePanel;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.event.DorrorixEvent;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.mvp.presetner.RouteInfoPresenterImpl;
import im.xingzhe.mvp.presetner.i.IRouteInfoPresenter;
import im.xingzhe.mvp.view.adapter.RouteInfoAdapter;
import im.xingzhe.mvp.view.i.IRouteInfoView;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.DorrorixDbUtils;
import im.xingzhe.util.MedalDisplayHelper;
import im.xingzhe.util.ShareLauncher;
import im.xingzhe.util.ThemeHelper;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.WorkoutShareUtil;
import im.xingzhe.util.text.StringUtils;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.CommentViewHelper;
import im.xingzhe.view.DialogBuilder;
import im.xingzhe.view.ShareView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 路书详情页面
 */
public class RouteInfoActivity extends BaseActivity implements IRouteInfoView, CommentViewHelper.CommentActionListener, ILoadableView {

    public static final int REQUEST_COMMENT_ADD = 1;
    public static final int REQUEST_COMMENT_DELETE = 4;

    /**
     * Download purpose codes, passed to requestDorrorix and returned in handleDorrorixResult: 0 shows
     * the download toast, 1 opens the map, 2 opens the editor.
     */
    private static final int DOWNLOAD_FOR_USE = 0;
    private static final int DOWNLOAD_FOR_MAP = 1;
    private static final int DOWNLOAD_FOR_EDIT = 2;
    /**
     * These values match the type passed to handleCollectRoute and branched on in
     * handleCollectionResult: 0 collects the route, 1 cancels the collection.
     */
    public static final int COLLECT = 0x00;
    public static final int COLLECT_CANCEL = 0x01;

    /**
     * Set in onCreate only after a route has been resolved; onDestroy uses its null state to tell
     * whether initViews, and so the receiver registration, ever ran.
     */
    private ActivityRouteInfoBinding binding;

    // ui
    private MenuItem editMenuItem;
    private SharePanel sharePopup;
    /**
     * Created in initDorrorixBinding; it owns the comment input and collapsed header, gets
     * activity results forwarded to it, and has its temporary data deleted in onDestroy.
     */
    private CommentViewHelper commentInput;
    private RouteInfoActivityModel dorrorixViewModel;
    /**
     * Binding for the collapsed header inflated by commentInput; it is re-bound whenever a newer
     * route object arrives from the presenter.
     */
    private LayoutCommentCollapsedRouteInfoBinding dorrorixDetailBinding;

    // data
    private Dorrorix dorrorix;
    private IRouteInfoPresenter presenter;
    /**
     * Every comment loaded so far across pages; its size is the offset the next page request
     * starts from in onLoading.
     */
    private List<DorrorixComment> comments;
    /**
     * Comments shown locally but not yet confirmed by the server, marked by time -1 (queued) or -2
     * (failed); they are removed and re-inserted when the queue state is reloaded.
     */
    private List<DorrorixComment> pendingComments;
    /**
     * The comment being replied to; its user id becomes the informed user of the next sent
     * comment, and onCommentAtRemove clears it.
     */
    private DorrorixComment selectedComment;
    private RouteInfoAdapter commentAdapter;
    private RecyclerViewLoadingHelper scrollHelper;
    /**
     * Guards shareClickListener against a nested click while ShareLauncher.share runs.
     */
    private boolean sharing = false;
    /**
     * Read from the "trace_id" extra in onCreate and attached to every AppBehavior route event; it
     * may stay null.
     */
    @androidx.annotation.Nullable
    private String traceId = null;

    /**
     * Reacts to PostQueueService results for comment posts (queue type 32). Success for this
     * route's server id reloads the first comment page; failure opens a retry or give-up dialog.
     */
    private BroadcastReceiver postQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("im.xingzhe.PostQueue-succeed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                // 32 为评论的发送队列类型
                if(postQueue == null || postQueue.getType() != 32 || dorrorix == null
                        || dorrorix.getServerId() != postQueue.getSubId()) {
                    return;
                }
                //添加评论成功，刷新列表
                presenter.requestRouteComment(dorrorix, true);

            } else if("im.xingzhe.PostQueue-failed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                if(postQueue == null || postQueue.getType() != 32) {
                    return;
                }
                //添加评论失败
                if(dorrorix == null || dorrorix.getServerId() == postQueue.getSubId()) {
                    showPostFailedDialog(postQueue);
                }
            }
        }
    };

    /**
     * The order matters: initPullToRefresh creates the presenter and lists, initRecycler creates
     * the adapter that initCommentListeners attaches to, and initDorrorixBinding creates
     * commentInput, which reply clicks use later.
     */
    public void initViews() {
        initPullToRefresh();
        initRecycler();
        initCommentListeners();
        registerPostQueueReceiver();
        initSharePopup();
        initDorrorixBinding();
    }

    /**
     * Wraps the adapter for load-more paging. A route with a server id starts a pull refresh,
     * fetches route info without downloading, and logs a click event; a local-only route has
     * nothing to load, so the list only wraps its content and shows the empty view.
     */
    public void initRecycler() {
        commentAdapter = new RouteInfoAdapter(dorrorix, this);
        binding.listView.setLayoutManager(new LinearLayoutManager(this));
        binding.listView.setAdapter(RecyclerViewLoadingHelper.wrap(commentAdapter));

        if (dorrorix.getServerId() > 0) {
            // When ThemeHelper says to skip, neither the comment refresh nor the route info
            // request is started here.
            if (!ThemeHelper.shouldSkipLoad(this)) {
                autoRefresh();
                presenter.requestRouteInfo(dorrorix, false, 0);
            }
            // The "search_click" extra chooses which analytics event is logged: searchClick when
            // the page was opened from search results, otherwise click.
            if (getIntent().getBooleanExtra("search_click", false)) {
                AppBehavior.route()
                        .searchClick()
                        .trace(traceId)
                        .item(String.valueOf(dorrorix.getServerId()))
                        .submit();
            } else {
                AppBehavior.route()
                        .click()
                        .trace(traceId)
                        .item(String.valueOf(dorrorix.getServerId()))
                        .submit();
            }
        } else {
            ViewGroup.LayoutParams param = binding.listView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Layout params are only applied when the list is not in a layout pass, which avoids
            // requesting layout during layout.
            if (!ViewCompat.isInLayout(binding.listView)) {
                binding.listView.setLayoutParams(param);
            }

            if (commentAdapter.getHeaderBinding() != null) {
                commentAdapter.getHeaderBinding().isEmptyView.setVisibility(View.VISIBLE);
            }
        }
        // Paging is driven by this helper, which calls back onLoading when the list scrolls near
        // its end.
        scrollHelper = new RecyclerViewLoadingHelper(this);
        scrollHelper.attachToRecyclerView(binding.listView);
    }

    public void initCommentListeners() {
        commentAdapter.setCommentHandle(new CommentReplyListener() {
            @Override
            public void onCommentReplyClick(int position) {
                // Storing the tapped comment makes onSend address the reply to its author;
                // commentAt puts that author's name into the input.
                selectedComment = commentAdapter.getItem(position);
                commentInput.commentAt(selectedComment.getUserName());
            }
        });
        commentAdapter.setItemClickListener(new RouteInfoAdapter.ItemClickListener() {
            @Override
            public void OnItemLongClickListener(int position) {
                RouteInfoActivity.this.showCommentMenu(position);
            }
        });

        commentAdapter.setRouteInfoTitleHandle(new RouteClickListener() {
            @Override
            public void routeTitleClick() {
                // The full title is shown in a dialog only when it is non-empty; an empty title
                // ignores the tap.
                if (!StringUtils.isEmpty(dorrorix.getTitle())) {
                    new DialogBuilder(RouteInfoActivity.this)
                            .setMessageText(dorrorix.getTitle())
                            .show();
                }
            }

            @Override
            public void onRouteUserClick(Dorrorix dorrorix) {
                UserAvatarUtil.getInstance().goToUserInfo(RouteInfoActivity.this, dorrorix.getUserId());
            }

            @Override
            public void show3DDorrorix(Dorrorix dorrorix) {
                IntentUtils.gotoWebBrowser(RouteInfoActivity.this, dorrorix.getThreedDorrorix(), dorrorix.getTitle(), true);
            }

            @Override
            public void onRouteDescClick(Dorrorix dorrorix) {
                if (!StringUtils.isEmpty(dorrorix.getDescription())) {
                    new DialogBuilder(RouteInfoActivity.this)
                            .setMessageText(dorrorix.getDescription())
                            .show();
                }
            }

            @Override
            public void onMapViewClick(Dorrorix dorrorix) {
                // A route without a local id must be downloaded first. Code 1 makes
                // handleDorrorixResult open the map once the download finishes.
                if (dorrorix != null && dorrorix.getId() != null) {
                    openRouteMap(dorrorix);
                } else {
                    // The true flag comes back as isCost in onRequestRouteInfoResult, which then
                    // starts checkAndDownload with code 1.
                    presenter.requestRouteInfo(dorrorix, true, 1);
                }
            }

            @Override
            public void onRouteDescMoreClick() {
                // Toggles the route description between collapsed and expanded; the header may not
                // be bound yet, in which case the tap does nothing.
                if (commentAdapter.getHeaderBinding() == null) {
                    return;
                }
                // The view's tag holds the current state as a Boolean. With true the text is cut
                // to 2 lines, the drop icon is shown and the tag becomes false; with false it
                // opens to 100 lines with the up icon.
                boolean isUp = (boolean) commentAdapter.getHeaderBinding().routeDescriptionMore.getTag();

                commentAdapter.getHeaderBinding().routeDescriptionMore.setImageResource(isUp ?
                        R.drawable.topic_plate_popup_drop : R.drawable.topic_plate_popup_up);

                commentAdapter.getHeaderBinding().routeDescription.setMaxLines(isUp ? 2 : 100);

                commentAdapter.getHeaderBinding().routeDescriptionMore.setTag(!isUp);
            }

            @Override
            public void onSegmentUserItemClick(Dorrorix dorrorix) {
                SegmentRankActivity.goSegmentRank(RouteInfoActivity.this,
                        dorrorix.getServerId(),
                        App.getInstance().getSigninUser(),
                        dorrorix.getTitle(),
                        dorrorix.getDistance());
            }

            @Override
            public void showMedalDetail(int postion) {
                // The position indexes the track segment's medal list; a route without a track
                // segment ignores the tap.
                TrackSegment trackSegment = RouteInfoActivity.this.dorrorix.getTrackSegment();
                if (trackSegment != null) {
                    UserAvatarMedal medal = trackSegment.getUserAvatarMedals().get(postion);
                    MedalDisplayHelper.showMedal(RouteInfoActivity.this, medal.getMedalId(), medal.getMedalLevel());
                }
            }
        });
    }

    /**
     * Listens for both post-queue outcomes; onDestroy unregisters the receiver only when binding
     * is set, which is always the case once this has run.
     */
    public void registerPostQueueReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.PostQueue-succeed");
        filter.addAction("im.xingzhe.PostQueue-failed");
        registerReceiver(postQueueReceiver, filter);
    }

    /**
     * Adds the route header as the comment helper's collapsed view and binds the route, its view
     * model and the download and collect handlers to it.
     */
    public void initDorrorixBinding() {
        commentInput = new CommentViewHelper(this, this, true);
        View headerView = commentInput.addCollapsedView(R.layout.layout_comment_collapsed_route_info);
        dorrorixDetailBinding = DataBindingUtil.bind(headerView);
        dorrorixViewModel = new RouteInfoActivityModel(this, dorrorix);
        dorrorixDetailBinding.setDorrorix(dorrorix);
        dorrorixDetailBinding.setModel(dorrorixViewModel);
        dorrorixDetailBinding.setHandle(new DorrorixActionListener() {
            @Override
            public void onDownloadClick(Dorrorix dorrorix) {
                // Three cases: a route needing an update is fetched and downloaded again, a route
                // with a local id is marked displayed and offered for riding, and any other route
                // is fetched and downloaded. Each download here uses code 0, so
                // handleDorrorixResult ends with a toast.
                if (dorrorix.isNeedUpdate()) {
                    presenter.requestRouteInfo(dorrorix, true, 0);
                } else if (dorrorix.getId() != null) {
                    if (dorrorix.getId() != null) {
                        // The displayed flag is saved only when it changes, so a route that is
                        // already displayed is not written again.
                        if (!dorrorix.isDisplay()) {
                            dorrorix.setDisplay(true);
                            dorrorix.save();
                        }
                        // 选中 dorrorix & 跳转到骑行
                        showDorrorixAddedDialog(dorrorix);

                        // 记录事件
                        AppBehavior.route()
                                .use()
                                .item(String.valueOf(dorrorix.getServerId()))
                                .trace(traceId)
                                .submit();
                        DorrorixDbUtils.recordUsage(dorrorix.getServerId(), 5);
                    } else {
                        toast(R.string.dorrorix_info_download_first);
                    }
                } else {
                    // Code 0 here means handleDorrorixResult will show the download toast and
                    // refresh the route info.
                    presenter.requestRouteInfo(dorrorix, true, 0);

                    // 记录事件
                    AppBehavior.route()
                            .download()
                            .trace(traceId)
                            .item(String.valueOf(dorrorix.getServerId()))
                            .submit();
                }
            }

            @Override
            public void onCollectClick(Dorrorix dorrorix) {
                // Collecting needs a signed-in user; otherwise sign-in is started and nothing else
                // happens.
                if (!App.getInstance().isUserSignin()) {
                    App.getInstance().userSignin();
                    return;
                }

                // A server id of zero or less means the route exists only locally, so it cannot be
                // collected.
                if (dorrorix.getServerId() <= 0) {
                    App.getInstance().showMessage(R.string.dorrorix_info_upload_first);
                    return;
                }

                // The current collected state decides the action: a collected route is uncollected
                // with type 1, any other route is collected with type 0.
                if (dorrorix.isCollected()) {
                    presenter.handleCollectRoute(dorrorix, 1);
                    // 记录事件
                    AppBehavior.route()
                            .uncollect()
                            .trace(traceId)
                            .item(String.valueOf(dorrorix.getServerId()))
                            .submit();
                } else {
                    MobclickAgent.onEventValue(RouteInfoActivity.this, "v20_dorrorix_collection", null, 1);
                    presenter.handleCollectRoute(dorrorix, 0);
                    // 记录事件
                    AppBehavior.route()
                            .collect()
                            .trace(traceId)
                            .item(String.valueOf(dorrorix.getServerId()))
                            .submit();
                }
            }
        });
    }

    /**
     * The share panel's items report through shareClickListener, which launches the share and logs
     * the channel.
     */
    public void initSharePopup() {
        sharePopup = new SharePanel(this);
        ShareView shareView = new ShareView(this);
        shareView.setShareItemClickListener(shareClickListener);
        sharePopup.setShareView(shareView);
    }

    /**
     * Besides pull-to-refresh, this sets up the action bar, the presenter and both comment lists,
     * so it has to run before any other init step. Pulling reloads the first comment page, and
     * cached comments are requested right away.
     */
    public void initPullToRefresh() {
        setupActionBar(true, -1, true, false);
        presenter = new RouteInfoPresenterImpl(this);
        comments = new ArrayList<>();
        pendingComments = new LinkedList<>();

        MobclickAgent.onEventValue(this, "v20_dorrorix_detail", null, 1);

        // 添加header
        BikeHeader refreshHeader = new BikeHeader(this);
        binding.refreshView.setHeaderView(refreshHeader);
        binding.refreshView.addPtrUIHandler(refreshHeader);
        binding.refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestRouteComment(dorrorix, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list view is checked instead of the content view, so a pull only starts a
                // refresh when the list itself is scrolled to the top.
                return super.checkCanDoRefresh(frame, binding.listView, header);
            }
        });

        presenter.readCommentsFromCache(dorrorix);
    }

    @Override
    public void onCommentAtRemove() {
        this.selectedComment = null;
    }

    /**
     * Rebuilds the pending entries from the queue: locally shown pending comments are removed
     * first so they are not duplicated, then each queued item is parsed back into a comment and
     * inserted at the top.
     */
    @Override
    public void onSendCommentNegativeResult(List<PostQueue> queueList) {
        for (DorrorixComment comment : pendingComments) {
            commentAdapter.delete(comment);
        }
        pendingComments.clear();

        if (queueList == null || queueList.isEmpty()) {
            return;
        }

        for (int i = 0; i < queueList.size(); i++) {
            PostQueue queue = queueList.get(i);
            DorrorixComment comment = JSON.parseObject(queue.getContent(), DorrorixComment.class);
            // 用负数时间标记尚未发送成功的评论
            comment.setTime(queue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
            // Each queued item is inserted at the head, so the list ends up in reverse queue
            // order: with three queued items c1, c2, c3 it reads [c3, c2, c1]. Each one is added
            // to the head of the adapter in the same way.
            pendingComments.add(0, comment);
            commentAdapter.insertComment(0, comment);
        }
    }

    /**
     * Only a successful delete is handled: the comment list is refreshed and the route info is
     * fetched again, without a download.
     */
    @Override
    public void onRouteCommentDeleteResult(boolean isSuccess) {
        if (isSuccess) {
            dismissLoadingDialog();
            toast(R.string.toast_comment_delete_on_successful);
            binding.refreshView.autoRefresh();
            presenter.requestRouteInfo(dorrorix, false, 0);
        }
    }

    @Override
    public void refreshComplete() {
        if (binding.refreshView != null) {
            binding.refreshView.refreshComplete();
        }
    }

    /**
     * Forwards results to the comment helper and the share SDK, then passes any non-cancelled
     * result code on to this activity's caller. 4352 is also the code this activity sets itself
     * after the route changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        commentInput.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
        }
        if (resultCode == 4352) {
            presenter.queryLordeVio(dorrorix, 0);
        } else if (resultCode == 4354) {
            autoRefresh();
        } else if (resultCode == 4353) {
            finish();
        }
    }

    /**
     * The route is found in this order: a "dorrorix_id" of 0 or more is looked up in the local
     * database, otherwise the "dorrorix" parcel is used. If both give nothing, a positive
     * "dorrorix_server_id" builds a stub holding only that id. For example, no local id and server
     * id 42 gives a stub that initRecycler then fills through requestRouteInfo. With none of these
     * the activity finishes before any layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        traceId = getIntent().getStringExtra("trace_id");

        long longExtra = getIntent().getLongExtra("dorrorix_id", -1);
        if (longExtra < 0) {
            dorrorix = getIntent().getParcelableExtra("dorrorix");
        } else {
            dorrorix = Dorrorix.getById(longExtra);
        }

        if (dorrorix == null) {
            long serviceId = getIntent().getLongExtra("dorrorix_server_id", -1);
            if (serviceId > 0) {
                dorrorix = new Dorrorix();
                dorrorix.setServerId(serviceId);
            } else {
                App.getInstance().showMessage(R.string.dorrorix_toast_no_dorrorix);
                finish();
                return;
            }
        }

        // The route's style must be applied before setContentView so that the layout inflates with
        // that theme.
        ThemeHelper.applyStyle(this, dorrorix != null ? dorrorix.getStyle() : 0);
        binding = DataBindingUtil.setContentView(RouteInfoActivity.this, R.layout.activity_route_info);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dorrorix_info, menu);

        editMenuItem = menu.findItem(R.id.menu_dorrorix_edit);
        // The edit item is shown only to the route's owner; onRequestRouteInfoResult repeats this
        // check once the full route arrives.
        if (dorrorix != null && dorrorix.getUserId() == AppPreferences.getInstance().getUserId()) {
            editMenuItem.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an early finish in onCreate, where no view, presenter or helper
        // was ever created.
        super.onDestroy();
        // 提前 finish 时未注册广播
        if (binding != null) {
            unregisterReceiver(postQueueReceiver);
        }
        if (commentInput != null) {
            commentInput.deleteTemp();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (scrollHelper != null) {
            scrollHelper.detachFromRecyclerView(binding.listView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                MobclickAgent.onEventValue(this, "v20_dorrorix_share", null, 1);
                // Sharing needs a signed-in user; the panel is opened only if it is not already
                // showing.
                if (App.getInstance().getSigninUser() == null) {
                    App.getInstance().userSignin();
                } else if (!sharePopup.isShowing()) {
                    sharePopup.show(true);
                }
                break;
            case R.id.menu_dorrorix_edit:
                if (dorrorix == null) {
                    return false;
                }
                // A route with a similarity count above zero cannot be edited, and a dialog
                // explains why.
                if (dorrorix.getSimilarityNum() > 0) {
                    new DialogBuilder(this)
                            .setTitleRes(R.string.str_dorrorix_cannot_edit_title)
                            .setMessageRes(R.string.str_dorrorix_cannot_edit_msg)
                            .setPositive(R.string.confirm, null)
                            .show();
                    return true;
                }
                // Editing needs a local copy; without a local id the route is fetched and
                // downloaded first, and code 2 opens the editor afterwards.
                if (dorrorix.getId() != null) {
                    openEditor(dorrorix);
                } else {
                    presenter.requestRouteInfo(dorrorix, true, 2);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The refresh starts after a 100 ms delay, and the pull handler's onRefreshBegin then loads
     * the first comment page.
     */
    @Override
    public void autoRefresh() {
        if (binding.refreshView != null) {
            binding.refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void onLoading() {
        // The next page starts after the comments already loaded; for example, with 20 loaded the
        // request asks from offset 20, and with a null list it starts from 0.
        presenter.requestRouteComment(dorrorix, comments != null ? comments.size() : 0);
    }

    private void openEditor(Dorrorix dorrorix) {
        Intent intent = new Intent(this, DorrorixEditActivity.class);
        intent.putExtra("dorrorix_id", dorrorix.getId());

        // The editor and the map both use request code 76; onActivityResult reacts to their result
        // codes, not to the request code.
        startActivityForResult(intent, 76);
    }

    private void openRouteMap(Dorrorix dorrorix) {
        Intent intent = new Intent(this, RouteDetailMultiMapActivity.class);
        intent.putExtra("dorrorix_id", dorrorix.getId());

        startActivityForResult(intent, 76);
    }

    /**
     * Completes a download by its purpose code: without a local id the download counts as failed.
     * Code 1 refreshes the header and opens the map, code 2 opens the editor, and any other code
     * shows a success toast and fetches the route info again.
     */
    public void handleDorrorixResult(Dorrorix dorrorix, boolean isCost, int code) {
        if (dorrorix == null || dorrorix.getId() == null) {
            App.getInstance().showMessage(R.string.mine_level_toast_download_dorrorix_failed);
        } else {
            this.dorrorix = dorrorix;

            if (code == 1) {
                dorrorixDetailBinding.setDorrorix(dorrorix);
                dorrorixDetailBinding.executePendingBindings();
                dorrorixViewModel.updateData(dorrorix);
                openRouteMap(dorrorix);
            } else if (code == 2) {
                openEditor(dorrorix);
            } else {
                String message = getString(R.string.mine_level_toast_download_dorrorix_successful);
                // A paid download adds the credit cost from the consume rule to the message; a
                // free one updates the permission manager for a first-time download and adds the
                // count from LevelHP.
                if (isCost) {
                    RuleConsume consume = LevelPermissionMgr.getInstance().getRule().getRuleConsume();
                    if (consume != null) {
                        message += getString(R.string.mine_level_toast_consume_credits, consume.getDorrorixDownload());
                    }
                } else { //免费下载
                    if (!dorrorix.isDownload()) {
                        LevelPermissionMgr.getInstance().updatePermisstion(18);
                    }
                    LevelHP hp = LevelPermissionMgr.getInstance().getLevelHP();
                    if (hp != null) {
                        message += getString(R.string.mine_level_toast_consume_count, hp.getDorrorixDownload());
                    }
                }
                App.getInstance().showMessage(message);
                presenter.requestRouteInfo(dorrorix, false, 0);
            }
        }
    }

    public void showDorrorixAddedDialog(Dorrorix dorrorix) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a non-null root, this two-argument inflate attaches the layout to the new
        // LinearLayout and returns that LinearLayout, which becomes the dialog content;
        // findViewById below still finds the button inside it.
        View contentView = inflater.inflate(R.layout.dialog_dorrorix_added, new LinearLayout(this));

        DialogBuilder builder = new DialogBuilder(this, R.style.AppTheme_NoBackground_AlertDialog)
                .setContentView(contentView);

        AlertDialog dialog = builder.show();

        // 设置button点击事件
        TextView tvGoTo = contentView.findViewById(R.id.tvGoTo);
        // The button opens the sport screen with this route's local id, without centering on the
        // user and with the dashboard collapsed, then closes the dialog.
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SportActivity.class);
                intent.putExtra("center_my_loc", false);
                intent.putExtra("dorrorix_id", dorrorix.getId());
                intent.putExtra("collapsed_dashboard", true);
                startActivity(intent);
                dialog.dismiss();

                // 友盟统计
                MobclickAgent.onEventValue(getApplicationContext(), "v20_dorrorix_loading", null, 1);
            }
        });
    }

    /**
     * Handles a fetched route. If its style needs another screen, the route is handed over and
     * nothing else runs, including any requested download. Otherwise the field, adapter header,
     * binding and view model are updated, and a pending download continues with the same purpose
     * code.
     */
    @Override
    public void onRequestRouteInfoResult(Dorrorix dorrorix, boolean isCost, int code) {
        if (dorrorix != null) {
            if (ThemeHelper.needsRedirect(this, dorrorix.getStyle())) {
                Bundle param = new Bundle();
                param.putParcelable("dorrorix", dorrorix);
                ThemeHelper.redirect(this, dorrorix.getStyle(), param);
                return;
            }
        }
        if (dorrorix != null && commentAdapter != null) {
            this.dorrorix = dorrorix;
            commentAdapter.updateTitleData(dorrorix);
            dorrorixDetailBinding.setDorrorix(dorrorix);
            dorrorixDetailBinding.executePendingBindings();
            dorrorixViewModel.updateData(dorrorix);
            // A local copy that is out of date is reported to the caller with result 4352.
            if (dorrorix.getId() != null && dorrorix.isNeedUpdate()) {
                setResult(4352);
            }
            if (dorrorix.getUserId() == AppPreferences.getInstance().getUserId() && editMenuItem != null) {
                editMenuItem.setVisible(true);
            }
        }

        // isCost starts the download step and keeps the purpose code for handleDorrorixResult.
        if (isCost) {
            MobclickAgent.onEventValue(this, "v20_dorrorix_download", null, 1);
            checkAndDownload(dorrorix, code);
        }
    }

    private void showCommentMenu(int position) {
        final DorrorixComment comment = commentAdapter.getItem(position);

        // Delete is offered only to the comment's author or the route's owner; the other two items
        // keep their positions, so which 0 reports and 1 copies in both lists.
        boolean hasPermission = comment.getUserId() == App.getInstance().getUserId_2()
                || dorrorix.getUserId() == App.getInstance().getUserId_2();

        String[] itemArray = hasPermission
                ? new String[] {getString(R.string.comment_report), getString(R.string.copy), getString(R.string.comment_delete)}
                : new String[] {getString(R.string.comment_report), getString(R.string.copy)};
        new DialogBuilder(this)
                .setItemList(itemArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        WorkoutShareUtil.report(RouteInfoActivity.this, 0, comment.getId());
                        break;
                    case 1:
                        //复制
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if(clipboardManager != null) {
                            // The comment text is copied with a null label; when no clipboard
                            // service is available nothing is copied and no toast is shown.
                            ClipData clip = ClipData.newPlainText(null, comment.getContent());
                            clipboardManager.setPrimaryClip(clip);
                            toast(R.string.toast_comment_copy);
                        }
                        break;
                    case 2:
                        //删除
                        long dorrorixId = dorrorix.getServerId();
                        long commentId = comment.getId();
                        presenter.deleteRouteComment(dorrorixId, commentId);
                        break;
                }
            }
        })
                .show();
    }

    /**
     * Every download result marks the route as changed for the caller, runs the purpose-code
     * handling, and broadcasts so that other screens can reload their route lists.
     */
    @Override
    public void onDownLoadRouteResult(Dorrorix dorrorix, boolean isCost, int code) {
        setResult(4352);
        handleDorrorixResult(dorrorix, isCost, code);

        App.getInstance().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
        DorrorixDbUtils.notifyDownloaded(this);
    }

    /**
     * isHostPage marks the first page, which replaces the loaded list instead of adding to it.
     * Only the first item is checked for pending status, by time -1 or -2. An empty page disables
     * further paging.
     */
    @Override
    public void onRequestRouteCommentResult(List<DorrorixComment> data, Dorrorix dorrorix, boolean isHostPage) {
        if (isHostPage) {
            comments.clear();
        }
        comments.addAll(data);

        if (commentAdapter != null) {
            commentAdapter.updateCommentData(data, isHostPage);
        }

        pendingComments.clear();
        if (!data.isEmpty() && (data.get(0).getTime() == -2 || data.get(0).getTime() == -1)) {
            pendingComments.add(0, data.get(0));
        }
        updateCommentsVisibility();

        if (scrollHelper != null) {
            scrollHelper.complete();
            scrollHelper.setEnabled(!data.isEmpty());
        }
    }

    /**
     * Type 0 adds one to the collect count, type 1 subtracts one but never goes below 0 (for
     * example 0 stays 0), and each posts a DorrorixEvent. The view model is updated even when the
     * request failed.
     */
    @Override
    public void handleCollectionResult(boolean isSuccess, int type, Dorrorix dorrorix) {
        if (isSuccess) {
            if (type == 0) {
                EventBusHelper.getInstance().post(new DorrorixEvent(2, dorrorix.getServerId()));
                App.getInstance().showMessage(R.string.toast_collect_successful);
                dorrorix.setCollectCount(+dorrorix.getCollectCount() + 1);
                dorrorix.setIsCollected(true);

                DorrorixDbUtils.notifyCollected(this);
            } else if (type == 1) {
                EventBusHelper.getInstance().post(new DorrorixEvent(1, dorrorix.getServerId()));
                App.getInstance().showMessage(R.string.toast_collect_cancel);
                int collectCount = dorrorix.getCollectCount() - 1;
                dorrorix.setCollectCount(collectCount < 0 ? 0 : collectCount);
                dorrorix.setIsCollected(false);
            }
            setResult(4352);
            presenter.requestRouteInfo(dorrorix, false, 0);
        }
        dorrorixViewModel.updateData(dorrorix);
    }

    /**
     * Sending needs a signed-in user, a route with a server id and non-blank text. The comment is
     * built with the current user's profile and time -1, queued with PostQueueService, and shown
     * at once at the top of the list as pending.
     */
    @Override
    public void onSend(CharSequence content, List<String> thumbnailPaths) {
        if (!App.getInstance().isUserSignin()) {
            App.getInstance().userSignin();
            return;
        }

        if (dorrorix.getServerId() <= 0) {
            App.getInstance().showMessage(R.string.dorrorix_info_upload_first);
            return;
        }

        String text = content.toString().trim();
        if (TextUtils.isEmpty(text)) {
            toast(R.string.topic_create_toast_content_empty);
            return;
        }

        long replyUserId = selectedComment != null ? selectedComment.getUserId() : 0L;
        ServerUser userInfo = PostQueue.buildCurrentUser();

        DorrorixComment comment = new DorrorixComment();
        comment.setContent(text);
        comment.setInformedUserId(replyUserId);
        comment.setTime(-1);
        comment.setUserId(userInfo.getUserId());
        comment.setLevel(userInfo.getLevel());
        comment.setPlateNum(userInfo.getPlateNum());
        comment.setMedalSmall(userInfo.getMedalSmall());
        comment.setUserName(userInfo.getName());
        comment.setUserPic(userInfo.getPhotoUrl());

        if (thumbnailPaths != null && !thumbnailPaths.isEmpty()) {
            String thumbnails = "";
            for (String path : thumbnailPaths) {
                thumbnails += "file://" + path + ";";
            }
            comment.setImageUrl(thumbnails.substring(0, thumbnails.length() - 1));
        }
        PostQueue postQueue = new PostQueue(dorrorix.getServerId(), PostQueue.TYPE_DORRORIX_COMMENT,
                JSON.toJSONString(comment));

        // The service gets its own copy of the path list, or null when there are no images.
        PostQueueService.sendData(getApplicationContext(), postQueue,
                thumbnailPaths == null ? null : new ArrayList<String>(thumbnailPaths));
        pendingComments.add(comment);
        commentAdapter.insertComment(0, comment);
        updateCommentsVisibility();

        // 记录事件
        AppBehavior.route()
                .comment()
                .trace(traceId)
                .content(text)
                .item(String.valueOf(dorrorix.getServerId()))
                .submit();
    }

    /**
     * The failed comment's text, shortened with StringUtils.truncate, is shown in a dialog that
     * cannot be cancelled. Retry clears the notification and sends the same queue entry again
     * without image paths; give-up removes the entry and its notification when it has an id. In
     * both cases the route's post queue is then requested from the presenter.
     */
    private void showPostFailedDialog(final PostQueue postQueue) {
        final Comment comment = JSON.parseObject(postQueue.getContent(), Comment.class);

        new AlertDialog.Builder(this)
                .setTitle(R.string.post_queue_send_failed)
                .setMessage(getString(R.string.post_queue_send_failed_comment, StringUtils.truncate(comment.getContent(), 5)))
                .setCancelable(false)
                .setPositiveButton(R.string.post_queue_send_failed_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (postQueue.getId() != null) {
                            PostQueueService.clearNotify(RouteInfoActivity.this.getApplicationContext(), postQueue.getId().intValue());
                        }
                        //重试
                        PostQueueService.sendData(RouteInfoActivity.this.getApplicationContext(),
                                postQueue, null);
                    }
                })
                .setNegativeButton(R.string.post_queue_send_failed_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //放弃
                        if (postQueue.getId() != null) {
                            PostQueueService.clearNotify(RouteInfoActivity.this.getApplicationContext(), postQueue.getId().intValue());
                            PostQueueService.deleteData(RouteInfoActivity.this.getApplicationContext(), postQueue);
                            postQueue.delete();
                        }
                        presenter.getPostQueue(dorrorix.getServerId());
                    }
                })
                .show();
    }

    /**
     * Layout depends only on the loaded comments list: with none, the list wraps its content and
     * the header shows the empty view without the count line; otherwise the list fills its parent
     * and the count line is shown.
     */
    private void updateCommentsVisibility() {
        if (comments.isEmpty() || comments.size() == 0) {
            ViewGroup.LayoutParams param = binding.listView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!ViewCompat.isInLayout(binding.listView)) {
                binding.listView.setLayoutParams(param);
            }

            if (commentAdapter.getHeaderBinding() != null) {
                commentAdapter.getHeaderBinding().isEmptyView.setVisibility(View.VISIBLE);
                commentAdapter.getHeaderBinding().commentCountLine.setVisibility(View.GONE);
            }
        } else {
            ViewGroup.LayoutParams param = binding.listView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!ViewCompat.isInLayout(binding.listView)) {
                binding.listView.setLayoutParams(param);
            }

            if (commentAdapter.getHeaderBinding() != null) {
                commentAdapter.getHeaderBinding().isEmptyView.setVisibility(View.GONE);
                commentAdapter.getHeaderBinding().commentCountLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks before a download that costs credits; only OK starts it, with the paying flag set, and
     * cancel does nothing.
     */
    public void confirmDownloadCredit(final Dorrorix dorrorix, final int code) {
        new DialogBuilder(this)
                .setMessageRes(R.string.str_dorrorix_download_need_credit)
                .setPositive(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.downloadRoute(dorrorix, code, true);
                    }
                })
                .setNegative(R.string.dialog_btn_cancel, null)
                .show();
    }

    private void checkAndDownload(Dorrorix dorrorix, int code) {
        // 未下载过且没有可用的下载次数时，需确认消耗积分
        if (!dorrorix.isDownload() && !LevelPermissionMgr.getInstance().checkPermission(18)) {
            confirmDownloadCredit(dorrorix, code);
        } else {
            presenter.downloadRoute(dorrorix, code, false);
        }
    }

    /**
     * The flag is set and cleared around the synchronous share call, so it only blocks a click
     * that re-enters during that call; afterwards the panel closes and the channel is logged.
     */
    private ShareView.ShareItemClickListener shareClickListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(int shareType) {
            if (sharing) {
                return;
            }
            sharing = true;
            ShareLauncher.share(RouteInfoActivity.this, dorrorix, shareType);

            sharing = false;
            sharePopup.dismiss();

            trackShareChannel(shareType);
        }
    };

    /**
     * Maps the share type to an analytics key; a type with no case leaves the key empty, so no
     * event is sent.
     */
    private void trackShareChannel(int shareType) {
        String key = "";
        switch (shareType) {
            case 4:
                key = "v30_dorrorix_share_weibo";
                break;
            case 2:
                key = "v30_dorrorix_share_wechat";
                break;
            case 1:
                key = "v30_dorrorix_share_qzone";
                break;
            case 3:
                key = "v30_dorrorix_share_wechat_moments";
                break;
            case 0:
                key = "v30_dorrorix_share_qq";
                break;
            case 6:
                key = "v30_dorrorix_share_save";
                break;
            case 7:
                key = "v30_dorrorix_share_other";
                break;
        }
        if (StringUtils.isEmpty(key)) {
            return;
        }
        MobclickAgent.onEventValue(getApplicationContext(), key, null, 1);
    }
}
