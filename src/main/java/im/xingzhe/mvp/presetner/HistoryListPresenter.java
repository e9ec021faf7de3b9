/*
 * Drives a workout history screen. It loads a user's years and per-month summaries, fills in the
 * signed-in user's score for the current month, and starts a manual sync. A userId of 0 reads
 * local data through the repository, and any other id goes to the server. Server refreshes record
 * their time in AppPreferences under keys built from the user id and the year. Each request
 * observes on the Android main thread and is registered through addSubscription, and results go to
 * the HistoryListView given to the constructor.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.WorkoutRepository2;
import im.xingzhe.mvp.presetner.workout.HistoryPresenter;
import im.xingzhe.sync.WorkoutSyncManager;
import im.xingzhe.util.AppLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.service.api.WorkoutHistoryService;
import app.contract.HistoryListView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HistoryListPresenter extends BasePresenter2 implements HistoryPresenter {

    /**
     * Prefix for the time one year's list was last refreshed. The user id, an underscore and the
     * year are appended, so user 42 and year Y give last_history_time_42_Y.
     */
    private static final String LAST_HISTORY_TIME_KEY = "last_history_time_";
    /**
     * Prefix for the time the year list was last fetched from the server, with the user id
     * appended, e.g. last_history_years_time_42.
     */
    private static final String LAST_HISTORY_YEARS_TIME_KEY = "last_history_years_time_";
    private static final int TEN_DAYS_MILLIS = 10 * 24 * 60 * 60 * 1000;
    private static final int TWO_HOURS_MILLIS = 2 * 60 * 60 * 1000;
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    private HistoryListView view;
    private WorkoutHistoryService model;
    /**
     * Year read once from the device clock when the presenter is constructed.
     */
    private int currentYear;

    public HistoryListPresenter(HistoryListView view) {
        this.view = view;
        this.model = new WorkoutRepository2();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
    }

    /**
     * 用来处理点击跳转详情之前的数据加载。
     * 点击后会尝试加载一次详情.
     */
    private boolean checkDetailToGo(final Workout workout, final int position) {
        // Returns true when navigation happens at once because the workout already has points.
        // Otherwise it starts loading the points and returns false, and navigation happens only
        // after the points arrive.
        if (workout.getPointCounts() > 0) {
            view.goToDetail(workout, position);
            return true;
        } else {
            addSubscription(model.requestWorkoutPoint(workout)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Trackpoint>>() {
                        @Override
                        public void onCompleted() {
                        }

                        // A failed point load closes the dialog, shows a parse-error message and
                        // logs the error, and no navigation takes place.
                        @Override
                        public void onError(Throwable e) {
                            view.closeRequestDialog();
                            App.getContext().showMessage(R.string.network_err_data_parse_error);
                            AppLog.e("user_history", "checkDetailToGo --- get points", e);
                        }

                        @Override
                        public void onNext(List<Trackpoint> trackpoints) {
                            view.closeRequestDialog();
                            view.goToDetail(workout, position);
                        }
                    }));
            return false;
        }
    }

    /**
     * Overwrites the score of the current calendar month with the signed-in user's monthly hot
     * score. Nothing changes unless a user is signed in, that score is positive and year equals
     * the current year.
     */
    private void applyHotsMonth(int year, List<HistoryListAdapter.MonthData> monthDescs) {
        if (App.getContext().isUserSignin()) {
            int monthScore = App.getContext().getSigninUser().getHotsMonth();
            if (monthScore > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                if (calendar.get(Calendar.YEAR) == year) {
                    // Calendar.MONTH is zero-based, so March gives 2, which becomes 3 and matches
                    // a MonthData whose month string is "3".
                    int hotsMonth = calendar.get(Calendar.MONTH) + 1;
                    for (HistoryListAdapter.MonthData data : monthDescs) {
                        // data.month is a string, so Integer.valueOf parses it and equals compares
                        // it with the boxed month number.
                        if (Integer.valueOf(data.month).equals(hotsMonth)) {
                            data.score = monthScore;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches one year's workouts for a user from the server and refreshes the list. When
     * monthDescs is given, its workouts are sent to the repository in a map keyed by month string.
     * getMonthDesc passes null here, so in that case no map is sent.
     */
    private void requestWorkoutList(final int year, final long userId, List<HistoryListAdapter.MonthData> monthDescs) {
        AppLog.i("user_history", "request from server");
        HashMap<String, List<Workout>> map = null;
        if (monthDescs != null) {
            map = new HashMap<String, List<Workout>>();
            for (HistoryListAdapter.MonthData data : monthDescs) {
                map.put(data.month, data.workouts);
            }
        }
        // stopListRefresh is called both on completion and on error, so the refresh indicator
        // stops either way.
        addSubscription(model.requestWorkout(year, userId, map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<HistoryListAdapter.MonthData>>() {
                    @Override
                    public void onCompleted() {
                        view.stopListRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.stopListRefresh();
                    }

                    @Override
                    public void onNext(List<HistoryListAdapter.MonthData> monthDescs) {
                        applyHotsMonth(year, monthDescs);
                        view.loadWorkoutList(year, monthDescs);
                        // The refresh time is saved only when a result arrives, not when the
                        // request fails.
                        AppPreferences.getInstance().setValue(
                                LAST_HISTORY_TIME_KEY + userId + "_" + year, System.currentTimeMillis());
                    }
                }));
    }

    @Override
    public void getMonthDesc(final int year, final long userId, boolean checkUpdate) {
        // User id 0 reads month data locally. If that fails, loadWorkoutList receives null after
        // the refresh stops.
        if (userId == 0) {
            addSubscription(model.getMonthData(year, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<HistoryListAdapter.MonthData>>() {
                        @Override
                        public void onCompleted() {
                            view.stopListRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.e("user_history", "getMonthDesc", e);
                            view.stopListRefresh();
                            view.loadWorkoutList(year, null);
                        }

                        @Override
                        public void onNext(List<HistoryListAdapter.MonthData> monthDescs) {
                            applyHotsMonth(year, monthDescs);
                            view.loadWorkoutList(year, monthDescs);
                        }
                    }));
        } else {
            // Any other id goes to the server, whatever the value of checkUpdate.
            requestWorkoutList(year, userId, null);
        }
    }

    @Override
    public void getYears(final long userId) {
        // The dialog opens before either branch and is closed on completion or error.
        view.showRequestDialog();
        // User 0 reads years only from getUnUploadWorkoutYears. In every branch a null or empty
        // year list is ignored, so the view keeps the years it already shows.
        if (userId == 0) {
            addSubscription(model.getUnUploadWorkoutYears(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Integer>>() {
                        @Override
                        public void onCompleted() {
                            view.closeRequestDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.e("user_history", "getYears from local", e);
                            view.closeRequestDialog();
                        }

                        @Override
                        public void onNext(List<Integer> years) {
                            if (years != null && !years.isEmpty()) {
                                view.loadYears(years);
                            }
                        }
                    }));
        } else {
            // 加载本地缓存
            addSubscription(model.getUserYearCache(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Integer>>() {
                        @Override
                        public void call(List<Integer> years) {
                            // The cached years close the dialog only when the list is non-empty,
                            // so an empty cache leaves the dialog open until the server request
                            // ends.
                            if (years != null && !years.isEmpty()) {
                                view.closeRequestDialog();
                                view.loadYears(years);
                            }
                        }
                    }));
            // 请求网络数据
            addSubscription(model.getUserYearByServer(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Integer>>() {
                        @Override
                        public void onCompleted() {
                            view.closeRequestDialog();
                            // The fetch time is recorded only on successful completion, never on
                            // error.
                            AppPreferences.getInstance().setValue(LAST_HISTORY_YEARS_TIME_KEY + userId,
                                    System.currentTimeMillis());
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.e("user_history", "getYears from server", e);
                            view.closeRequestDialog();
                        }

                        @Override
                        public void onNext(List<Integer> years) {
                            if (years != null && !years.isEmpty()) {
                                view.loadYears(years);
                            }
                        }
                    }));
        }
    }

    @Override
    public void syncWorkout(long userId) {
        // A signed-out user is sent to sign in and shown a prompt, and nothing is synced.
        if (App.getContext().isUserSignin() == false) {
            App.getContext().userSignin();
            App.getContext().showMessage(R.string.mine_toast_login_first);
            return;
        }

        // Sync is refused while RemoteServiceManager reports an active sport session.
        if (RemoteServiceManager.getInstance().isSporting()) {
            App.getContext().showMessage(R.string.mine_history_toast_stop_sport_first);
            return;
        }
        WorkoutSyncManager.INSTANCE.syncAllWorkoutsManual(null);
    }

    @Override
    public void updateMonthInfo(long userId, final HistoryListAdapter.MonthData monthData) {
        // A null month is ignored.
        if (monthData == null) {
            return;
        }
        // The year comes from the view rather than from a parameter, so the view must already show
        // the intended year.
        addSubscription(model.getMonthInfo(userId, view.getCurrentYear(), monthData.month)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HistoryListAdapter.MonthData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, and the view is not notified.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HistoryListAdapter.MonthData newDesc) {
                        // The new MonthData takes over the workout list of the entry passed in
                        // before it goes to the view, so workouts that were already loaded are
                        // kept.
                        newDesc.workouts = monthData.workouts;
                        view.onMonthInfo(newDesc);
                    }
                }));
    }

}
