/*
 * Presenter for the workout history screen. It loads the list of years that have workouts and the
 * per-month summaries for one year, and hands them to the list view. Each request is an Rx
 * observable from the model, observed on the Android main thread and registered through
 * addSubscription. Server results are throttled by timestamps kept in SharedManager under keys
 * built from the user id and, for month lists, the year. A user id of 0 is handled apart: its
 * years come from local workouts not yet uploaded, and it never triggers a server month request.
 */
package im.xingzhe.mvp.presetner;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.HistoryListAdapter.MonthData;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.HistoryModelImpl;
import im.xingzhe.mvp.model.i.IHistoryModel;
import im.xingzhe.mvp.presetner.i.IHistoryPresenter;
import im.xingzhe.mvp.view.i.IHistoryListView;
import im.xingzhe.service.SyncTaskService;
import im.xingzhe.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 运动历史列表数据处理
 */
public class HistoryPresenterImpl extends BasePresenter implements IHistoryPresenter {
    /**年份缓存更新时间*/
    private static final int UPDATE_HISTORY_YEARS_INTERVAL = 24 * 60 * 60 * 1000;
    /**当前年运动数据列表（热力值等数据）缓存时间*/
    private static final int UPDATE_HISTORY_CURRENT_YEAR_INTERVAL = 2 * 60 * 60 * 1000;
    /**某年运动数据列表（热力值等数据）缓存时间*/
    private static final int UPDATE_HISTORY_INTERVAL = 10 * 24 * 60 * 60 * 1000;

    /**
     * Prefix of the key recording when a year's month list last came from the server; the full key
     * is this prefix, then userId, "_" and the year, written after each server result.
     */
    private static final String KEY_LAST_HISTORY_TIME = "last_history_time_";
    /**
     * Prefix of the key recording, per userId, when the year list was last fetched from the
     * server; getYears reads it to skip the server for 24 hours.
     */
    private static final String KEY_LAST_HISTORY_YEARS_TIME = "last_history_years_time_";

    private IHistoryModel historyModel;
    private IHistoryListView historyListView;
    /**
     * Computed once from the clock when the presenter is built, so it is not updated if the year
     * changes while the presenter lives.
     */
    private int currentYear;


    public HistoryPresenterImpl(IHistoryListView historyListView) {
        this.historyListView = historyListView;
        this.historyModel = new HistoryModelImpl();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        currentYear = now.get(Calendar.YEAR);

    }

    /**
     * Shows the request dialog first, and every branch must eventually close it: on completion or
     * error for local data, on a non-empty cache, on a fresh timestamp, or when the server request
     * ends.
     */
    @Override
    public void getYears(final long userId) {
        historyListView.showRequestDialog();
        // A user id of 0 reads only the years of local workouts that have not been uploaded;
        // neither the cache nor the server is consulted.
        if (userId == 0) {
            addSubscription(historyModel.getUnUploadWorkoutYears(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Integer>>() {
                        @Override
                        public void onCompleted() {
                            historyListView.closeRequestDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("user_history", "getYears from local", e);
                            historyListView.closeRequestDialog();
                        }

                        @Override
                        public void onNext(List<Integer> years) {
                            // An empty or null list leaves the view's years unchanged, but the
                            // dialog still closes in onCompleted.
                            if (years != null && !years.isEmpty()) {
                                historyListView.loadYears(years);
                            }

                        }
                    }));
        } else {
            // 订阅缓存内容
            Subscription subscription = historyModel.getUserYearCache(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Integer>>() {
                        @Override
                        public void call(List<Integer> listYears) {
                            // The dialog is closed here only for a non-empty cache; with an empty
                            // cache it stays up until the server request ends, if one is made.
                            if ((listYears != null) && (!listYears.isEmpty())) {
                                historyListView.closeRequestDialog();
                                historyListView.loadYears(listYears);
                            }
                        }
                    });
            // The cache subscription is registered before the freshness check, so cached years
            // still reach the view when the method returns early below.
            addSubscription(subscription);

            // 检测是否需要远程更新列表
            long updateTime = SharedManager.getInstance().getLong(KEY_LAST_HISTORY_YEARS_TIME + userId, 0);
            // A missing timestamp reads as 0, so the difference is huge and the server is asked.
            // If the last fetch was 3 hours ago, 10,800,000 is less than 86,400,000, so the dialog
            // closes and no request is made.
            if ((System.currentTimeMillis() - updateTime) < UPDATE_HISTORY_YEARS_INTERVAL) {
                historyListView.closeRequestDialog();
                return;
            }

            subscription = historyModel.getUserYearByServer(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Integer>>() {
                        @Override
                        public void onCompleted() {
                            historyListView.closeRequestDialog();
                            // The timestamp is written only on completion, so a failed request
                            // leaves the old value and the next call tries the server again.
                            SharedManager.getInstance().setValue(KEY_LAST_HISTORY_YEARS_TIME + userId, System.currentTimeMillis());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("user_history", "getYears from server", e);
                            historyListView.closeRequestDialog();
                        }

                        @Override
                        public void onNext(List<Integer> listYears) {
                            if (listYears != null && !listYears.isEmpty()) {
                                historyListView.loadYears(listYears);
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * When checkLocal is false, the server is asked directly with no local months to reuse.
     * Otherwise the model's month data is shown first, and the server is asked only for a
     * signed-in id whose local list came back empty.
     */
    @Override
    public void getMonthDesc(final int year, final long userId, boolean checkLocal) {
        if (!checkLocal) {
            getServerHistory(year, userId, null);
        } else {
            Subscription subscription = historyModel.getMonthData(year, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MonthData>>() {
                        @Override
                        public void onCompleted() {
                            historyListView.stopListRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("user_history", "getMonthDesc", e);
                            historyListView.stopListRefresh();
                            // On failure the view still gets a call for this year, with a null
                            // list.
                            historyListView.loadWorkoutList(year, null);
                        }

                        @Override
                        public void onNext(List<MonthData> data) {
                            fixHotValue(year, data);
                            historyListView.loadWorkoutList(year, data);

                            // Local-only users (id 0) have nothing on the server, so the fallback
                            // below is skipped.
                            if (userId == 0) {
                                return;
                            }

                            if (data.isEmpty()) {
                                getServerHistory(year, userId, null);
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Returns true when the workout already has track points and the detail screen opens at once.
     * Returns false when the points must first be downloaded; navigation then happens later in
     * onNext. On error it shows a parse-error message and stays on the list, closing the request
     * dialog in both the success and error cases.
     */
    private boolean checkPoints(final Workout workout, final int listPos) {
        if (workout.getPointCounts() <= 0) {
            // 如果缺少详细的point,需要从服务器请求
            Subscription subscription = historyModel.requestWorkoutPoint(workout)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Trackpoint>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            historyListView.closeRequestDialog();
                            App.getContext().showMessage(R.string.network_err_data_parse_error);
                            Log.e("user_history", "checkDetailToGo --- get points", e);
                        }

                        @Override
                        public void onNext(List<Trackpoint> trackpoints) {
                            historyListView.closeRequestDialog();
                            historyListView.goToDetail(workout, listPos);

                        }
                    });
            addSubscription(subscription);
            return false;
        } else {
            historyListView.goToDetail(workout, listPos);
            return true;
        }
    }

    /**
     * Turns listMonth into a map from month key to that month's workouts and passes it to the
     * model with the request. A null listMonth gives a null map, and a repeated month key keeps
     * only the last month's workouts.
     */
    private void getServerHistory(final int year, final long userId, List<MonthData> listMonth) {
        Log.i("user_history", "request from server");
        HashMap<String, List<Workout>> localCaches = null;
        if (listMonth != null) {
            localCaches = new HashMap<>();
            for (MonthData month : listMonth) {
                localCaches.put(month.month, month.workouts);
            }
        }

        Subscription subscription = historyModel.requestWorkout(year, userId, localCaches)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MonthData>>() {
                    @Override
                    public void onCompleted() {
                        historyListView.stopListRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        historyListView.stopListRefresh();
                        Log.e("user_history", "getServerHistory", e);
                    }

                    @Override
                    public void onNext(List<MonthData> monthlist) {
                        // Server data gets the same current-month score override as local data
                        // before it is shown.
                        fixHotValue(year, monthlist);
                        historyListView.loadWorkoutList(year, monthlist);
                        // Saved on every emission, so this year's timestamp reflects the latest
                        // server result even if the stream later errors.
                        SharedManager.getInstance().setValue(KEY_LAST_HISTORY_TIME + userId + "_" + year, System.currentTimeMillis());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Replaces the score of the current month with the signed-in user's hotsMonth. This happens
     * only when hotsMonth is positive and year is the current calendar year; otherwise the list is
     * left as the model built it.
     */
    private void fixHotValue(int year, List<MonthData> list) {
        if (App.getContext().isUserSignin()) {
            final int hotsMonth = App.getContext().getSigninUser().getHotsMonth();

            if (hotsMonth > 0) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                if (now.get(Calendar.YEAR) != year) {
                    return;
                }
                // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3. This matches a month
                // string such as "3" or "03" once parsed, and a non-numeric month string makes
                // Integer.valueOf throw.
                int currentMonthIndex = now.get(Calendar.MONTH) + 1;
                for (MonthData monthDesc : list) {
                    if (Integer.valueOf(monthDesc.month).equals(currentMonthIndex)) {
                        monthDesc.score = hotsMonth;
                    }
                }
            }
        }
    }

    /**
     * Refuses to sync when no user is signed in (it starts sign-in and shows a toast) or while a
     * workout is being recorded. Otherwise it logs an analytics event and starts the sync service.
     */
    @Override
    public void syncWorkout(long userId) {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            App.getContext().showMessage(R.string.mine_toast_login_first);
            return;
        }

        if (RemoteServiceManager.getInstance().isSporting()) {
            App.getContext().showMessage(R.string.mine_history_toast_stop_sport_first);
            return;
        }

        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_button_click", null, 1);
        SyncTaskService.startSyncService(App.getContext(), 1, false);
    }

    /**
     * The year comes from the view's getCurrentYear, not from this presenter's currentYear field.
     * The refreshed summary keeps the workout list already held in monthDesc, since only its
     * summary fields are taken from the model. Errors are only printed, and the view is not told.
     */
    @Override
    public void updateMonthInfo(long userId, final MonthData monthDesc) {
        Subscription subscription = historyModel.getMonthInfo(userId, historyListView.getCurrentYear(), monthDesc.month)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MonthData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MonthData desc) {
                        desc.workouts = monthDesc.workouts;
                        historyListView.onMonthInfo(desc);
                    }
                });
        addSubscription(subscription);
    }
}
