/*
 * Shows the user's workout history as one list grouped by year and month, and lets the user sync,
 * open, share or search records. Local workouts are read from the database on every resume and
 * flattened into year headers, month summaries and workouts for the adapter. Server pages are
 * fetched on create and on pull-up, merged into the database, and then the local list is reloaded.
 * Tapping a workout opens its detail or returns it to the caller as a share result, depending on
 * the mode read from the intent. When a workout has no stored track points, they are downloaded
 * page by page before the detail opens. The cloud button uploads pending workouts on a background
 * task and reports progress in the loading dialog.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.google.common.base.Strings;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.BiciFileSynchroniseActivity;
import im.xingzhe.adapter.MyHistoryAdapter;
import im.xingzhe.manager.AppSettings;
import im.xingzhe.manager.UserManager;
import im.xingzhe.task.TaskExecutor;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutUploadInfo;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.thread.BaseTaskWithCallBack;
import im.xingzhe.thread.SportUploadTask;
import im.xingzhe.util.Enums;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.WorkoutTitleUtil;
import im.xingzhe.view.ConfirmDialog;
import im.xingzhe.activity.workout.WorkoutDetailActivity;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史轨迹列表页面
 */
public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra read once in onCreate. When it is absent, the screen stays in MODE_DOWNLOAD.
     */
    public static final String INTENT_TYPE_KEY = "intent_type";

    /**
     * 浏览轨迹模式
     */
    public static final int MODE_DOWNLOAD = 1;

    /**
     * 分享轨迹模式
     */
    public static final int MODE_SHARE = 2;

    /**
     * 分页大小
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Track points are requested in pages of this size. A page shorter than this ends the
     * download.
     */
    private static final int POINTS_PAGE_SIZE = 450;
    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;

    @InjectView(R.id.listView)
    PullToRefreshListView listView;

    /**
     * 待上传记录数量
     * */
    @InjectView(R.id.badgeView)
    TextView badgeView;

    /**
     * 轨迹列表
     */
    private List workouts;

    /**
     * 列表适配器
     */
    private MyHistoryAdapter adapter;

    /**
     * 模式
     */
    private int mode = MODE_DOWNLOAD;

    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * 当前页数
     */
    private int pageIndex = 0;
    /**
     * Bound to the thread that builds the activity. List rebuilding, refresh completion and dialog
     * dismissal are posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Offset of the next track point page. onItemClick resets it to zero before each download and
     * downloadTrackPoints advances it.
     */
    private int pointOffset;

    /**
     * 正在上传
     * */
    private boolean uploading = false;
    /**
     * Count of workouts in the running upload. It fills slot {0} of the progress message.
     */
    private int uploadTotal;
    private SuperCardToast toast;
    /**
     * MessageFormat pattern where {0} is the upload total and {1} is the current index. With total
     * 4 and index 2 it reads as syncing record 2 of 4.
     */
    private String syncMessageFormat = "一共需要同步{0}条记录，" + "正在同步第{1}条...";

    /**
     * 是否已经提醒同步
     * */
    private boolean hasWarnedSync = false;

    /**
     * ButterKnife.inject must run after setContentView and before setupViews, because setupViews
     * uses the injected views. The server fetch is skipped for signed-out users.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.inject(this);

        mode = getIntent().getIntExtra(INTENT_TYPE_KEY, MODE_DOWNLOAD);

        setupViews();

        if (App.getContext().isUserSignin()) {
            fetchWorkoutsFromServer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The local list is rebuilt on every resume, so changes made on other screens, such as
        // edits or deletions, appear when the user returns.
        loadWorkouts();
    }

    /**
     * 初始化UI
     */
    private void setupViews() {
        // workouts is shared with the adapter by reference. Every later rebuild clears and refills
        // this same list instead of replacing it.
        workouts = new ArrayList();
        adapter = new MyHistoryAdapter(this, workouts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only pulling from the end triggers a refresh, and each pull requests the next server
        // page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchWorkoutsFromServer();
            }
        });

        titleView.setText(R.string.my_list_history);
        nextBtn.setImageResource(R.drawable.cloud_sync);
    }

    /**
     * 加载历史轨迹数据
     */
    private void loadWorkouts() {
        // Posted to the handler, so the rebuild runs after the current message and on the
        // handler's thread, including when it is called from a network callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // The shared list is emptied and the adapter notified before reading, so a
                    // failed read leaves an empty list rather than stale rows.
                    workouts.clear();
                    adapter.notifyDataSetChanged();

                    List<Workout> list = null;
                    try {
                        list = Workout.getWorkoutsByUser(UserManager.getInstance().getUserId());
                        // Local-only and in-progress workouts are removed before grouping, so they
                        // add no rows, no month totals and no badge count.
                        removeLocalOnlyWorkouts(list);
                        removeCurrentWorkout(list);
                    } catch (Exception ex) {
                        // Any read or filter failure falls back to an empty list, so the screen
                        // shows no history instead of crashing.
                        list = new ArrayList();
                    }


                    try {
                        // Errors during grouping are ignored, and any rows added before the error
                        // stay in the list.
                        buildGroupedList(list);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    /**
     * 分组显示
     *
     * @param list
     */
    private void buildGroupedList(List<Workout> list) {

        // Walks the workouts in the given order and appends a month summary whenever the month
        // changes, plus a year header when the year changes after the first group. For example,
        // two workouts in month M of year Y followed by one in year Y-1 give the rows: month M
        // summary, two workouts, year header for Y-1, a month summary, one workout. Same-month
        // workouts must be adjacent, or that month gets a second group.
        int unUploadCount = 0;
        MyHistoryAdapter.MonthItem summary = null;

        Calendar monthCalender = Calendar.getInstance();
        // Starts at time zero so the first workout opens a new month group. The check against zero
        // below keeps a year header out of the top of the list.
        monthCalender.setTimeInMillis(0);
        Calendar itemCalender = Calendar.getInstance();
        for (Workout workout : list) {
            // Workouts with no distance or no duration are deleted from the database during
            // display and are left out of every count.
            if (workout.getDistance() <= 0 || workout.getDuration() <= 0) {
                workout.delete();
                continue;
            }

            itemCalender.setTimeInMillis(workout.getStartTime());

            if (!isSameMonth(monthCalender, itemCalender)) {//不是同年同月，显示月份标题
                if(!isSameYear(monthCalender, itemCalender) && monthCalender.getTimeInMillis() != 0) {
                    MyHistoryAdapter.YearItem yearHeader = new MyHistoryAdapter.YearItem();
                    yearHeader.year = "- " + itemCalender.get(Calendar.YEAR)+" -";
                    workouts.add(yearHeader);
                }
                summary = new MyHistoryAdapter.MonthItem();
                // Calendar.MONTH is zero-based, so one is added; the first month of the year shows
                // as 1.
                summary.month = itemCalender.get(Calendar.MONTH) + 1 + " 月";
                workouts.add(summary);
                monthCalender.setTimeInMillis(workout.getStartTime());
            }


            workouts.add(workout);
            // Running totals go into the current month's summary row, which is already in the
            // list, so its figures grow as that month's workouts are added.
            summary.distance += workout.getDistance();
            summary.duration += workout.getDuration();
            summary.credits += workout.getCreditsInt();


            if (workout.getUploadStatus() != Enums.UploadStatus.Uploaded){
                unUploadCount ++;
            }
        }

        // The badge shows when at least one listed workout is not uploaded; deleted and filtered
        // workouts do not count.
        if (unUploadCount > 0)
            badgeView.setVisibility(View.VISIBLE);
        else
            badgeView.setVisibility(View.GONE);

        // The sync reminder appears once per activity instance, and only when three or more
        // workouts are pending.
        if (unUploadCount >= 3 && !hasWarnedSync) {//未保持同步
            hasWarnedSync = true;
            App.getContext().showMessage("及时同步数据，防止记录丢失");
        }
    }

    /**
     * 判断是否是同一个月
     * @param c1
     * @param c2
     * @return
     */
    private boolean isSameMonth(Calendar c1, Calendar c2){
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * 判断是否是同一年
     * @param c1
     * @param c2
     * @return
     */
    private boolean isSameYear(Calendar c1, Calendar c2){
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) ;
    }

    /**
     * 从列表中移除当前轨迹
     * @param list
     */
    private void removeCurrentWorkout(List<Workout> list){
        // Nothing is removed when no current workout uuid is stored. If several entries match, the
        // last match is the one removed.
        String uuid = AppSettings.getInstance().getCurrentWorkoutUuid();
        if(!Strings.isNullOrEmpty(uuid)){
            Workout workout = null;
            for (Workout w : list) {
                if(uuid.equals(w.getUuid())){
                    workout = w;
                }
            }
            if(workout != null){
                list.remove(workout);
            }
        }
    }

    /**
     * Drops workouts from the BICI location source that are not synchronised and have no server
     * id. They are collected first and removed afterwards, because removing them while iterating
     * would break the loop.
     */
    private void removeLocalOnlyWorkouts(List<Workout> list) {
        List<Workout> localWorkouts = new ArrayList<>();

        for (Workout workout : list) {
            if (workout.getLocSource() == Workout.LOCATION_SOURCE_BICI && !workout.isSynchronise() && workout.getServerId() <= 0) {
                localWorkouts.add(workout);
            }
        }
        if (localWorkouts.size() > 0)
            list.removeAll(localWorkouts);
    }

    /**
     * 从服务端获取轨迹列表数据
     */
    private void fetchWorkoutsFromServer() {
        // Requests one server page at offset pageIndex * PAGE_SIZE. For example, pageIndex 2 asks
        // for 15 records starting at 30.
        CouponApi.requestWorkouts(new JsonResponseCallback() {

            @Override
            public void onResponse(Response response) throws IOException {
                // The success and failure overrides both call onFetchFinished after the base
                // handling, so the pull indicator stops whatever the outcome.
                super.onResponse(response);

                onFetchFinished();
            }

            @Override
            public void onFailure(Request req, IOException e) {
                super.onFailure(req, e);

                onFetchFinished();
            }

            @Override
            public void onResponseSuccess(String response) throws JSONException {
                JSONArray jsonArray = new JSONArray(response);

                LogUtil.debug("bici_bike", "request workouts jsonArray length = " + jsonArray.length());

                Workout workout;
                Workout local;
                JSONObject jsonObj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);

                    workout = new Workout(jsonObj, true);
                    local = Workout.getByUuid(workout.getUuid());

                    // An existing local record takes the server's title and figures only if it is
                    // already marked uploaded, so local records still waiting to upload keep their
                    // own values.
                    if (local != null) {//记录已存在
                        //更新部分数据
                        if (local.getUploadStatus() == Enums.UploadStatus.Uploaded) {
                            local.setTitle(workout.getTitle());
                            local.setDistance(workout.getDistance());
                            local.setDuration(workout.getDuration());
                            local.setCalorie(workout.getCalorie());
                            local.setAvgSpeed(workout.getAvgSpeed());
                            local.setMaxSpeed(workout.getMaxSpeed());
                            local.setCredits(workout.getCredits());
                            local.save();
                        }
                    } else {//新记录，导入记录标记为已同步
                        // A new server record counts as synchronised only when it comes from the
                        // BICI source. Its segments and pace points are saved along with it.
                        workout.setSynchronise(workout.getLocSource() == Workout.LOCATION_SOURCE_BICI);
                        workout.save();

                        //轨迹片段
                        workout.saveSegment();

                        //节奏分析点
                        workout.savePacePoint();
                    }
                }

                //还有下一页
                if (jsonArray.length() >= PAGE_SIZE) {
                    pageIndex++;
                }

                loadWorkouts();
            }
        }, pageIndex * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * 更新列表完成回调
     */
    private void onFetchFinished() {
        // The refresh indicator stops at once, while the loading dialog closes half a second
        // later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 500);
    }

    /**
     * 列表项点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into workouts, and header and summary rows are ignored
        // by the instanceof check.
        Object obj = workouts.get((int) id);
        if (obj instanceof Workout) {
            final Workout workout = (Workout) obj;

            if (mode == MODE_DOWNLOAD) {//展示轨迹详细数据
                // A BICI workout not yet synchronised with the bike cannot be opened. The user is
                // sent to the bike sync screen instead.
                if (workout.getLocSource() == Workout.LOCATION_SOURCE_BICI && !workout.isSynchronise()) {//导入记录
                    App.getContext().showMessage("请先和BICI自行车同步数据。");
                    startActivity(new Intent(this, BiciFileSynchroniseActivity.class));
                } else {
                    if (hasTrackPoints(workout.getId())) {
                        openDetail(workout);
                    } else {
                        // A workout with no track points and no server id can never be downloaded,
                        // so it is deleted and the list reloaded.
                        if (workout.getServerId() == 0) {
                            workout.delete();
                            loadWorkouts();
                            App.getContext().showMessage("此记录为无效轨迹，已删除。");
                        } else {
                            pointOffset = 0;
                            downloadTrackPoints(workout);
                        }
                    }
                }
            } else if (mode == MODE_SHARE) {//分享轨迹
                // Sharing needs a server id and an unhidden record. Each failing case shows its
                // own message.
                if (workout.getServerId() > 0 && workout.getHidden() == 0) {
                    shareWorkout(workout);
                } else if (workout.getServerId() <= 0) {
                    App.getContext().showMessage("轨迹还未上传，不能分享！");
                } else {
                    App.getContext().showMessage("轨迹已被隐藏，不能分享！");
                }
            }
        }
    }

    /**
     * 下载轨迹坐标数据
     *
     * @param workout
     */
    private void downloadTrackPoints(final Workout workout) {
        // Downloads one page per call and calls itself after saving each full page. For example,
        // 1000 points arrive as pages of 450, 450 and 100, and the short third page opens the
        // detail. The loading dialog opens at the start of every page and closes when the detail
        // opens or an error occurs.
        MobclickAgent.onEventValue(this, "history_download", null, 1);
        showLoadingDialog();
        CouponApi.requestTrackPoints(new JsonResponseCallback() {

            @Override
            public void onResponseFail(String s) {
                LogUtil.debug("bici_bike", "onResponseFail ==== "+s);
                // Pages saved before the failure are dropped, so the next click downloads all.
                Trackpoint.deleteByWorkout(workout.getId());
                dismissLoadingDialog();
                super.onResponseFail(s);
            }

            @Override
            public void onResponseSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    LogUtil.debug("workouts", "get point length = " + jsonArray.length() + " , " + pointOffset);
                    Trackpoint point;
                    JSONObject jsonObject;
                    List<Trackpoint> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        point = new Trackpoint(jsonObject);
                        point.setWorkoutId(workout.getId());
                        list.add(point);
                    }
                    // Each page is saved before the next request, so track points build up in the
                    // database across calls.
                    Trackpoint.savePoints(list);

                    if (jsonArray.length() < POINTS_PAGE_SIZE) {//下载完毕
                        //打开轨迹详情
                        openDetail(workout);
                    } else {//继续下载

                        pointOffset += POINTS_PAGE_SIZE;
                        downloadTrackPoints(workout);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // On malformed JSON, all points stored for this workout are deleted, so
                    // hasTrackPoints stays false and the next tap starts again from offset zero.
                    Trackpoint.deleteByWorkout(workout.getId());
                    dismissLoadingDialog();
                    App.getContext().showMessage(R.string.data_err_by_network);
                }
            }
        }, workout.getUuid(), workout.getServerId(), pointOffset, POINTS_PAGE_SIZE);
    }

    /**
     * 打开轨迹详情
     *
     * @param workout
     */
    private void openDetail(Workout workout) {
        // The dialog is closed here because the download path opens it and reaches this method on
        // success.
        dismissLoadingDialog();
        WorkoutDetailActivity.loadDetail(this, workout);
    }

    /**
     * 是否有轨迹坐标数据
     *
     * @param workoutId
     * @return
     */
    private boolean hasTrackPoints(long workoutId) {
        // Any single stored point counts, so a download that stopped partway would still count as
        // present.
        long count = Trackpoint.getCountByWorkout(workoutId);
        if (count >= 1) {
            return true;
        }
        return false;
    }

    /**
     * 上传未同步的轨迹
     */
    @OnClick(R.id.nextBtn)
    void uploadClick() {
        // Uploading is refused while the workout recording service is running.
        if (ProcessUtil.isServiceRunning(App.getContext(), WorkoutRemoteService.class.getName())) {
            App.getContext().showMessage("请先结束运动！");
        } else {
            MobclickAgent.onEventValue(this, "v20_workout_upload_button_click", null, 1);
            int userId = UserManager.getInstance().getUserId();
            // The uploading flag stops a second upload from starting until the task reports that
            // it has finished.
            if (uploading) {
                App.getContext().showMessage("正在同步中...");
            } else {
                // This local list shadows the workouts field, so filtering it does not touch the
                // displayed rows.
                List<Workout> workouts = Workout.getUnUploadWorkouts(userId);

                //剔除有问题的轨迹
                List<Workout> errWorkouts = new ArrayList<>();
                for (Workout wo : workouts) {
                    // Drops workouts from location source 2 that are not synchronised and workouts
                    // without track points, so the upload task gets only records that have points.
                    if ((wo.getLocSource() == 2 && !wo.isSynchronise())
                            || Trackpoint.getCountByWorkout(wo.getId()) <= 0) {
                        errWorkouts.add(wo);
                    }
                }
                if (errWorkouts.size() > 0) {
                    workouts.removeAll(errWorkouts);
                }

                if (workouts.size() > 0) {
                    // uploadTotal is set before the first progress message, which shows index 1
                    // before the task starts.
                    uploadTotal = workouts.size();
                    showUploadProgress(1);
                    uploading = true;

                    SportUploadTask task = new SportUploadTask(workouts);
                    task.setOnGetResultListener(new BaseTaskWithCallBack.OnGetResultListener<WorkoutUploadInfo>() {
                        @Override
                        public void getResult(boolean flag, WorkoutUploadInfo info) {

                            LogUtil.debug("bici_bike", "getResult flag = " + flag + " index = " + info.getIndex());
                            // A finished report clears the flag, reloads the list to refresh
                            // badges and statuses, and posts a profile event. Any other report
                            // updates the progress index and shows a message when that record
                            // failed.
                            if (info.isFinish()) {
                                hideUploadProgress();
                                uploading = false;
                                loadWorkouts();
                                MyProfileActivity.postMyProfileEvent(1);
                            } else {
                                if (!flag) {
                                    App.getContext().showMessage("同步一条轨迹失败。");
                                }
                                showUploadProgress(info.getIndex());
                            }
                        }
                    });
                    TaskExecutor.getInstance().execute(task);
                } else {
                    App.getContext().showMessage("没有需要同步的历史轨迹");
                }
            }
        }
    }

    /**
     * 提示框样式，显示进度
     */
    public void showUploadProgress(int index) {
        // MessageFormat inserts the numbers in their locale format, so a total of 1000 would show
        // with grouping separators.
        showLoadingDialog(MessageFormat.format(syncMessageFormat, uploadTotal, index));
    }

    public void hideUploadProgress() {
        dismissLoadingDialog();
    }

    /**
     * 搜索
     */
    @OnClick(R.id.searchView)
    void searchClick() {
        startActivity(new Intent(this, HistorySearchActivity.class));
    }

    /**
     * 分享轨迹到聊天
     *
     * @param workout
     */
    private void shareWorkout(final Workout workout) {
        // Asks for confirmation first. Choosing share returns the workout's server id, uuid, title
        // and sport type to the caller as a RESULT_OK intent and closes the screen.
        String msg = String.format("分享 轨迹[%s] 到聊天？", workout.getTitle());
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(msg)
                .setNegativeButton("否", null)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog("正在处理...");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Intent data = new Intent();
                                long workoutServerId = workout.getServerId();
                                String workoutUuid = workout.getUuid();
                                // An empty or null title is replaced by a default title built from
                                // the workout, so the caller always receives a title string.
                                String workoutTitle = !Strings.isNullOrEmpty(workout.getTitle()) ?
                                        workout.getTitle() : WorkoutTitleUtil.buildWorkoutDefaultTitle(HistoryActivity.this, workout);
                                int sportType = workout.getSport();
                                data.putExtra("workout_server_id", workoutServerId);
                                data.putExtra("workout_uuid", workoutUuid);
                                data.putExtra("workout_title", workoutTitle);
                                data.putExtra("workout_sport_type", sportType);
                                HistoryActivity.this.setResult(RESULT_OK, data);
                                dismissLoadingDialog();
                                HistoryActivity.this.finish();
                            }
                        }).start();
                    }
                })
                .show();
    }

}
