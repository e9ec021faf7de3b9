/*
 * onCreate resolves the route and builds the header through HeaderView and initView. For a route
 * with a server id, it then starts a pull-to-refresh that loads comments and a separate request
 * that loads details. Network callbacks replace the shared dorrorix field and redraw through
 * refreshUI and refreshBottomInfo, while comment pages pass through parseComments and updateDatas
 * into the adapter. Comments sent through onSend go to PostQueueService and sit in localComments
 * until a broadcast reports success or failure. Downloading fetches details first, may ask for
 * credits, then parses the route file and hands off to processPermissionResponse, which opens the
 * detail or edit screen or shows a result message.
 */
package im.xingzhe.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.activity.segment.SegmentRankActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.adapter.DorrorixInfoAdapter;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.manager.LevelPermissionMgr;
import im.xingzhe.manager.ShareDialogMgr;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.DorrorixEvent;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.mvp.model.PostQueueModelImpl;
import im.xingzhe.mvp.model.i.IPostQueueModel;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.CustomShareUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.ReportUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.CommentViewHelper;
import im.xingzhe.view.ShareView;
import im.xingzhe.view.UserAvatarView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Shows one route with its header details, map preview, collect, download and use actions, and a
 * comment list. The route comes from a local id, a Dorrorix parcelable, or only a server id. Comments
 * still waiting in the post queue are merged into the list with the server's comments.
 */
@Deprecated
public class DorrorixInfoActivity extends BaseActivity implements View.OnClickListener, CommentViewHelper.CommentActionListener {
    /**
     * Request type values for requestDorrorixInfo. This screen only sends REQUEST_TYPE_DORRORIX_INFO (4)
     * for details and REQUEST_TYPE_DORRORIX_COMNENT (1) for comments.
     */
    private static final int REQUEST_TYPE_ALL_INFO      = 0;//所有信息
    private static final int REQUEST_TYPE_DORRORIX_COMNENT = 1;//只有路书评论
    private static final int REQUEST_TYPE_SIMILARITY    = 2;//只有相似路书
    private static final int REQUEST_TYPE_LOCAL         = 3;//只有本地路书
    private static final int REQUEST_TYPE_DORRORIX_INFO    = 4;//只有路书详情

    /**
     * Launch modes tell processPermissionResponse what to do after a download.
     * LAUNCH_MODE_DETAIL_INFO opens RouteDetailMultiMapActivity and LAUNCH_MODE_EDIT opens
     * DorrorixEditActivity. Any other value, such as LAUNCH_MODE_NONE, shows a result message and
     * reloads details.
     */
    private static final int LAUNCH_MODE_NONE                    = 0;
    private static final int LAUNCH_MODE_DETAIL_INFO             = 1;//进入路书详情
    private static final int LAUNCH_MODE_EDIT                    = 2;//进入路书编辑

    /**
     * Passed as the style argument to showMedalDetail from the three champion medal clicks.
     */
    private static final int CHAMPION_MEDAL = 2;

    private DorrorixInfoAdapter adapter;
    private IPostQueueModel postQueueModel;
    private HeaderView headerView;
    private CommentViewHelper commentViewHelper;
    /**
     * Holds the comment whose author was long-pressed. onSend uses its user id as the informed
     * user, and onCommentAtRemove clears it.
     */
    private DorrorixComment commentAt;
    /**
     * Reassigned by the requestInfo and requestInfoForDownload callbacks, so code that reads it
     * later sees the newest parsed object rather than the one it started with.
     */
    private Dorrorix dorrorix;//路书数据
    /**
     * Mirrors the queued comments shown at the top of the list, so they can be removed from the
     * adapter before the queue is read again.
     */
    private List<DorrorixComment> localComments = new LinkedList<DorrorixComment>();//本地评论(返回队列无网络;或创建评论上传中)
    /**
     * Created while the activity is constructed on the main thread, so its posts run there.
     * updateDatas and refreshComplete use it to touch views.
     */
    private Handler handler = new Handler();
    private ShareDialogMgr mShareDialogMgr;
    /**
     * Guards against a second share from the same tap. The flag is reset as soon as shareDorroRix
     * returns.
     */
    private boolean mIsSharing = false;

    @InjectView(R.id.refreshView) PtrFrameLayout   refreshView;
    @InjectView(R.id.listView) ListView listView;
    /**
     * The details call in flight, kept so that requestInfo can cancel a previous one and onDestroy
     * can cancel the last one.
     */
    private Call requestInfoCall;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why refreshUserInfo checks it before
     * showing it.
     */
    MenuItem editMenu;//编辑按钮

    /**
     * Listens for post queue results of type 32. A success for this route reloads the first
     * comment page, and a failure opens the retry dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("im.xingzhe.PostQueue-succeed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                // Matching on the server id keeps broadcasts for other routes' comments from
                // reloading this list.
                if (postQueue != null && postQueue.getType() == 32
                        && (dorrorix != null && dorrorix.getServerId() == postQueue.getSubId())) {
                    requestComment(true);
                }
            }else if("im.xingzhe.PostQueue-failed".equals(action)){
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                // Unlike the success branch, this check also accepts the entry when dorrorix is null.
                if (postQueue != null && postQueue.getType() == 32
                        && (dorrorix == null || dorrorix.getServerId() == postQueue.getSubId())) {
                    showCommentFailed(postQueue);
                }
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the user must either retry or give up. The preview shows
     * the queued comment text cut by TextUtils.getLimitString with a limit of 5.
     */
    private void showCommentFailed(final PostQueue postQueue) {
        Comment comment = JSON.parseObject(postQueue.getContent(), Comment.class);
        new AlertDialog.Builder(this)
                .setTitle(R.string.post_queue_send_failed)
                .setMessage(getString(R.string.post_queue_send_failed_comment, TextUtils.getLimitString(comment.getContent(), 5)))
                .setCancelable(false)
                .setPositiveButton(
                        R.string.post_queue_send_failed_retry,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The notification is keyed by the queue id, so an entry without
                                // an id is resent without clearing one.
                                if (postQueue.getId() != null) {
                                    PostQueueService.clearNotify(getApplicationContext(), postQueue.getId().intValue());
                                }
                                PostQueueService.sendData(getApplicationContext(), postQueue, null);
                            }
                        }
                )
                .setNegativeButton(
                        R.string.post_queue_send_failed_give_up,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An entry without an id is deleted from neither the service nor
                                // the database, but the list is still rebuilt below.
                                if (postQueue.getId() != null) {
                                    PostQueueService.clearNotify(getApplicationContext(), postQueue.getId().intValue());
                                    PostQueueService.deleteData(getApplicationContext(), postQueue);
                                    postQueue.delete();
                                }

                                // Rebuilds the queued comments at the top of the list from
                                // whatever remains in the queue.
                                refreshLocalComment();
                            }
                        }
                )
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_info);
        setupActionBar(true);
        // Injects refreshView and listView from the content view set just above. Both must exist
        // before initView and the adapter setup use them.
        ButterKnife.inject(this);
        MobclickAgent.onEventValue(this, "v20_dorrorix_detail", null, 1);
        // The receiver is registered before the route is checked, so onDestroy can unregister it
        // in every case, even when onCreate finishes early.
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.PostQueue-succeed");
        filter.addAction("im.xingzhe.PostQueue-failed");
        registerReceiver(receiver, filter);
        // Read by parseComments and refreshLocalComment to find queued comments for this route.
        postQueueModel = new PostQueueModelImpl();
        // A non-negative "dorrorix_id" means a locally stored route. Otherwise the caller is expected
        // to pass a Dorrorix parcelable under "dorrorix".
        long dorrorixId = getIntent().getLongExtra("dorrorix_id", -1);
        if (dorrorixId < 0){
            dorrorix = getIntent().getParcelableExtra("dorrorix");
        }else {
            dorrorix = Dorrorix.getById(dorrorixId);
        }

        // With neither of those, a positive "dorrorix_server_id" gives a placeholder Dorrorix holding
        // only that server id, and requestInfo fills in the rest. If no usable id is given, the
        // screen closes and a message is shown.
        if (dorrorix == null) {
            long dorrorixServerId = getIntent().getLongExtra("dorrorix_server_id", -1);
            if (dorrorixServerId <= 0) {
                finish();
                App.getContext().showMessage(R.string.dorrorix_toast_no_dorrorix);
                return;
            }else {

                dorrorix = new Dorrorix();
                dorrorix.setServerId(dorrorixServerId);
            }
        }

        // The share dialog content is built once here and reused. mShareItemClickListener hides
        // the dialog after each share.
        mShareDialogMgr = new ShareDialogMgr(DorrorixInfoActivity.this);
        ShareView shareView = new ShareView(DorrorixInfoActivity.this);
        shareView.setShareItemClickListener(mShareItemClickListener);
        mShareDialogMgr.setContent(shareView);

        // initView reads dorrorix and listView, so it must run after the route is resolved and the
        // views are injected.
        initView();
        // The adapter is created after initView, so the header is already added to listView when
        // setAdapter runs below.
        adapter = new DorrorixInfoAdapter(this);
        // A long press on a comment's user starts an @ reply: the comment goes into commentAt and
        // its author's name into the comment box. The position comes from the adapter, so no
        // header offset is subtracted here, unlike in showDialogMenuFor.
        adapter.setOnUserClickListener(new DorrorixInfoAdapter.OnUserClickListener() {
            @Override
            public void onUserLongClick(int position) {
                commentAt = adapter.getItem(position);
                commentViewHelper.commentAt(commentAt.getUserName());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 长按操作暂时只给评论
                return showDialogMenuFor(view);
            }
        });
        listView.setAdapter(adapter);
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        // Each pull, including the one autoRefresh starts, reloads the first comment page.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestComment(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passing listView as the content lets the default check allow a pull only when
                // the list cannot scroll further up.
                return super.checkCanDoRefresh(frame, listView, header);
            }
        });

        // Only a route known to the server loads details and comments. autoRefresh fires 100 ms
        // later, so the cached comments read at the end of onCreate show first and are then
        // replaced.
        if (dorrorix.getServerId() > 0){
            autoRefresh();
            requestInfo();

            // The search_click extra only selects which analytics event records this visit.
            boolean isSearchClick = getIntent().getBooleanExtra("search_click", false);
            if (isSearchClick) {
                AppBehavior.route().searchClick()
                        .trace(AppBehavior.getTraceId(getIntent()))
                        .item(String.valueOf(dorrorix.getServerId()))
                        .submit();
            } else {
                AppBehavior.route().click()
                        .trace(AppBehavior.getTraceId(getIntent()))
                        .item(String.valueOf(dorrorix.getServerId()))
                        .submit();
            }

        } else {
            //空本地路书
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // A route without a server id has no comments to load, so the list wraps its content
            // and the header's empty text is shown at once.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(lp);
            headerView.isEmptyView.setVisibility(View.VISIBLE);
        }
        // Runs for every route and reads the cache under the current server id. Any pages found
        // are shown before the network answers.
        readCommentsFromCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isExecuted turns true once enqueue has run, so both a pending and a finished call are
        // cancelled. Cancelling a finished call has no effect.
        if (requestInfoCall != null && requestInfoCall.isExecuted()) {
            requestInfoCall.cancel();
            requestInfoCall = null;
        }

        unregisterReceiver(receiver);
        // commentViewHelper is null when onCreate finished early without a route, hence the check.
        if (commentViewHelper != null) {
            commentViewHelper.deleteTemp();
        }
    }

    /**
     * Reads the queued comments for this route asynchronously after a 500 ms delay and applies
     * them on the main thread. The result replaces the previous local block at the top of the
     * list.
     */
    private void refreshLocalComment() {
        postQueueModel.getTypedPostQueue(PostQueue.TYPE_DORRORIX_COMMENT, dorrorix.getServerId(), true)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostQueue>>() {
                    @Override
                    public void call(List<PostQueue> postQueues) {
                        // Old local entries are removed first, so a resent or deleted item is not
                        // shown twice.
                        for (DorrorixComment comment : localComments) {
                            adapter.delete(comment);
                        }
                        localComments.clear();
                        if (postQueues == null || postQueues.isEmpty()) return;
                        for (int i = 0; i < postQueues.size(); i++) {
                            PostQueue data = postQueues.get(i);
                            DorrorixComment comment = JSON.parseObject(data.getContent(), DorrorixComment.class);
                            // Queued comments get a negative time instead of a timestamp: -2 when
                            // the queue state is 2, otherwise -1. onSend uses the same -1 mark.
                            comment.setTime(data.getState() == 2 ? -2 : -1);
                            // Inserting each entry at index 0 reverses the queue order, so entries
                            // A, B, C end up as C, B, A.
                            localComments.add(0, comment);
                        }
                        adapter.insert(0, localComments);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * postDelayed runs after onCreate returns. autoRefresh then calls the handler's
     * onRefreshBegin, which requests comments.
     */
    private void autoRefresh(){
        if (refreshView != null) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * Called from network callbacks. The adapter's loading flag is set directly, while the refresh
     * header is stopped through the main-thread handler.
     */
    private void refreshComplete(){
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    refreshView.refreshComplete();

                }
            }
        });
    }

    /**
     * Builds the header from the current dorrorix, which may be only a placeholder holding a server
     * id. refreshUI repeats most of these fields once the server data arrive.
     */
    public void initView(){
        // Inflates the header against listView without attaching it. The view is added as a
        // non-selectable list header near the end of this method.
        headerView = new HeaderView(listView);
        // The tag records whether the description is expanded. It starts false, so the first click
        // expands it.
        headerView.descriptionMore.setTag(false);
        headerView.descriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked through: with tag false, a click shows the up arrow, allows up to 100
                // lines and stores true. The next click shows the drop arrow, limits to 2 lines
                // and stores false.
                boolean expend = (Boolean) headerView.descriptionMore.getTag();
                headerView.descriptionMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, expend ? R.drawable.topic_plate_popup_drop : R.drawable.topic_plate_popup_up, 0);
                headerView.description.setMaxLines(expend ? 2 : 100);
                headerView.descriptionMore.setTag(!expend);
            }
        });

        //header 头部
        headerView.segmentUserItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the segment ranking for this route's server id, title and distance,
                // together with the signed-in user.
                SegmentRankActivity.goSegmentRank(DorrorixInfoActivity.this, dorrorix.getServerId(), App.getContext().getSigninUser(),
                        dorrorix.getTitle(), dorrorix.getDistance());
            }
        });

        // This first distance text comes from a possibly placeholder dorrorix. refreshUI rewrites
        // it in a different format once details arrive.
        headerView.distance.setText(CommonUtil.getFormatDistance(dorrorix.getDistance()) + getString(R.string.unit_km));
        headerView.routeTitle.setText(dorrorix.getTitle() == null ? "" : dorrorix.getTitle());
        headerView.routeTitle.setOnClickListener(this);
        // Long-pressing the route number copies the server id. The toast appears only when the
        // copy reports success.
        headerView.dorrorixNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean handle = TextUtils.copyTextToClipBoard(v.getContext()
                        , dorrorix == null ? "" : String.valueOf(dorrorix.getServerId()));
                if (handle) {
                    App.getContext().showMessage(R.string.toast_copy_success);
                }
                return handle;
            }
        });
        // Map, author and sport icon are drawn now from the current data and drawn again by
        // refreshUI.
        initMapView();
        loadMapView(dorrorix);
        refreshUserInfo();
        getSportType(dorrorix);
        // A route without a server id hides the number. Otherwise the number shows as '#' plus the
        // id, e.g. '#1234'.
        if(dorrorix.getServerId() <= 0){
            headerView.dorrorixNumber.setVisibility(View.GONE);
        }else{
            headerView.dorrorixNumber.setVisibility(View.VISIBLE);
            headerView.dorrorixNumber.setText("#"+dorrorix.getServerId());
        }
        // The 3D link appears only when the route has a non-empty 3D address, and it opens that
        // address in the in-app browser.
        if (!android.text.TextUtils.isEmpty(dorrorix.getThreedDorrorix())){
            headerView.dorrorix3D.setVisibility(View.VISIBLE);
            headerView.dorrorix3D.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show3DDorrorix(dorrorix);
                }
            });
        }else{
            headerView.dorrorix3D.setVisibility(View.GONE);
        }
        if (TextUtils.isEmptyOrNull(dorrorix.getDescription())) {
            headerView.description.setText(R.string.dorrorix_info_no_desc);
        }else {
            headerView.description.setText(dorrorix.getDescription());
        }
        // Tapping the description shows the full text in a dialog. Nothing happens when the
        // description is empty, even while the placeholder text is shown.
        headerView.description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmptyOrNull(dorrorix.getDescription())) {
                    new BiciAlertDialogBuilder(DorrorixInfoActivity.this).setMessage(dorrorix.getDescription()).show();
                }
            }
        });
        // refreshBottomInfo runs before addHeaderView, which works because it only sets texts and
        // icons on the header's own views.
        refreshBottomInfo();
        // Added as a non-selectable header, so listView positions are offset by one.
        // showDialogMenuFor subtracts getHeaderViewsCount to correct for this.
        listView.addHeaderView(headerView.container, null, false);

        // These header buttons and the three medal images route to onClick, which switches on
        // their ids.
        headerView.collectionContainer.setOnClickListener(this);
        headerView.downloadContainer.setOnClickListener(this);
        headerView.useContainer.setOnClickListener(this);
        headerView.segmentUserMedalOne.setOnClickListener(this);
        headerView.segmentUserMedalTwo.setOnClickListener(this);
        headerView.segmentUserMedalThree.setOnClickListener(this);

        // Created last. onDestroy and onActivityResult forward to it, and it calls back onSend and
        // onCommentAtRemove.
        commentViewHelper = new CommentViewHelper(DorrorixInfoActivity.this,this, true);
    }

    /**
     * Maps a long-pressed row to its comment and offers report and copy, plus delete for the
     * comment's author or the route's owner. Returns false for the header row, so the list treats
     * that long press as unhandled.
     */
    private boolean showDialogMenuFor(View view) {
        boolean handled = false;
        int position = listView.getPositionForView(view);
        if (position != ListView.INVALID_POSITION) {
            // Example: with the one header, the first comment sits at list position 1 and becomes
            // adapter position 0. The header itself gives -1 and is skipped.
            position -= listView.getHeaderViewsCount();
            if (position >= 0) {
                final DorrorixComment comment = adapter.getItem(position);

                // Delete is offered when the signed-in user wrote the comment or owns the route.
                boolean canDelete = comment.getUserId() == App.getContext().getUserId_2()
                        || dorrorix.getUserId() == App.getContext().getUserId_2();
                String[] items;
                if (canDelete) {
                    items = new String[] {
                        getString(R.string.comment_report),
                        getString(R.string.copy),
                        getString(R.string.comment_delete)
                    };
                } else {
                    items = new String[] {
                            getString(R.string.comment_report),
                            getString(R.string.copy)
                    };
                }

                new BiciAlertDialogBuilder(DorrorixInfoActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The indexes match the items arrays above. Index 2 exists only
                                // when delete was offered.
                                switch (which) {
                                    case 0:
                                        // 举报
                                        ReportUtil.report(
                                                DorrorixInfoActivity.this
                                                , 0
                                                , comment.getId());
                                        break;
                                    case 1:
                                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, comment.getContent()));
                                        toast(R.string.toast_comment_copy);
                                        break;
                                    case 2:
                                        deleteComment(comment);
                                        break;
                                }
                            }
                        })
                        .show();

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Sends the delete request. On result 0 it reloads the list through autoRefresh; otherwise it
     * shows the server's error_message or a default text. A network-level failure only shows a
     * toast, and only for a non-empty message.
     */
    private void deleteComment(final DorrorixComment commentAt) {
        if (commentAt != null) {
            final long dorrorixId = dorrorix.getServerId();
            final long commentId = commentAt.getId();

            BiCiCallback callback = new BiCiCallback() {
                @Override
                public void onResponseString(String string) throws JSONException {
                    JSONObject jsonObject = new JSONObject(string);

                    int result = jsonObject.getInt("result");
                    if (0 == result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeWaitingDialog();
                                toast(R.string.toast_comment_delete_on_successful);
                                refreshView.autoRefresh();
                            }
                        });
                    } else {
                        // JSONObject.getString throws when error_message is absent, so a failure
                        // reply must carry that key.
                        final String error = jsonObject.getString("error_message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeWaitingDialog();
                                if (android.text.TextUtils.isEmpty(error)) {
                                    toast(R.string.toast_comment_delete_on_failure);
                                } else {
                                    toast(error);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onResponseFail(final String errMsg) {
                    if (!android.text.TextUtils.isEmpty(errMsg)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(errMsg);
                            }
                        });
                    }
                }
            };
            BiciHttpClient.deleteCommentForDorrorix(callback, dorrorixId, commentId);
        }
    }

    /**
     * Handles three cases. No author id blanks the name. The signed-in owner sees their own
     * profile in red with the name not clickable. Anyone else gets a clickable name and avatar
     * that lead to the author's profile.
     */
    private void refreshUserInfo(){
        if (dorrorix.getUserId() <= 0) {
            headerView.username.setText("");
        }else if(dorrorix.getUserId() == SharedManager.getInstance().getUserId()){
            // When no signed-in user object is available, the owner's header falls back to the
            // route's stored author fields.
            User userMy = App.getContext().getSigninUser();
            if (userMy == null) {
                headerView.username.setText(dorrorix.getUsername());
                headerView.userphoto.setLevelAvatar(dorrorix.getUserAvatar(), DensityUtil.dp2px(36));
                headerView.userphoto.setUserLevelText(dorrorix.getLevel());
                MedalUtil.showAvatarMedal(dorrorix.getMedalSmall(), headerView.medalContainer, dorrorix.getPlateNum(), DorrorixInfoActivity.this, dorrorix.getUserAvatarMedals());
            }else {
                headerView.username.setText(userMy.getName());
                MedalUtil.showAvatarMedal(userMy.getMedalSmall(), headerView.medalContainer, userMy.getPlateNum(), DorrorixInfoActivity.this, null);
                headerView.userphoto.setLevelAvatar(userMy.getPhotoUrl(), DensityUtil.dp2px(36));
                headerView.userphoto.setUserLevelText(userMy.getLevel());
            }
            headerView.username.setTextColor(Color.RED);
            headerView.username.setClickable(false);//自己不能点
            // editMenu is null if the options menu is not built yet. onCreateOptionsMenu makes the
            // same owner check when it runs.
            if (editMenu != null){
                editMenu.setVisible(true);
            }
        }else{
            headerView.username.setText(dorrorix.getUsername());
            headerView.username.setClickable(true);
            headerView.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAvatarUtil.getInstance().goToUserInfo(DorrorixInfoActivity.this, dorrorix.getUserId());
                }
            });
            headerView.userphoto.setLevelAvatar(dorrorix.getUserAvatar(), DensityUtil.dp2px(36));
            headerView.userphoto.setUserLevelText(dorrorix.getLevel());
            headerView.userphoto.goToUserInfo(dorrorix.getUserId());
            MedalUtil.showAvatarMedal(dorrorix.getMedalSmall(), headerView.medalContainer, dorrorix.getPlateNum(), DorrorixInfoActivity.this,dorrorix.getUserAvatarMedals());
        }
    }

    /**
     * Refreshes the comment count and the use, download and collect buttons from the current
     * dorrorix. A non-null local id turns on the use button and shows either an update or a view
     * action. Otherwise the download action with its count is shown and the use button is greyed.
     */
    private void refreshBottomInfo(){
        headerView.dorrorixCommentCount.setText(getString(R.string.dorrorix_info_label_comment_num, String.valueOf(dorrorix.getCommentCount())));

        if (dorrorix.getId() != null) {
            headerView.useContainer.setEnabled(true);
            headerView.useText.setTextColor(getResources().getColor(R.color.grey_333333));
            headerView.useIcon.setImageResource(R.drawable.ic_dorrorix_use);

            if (dorrorix.isNeedUpdate()) {
                // 显示需要更新
                headerView.downloadIcon.setImageResource(R.drawable.ic_dorrorix_update_orange);
                headerView.downloadCount.setText(R.string.label_dorrorix_update);
                // 4352 is handed back to the caller. This activity's own onActivityResult answers
                // the same code by reloading details.
                setResult(4352);
            }else{
                headerView.downloadIcon.setImageResource(R.drawable.ic_dorrorix_view);
                headerView.downloadCount.setText(R.string.dorrorix_info_view);
            }
        } else {
            headerView.downloadIcon.setImageResource(R.drawable.ic_dorrorix_download);
            // The download label is followed by the download count in the bracket format, e.g. a
            // count of 12 gives the label and then a bracketed 12.
            String download = getString(R.string.dorrorix_info_label_download) + getString(R.string.brackets_container_comment, String.valueOf(dorrorix.getDownloadCount()));
            headerView.downloadCount.setText(download);
            // Only the look changes here; useContainer's enabled state is left as it was, and
            // onClick answers a tap on a route without a local id with a download-first message.
            headerView.useText.setTextColor(getResources().getColor(R.color.grey_cccccc));
            headerView.useIcon.setImageResource(R.drawable.ic_dorrorix_use_disable);
        }

        refreshCollect(dorrorix.isCollected(), dorrorix.getCollectCount());
    }

    /**
     * Posts a redraw of the header from the current dorrorix to the main thread, so it can be
     * called from network callbacks. The posted task does nothing once the activity is finishing
     * or destroyed.
     */
    private void refreshUI(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                    return;
                }

                if(dorrorix == null){
                    return;
                }


                loadMapView(dorrorix);
                refreshUserInfo();
                getSportType(dorrorix);
                headerView.distance.setText(getString(R.string.str_fm_unit_km_with_space, CommonUtil.getFormatDistance(dorrorix.getDistance())));
                // Elevation gain is cut to an int and made positive, e.g. -123.7 becomes 123.
                headerView.elevationGainView.setText(getString(R.string.str_fm_unit_m_with_space, String.valueOf(Math.abs((int) dorrorix.getElevationGain()))));
                headerView.slopView.setText(MessageFormat.format("{0} %", dorrorix.getAvgGrade()));
                // The altitude range is max minus min, rounded, e.g. 512.4 and 100.0 give 412.
                headerView.altitudeView.setText(getString(R.string.str_fm_unit_m_with_space, String.valueOf(Math.round(dorrorix.getMaxAltitude() - dorrorix.getMinAltitude()))));
                headerView.routeTitle.setText(dorrorix.getTitle() == null ? "" : dorrorix.getTitle());
                if (TextUtils.isEmptyOrNull(dorrorix.getDescription())) {
                    headerView.description.setText(R.string.dorrorix_info_no_desc);
                }else {
                    headerView.description.setVisibility(View.VISIBLE);
                    headerView.description.setText(dorrorix.getDescription());
                    // getLineCount is valid only after layout, so the check runs in a post. More
                    // than 2 lines clamps the text to 2 and shows the expand toggle.
                    headerView.description.post(new Runnable() {
                        @Override
                        public void run() {
                            int lines = headerView.description.getLineCount();
                            if (lines > 2) {
                                headerView.description.setMaxLines(2);
                                headerView.descriptionMore.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }

                if (!android.text.TextUtils.isEmpty(dorrorix.getThreedDorrorix())){
                    headerView.dorrorix3D.setVisibility(View.VISIBLE);
                    headerView.dorrorix3D.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show3DDorrorix(dorrorix);
                        }
                    });
                }else{
                    headerView.dorrorix3D.setVisibility(View.GONE);
                }


                // The segment leader block is filled only when the route has a TrackSegment, and
                // hidden otherwise.
                TrackSegment trackSegment = dorrorix.getTrackSegment();
                if (trackSegment != null){
                    headerView.segmentUserPhoto.setLevelAvatar(trackSegment.getUserAvatar(), DensityUtil.dp2px(36));
                    headerView.segmentUserPhoto.setUserLevelText(trackSegment.getLevel());
                    MedalUtil.showAvatarMedal(trackSegment.getMedalSmall(),
                            trackSegment.getPlateNum(),
                            headerView.plateNum,
                            headerView.segmentUserMedalOne,
                            headerView.segmentUserMedalTwo,
                            headerView.segmentUserMedalThree);
                    headerView.segmentUserName.setText(trackSegment.getUserName());
                    headerView.segmentUserTime.setText(DateUtil.format(trackSegment.getDuration(), 2));
                }
                headerView.segmentUserContainer.setVisibility(trackSegment == null ? View.GONE : View.VISIBLE);
                // The bottom buttons are refreshed last, from the same object.
                refreshBottomInfo();
            }
        });

    }

    /**
     * Picks the header's sport icon from the route's sport type.
     */
    private void getSportType(Dorrorix dorrorix){
        int iconRes = SportTypeResUtil.getHistoryTypeIcon(dorrorix.getSport());
        headerView.sportStyle.setImageResource(iconRes);
    }

    /**
     * Shares once per tap and then hides the dialog. mIsSharing is cleared as soon as
     * shareDorroRix returns.
     */
    private ShareView.ShareItemClickListener mShareItemClickListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(int type) {
            if (!mIsSharing) {
                mIsSharing = true;
                CustomShareUtil.shareDorroRix(DorrorixInfoActivity.this, dorrorix, type);
                mIsSharing = false;
                mShareDialogMgr.hide();
            }
        }
    };

    /**
     * Queues a new comment and shows it at once. It needs sign-in, a route with a server id and
     * non-blank text; each failed check returns without queuing anything.
     */
    @Override
    public void onSend(CharSequence editable, List<String> imageList) {
        long userId = 0;
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
        } else{

            if (dorrorix.getServerId() <= 0) {
                App.getContext().showMessage(R.string.dorrorix_info_upload_first);

            } else {
                String content = editable.toString().trim();
                if (android.text.TextUtils.isEmpty(content)) {
                    toast(R.string.topic_create_toast_content_empty);
                    return;
                }

                // A pending @ reply sets the informed user; otherwise it stays 0.
                if (commentAt != null) {
                    userId = commentAt.getUserId();
                }
                ServerUser user = PostQueue.buildCurrentUser();
                DorrorixComment comment = new DorrorixComment();
                comment.setContent(content);
                comment.setInformedUserId(userId);
                // Time -1 marks the entry as a local, unsent comment.
                comment.setTime(-1);
                comment.setUserId(user.getUserId());
                comment.setLevel(user.getLevel());
                comment.setPlateNum(user.getPlateNum());
                comment.setMedalSmall(user.getMedalSmall());
                comment.setUserName(user.getName());
                comment.setUserPic(user.getPhotoUrl());
                if (imageList != null && !imageList.isEmpty()) {
                    String imagePath = "";
                    for (String path : imageList) {
                        imagePath += "file://" + path + ";";
                    }
                    comment.setImageUrl(imagePath.substring(0, imagePath.length() - 1));
                }

                // The queue entry is keyed on the route's server id, which is what the receiver
                // and the queue reads compare against.
                final PostQueue date = new PostQueue(dorrorix.getServerId(), PostQueue.TYPE_DORRORIX_COMMENT, JSON.toJSONString(comment));
                // The service receives a copy of the image list, or null when there is none.
                PostQueueService.sendData(getApplicationContext(), date, imageList == null ? null : new ArrayList<>(imageList));
                // Kept in localComments so that later queue rebuilds can remove it from the
                // adapter.
                this.localComments.add(comment);
                this.adapter.insert(0, comment);
                updateNoneState();
                AppBehavior.route().comment()
                        .trace(AppBehavior.getTraceId(getIntent()))
                        .content(content)
                        .item(String.valueOf(dorrorix.getServerId()))
                        .submit();
            }
        }
    }

    @Override
    public void onCommentAtRemove() {
        commentAt = null;
    }

    /**
     * The edit item is shown only for the route's owner. refreshUserInfo shows it later if details
     * reveal ownership after the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dorrorix_info, menu);
        editMenu = menu.findItem(R.id.menu_dorrorix_edit);
        if(dorrorix != null && dorrorix.getUserId() == SharedManager.getInstance().getUserId()){
            editMenu.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled branch still falls through to super, whose value is returned. Only the edit
        // branch returns early, on a null route or a blocked edit.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_dorrorix_edit:
                if (dorrorix == null) {
                    return false;
                }

                // A route with similar routes cannot be edited, and the dialog only explains this.
                if (dorrorix.getSimilarityNum() > 0) {
                    new BiciAlertDialogBuilder(DorrorixInfoActivity.this)
                            .setTitle(R.string.str_dorrorix_cannot_edit_title)
                            .setMessage(R.string.str_dorrorix_cannot_edit_msg)
                            .setPositiveButton(R.string.confirm, null)
                            .show();
                    return result;
                }

                // A route with a local id opens the editor directly. Otherwise details are fetched
                // and the route is downloaded with LAUNCH_MODE_EDIT, which opens the editor when
                // the download finishes.
                if (dorrorix.getId() != null) {
                    editDorrorix(dorrorix);
                } else {
                    // 先下载, 再编辑
                    requestInfoForDownload(LAUNCH_MODE_EDIT);
                }
                break;
            case R.id.action_share:
                MobclickAgent.onEventValue(DorrorixInfoActivity.this, "v20_dorrorix_share", null, 1);
                //进行分享

                if (App.getContext().getSigninUser() == null) {
                    App.getContext().userSignin();
                    break;
                }

                // Sharing needs a signed-in user, and the dialog opens only when it is not already
                // showing.
                if (!mShareDialogMgr.isShowing()) {
                    mShareDialogMgr.show(true);
                }
                break;
        }

        result = super.onOptionsItemSelected(item);
        return result;
    }

    /**
     * Handles three cases. A route marked for update is downloaded again. A locally saved route
     * opens its detail map. Otherwise the route is downloaded for the first time and the download
     * is recorded.
     */
    void onDownloadClick() {
        if(dorrorix.isNeedUpdate()){
            //需要更新
            requestInfoForDownload(LAUNCH_MODE_NONE);
        } else if (dorrorix.getId() != null) {
            //详情(编辑)
            gotoDetailInfo(dorrorix);
        } else {
            //下载路书
            requestInfoForDownload(LAUNCH_MODE_NONE);

            AppBehavior.route().download()
                    .trace(AppBehavior.getTraceId(getIntent()))
                    .item(String.valueOf(dorrorix.getServerId()))
                    .submit();
        }
    }

    /**
     * Toggles collection after checking sign-in and the server id. The analytics event follows the
     * direction of the toggle.
     */
    void onDorrorixCollectClick(){
        //收藏路书
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
        } else {
            if (dorrorix.getServerId() <= 0) {
                App.getContext().showMessage(R.string.dorrorix_info_upload_first);
            } else {
                if (dorrorix.isCollected()) {
                    cancelCollectDorrorix();
                    AppBehavior.route().uncollect()
                            .trace(AppBehavior.getTraceId(getIntent()))
                            .item(String.valueOf(dorrorix.getServerId()))
                            .submit();
                } else {
                    collectDorrorix();

                    AppBehavior.route().collect()
                            .trace(AppBehavior.getTraceId(getIntent()))
                            .item(String.valueOf(dorrorix.getServerId()))
                            .submit();
                }
            }
        }
    }

    /**
     * Fetches route details. A previous in-flight call is cancelled first, so an older response
     * cannot overwrite a newer one. The parsed response replaces the dorrorix object as a whole,
     * including counts set earlier by parseComments.
     */
    private void requestInfo(){
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String string) throws JSONException {
                Log.d("hh","路书详细信息加载：" + string);
                // The refresh spinner is stopped before parsing, so it stops even when parsing
                // throws.
                refreshComplete();
                JSONObject jsonObject = new JSONObject(string);
                // The whole object is swapped for the parsed one. Anything that still holds the
                // old dorrorix keeps the old values.
                dorrorix = Dorrorix.parseDorrorixByServer(jsonObject, true);
                refreshUI();
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                refreshComplete();
            }
        };

        if (requestInfoCall != null && requestInfoCall.isExecuted()) {
            requestInfoCall.cancel();
        }

        // Sending REQUEST_TYPE_DORRORIX_INFO asks for route details only.
        requestInfoCall = BiciHttpClient.requestDorrorixInfo(dorrorix.getServerId(), REQUEST_TYPE_DORRORIX_INFO);
        requestInfoCall.enqueue(callback);

    }

    /**
     * Opens a progress dialog, fetches details, redraws, then starts the download check. The
     * dialog stays open into downloadDorrorix; its callbacks or the credits dialog's cancel button
     * close it.
     */
    private void requestInfoForDownload(final int launchMode){
        showMyProgressDialog(R.string.dialog_downloading);
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String string) throws JSONException {
                Log.d("hh", "下载路书加载路书详情信息：" + string);
                JSONObject jsonObject = new JSONObject(string);
                dorrorix = Dorrorix.parseDorrorixByServer(jsonObject, true);
                refreshUI();

                downloadDorrorixWithCheck(dorrorix, launchMode);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                DorrorixInfoActivity.this.closeWaitingDialog();
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                // Unlike onFailure, a server-side failure also stops the pull-to-refresh spinner.
                refreshComplete();
                DorrorixInfoActivity.this.closeWaitingDialog();
            }
        };
        BiciHttpClient.requestDorrorixInfo(callback, dorrorix.getServerId(), REQUEST_TYPE_DORRORIX_INFO);

    }

    /**
     * Parses each cached page in order. Only the first counts as a pull-down, so it clears the
     * local block and heads the list with queued comments; later pages are passed on with
     * bPullDown false.
     */
    private void readCommentsFromCache(){
        List<CacheEntity> comments = CacheManager.getInstance().getCache(CacheType.DorrorixComment, dorrorix.getServerId());
        for (int ci = 0; comments != null && ci < comments.size(); ci++) {
            CacheEntity cacheEntity = comments.get(ci);
            try {
                parseComments(cacheEntity.getContent(), ci == 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a comment page and passes bPullDown through; each call in this class passes true. The
     * raw reply is cached under the route's server id for 365 * 24 * 60 * 60 = 31,536,000, a year
     * in seconds, so readCommentsFromCache can show it on the next visit.
     */
    public void requestComment(final boolean bPullDown){
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String string) throws JSONException {
                // Stopping the spinner first keeps it from spinning if parsing throws.
                refreshComplete();
                parseComments(string, bPullDown);

                //缓存数据
                CacheManager.getInstance().save(CacheType.DorrorixComment, dorrorix.getServerId(), string, 365L * 24 * 60 * 60, bPullDown);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                refreshComplete();
            }
        };
        BiciHttpClient.requestDorrorixInfo(callback, dorrorix.getServerId(), REQUEST_TYPE_DORRORIX_COMNENT);
    }

    /**
     * Updates the comment and download counts on dorrorix and redraws. It then builds the comment
     * list from the reply; on a pull-down it puts queued comments above that list before handing
     * it to updateDatas.
     */
    private void parseComments(String string, boolean bPullDown) throws JSONException {
        Log.d("hh", "路书评论：" + string);
        JSONObject node = new JSONObject(string);
        // These counts go into the current dorrorix object. A later requestInfo reply replaces the
        // object, and the counts with it.
        dorrorix.setCommentCount(JsonUtil.getIntegerValue("comment_num", node));
        dorrorix.setDownloadCount(JsonUtil.getIntegerValue("download_time", node));
        refreshUI();


        JSONArray jsonArray = JsonUtil.getArrayValue("comment", node);
        List<DorrorixComment> comments = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DorrorixComment comment = new DorrorixComment(jsonObject);
                comments.add(comment);
            }
        }

        // Queued comments are read synchronously here, on whatever thread runs the caller.
        List<PostQueue> postQueues = postQueueModel.getTypedPostQueueSync(PostQueue.TYPE_DORRORIX_COMMENT, dorrorix.getServerId(), true);
        // Queued comments head the first page only; a later cached page is appended below them.
        if (bPullDown) {
            localComments.clear();
        }
        if (bPullDown && postQueues != null && !postQueues.isEmpty()) {
            for (int i = 0; i < postQueues.size(); i++) {
                PostQueue data = postQueues.get(i);
                DorrorixComment comment = JSON.parseObject(data.getContent(), DorrorixComment.class);
                comment.setTime(data.getState() == 2 ? -2 : -1);
                // Each queued entry is inserted at index 0 of both lists, so queue A, B, C
                // followed by server comments S gives C, B, A, S.
                comments.add(0, comment);
                localComments.add(0, comment);
            }
        }
        updateDatas(comments, bPullDown);
    }

    /**
     * A route downloaded before, or one allowed under permission 18, downloads free. Otherwise the
     * credits dialog is shown on the main thread.
     */
    private void downloadDorrorixWithCheck(final Dorrorix dorrorix, final int launchMode) {
        if (!dorrorix.isDownload()
                && !LevelPermissionMgr.getInstance().checkPermission(18)) {
            // 超出次数限制, 提示用户消耗积分下载
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCreditsDialog(dorrorix, launchMode);
                }
            });

        } else {
            downloadDorrorix(dorrorix, launchMode, false);
        }

    }

    /**
     * Fetches the route file by server type, id and uuid and picks a parser from the reply URL's
     * suffix. It then closes the waiting dialog and hands the result to processPermissionResponse.
     */
    private void downloadDorrorix(final Dorrorix dorrorix, final int launchMode, final boolean needCredits) {
        MobclickAgent.onEventValue(DorrorixInfoActivity.this, "v20_dorrorix_download", null, 1);

        BiCiCallback callback = new BiCiCallback() {
            String requestUrl = null;

            @Override
            public void onResponse(Response response) throws IOException {
                // The request URL is stored before super.onResponse, so onResponseString can read
                // it when choosing the parser.
                requestUrl = response.request().url().toString();
                super.onResponse(response);
            }

            @Override
            public void onResponseString(String string) throws JSONException {
                Log.d("hh", "下载路书详情数据：" + string);
                Log.v("zdf", "downloadDorrorix, requestUrl = " + requestUrl);

                // The suffixes depend on getHttpDomain: 1 expects .gpx or .json, and any other
                // value expects .gpxtest or .jsontest. A URL ending in neither is parsed as GPX; a
                // URL ending in route.json with domain 1 goes to parseDirection.
                if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1
                        ? ".gpx" : ".gpxtest")) {
                    // GPX
                    DorrorixUtil.parseGpxFile(string, dorrorix);

                } else if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1
                        ? ".json" : ".jsontest")) {
                    // JSON
                    DorrorixUtil.parseDirection(string, null, dorrorix, dorrorix.getSourceType());

                } else {
                    DorrorixUtil.parseGpxFile(string, dorrorix);
                }

                DorrorixInfoActivity.this.closeWaitingDialog();

                // 下载完成
                DorrorixInfoActivity.this.setResult(4352);
                // processPermissionResponse runs on this callback's thread, and its view updates
                // go through runOnUiThread.
                processPermissionResponse(dorrorix, needCredits, launchMode);
                App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
                DorrorixInfoActivity.this.runOnUiThread(new PtrUIHandlerHook() {
                    @Override
                    public void run() {
                        DorrorixUtil.showDialogForDownloadedDorrorix(DorrorixInfoActivity.this);
                    }
                });
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                DorrorixInfoActivity.this.closeWaitingDialog();
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                DorrorixInfoActivity.this.closeWaitingDialog();
            }
        };
        BiciHttpClient.downloadDorrorix2(callback, dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());

    }

    /**
     * 处理服务端响应
     * @param launchMode 启动方式
     */
    public void processPermissionResponse(Dorrorix dorrorix, boolean needCredits, int launchMode) {
        // A download counts as successful only when the route has a local id. Otherwise a failure
        // message is shown and nothing is saved.
        if (dorrorix != null && dorrorix.getId() != null) {
            if (launchMode == LAUNCH_MODE_DETAIL_INFO) {
                //进入路书详细页面
                gotoDetailInfo(dorrorix);


            } else if (launchMode == LAUNCH_MODE_EDIT) {
                // 编辑路书
                editDorrorix(dorrorix);
            } else {
                // In LAUNCH_MODE_NONE the message reports either the credits spent, taken from the
                // consume rule, or the download count from LevelHP.
                String message = getString(R.string.mine_level_toast_download_dorrorix_successful);
                if (needCredits) {
                    RuleConsume ruleConsume = LevelPermissionMgr.getInstance().getRule().getRuleConsume();
                    if (ruleConsume != null) {
                        message += getString(R.string.mine_level_toast_consume_credits, ruleConsume.getDorrorixDownload());
                    }

                } else {
                    // The counter for permission 18 is updated only when dorrorix.isDownload() is
                    // false.
                    if (!dorrorix.isDownload())
                        LevelPermissionMgr.getInstance().updatePermisstion(18);
                    LevelHP levelHP = LevelPermissionMgr.getInstance().getLevelHP();
                    if (levelHP != null) {
                        message += getString(R.string.mine_level_toast_consume_count, levelHP.getDorrorixDownload());
                    }
                }
                App.getContext().showMessage(message);


                // Details are reloaded after a plain download; the detail and edit modes open
                // another screen instead.
                requestInfo();
            }

            // In every successful mode the update flag is cleared and saved, then the bottom
            // buttons are redrawn on the main thread.
            dorrorix.setNeedUpdate(false);
            dorrorix.save();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshBottomInfo();
                }
            });

        } else {
            App.getContext().showMessage(R.string.mine_level_toast_download_dorrorix_failed);
        }
    }

    /**
     * Opens the editor for the local id with request code 76. Its result comes back through
     * onActivityResult.
     */
    private void editDorrorix(Dorrorix dorrorix){
        Intent intent = new Intent(this, DorrorixEditActivity.class);
        intent.putExtra("dorrorix_id", dorrorix.getId());
        startActivityForResult(intent, 76);
    }

    /**
     * Posts the adapter update to the main-thread handler. The empty state is recomputed after the
     * new list is applied.
     */
    private synchronized void updateDatas(final List<DorrorixComment> comments, final boolean needClean){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.update(comments, needClean);
                }

                updateNoneState();
            }
        });
    }

    /**
     * With no comments, the list wraps the header, the empty text shows, and the comment count row
     * and bottom view are hidden. With comments, the list fills the screen and the reverse holds.
     */
    private void updateNoneState() {
        if (adapter.isEmpty()) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(lp);
            headerView.buttom.setVisibility(View.GONE);
            headerView.dorrorixCommentContainer.setVisibility(View.GONE);
            headerView.isEmptyView.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listView.setLayoutParams(lp);
            headerView.isEmptyView.setVisibility(View.GONE);
            headerView.buttom.setVisibility(View.VISIBLE);
            headerView.dorrorixCommentContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sizes the map preview to full display width. A tap opens the detail map for a saved route;
     * otherwise it first downloads with LAUNCH_MODE_DETAIL_INFO.
     */
    private void initMapView() {
        int width = SharedManager.getInstance().getDisplayWidth();
        // Keeps a 640:280 shape, e.g. a width of 1080 gives 1080 * 280 / 640 = 472 after integer
        // division.
        int height = width * 280 / 640;
        headerView.mapView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        headerView.mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dorrorix != null && dorrorix.getId() != null) {
                    gotoDetailInfo(dorrorix);

                } else {
                    requestInfoForDownload(LAUNCH_MODE_DETAIL_INFO);
                }
            }
        });
    }

	/**
	 * Does nothing for a null route. Otherwise it hands the route's image URL to the shared image
	 * loader with the map display options.
	 */
	private void loadMapView(Dorrorix dorrorix){
		if(dorrorix != null){
			String imageUrl = dorrorix.getImageUrl();
			Log.d(this.getClass().getSimpleName()+" dorrorix image path = "+imageUrl);
			ImageLoaderUtil.getInstance().showImage(imageUrl, headerView.mapView, ImageLoaderUtil.mapOptions,
					4);
		}
	}

    /**
     * Sends the collect request and flips the button at once. The count is raised by one only when
     * the reply arrives, and requestInfo then reloads everything.
     */
    public void collectDorrorix(){
        MobclickAgent.onEventValue(DorrorixInfoActivity.this, "v20_dorrorix_collection", null, 1);
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String string) throws JSONException {
                BusProvider.getInstance().post(new DorrorixEvent(2, dorrorix.getServerId()));
                App.getContext().showMessage(R.string.toast_collect_successful);

                dorrorix.setCollectCount(dorrorix.getCollectCount() + 1);
                requestInfo();

                setResult(4352);

                DorrorixInfoActivity.this.runOnUiThread(new PtrUIHandlerHook() {
                    @Override
                    public void run() {
                        DorrorixUtil.showDialogForCollectedDorrorix(DorrorixInfoActivity.this);
                    }
                });
            }
        };
        BiciHttpClient.collectDorrorix(callback, dorrorix.getServerId());
        // Runs before any reply, so the button shows collected immediately while the number shown
        // is still the old count.
        refreshCollect(true, dorrorix.getCollectCount());
    }

    /**
     * Mirrors collectDorrorix. The local count is lowered on success but never below 0.
     */
    public void cancelCollectDorrorix(){
        BiCiCallback callback = new BiCiCallback() {
            @Override
            public void onResponseString(String string) throws JSONException {
                BusProvider.getInstance().post(new DorrorixEvent(1, dorrorix.getServerId()));
                App.getContext().showMessage(R.string.toast_collect_cancel);
                int count = dorrorix.getCollectCount() - 1;
                // Example: a count of 0 gives -1, which is stored as 0.
                dorrorix.setCollectCount(count < 0 ? 0 : count);
                requestInfo();

                setResult(4352);
            }
        };
        BiciHttpClient.cancelCollectDorrorix(callback, dorrorix.getServerId());
        refreshCollect(false, dorrorix.getCollectCount());
    }

    private void refreshCollect(boolean collected, int count){
        headerView.collectIcon.setImageResource(collected ? R.drawable.dorrorix_collection_clike_button : R.drawable.dorrorix_collection_button);
        String collect = collected ? getString(R.string.collect_already) : getString(R.string.collect);
        // The count argument decides whether the bracket is shown. The number inside is read from
        // dorrorix.
        collect += (count > 0 ? getString(R.string.brackets_container_comment, String.valueOf(dorrorix.getCollectCount())) : "");
        headerView.collectText.setText(collect);
    }

    /**
     * Forwards results to the comment helper and the share SDK and passes any non-cancelled result
     * on to the caller. It then acts on the code: 4352 reloads details, 4354 reloads comments and
     * 4353 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("zdf", "[DorrorixInfoFragment] onActivityResult, resultCode = "+resultCode);

        commentViewHelper.onActivityResult(requestCode, resultCode, data);

        //分享
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {
            // Forwarding here lets the screen that opened this one see results from the editor or
            // the detail map.
            setResult(resultCode);
        }

        if (resultCode == 4352) {
            requestInfo();

        } else if (resultCode == 4354) {
            autoRefresh();
            requestComment(true);

        } else if (resultCode == 4353) {
            finish();

        }
    }


    /**
     * Opens the multi-map detail screen for the local id with request code 76.
     */
    private void gotoDetailInfo(Dorrorix dorrorix){
        Intent intent = new Intent(this, RouteDetailMultiMapActivity.class);
        intent.putExtra("dorrorix_id", dorrorix.getId());
        startActivityForResult(intent, 76);
    }

    /**
     * Opens the route's 3D address in the in-app browser, titled with the route title.
     */
    private void show3DDorrorix(Dorrorix dorrorix){
        IntentUtils.gotoWebBrowser(this, dorrorix.getThreedDorrorix(), dorrorix.getTitle(), true);
    }


    /**
     * Shows the 'route added' dialog. Its go-to button opens SportActivity with this route's local
     * id and without centering on the user's location, then dismisses the dialog.
     */
    public void showLoadDorrorixDialog(final Dorrorix dorrorix) {
        // The two-argument inflate attaches the layout to the throwaway LinearLayout and returns
        // that LinearLayout, which becomes the dialog view. findViewById still reaches tvGoTo
        // inside it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dorrorix_added, new LinearLayout(this));
        final AlertDialog dialog = new BiciAlertDialogBuilder(this, R.style.AppTheme_NoBackground_AlertDialog)
                .setView(view)
                .show();
        TextView tvGoTo = (TextView) view.findViewById(R.id.tvGoTo);
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SportActivity.class);
                intent.putExtra("center_my_loc", false);
                intent.putExtra("dorrorix_id", dorrorix.getId());
                startActivity(intent);
                dialog.dismiss();
                MobclickAgent.onEventValue(getApplicationContext(), "v20_dorrorix_loading", null, 1);
            }
        });
    }

    /**
     * Dispatches header clicks by view id, so the ids must stay in step with the header layout and
     * HeaderView's bindings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_title:
                // The title dialog opens only when the title is non-empty.
                if (!TextUtils.isEmptyOrNull(dorrorix.getTitle())) {
                    new BiciAlertDialogBuilder(this)
                            .setMessage(dorrorix.getTitle())
                            .show();
                }
                break;

            case R.id.dorrorix_download:
                onDownloadClick();
                break;

            // Use needs a local copy. The route is marked displayed and saved once, then the load
            // dialog opens and the use is recorded. A route without a local id only gets a
            // message.
            case R.id.dorrorix_use:
                if (dorrorix != null) {
                    if (dorrorix.getId() != null) {
                        if (!dorrorix.isDisplay()) {
                            dorrorix.setDisplay(true);
                            dorrorix.save();
                        }

                        showLoadDorrorixDialog(dorrorix);

                        AppBehavior.route().use()
                                .item(String.valueOf(dorrorix.getServerId()))
                                .trace(AppBehavior.getTraceId(getIntent()))
                                .submit();
                        DorrorixUtil.uploadDorrorixUseBehavior(dorrorix.getServerId(), 5);
                    } else {
                        toast(R.string.dorrorix_info_download_first);
                    }
                }
                break;

            case R.id.dorrorix_collection:
                onDorrorixCollectClick();
                break;
            // The three champion medals map to indexes 0, 1 and 2 of the segment leader's medal
            // list.
            case R.id.addMedalShowOneChampion:
                showMedalDetail(0,CHAMPION_MEDAL);
                break;
            case R.id.addMedalShowTwoChampion:
                showMedalDetail(1,CHAMPION_MEDAL);
                break;
            case R.id.addMedalShowThreeChampion:
                showMedalDetail(2,CHAMPION_MEDAL);
                break;
        }
    }


    /**
     * Shows the medal at the given index from the segment leader's list, and does nothing without
     * a TrackSegment.
     */
    public void showMedalDetail(int position , int style) {
        TrackSegment trackSegment = dorrorix.getTrackSegment();
        if (trackSegment != null) {
            userAvatarMedal = trackSegment.getUserAvatarMedals().get(position);
            showMedalDetail(userAvatarMedal);
        }
    }

    /**
     * The medal most recently picked through showMedalDetail.
     */
    UserAvatarMedal userAvatarMedal;

    public void showMedalDetail(UserAvatarMedal userAvatarMedal) {
        MedalUtil.showAvatorMedalDetail(this, userAvatarMedal.getMedalId(), userAvatarMedal.getMedalLevel());
    }

    /**
     * Confirm downloads with needCredits true, so processPermissionResponse reports the credits
     * spent. Cancel only closes the waiting dialog left open by requestInfoForDownload.
     */
    public void showCreditsDialog(final Dorrorix dorrorix, final int launchMode) {
        new BiciAlertDialogBuilder(this)
                .setMessage("当日免费下载路书已超过次数限制，是否花费10积分下载？")
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadDorrorix(dorrorix, launchMode, true);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeWaitingDialog();
                    }
                })
                .show();
    }


    /**
     * Holds the header's views. ButterKnife fills the fields from the inflated container.
     */
    class HeaderView {
        @InjectView(R.id.route_title) TextView routeTitle;
        @InjectView(R.id.route_username) TextView username;
        @InjectView(R.id.route_distance) TextView distance;
        @InjectView(R.id.dorrorix_info_elevation_gain) TextView elevationGainView;
        @InjectView(R.id.dorrorix_info_slop) TextView slopView;
        @InjectView(R.id.dorrorix_info_altitude_d) TextView altitudeView;

        @InjectView(R.id.medal_container_layout) LinearLayout medalContainer;
        @InjectView(R.id.route_description) TextView description;
        @InjectView(R.id.route_description_more) TextView descriptionMore;

        @InjectView(R.id.sportStyle) ImageView sportStyle;
        @InjectView(R.id.mapView) ImageView mapView;
        @InjectView(R.id.route_userphoto) UserAvatarView userphoto;
        @InjectView(R.id.buttom) View buttom;
        @InjectView(R.id.comment_count_line) View dorrorixCommentContainer;
        @InjectView(R.id.commentcount) TextView dorrorixCommentCount;
        @InjectView(R.id.dorrorix_number) TextView dorrorixNumber;
        @InjectView(R.id.dorrorix_3d) TextView dorrorix3D;

        @InjectView(R.id.route_segment_top_user_container) ViewGroup segmentUserContainer;
        @InjectView(R.id.route_segment_top_user_item) ViewGroup segmentUserItem;
        @InjectView(R.id.route_segment_top_user_photo) UserAvatarView segmentUserPhoto;
        @InjectView(R.id.route_segment_top_user_name) TextView segmentUserName;
        @InjectView(R.id.route_segment_top_user_time) TextView segmentUserTime;
        @InjectView(R.id.addMedalShowOneChampion) ImageView segmentUserMedalOne;
        @InjectView(R.id.addMedalShowTwoChampion) ImageView segmentUserMedalTwo;
        @InjectView(R.id.addMedalShowThreeChampion) ImageView segmentUserMedalThree;
        @InjectView(R.id.champion_plate_number) TextView plateNum;

        @InjectView(R.id.dorrorix_collection) ViewGroup collectionContainer;
        @InjectView(R.id.dorrorix_use) ViewGroup useContainer;
        @InjectView(R.id.dorrorix_download) ViewGroup downloadContainer;
        @InjectView(R.id.collectionPic) ImageView collectIcon;
        @InjectView(R.id.route_collect_tv) TextView collectText;
        @InjectView(R.id.dorrorix_info_use_icon) ImageView useIcon;
        @InjectView(R.id.dorrorix_info_use_tv) TextView useText;
        @InjectView(R.id.dorrorix_info_dowload_tv) TextView downloadCount;
        @InjectView(R.id.dorrorix_info_dowload_icon) ImageView downloadIcon;

        @InjectView(R.id.isEmptyView)
        TextView isEmptyView;
        /**
         * The inflated header root, added to listView by initView.
         */
        private View container;

        HeaderView(ViewGroup parent) {
            // attachToRoot false gives a view that has ListView layout params but no parent, so
            // addHeaderView can add it.
            container = LayoutInflater.from(parent.getContext()).inflate(R.layout.dorrorix_info_header, parent, false);
            ButterKnife.inject(this, container);
        }

    }

}
