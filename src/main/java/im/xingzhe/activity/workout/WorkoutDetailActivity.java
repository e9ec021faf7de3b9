/*
 * Shows one workout record across swipeable tabs backed by map, circle, power, chart and detail
 * fragments, and drives its menus, sharing and comments. onCreate picks a presenter
 * (WorkoutMinePresenter for the signed-in user's own records, OtherWorkoutPresenter otherwise) and
 * asks it to load the record; the presenter answers through the WorkoutDetailView callbacks, which
 * store the data and forward it to whichever tab fragments already exist. The circle and power
 * tabs start hidden and are inserted later by enableSlopeTab and enablePowerTab, which set flags
 * that WorkoutPagerAdapter reads to map visible positions onto fixed fragment slots. A broadcast
 * receiver for post-queue results refreshes or rolls back comments, and edits, hides and deletions
 * reach the caller through the activity result.
 */
package im.xingzhe.activity.workout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.SportEditActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.activity.web.ShareWorkoutImageJsBridgeActivity;
import im.xingzhe.activity.workout.widget.WorkoutDetailMoreDialog;
import im.xingzhe.activity.workout.widget.WorkoutActionListener;
import im.xingzhe.common.config.Constants;
import im.xingzhe.fragment.HistoryChartFragment;
import im.xingzhe.fragment.HistoryCircleFragment;
import im.xingzhe.fragment.HistoryDetailFragment;
import im.xingzhe.fragment.HistoryMultiMapFragment;
import im.xingzhe.guide.GuideHelper;
import im.xingzhe.guide.workout.WorkoutDetailGuideFragment;
import im.xingzhe.lib.widget.ScrollTabStrip;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.map.MapSnapshotListener;
import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.model.workoutnew.WorkoutDetailMetaUpdater;
import im.xingzhe.mvp.model.PostQueueRepository;
import im.xingzhe.mvp.presetner.workout.WorkoutOperationPresenter;
import im.xingzhe.mvp.presetner.WorkoutMinePresenter;
import im.xingzhe.mvp.presetner.OtherWorkoutPresenter;
import im.xingzhe.mvp.view.fragment.HistoryChartPowerFragment;
import im.xingzhe.net.okhttp.LiveNetworkMonitor;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.Enums;
import im.xingzhe.util.WorkoutExportUtil;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.BadgeView;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.ProDialog;
import im.xingzhe.view.ProShareView;
import im.xingzhe.view.ShareView;
import im.xingzhe.view.ShareViewHorizontal;
import im.xingzhe.workout.detail.TrackDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.contract.WorkoutDetailView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 运动详情
 */
@Route(path = "/workouts/detail")
public class WorkoutDetailActivity extends BaseActivity implements WorkoutDetailView {

    private final static String TAG = "WorkoutDetailActivity";
    /**
     * Page size used when the first page of comments is requested again after a failed comment
     * post.
     */
    private final static int PAGE_SIZE = 10;

    /**
     * Filled by ARouter.inject from the "wid" extra; stays null when the page is opened with a
     * parcelled workout, which sends onCreate down the parcel path instead of the route path.
     */
    @Autowired(name = "wid")
    public String workoutId = null;
    /**
     * Filled from the "user_id" extra; compared with the signed-in user id in onCreate to decide
     * whether the routed record is the user's own.
     */
    @Autowired(name = "user_id")
    public String userId = null;
    private ScrollTabStrip tabStrip;
    private ViewPager pager;
    private View shareBadge;
    private LinearLayout guideMoreLayout;

    private MenuItem moreMenuItem;

    private HistoryMultiMapFragment mapFragment;
    private WorkoutTabPage circleFragment;
    private WorkoutTabPage powerFragment;
    private WorkoutTabPage chartFragment;
    private WorkoutTabPage detailFragment;

    private WorkoutOperationPresenter workoutPresenter;
    private ShareDialogManager shareDialog;

    /**
     * The loaded record, either a local Workout or a WorkoutOther. It stays null until the
     * presenter's first loadWorkout or loadPoint callback, so methods that can run earlier check
     * it for null.
     */
    private IWorkout workout;
    /**
     * Signed-in user, read again each time the more or share menu item is picked;
     * buildWatermarkedShare uses it as the author of a local record.
     */
    private User currentUser;
    /**
     * Position of the record in the caller's list, read from "list_pos" on the local-record paths
     * (-1 when the extra is missing) and echoed back in every result so the caller can update that
     * row.
     */
    private int listPos;
    /**
     * Static, so one copy is shared by all instances; initView reloads the titles, and
     * enableSlopeTab and enablePowerTab replace the icon array with one sized to the visible tab
     * count.
     */
    private static String[] tabTitles;
    private static int[] tabIcons;

    /**
     * Built once in initView; its count and position mapping change whenever hasSlopeTab or
     * hasPowerTab changes.
     */
    WorkoutPagerAdapter pagerAdapter;


    /**
     * Held here so the tabs can read them through the getters below; each stays null until its
     * presenter callback delivers usable data.
     */
    private WorkoutSlopeBean slopeBean;
    private WorkoutLapBean lapBean;
    private WorkoutSlopePointBean slopePointBean;

    /**
     * Set when a share image starts building and blocks a second share tap until sendWorkoutShare,
     * a failed snapshot or a failed image build clears it.
     */
    private boolean sharing = false;//分享图片正在加载。。。
    /**
     * Set after an edit or a hide; finish then returns the record's id to the caller so its list
     * can refresh.
     */
    private boolean modified = false; //是否被编辑过，返回时使用
    /**
     * Both flags start false and are only ever set true in this class; WorkoutPagerAdapter reads
     * them to size the pager and to skip missing slots.
     */
    public boolean hasSlopeTab = false;
    public boolean hasPowerTab = false;

    /**
     * Chooses the Pro share view path when the share item is picked; when false, the plain
     * ShareView is shown.
     */
    private boolean useProShare = true;

    /**
     * Guards against registering postQueueReceiver twice, and lets onDestroy unregister only a
     * receiver that was registered, since unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * 判断是不是pro用户。
     *
     * @param workout 运动记录
     * @return 是否pro
     */
    public static boolean isPro(IWorkout workout) {
        // For the user's own record, Pro status is the cached ProPerms benefit flag, where 1 means
        // Pro; for another user's record it is the author having a non-empty Pro name. A null
        // record, a local record with no cached ProPerms, or an author-less record counts as not
        // Pro.
        if (workout != null && workout instanceof Workout) {//本地运动
            ProPerms proPerms = ProPerms.getProPerms();
            if (proPerms != null) {
                // 判断是否Pro用户
                return proPerms.getBenefitCan() == 1;
            }
        } else if (workout != null && workout instanceof WorkoutOther) {//他人运动
            ServerUser user = ((WorkoutOther) workout).getUser();
            //判断是否pro用户
            if (user != null && !user.getProName().isEmpty()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 打开运动详情页
     *
     * @param context 请求的Activity
     * @param workout workout数据
     */
    public static void loadDetail(Context context, IWorkout workout) {
        // Same as the five-argument form with list position -1, no request code and no new-task
        // flag, so no result comes back.
        loadDetail(context, workout, -1, -1, false);
    }


    @Override
    public void loadWorkout(IWorkout workout) {
        // With no record to show, the page closes instead of rendering empty tabs.
        if (workout == null) {
            // 非法参数判断
            finish();
            return;
        }
        // Skipping an equal record avoids reloading every fragment and repeating the slope or lap
        // request when the presenter delivers the same record again.
        if (!workout.equals(this.workout)) {
            // 运动有变化时才刷新
            this.workout = workout;
            // Each fragment is null-checked because the pager creates them lazily in getItem.
            if (mapFragment != null)
                mapFragment.loadWorkout(workout);
            if (chartFragment != null)
                chartFragment.loadWorkout(workout);
            if (detailFragment != null)
                detailFragment.loadWorkout(workout);
            // 判断是否显示功率页
            if ((workout.getSport() == Workout.TYPE_CYCLING &&
                    workout.getCategory() != 1)) {
                enablePowerTab();
                if (powerFragment != null)
                    powerFragment.loadWorkout(workout);

                GuideHelper.showGuideIfNeed(this, WorkoutDetailGuideFragment.class, R.id.guide_container);
                // 提示有更多功能的引导页
                boolean isDetailGuideRead = AppPreferences.getInstance().getBoolean(GuideHelper.getKey(WorkoutDetailGuideFragment.class), true);
                if (!isDetailGuideRead && GuideHelper.isNeedShowMoreGuide()) {
                    guideMoreLayout.setVisibility(View.VISIBLE);
                    adjustGuidePadding();
                    // Tapping the hint clears the GuideHelper flag as well as hiding the view, so
                    // it does not come back on the next visit.
                    guideMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuideHelper.setNeedShowMoreGuide(false);
                            v.setVisibility(View.GONE);
                        }
                    });
                }
            }
            // 有轨迹分段时显示圈速页签
            List<TrackSegment> trackSegments = workout.getTrackSegments();
            // Track segments make the circle tab appear even when no slope data is loaded.
            if ((trackSegments != null && trackSegments.size() > 0)) {
                enableSlopeTab();
                if (circleFragment != null)
                    circleFragment.loadWorkout(workout);
            }
            // A local record requests slopes only once uploaded, that is server id above 0 and
            // status Uploaded. Another user's record with a server id requests slopes when its
            // author is Pro and laps otherwise; the answers come back through loadSlopeInfo or
            // loadLapInfo.
            if (workout instanceof Workout) {// 本地数据
                if (workout.getServerId() > 0 &&
                        workout.getUploadStatus() == Enums.UploadStatus.Uploaded) {// 已上传服务器，则请求坡度
                    workoutPresenter.loadWorkoutSlope(workout.getServerId());
                }
            } else {// 服务端数据
                if (workout.getServerId() > 0) {
                    if (isPro(workout)) {
                        workoutPresenter.loadWorkoutSlope(workout.getServerId());
                    } else
                        workoutPresenter.loadWorkoutLap(workout.getServerId());
                }
            }
        }
    }

    @Override
    public void loadPoint(IWorkout workout) {
        // Unlike loadWorkout there is no equality check: the record is stored and its track points
        // pushed to every existing tab except the circle tab.
        this.workout = workout;
        if (mapFragment != null)
            mapFragment.loadPoint(workout);
        if (chartFragment != null)
            chartFragment.loadPoint(workout);
        if (detailFragment != null)
            detailFragment.loadPoint(workout);
        if (powerFragment != null)
            powerFragment.loadPoint(workout);
    }

    /**
     * 点数据刷新后重新加载各页面
     *
     * @param trackpointList
     */
    @Override
    public void onRefreshPoint(List<Trackpoint> trackpointList) {
        // Only a local Workout takes the new point list; for a WorkoutOther the list is dropped
        // and the current record is simply pushed to the tabs again.
        if (workout instanceof Workout) {
            Workout workoutLocal = (Workout) workout;
            workoutLocal.setTrackPoints(trackpointList);
            workout = workoutLocal;
        }
        // runOnUiThread keeps the fragment updates on the main thread whichever thread delivered
        // the points.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPoint(workout);
            }
        });
    }

    @Override
    public void loadSlopeInfo(WorkoutSlopeBean slopeBean) {
        // A bean with an empty slope overview is treated like no data, leaving slopeBean and the
        // tabs untouched.
        if (slopeBean == null || slopeBean.getSlope_overview().size() == 0)
            return;
        this.slopeBean = slopeBean;
        // Only Pro records get the circle tab and slope list, while the map tab receives the
        // slopes for every record that reaches this point.
        if (isPro(workout)) {
            enableSlopeTab();
            if (circleFragment != null) {
                circleFragment.loadWorkout(workout);
                ((HistoryCircleFragment) circleFragment).loadSlope(slopeBean);
            }
        }
        if (mapFragment != null)
            mapFragment.loadSlope(slopeBean);

        if (workout.getSport() == Workout.TYPE_CYCLING) {
            GuideHelper.showGuideIfNeed(this, WorkoutDetailGuideFragment.class, R.id.guide_container);
        }
    }

    @Override
    public void loadSlopePointInfo(WorkoutSlopePointBean slopePointBean) {
        if (slopePointBean == null) {
            return;
        }
        // The slope list stored by loadSlopeInfo is passed along with the points; it is null if
        // slope info has not been stored yet.
        this.slopePointBean = slopePointBean;
        //设置slope页数据
        if (circleFragment != null)
            ((HistoryCircleFragment) circleFragment).loadSlopePoint(workout.getServerId(), slopeBean, slopePointBean);
        //设置map页数据
        if (mapFragment != null) {
            Log.d("historyMapFragment", "historyMapFragment == null");
            mapFragment.loadSlopePoint(workout.getServerId(), slopeBean, slopePointBean);
        }
    }

    @Override
    public void getHeatRecordForDate(ServerCodeJson dates) {
        if (mapFragment != null)
            mapFragment.getHeatRecordForDate(dates);
    }

    @Override
    public void loadComment(List<WorkoutComment> commentList, int count) {
        // The comment count is written to the record and persisted through updateWorkout with the
        // like count left as it is; when the map fragment does not exist, neither the count nor
        // the list is updated.
        if (mapFragment != null) {
            if (workout != null) {
                workout.setCommentCount(count);
                workoutPresenter.updateWorkout(workout.getId(), count, workout.getLikeCount());
            }
            mapFragment.onLoadComment(commentList, count);
        }
    }

    @Override
    public void loadLike(List<WorkoutLike> likeList, int count) {
        // Mirrors loadComment: the new like count is persisted together with the unchanged comment
        // count, and nothing happens without a map fragment.
        if (mapFragment != null) {
            if (workout != null) {
                workout.setLikeCount(count);
                workoutPresenter.updateWorkout(workout.getId(), workout.getCommentCount(), count);
            }
            mapFragment.onLoadLike(likeList, count);
        }
    }

    @Override
    public void loadLapInfo(WorkoutLapBean bean) {
        if (bean != null) {
            // applyLapBean runs for any non-null bean, even one without a lap list, so lap
            // metadata is merged into the record before the list is checked.
            applyLapBean(bean);
            if (bean.getLaps() != null) {
                this.lapBean = bean;
                // A single lap does not add the tab: with 1 lap the circle tab stays as it was,
                // with 2 or more it is enabled.
                if (bean.getLaps().size() > 1) {
                    enableSlopeTab();
                }
                if (circleFragment != null)
                    circleFragment.loadWorkout(workout);
            }
        }
    }

    /**
     * 弹出Menu
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_workout_detail, menu);
        moreMenuItem = menu.findItem(R.id.workout_menu_more);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch handles one menu item; every branch then falls through to super rather than
        // returning true itself.
        int id = item.getItemId();
        // 更多操作
        if (id == R.id.workout_menu_more) {
            // The signed-in user is refreshed before the dialog opens so later share callbacks use
            // the current author.
            currentUser = App.getContext().getSigninUser();
            // 隐藏"更多"引导
            GuideHelper.setNeedShowMoreGuide(false);
            guideMoreLayout.setVisibility(View.GONE);

            // Ownership compares the record's user id with the signed-in id; together with the
            // hidden and FIT checks it is passed to the dialog, which offers the actions below.
            boolean isWorkoutMine = workout.getUserId() == App.getContext().getUserId_2();
            boolean isWorkoutFit = isFitWorkout();

            boolean isHidden = (workout instanceof Workout) && ((Workout) workout).getHidden() > 0;
            WorkoutDetailMoreDialog.show(this, isWorkoutMine, isHidden, isWorkoutFit, new WorkoutActionListener() {
                @Override
                public void clickExportFit() {
                    // FIT export needs a local FIT record with a server id; a record whose server
                    // id is 0 is ignored without a message.
                    if (!isFitWorkout()) {
                        toast(R.string.st_can_not_export_fit);
                        return;
                    }
                    if (workout.getServerId() == 0) {
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    WorkoutExportUtil.Companion.exportFit(WorkoutDetailActivity.this, (Workout) workout);
                }

                @Override
                public void clickExportGpx() {
                    if (!(workout instanceof Workout)) {
                        toast(R.string.st_can_not_export_gpx);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    // Users without Pro get an upsell dialog instead of the GPX file.
                    if (App.getContext().isPro()) {
                        WorkoutExportUtil.exportGpx(WorkoutDetailActivity.this, (Workout) workout);
                    } else {
                        new ProDialog(WorkoutDetailActivity.this)
                                .setProSource("track_gopro")
                                .setGoProUrl(Constants.MERGE_GO_PRO)
                                .setTi(R.string.st_export_gpx)
                                .setDesc(R.string.st_desc_export_gpx)
                                .setProImage(R.drawable.pro_tip_track)
                                .setShowGoDetail(false)
                                .show();
                    }
                }

                @Override
                public void clickShareImage() {
                    // The image comes from a server page, so it needs an uploaded record (server
                    // id not 0) and a live network connection.
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }

                    if (!LiveNetworkMonitor.getInstance().isConnected()) {
                        toast(R.string.st_no_net_work);
                        return;
                    }

                    WorkoutDetailMoreDialog.dismiss();
                    // 生成运动图
                    ShareWorkoutImageJsBridgeActivity.Companion.launch(
                            WorkoutDetailActivity.this,
                            workout.getServerId()
                    );
                }

                @Override
                public void clickShareWeb() {
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    // The page address is WORKOUT_URL, the server id and a slash; for server id
                    // 123 it is WORKOUT_URL + "123/".
                    String url = Constants.WORKOUT_URL + workout.getServerId() + "/";
                    GenericJSActivity.Companion.launch(WorkoutDetailActivity.this, "", url, true, false, false, false);
                }

                @Override
                public void clickCopyLink() {
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    // Same address as the web share plus "?from=app", copied to the clipboard with
                    // a toast.
                    String url = Constants.WORKOUT_URL + workout.getServerId() + "/?from=app";
                    TextFormatUtils.copyTextToClipBoard(WorkoutDetailActivity.this, url);
                    toast(R.string.toast_link_copy);
                }


                @Override
                public void shareToWeChat() {
                    // The three direct share targets snapshot the map and pass their channel code
                    // (2 here, 3 and 0 below) to buildWatermarkedShare; without a map fragment
                    // nothing is shared, and a null snapshot shows the share-failed toast.
                    WorkoutDetailMoreDialog.dismiss();
                    if (mapFragment != null) {
                        mapFragment.snapshot(new MapSnapshotListener() {
                            @Override
                            public void onSnapShotReady(Bitmap bitmap) {
                                if (bitmap != null) {
                                    buildWatermarkedShare(bitmap, 2);
                                } else {
                                    toast(R.string.toast_share_failed);
                                }
                            }
                        });
                    }
                }

                @Override
                public void shareToWeChatCircle() {
                    WorkoutDetailMoreDialog.dismiss();
                    if (mapFragment != null) {
                        mapFragment.snapshot(new MapSnapshotListener() {
                            @Override
                            public void onSnapShotReady(Bitmap bitmap) {
                                if (bitmap != null) {
                                    buildWatermarkedShare(bitmap, 3);
                                } else {
                                    toast(R.string.toast_share_failed);
                                }
                            }
                        });
                    }

                }

                @Override
                public void shareToQQ() {
                    WorkoutDetailMoreDialog.dismiss();
                    if (mapFragment != null) {
                        mapFragment.snapshot(new MapSnapshotListener() {
                            @Override
                            public void onSnapShotReady(Bitmap bitmap) {
                                if (bitmap != null) {
                                    buildWatermarkedShare(bitmap, 0);
                                } else {
                                    toast(R.string.toast_share_failed);
                                }
                            }
                        });
                    }
                }

                // Editing, route creation, merging and hiding all need an uploaded record; server
                // id 0 shows the cannot-merge toast and keeps the dialog open.
                @Override
                public void clickEdit() {
                    // 编辑运动
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    startEditActivity();
                }

                @Override
                public void clickTurnToLordevio() {
                    // 生成路书
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    workoutPresenter.exportDorroRix(workout);
                }

                @Override
                public void clickMerge() {
                    // 轨迹合并
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    // Signed-out users are sent to sign in. Signed-in users can merge only local
                    // records, and only when cached ProPerms grants workoutMerge == 1; otherwise
                    // an upsell dialog appears, and with no cached ProPerms or no perms nothing is
                    // shown.
                    if (App.getContext().isUserSignin()) {
                        // 运动合并判断
                        if (workout instanceof Workout) {
                            // 运动合并 = 判断pro
                            ProPerms proPerms = ProPerms.getProPerms();
                            // Pro权限的判断
                            if (proPerms != null && proPerms.getPerms() != null) {
                                if (proPerms.getPerms().getWorkoutMerge() == 1) {
                                    new BiciAlertDialogBuilder(WorkoutDetailActivity.this)
                                            .setTitle(R.string.workout_merge_tips_title)
                                            .setMessage(R.string.workout_merge_tips_msg)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startActivity(new Intent(WorkoutDetailActivity.this.getApplicationContext(), HistoryListActivity.class)
                                                            .putExtra("choose_mode", 2));
                                                }
                                            }).show();
                                } else {
                                    new ProDialog(WorkoutDetailActivity.this)
                                            .setProSource("track_gopro")
                                            .setGoProUrl(Constants.MERGE_GO_PRO)
                                            .setGoDetailUrl(Constants.PRO_DETAIL_MERGE)
                                            .setTi(R.string.st_ti_merge_track)
                                            .setDesc(R.string.st_desc_merge_track)
                                            .setProImage(R.drawable.pro_tip_track)
                                            .show();
                                }
                            }
                        }
                    } else {
                        App.getContext().userSignin();
                    }
                }

                @Override
                public void clickHide() {
                    // 隐藏/显示运动
                    if (workout.getServerId() == 0) {
                        toast(R.string.mine_history_toast_cannot_merge);
                        return;
                    }
                    WorkoutDetailMoreDialog.dismiss();
                    // 判断是否是Workout
                    if (workout instanceof Workout) {
                        // Any positive hidden value counts as hidden; the dialog texts switch
                        // between show and hide, and confirming calls the presenter's hideWorkout
                        // in both cases.
                        boolean isHidden = ((Workout) workout).getHidden() > 0;
                        new BiciAlertDialogBuilder(WorkoutDetailActivity.this)
                                .setTitle(isHidden ? R.string.workout_dialog_show_title : R.string.workout_dialog_hide_title)
                                .setMessage(isHidden ? R.string.workout_dialog_show_content : R.string.workout_dialog_hide_content)
                                .setPositiveButton(isHidden ? R.string.workout_dialog_show_confirm : R.string.workout_dialog_hide_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        workoutPresenter.hideWorkout(workout);
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                    }
                }
            });

        } else if (item.getItemId() == R.id.workout_share) {
            // Picking share dismisses the badge through BadgeView.setNotFirst; sharing itself
            // needs a signed-in user.
            BadgeView.setNotFirst(shareBadge);
            shareBadge.setVisibility(View.GONE);
            currentUser = App.getContext().getSigninUser();
            if (currentUser == null) {
                App.getContext().userSignin();
            } else {
                // A share dialog that is already showing is not rebuilt, so repeated taps do
                // nothing.
                if (shareDialog == null || !shareDialog.isShowing()) {
                    if (useProShare) {
                        if (mapFragment != null) {
                            // The Pro share view needs the inner map fragment and its tile
                            // listener; if either is missing, the plain ShareView with the same
                            // channel list is shown instead.
                            if (mapFragment.getMapFragment() == null ||
                                    mapFragment.getMapTileChangedListener() == null) {
                                shareDialog = new ShareDialogManager(WorkoutDetailActivity.this);
                                ShareView share = new ShareView(WorkoutDetailActivity.this);
                                share.buildType(new int[]{0, 1, 2, 3, 4, 6, 8});
                                share.setShareItemClickListener(shareItemListener);
                                shareDialog.setContent(share);
                                shareDialog.show(true);
                            } else {
                                // Pro分享页面
                                shareDialog = new ShareDialogManager(this);
                                // ProShareView gets the record's map id, the hide-map state and
                                // the local id, plus the live map and tile listener, so it can
                                // render from the current map.
                                int mapId = workout.getMapId();
                                ProShareView shareView = new ProShareView(this);
                                shareView.initData(WorkoutDetailActivity.this, mapId,
                                        mapFragment.isHideMap(),
                                        workout.getId(),
                                        mapFragment.getMapFragment(),
                                        mapFragment.getMapTileChangedListener(),
                                        shareItemListener);
                                shareDialog.setContent(shareView);
                                shareDialog.show(true);
                            }
                        }
                    } else {
                        if (mapFragment != null) {
                            shareDialog = new ShareDialogManager(WorkoutDetailActivity.this);
                            ShareView share = new ShareView(WorkoutDetailActivity.this);
                            share.buildType(new int[]{0, 1, 2, 3, 4, 6, 8});
                            share.setShareItemClickListener(shareItemListener);
                            shareDialog.setContent(share);
                            shareDialog.show(true);
                        }
                    }
                }
            }
        } else if (item.getItemId() == R.id.workout_edit) {
            // 编辑运动
            startEditActivity();
        } else if (item.getItemId() == R.id.workout_export) {
            // 生成路书
            workoutPresenter.exportDorroRix(workout);
        } else if (item.getItemId() == R.id.workout_hide) {
            // This menu path casts straight to Workout, so it expects a local record.
            boolean isHidden = ((Workout) workout).getHidden() > 0;
            new BiciAlertDialogBuilder(this)
                    .setTitle(isHidden ? R.string.workout_dialog_show_title : R.string.workout_dialog_hide_title)
                    .setMessage(isHidden ? R.string.workout_dialog_show_content : R.string.workout_dialog_hide_content)
                    .setPositiveButton(isHidden ? R.string.workout_dialog_show_confirm : R.string.workout_dialog_hide_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            workoutPresenter.hideWorkout(workout);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else if (item.getItemId() == R.id.workout_merge) {
            // Same merge rules as clickMerge in the more dialog: sign-in first, local records
            // only, and the workoutMerge perm decides between the confirm dialog and the upsell.
            if (App.getContext().isUserSignin()) {
                // 运动合并判断
                if (workout instanceof Workout) {
                    // 运动合并 = 判断pro
                    ProPerms proPerms = ProPerms.getProPerms();
                    // Pro权限的判断
                    if (proPerms != null && proPerms.getPerms() != null) {
                        if (proPerms.getPerms().getWorkoutMerge() == 1) {
                            new BiciAlertDialogBuilder(WorkoutDetailActivity.this)
                                    .setTitle(R.string.workout_merge_tips_title)
                                    .setMessage(R.string.workout_merge_tips_msg)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(WorkoutDetailActivity.this.getApplicationContext(), HistoryListActivity.class)
                                                    .putExtra("choose_mode", 2));
                                        }
                                    }).show();
                        } else {
                            new ProDialog(WorkoutDetailActivity.this)
                                    .setProSource("track_gopro")
                                    .setGoProUrl(Constants.MERGE_GO_PRO)
                                    .setGoDetailUrl(Constants.PRO_DETAIL_MERGE)
                                    .setTi(R.string.st_ti_merge_track)
                                    .setDesc(R.string.st_desc_merge_track)
                                    .setProImage(R.drawable.pro_tip_track)
                                    .show();
                        }
                    }
                }
            } else {
                App.getContext().userSignin();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadLap(IWorkout workout) {
    }

    @Override
    public void onBackPressed() {
        // The map fragment gets the back press first and keeps the page open when it handles it.
        if (mapFragment != null && mapFragment.onBackPress()) {
            // mapFragment先处理返回键
            return;
        }
        super.onBackPressed();
    }

    /**
     * 添加坡度页面
     */
    private void enableSlopeTab() {
        // The current position is read before the flag changes so it can be compared against the
        // new position mapping below.
        int currentItemId = pager.getCurrentItem();
        // True only on the first call; later calls just rebuild the icons and red dots.
        boolean slopeTabAdded = !hasSlopeTab;
        hasSlopeTab = true;
        if (hasPowerTab) {
            // Icons are indexed by visible tab: with power present, slope sits at 1 and power at 2
            // in five tabs; otherwise slope sits at 1 in four tabs.
            tabIcons = new int[]{
                    0,
                    R.drawable.ic_slope,
                    R.drawable.ic_power,
                    0,
                    0
            };
        } else {
            tabIcons = new int[]{
                    0,
                    R.drawable.ic_slope,
                    0,
                    0

            };
        }
        tabStrip.setIcons(tabIcons);
        if (pagerAdapter != null) {
            // After notifyDataSetChanged, getItem uses the new mapping. With no power tab, a user
            // on position 1 was looking at the chart; once the slope tab is inserted, position 1
            // returns circleFragment, so the pager moves to 2, which is the chart again.
            pagerAdapter.notifyDataSetChanged();
            // 如果用户在圈速界面,则当前页+1
            if (slopeTabAdded && currentItemId > 0
                    && pagerAdapter.getItem(currentItemId) != null
                    && pagerAdapter.getItem(currentItemId) == circleFragment) {
                pager.setCurrentItem(currentItemId + 1);
            }
        }
        refreshRedDots();
    }

    /**
     * 添加功率传感器页面
     */
    private void enablePowerTab() {
        int currentItemId = pager.getCurrentItem();
        boolean powerTabAdded = !hasPowerTab;
        hasPowerTab = true;
        if (hasSlopeTab) {
            tabIcons = new int[]{
                    0,
                    R.drawable.ic_slope,
                    R.drawable.ic_power,
                    0,
                    0
            };
        } else {
            // Without the slope tab the power icon sits at visible index 1 among four tabs.
            tabIcons = new int[]{
                    0,
                    R.drawable.ic_power,
                    0,
                    0
            };
        }
        tabStrip.setIcons(tabIcons);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            // With the slope tab present, a user on position 2 was on the chart; once power is
            // inserted, position 2 returns powerFragment, so the pager moves to 3 to stay on the
            // chart.
            if (powerTabAdded && currentItemId > 0
                    && pagerAdapter.getItem(currentItemId) != null
                    && pagerAdapter.getItem(currentItemId) == powerFragment) {
                pager.setCurrentItem(currentItemId + 1);
            }
        }
        refreshRedDots();
    }

    /**
     * 分享生成的图片
     *
     * @param imagePath
     * @param shareTo
     */
    private void sendWorkoutShare(Bitmap imagePath, int shareTo) {
        // Shares the finished image with the source label "other_workout" to the chosen channel,
        // then takes the map and circle tabs out of share state and clears sharing so another
        // share can start.
        ShareUtil.shareWorkout(this, imagePath, workout, "other_workout", shareTo);
        mapFragment.shareState(false);
        if (circleFragment != null)
            circleFragment.shareState(false);
        sharing = false;
        // Counts the share as one analytics event.
        MobclickAgent.onEventValue(getApplicationContext(), "v30_trackdetails_share", null, 1);
    }

    /**
     * 底部按钮的监听
     */
    private ShareViewHorizontal.ShareItemClickListener shareItemListener = new ShareViewHorizontal.ShareItemClickListener() {
        @Override
        public void onItemClick(final int shareTo) {
            // The map and chart tabs must both report share-ready; otherwise a loading toast is
            // shown and nothing else happens.
            if (mapFragment.isShareReady() && chartFragment.isShareReady()) {
                // The sharing flag drops repeat taps while an image is being made; a null snapshot
                // resets it here, and a failed image build resets it in buildWatermarkedShare.
                if (!sharing) {
                    sharing = true;
                    App.getContext().showMessage(R.string.dialog_content_processing);
                    if (mapFragment != null) {
                        mapFragment.snapshot(new MapSnapshotListener() {
                            @Override
                            public void onSnapShotReady(Bitmap bitmap) {
                                if (bitmap != null) {
                                    buildWatermarkedShare(bitmap, shareTo);
                                    shareDialog.hide();
                                } else {
                                    sharing = false;
                                    toast(R.string.toast_share_failed);
                                    shareDialog.hide();
                                }
                            }
                        });
                    }
                }
            } else {
                toast(R.string.dialog_loading);
            }
        }
    };


    /**
     * 生成带水印的分享图，本地运动使用当前用户，他人运动显示作者
     *
     * @param bitmap
     * @param shareTo
     */
    private void buildWatermarkedShare(Bitmap bitmap, final int shareTo) {
        if (workout == null) {
            return;
        }
        User author;
        // A local record's author is the signed-in user read in onOptionsItemSelected; another
        // user's record gets a User built from its ServerUser, left empty when the server sent no
        // author.
        if (workout instanceof Workout) {
            author = currentUser;
        } else { // 服务端workout作者转换
            author = new User();
            ServerUser woutAuthor = ((WorkoutOther) workout).getUser();
            if (woutAuthor != null) {
                // The server user id is narrowed to int because User.setUid takes an int.
                author.setUid((int) woutAuthor.getUserId());
                author.setPhotoUrl(woutAuthor.getPhotoUrl());
                author.setName(woutAuthor.getName());
                author.setLevel(woutAuthor.getLevel());
                author.setUserAvatarMedals(woutAuthor.getUserAvatarMedals());
                author.setMainTeam(woutAuthor.getMainTeam());
                author.setProName(woutAuthor.getProName());
            }
        }
        String workoutTitle = WorkoutTitleBuilder.buildWorkoutDefaultTitle(getActivity(), workout);
        Log.d(TAG, "shareWorkoutBitmap: " + workoutTitle);
        // Share views are gathered from the map and chart tabs and, once created, the circle tab;
        // only the plain share image uses them.
        List<View> shareViewList = new ArrayList<>();
        shareViewList.addAll(mapFragment.getShareViews());
        shareViewList.addAll(chartFragment.getShareViews());

        if (circleFragment != null)
            shareViewList.addAll(circleFragment.getShareViews());

        View[] viewList = new View[shareViewList.size()];
        shareViewList.toArray(viewList);

        // An active Pro subscription gets the Pro layout, which also needs the map id and whether
        // the circle tab exists; 1004 is the fixed map id used when the map fragment is missing.
        if (hasActivePro()) {
            int mapID = mapFragment != null ? mapFragment.getWorkoutMapId() : 1004;
            //生成Pro的分享图
            ShareImageHelper.generateWatermarkShareProBitmap(this, bitmap,
                    1, author, workout, null, null, hasSlopeTab, mapID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed build clears sharing so the user can try again; a
                            // successful one reaches sendWorkoutShare on the main thread through
                            // onNext.
                            sharing = false;
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            sendWorkoutShare(bitmap, shareTo);
                        }
                    });
        } else {
            //生成普通分享图
            ShareImageHelper.generateWatermarkShareBitmap(this, bitmap,
                    1, author, workout, viewList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            sharing = false;
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            sendWorkoutShare(bitmap, shareTo);
                        }
                    });
        }
    }

    @Override
    public void onLikeResult(boolean result) {
        if (mapFragment != null)
            mapFragment.onLikeResult(result);
    }

    @Override
    public void onCommentFinished(boolean result) {
        if (mapFragment != null)
            mapFragment.onCommentFinished(result);
    }

    /**
     * workout编辑后，需要活动编辑后的值
     */
    public void notifyWorkoutModify() {
        // Marks the record as changed so finish reports it to the caller.
        modified = true;
    }

    @Override
    public void finish() {
        // Only local records report changes; the caller receives the local id and its list
        // position.
        if (modified && workout instanceof Workout) {
            Intent intent = new Intent();
            intent.putExtra("modify_workout_id", workout.getId());
            intent.putExtra("list_pos", listPos);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onWorkoutHide(boolean modify) {
        // A hide counts as a change, so the caller's list is told when the page closes.
        modified = true;
        toast(R.string.toast_operate_successful);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // 76 is the request code used by startEditActivity.
        if (resultCode == RESULT_OK && requestCode == 76 && data != null) {
            // has_modify replaces any earlier modified flag, so an edit that returns false clears
            // a change recorded before it.
            modified = data.getBooleanExtra("has_modify", false);
            // 运动已在编辑界面被删除
            long deletedId = data.getLongExtra("delete_workout_id", -1);
            // A record deleted in the editor ends this page with the deletion result. super.finish
            // is used because this class's finish would replace that result with the modify result
            // when modified is set.
            if (deletedId > 0) {
                Intent intent = new Intent();
                intent.putExtra("delete_workout_id", deletedId);
                intent.putExtra("list_pos", listPos);
                setResult(RESULT_OK, intent);
                super.finish();
            } else if (modified) {
                // Reloaded from the local database by id so the edited values appear.
                workout = Workout.getById(workout.getId());
            }
            // A returned title reloads only the map tab; the other tabs keep their data.
            if (data.getStringExtra("workout_title") != null) {
                if (mapFragment != null) {
                    mapFragment.loadWorkout(workout);
                }
            }
        }
    }

    /**
     * 重新请求点数据
     */
    public void refreshWorkOut() {
        // Only own records are fetched again, since only WorkoutMinePresenter offers reqPoints.
        if (workout != null) {
            if (workoutPresenter instanceof WorkoutMinePresenter)
                ((WorkoutMinePresenter) workoutPresenter).reqPoints((Workout) workout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_detail_layout);
        View view = getWindow().getDecorView();
        // Views are bound before initView, which needs the pager and tab strip.
        bindView(view);
        setupActionBar(true, 0, true);
        // ARouter injection has to run before the workoutId and userId check below.
        ARouter.getInstance().inject(this);
        initView();
        // The filter is built here but registered only inside the branches that pick a presenter.
        IntentFilter intentFilter = new IntentFilter();
        // 发送数据成功
        intentFilter.addAction("im.xingzhe.PostQueue-succeed");
        // 发送失败
        intentFilter.addAction("im.xingzhe.PostQueue-failed");

        // Route entry needs both extras; otherwise the record comes from the "workout" parcel of
        // the Intent, or from saved state when the activity is recreated.
        if (workoutId == null || userId == null) {
            IWorkout saveWorkout = savedInstanceState == null ?
                    getIntent().getParcelableExtra("workout") :
                    savedInstanceState.getParcelable("workout");
            if (saveWorkout == null) {
                toast(R.string.params_error);
                finish();
                return;
            }
            //本地
            if (saveWorkout instanceof Workout) {
                workoutPresenter = new WorkoutMinePresenter(this);
                listPos = getIntent().getIntExtra("list_pos", -1);
                registerPostQueueReceiver(intentFilter);
                // A server id takes precedence over the local id; with neither, the page closes
                // with a parameter error.
                if (saveWorkout.getServerId() > 0) {
                    workoutPresenter.loadWorkoutByServerId(saveWorkout.getServerId());
                } else if (saveWorkout.getId() > 0) {
                    workoutPresenter.loadWorkout(saveWorkout.getId());
                } else {
                    toast(R.string.params_error);
                    finish();
                }
            } else {
                //他人
                workoutPresenter = new OtherWorkoutPresenter(this);
                registerPostQueueReceiver(intentFilter);
                if (saveWorkout.getServerId() > 0) {
                    workoutPresenter.loadWorkoutByServerId(saveWorkout.getServerId());
                } else {
                    toast(R.string.params_error);
                    finish();
                }
            }
        } else {
            // 通过路由参数进入
            long wid = Long.parseLong(workoutId);
            long uid = Long.parseLong(userId);
            boolean isLocalWorkout = App.getContext().getUserId_2() == uid;

            if (isLocalWorkout) {
                workoutPresenter = new WorkoutMinePresenter(this);
                listPos = getIntent().getIntExtra("list_pos", -1);
                registerPostQueueReceiver(intentFilter);
                if (wid > 0) {
                    workoutPresenter.loadWorkoutByServerId(wid);
                } else {
                    toast(R.string.params_error);
                    finish();
                }
            } else {
                workoutPresenter = new OtherWorkoutPresenter(this);
                registerPostQueueReceiver(intentFilter);
                if (wid > 0) {
                    workoutPresenter.loadWorkoutByServerId(wid);
                } else {
                    toast(R.string.params_error);
                    finish();
                }
            }

        }
        // Selecting the circle or power tab clears its red dot (power also logs an analytics
        // event), then all dots are redrawn.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter.getItem(position).equals(circleFragment)) {
                    circleFragment.setShowRedDot(false);
                } else if (pagerAdapter.getItem(position).equals(powerFragment)) {
                    MobclickAgent.onEventValue(App.getContext(), "v30_trackdetails_power_click", null, 1);
                    powerFragment.setShowRedDot(false);
                }
                refreshRedDots();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initView() {
        // Titles are indexed by the fixed slot numbers that getPageTitle maps visible positions
        // onto.
        tabTitles = getResources().getStringArray(R.array.workout_tags);
        // All zeros means no tab shows an icon until a slope or power tab is added.
        tabIcons = new int[]{0, 0, 0, 0, 0};
        pagerAdapter = new WorkoutDetailActivity.WorkoutPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // A limit of 4 keeps all of the at most five pages attached, so getItem runs for every
        // visible page and the fragment fields are filled early.
        pager.setOffscreenPageLimit(4);
        tabStrip.setViewPager(pager);
        tabStrip.setIcons(tabIcons);
    }

    /**
     * When drawing edge to edge, the hint's top padding becomes 21dp plus the status bar height,
     * for example 63 px + 72 px = 135 px; the other paddings are kept.
     */
    private void adjustGuidePadding() {
        if (shouldUseEdgeToEdge() && guideMoreLayout != null) {
            if (isEdgeToEdgeSupported()) {
                try {
                    int statusBarHeight = getStatusBarHeight();

                    int originalPadding = DensityUtils.dp2px(21);
                    // topPadding是预留给状态栏的
                    int topPadding = originalPadding + statusBarHeight;

                    guideMoreLayout.setPadding(
                            guideMoreLayout.getPaddingLeft(),
                            topPadding,
                            guideMoreLayout.getPaddingRight(),
                            guideMoreLayout.getPaddingBottom()
                    );

                    Log.d(TAG, "Adjusted GuideMore padding for edge to edge: " +
                            "originalPadding=" + originalPadding +
                            ", statusBarHeight=" + statusBarHeight +
                            ", newPaddingTop=" + topPadding);

                } catch (Exception e) {
                    // Errors are logged and leave the padding as it was.
                    Log.e(TAG, "Error adjusting GuideMore position for edge to edge", e);
                }
            }
        }
    }

    /**
     * 注册发送队列广播
     *
     * @param intentFilter
     */
    private void registerPostQueueReceiver(IntentFilter intentFilter) {
        if (receiverRegistered) {
            return;
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        ContextCompat.registerReceiver(this, postQueueReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * 坡度列表数据
     *
     * @return
     */
    public WorkoutSlopeBean getSlopeBean() {
        // Null until loadSlopeInfo stores a bean with a non-empty overview.
        return slopeBean;
    }

    /**
     * 圈速数据
     *
     * @return
     */
    public WorkoutLapBean getSlopeLapBean() {
        // Null until loadLapInfo receives a bean with a lap list.
        return lapBean;
    }

    /**
     * 坡度图表数据
     *
     * @return
     */
    public WorkoutSlopePointBean getSlopePointBean() {
        // Null until loadSlopePointInfo receives data.
        return slopePointBean;
    }

    /**
     * Reduces a record to the identifiers onCreate needs to load it again, so the Intent or saved
     * state carries no track data: id and server id for a local Workout, only the server id for a
     * WorkoutOther, and null stays null.
     */
    private static IWorkout toStateWorkout(IWorkout workout) {
        if (workout == null) {
            return null;
        } else if (workout instanceof Workout) {
            Workout localWorkout = new Workout();
            localWorkout.setId(workout.getId());
            localWorkout.setServerId(workout.getServerId());
            return localWorkout;
        }
        WorkoutOther otherWorkout = new WorkoutOther();
        otherWorkout.setServerId(workout.getServerId());
        return otherWorkout;
    }

    public static void loadDetail(Context context, IWorkout workout, boolean InNewTask) {
        // Same as the five-argument form with list position -1 and no request code.
        loadDetail(context, workout, -1, -1, InNewTask);
    }

    /**
     * 打开运动详情页
     *
     * @param context     请求的Activity
     * @param workout     workout数据
     * @param listPos     列表位置
     * @param requestCode result
     * @param InNewTask
     */
    public static void loadDetail(Context context, IWorkout workout, int listPos, int requestCode, boolean InNewTask) {
        // The Intent targets TrackDetailActivity, not this class, and carries the same "workout"
        // and "list_pos" extras.
        Intent intent = new Intent(context, TrackDetailActivity.class);
        intent.putExtra("workout", toStateWorkout(workout));
        intent.putExtra("list_pos", listPos);
        // The new-task flag is needed when context is not an Activity.
        if (InNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A positive request code casts context to Activity so the result comes back; any other
        // value starts the page without a result.
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    // 关闭加载dialog
    @Override
    public void closeRequestDialog() {
        closePopWindow();
        dismissLoadingDialog();
    }

    @Override
    protected boolean shouldUseEdgeToEdge() {
        // Edge-to-edge is off for this page, so adjustGuidePadding leaves the padding alone.
        return false;
    }

    @Override
    public FragmentActivity getActivity() {
        return WorkoutDetailActivity.this;
    }

    // 运动详情主页
    @Override
    public IWorkout getWorkout() {
        return workout;
    }

    public void hideMapWorkout(boolean ishide) {
        // Only own records can hide their map; for another user's record the call does nothing.
        if (workoutPresenter instanceof WorkoutMinePresenter) {
            ((WorkoutMinePresenter) workoutPresenter).hideMapWorkout(workout.getServerId(), ishide);
        }
    }

    @Override
    public void hideMapWorkoutFinish(boolean isHide) {
        // runOnUiThread keeps the map tab update on the main thread whichever thread reports it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mapFragment != null) {
                    mapFragment.hideMapWorkoutFinish(isHide);
                }
            }
        });
    }

    // 显示出Loading窗口
    @Override
    public void showRequestDialog() {
        showLoadingPopWindow(null, false);
    }

    // 显示loading弹窗
    @Override
    public void showLoadingDialog(@StringRes int message) {
        showMyProgressDialog(message);
    }

    public void refreshWorkoutLapInfo() {
        if (workout != null) {
            // Laps are requested again only for uploaded records, and only once a presenter
            // exists.
            if (workout.getServerId() > 0 && workoutPresenter != null) {
                workoutPresenter.loadWorkoutLap(workout.getServerId());
            }
        }

    }

    public void sendComment(String text, String photo, long replyId) {
        if (workout != null) {
            workoutPresenter.sendComment(workout.getServerId(), text, photo, replyId);
        }
    }

    /**
     * 点赞、取消点赞
     *
     * @param like
     */
    public void requestLike(boolean like) {
        if (workout != null) {
            // Likes need an uploaded record; otherwise the user is asked to upload first.
            if (workout.getServerId() > 0) {
                workoutPresenter.workoutLike(workout.getServerId(), like);
            } else {
                toast(R.string.mine_history_toast_upload_first);
            }
        }
    }

    public void requestComment(int page, int size) {
        if (workout != null) {
            workoutPresenter.loadWorkoutComment(workout.getServerId(), page, size);
        }
    }

    /**
     * 把lap信息写入运动
     *
     * @param lapBean
     */
    private void applyLapBean(WorkoutLapBean lapBean) {
        // Merges lap metadata into the record through WorkoutDetailMetaUpdater, then the map tab
        // redraws its device icon and analysis from the updated record; nothing happens while no
        // record is loaded.
        if (workout != null) {
            WorkoutDetailMetaUpdater.applyTo(workout, lapBean);
            if (mapFragment != null) {
                // 刷新设备图标
                mapFragment.refreshDeviceIcon(workout);
                mapFragment.refreshAiAsteroidAnalysis(workout);
            }
        }
    }

    private void bindView(View view) {
        tabStrip = view.findViewById(R.id.workout_scrollTabStrip);
        pager = view.findViewById(R.id.workout_pager);
        shareBadge = view.findViewById(R.id.badgeShare);
        guideMoreLayout = view.findViewById(R.id.ll_guide_more);
    }

    private void refreshRedDots() {
        // Walks the visible positions; getItem may create a missing fragment, and each tab page's
        // own flag decides its dot, while the map page is skipped because it is not a
        // WorkoutTabPage.
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            if (pagerAdapter.getItem(index) instanceof WorkoutTabPage) {
                tabStrip.setRedDot(index, ((WorkoutTabPage) pagerAdapter.getItem(index)).shouldShowRedDot());
            }
        }
    }

    /**
     * Contract the circle, power, chart and detail tabs meet, so the activity can push data,
     * collect share views and control red dots and share state without knowing their classes.
     */
    public interface WorkoutTabPage {
        boolean isShareReady();

        void loadWorkout(IWorkout workout);

        void loadPoint(IWorkout workout);

        List<View> getShareViews();

        void setShowRedDot(boolean showRedDot);

        boolean shouldShowRedDot();

        void shareState(boolean state);
    }

    /******************************************* 用户Pro *********************************************/
    private boolean hasActivePro() {
        // Pro is active while the ProPerms end time, compared in milliseconds, is later than now;
        // with no cached ProPerms it is not. Unlike isPro, this ignores the benefit flag.
        ProPerms proPerms = ProPerms.getProPerms();
        if (proPerms != null) {
            return proPerms.getTimeEnd() > System.currentTimeMillis();
        }
        return false;
    }

    private boolean isFitWorkout() {
        // FIT export and its dialog entry apply only to local records.
        return workout instanceof Workout && workout.isFit();
    }

    private void startEditActivity() {
        Intent intent = new Intent(this, SportEditActivity.class);
        intent.putExtra("workout_id", workout.getId());
        // Request code 76 is matched in onActivityResult.
        startActivityForResult(intent, 76);
    }

    /**
     * Maps visible positions onto five fixed slots: 0 map, 1 circle, 2 power, 3 chart, 4 detail; a
     * missing tab is skipped by shifting later positions up.
     */
    private class WorkoutPagerAdapter extends FragmentStatePagerAdapter {

        WorkoutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is 3 plus one for each optional tab present.
            if (hasSlopeTab && hasPowerTab) {
                return 5;
            } else if (hasSlopeTab || hasPowerTab) {
                return 4;
            }
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // With neither optional tab, position 1 becomes 2 and then 3 (chart), and position 2
            // becomes 4 (detail); with power only, position 1 becomes 2 (power). The second check
            // sees the already shifted value, which is why a position can move twice.
            if (!hasSlopeTab && position >= 1) {
                position += 1;
            }
            if (!hasPowerTab && position >= 2) {
                position += 1;
            }
            // 地图
            if (position == 0) {
                // Each fragment is created once and kept in the activity's field, so the callbacks
                // above reach the same instance the pager shows.
                if (mapFragment == null) {
                    mapFragment = new HistoryMultiMapFragment();
                }
                return mapFragment;
            } else if (position == 1) {// 区段
                if (circleFragment == null) {
                    circleFragment = new HistoryCircleFragment();
                }
                return (Fragment) circleFragment;
            } else if (position == 2) {//功率
                if (powerFragment == null) {
                    powerFragment = new HistoryChartPowerFragment();
                }
                return (Fragment) powerFragment;
            } else if (position == 3) {// 图表
                if (chartFragment == null) {
                    chartFragment = new HistoryChartFragment();
                }
                return (Fragment) chartFragment;
            }
            // 详情
            else if (position == 4) {
                if (detailFragment == null) {
                    detailFragment = new HistoryDetailFragment();
                }
                return (Fragment) detailFragment;
            }

            // Only reached for positions past the slot range.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // The map page keeps its place; every other page reports POSITION_NONE so
            // notifyDataSetChanged rebinds them after a tab is inserted and positions shift.
            if (object != null && object.equals(mapFragment)) {
                return FragmentStatePagerAdapter.POSITION_UNCHANGED;
            }

            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (!hasSlopeTab && position >= 1) {
                position += 1;
            }
            if (!hasPowerTab && position >= 2) {
                position += 1;
            }
            // Uses the same shift as getItem; the modulo keeps the index in range even if the
            // title array is shorter than five.
            return tabTitles[position % tabTitles.length];
        }

    }

    /**
     * 监听评论发送队列的结果
     */
    private BroadcastReceiver postQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only type 16 entries are handled, and a broadcast applies to this page when its sub
            // id equals the record's server id or when no record is loaded yet.
            if ("im.xingzhe.PostQueue-succeed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                if (postQueue == null) {
                    return;
                }

                // 添加评论成功
                if (postQueue.getType() == 16) {
                    if ((workout == null || workout.getServerId() == postQueue.getSubId())) {
                        if (mapFragment != null) {
                            mapFragment.refreshComment();
                        }
                    }
                }
            } else if ("im.xingzhe.PostQueue-failed".equals(action)) {
                PostQueue postQueue = intent.getParcelableExtra("PostQueue-data");
                if (postQueue == null) {
                    return;
                }
                // 添加评论失败
                if (postQueue.getType() == 16) {
                    if ((workout == null || workout.getServerId() == postQueue.getSubId())) {
                        handleCommentFailure(postQueue);
                    }
                }
            }
        }
    };

    // postQueue失败,需结果反馈给评论界面
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch flagged "PostQueue-failed" reports that failure with the attached entry; any
        // other launch asks PostQueueService to process pending entries.
        if (intent.getBooleanExtra("PostQueue-failed", false)) {
            PostQueue postQueue = getIntent().getParcelableExtra("PostQueue-data");
            if (null != postQueue) {
                handleCommentFailure(postQueue);
            }
        } else {
            PostQueueService.checkAndSend(this, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Falls back to the launch parcel when nothing has loaded yet, so a recreated page can
        // still load; either value is reduced by toStateWorkout.
        IWorkout stateWorkout = workout == null ? (IWorkout) getIntent().getParcelableExtra("workout") : workout;
        outState.putParcelable("workout", toStateWorkout(stateWorkout));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guard in registerPostQueueReceiver.
        if (receiverRegistered) {
            unregisterReceiver(postQueueReceiver);
            receiverRegistered = false;
        }
    }

    private void handleCommentFailure(final PostQueue commentPostQueue) {
        String errorMsg = commentPostQueue.getErrorMessage();
        // The queued entry's own error message is shown when present, otherwise a generic comment
        // failure text.
        Toast.makeText(this, TextFormatUtils.isEmptyOrNull(errorMsg) ? getString(R.string.toast_comment_failed) : errorMsg, Toast.LENGTH_SHORT).show();
        // The loaded record's server id is preferred, and before loading the entry's sub id is
        // used; a value of 0 or less skips the cleanup and the reload.
        long subId = (workout != null ? workout.getServerId() : commentPostQueue.getSubId());
        if (subId > 0) {
            // Failed queued comments are removed, the map tab's comment paging is reset, and page
            // 0 with PAGE_SIZE comments (10) is requested again so the list matches the server.
            deleteCommentQueue(subId);

            if (null != mapFragment) {
                mapFragment.resetPage();
            }
            if (null != workoutPresenter) {
                workoutPresenter.loadWorkoutComment(subId,
                        0, PAGE_SIZE
                );
            }
        }
    }


    private void deleteCommentQueue(long subId) {
        PostQueueRepository postQueueRepository = new PostQueueRepository();
        // Reads the type 16 queue entries for this sub id synchronously; a null or empty result
        // means there is nothing to clear.
        List<PostQueue> postQueueList = postQueueRepository.getTypedPostQueueSync(
                16, subId, true);
        if (null == postQueueList || postQueueList.isEmpty()) {
            return;
        }
        // Each entry loses its notification when it has an id, then its data in PostQueueService,
        // then its own stored record.
        for (PostQueue queue : postQueueList) {
            if (queue.getId() != null) {
                PostQueueService.clearNotify(getApplicationContext(), queue.getId().intValue());
            }
            PostQueueService.deleteData(getApplicationContext(), queue);
            queue.delete();
        }
    }
}
