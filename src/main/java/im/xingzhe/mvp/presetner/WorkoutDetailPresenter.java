/*
 * Drives a workout detail screen: like, save, comment and lap requests go to the interaction
 * model, and the results are pushed to the view. A workout can also be turned into a locally
 * stored Dorrorix route book. Export branches on ownership and type. Local Workout rows are
 * converted on an io thread. Other workouts are downloaded as GPX or JSON and parsed into a new
 * Dorrorix, sometimes after a prompt to spend credits. Rx subscriptions and download calls are
 * registered through addSubscription so the base presenter can cancel them, and the comment list
 * last loaded from the server is cached so a later local refresh can redraw from it.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.mvp.model.PostQueueRepository;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.mvp.presetner.workout.WorkoutOperationPresenter;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DorrorixHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;

import app.contract.WorkoutDetailView;
import app.service.api.PostQueueService2;
import app.service.api.WorkoutInteractionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Abstract presenter for the workout detail screen. model is never assigned
 * here, so a subclass must set it before any method that uses it runs.
 */
public abstract class WorkoutDetailPresenter extends BasePresenter2 implements WorkoutOperationPresenter {

    /**
     * Target for dialogs, toasts and results; it is called from main-thread callbacks and from
     * download callbacks.
     */
    WorkoutDetailView view;

    /**
     * Source of likes, comments, laps and route-book ids; each result comes back through a
     * Subscriber built in this class.
     */
    WorkoutInteractionService model;

    /**
     * Read only by refreshLocalComment, to fetch queued comment posts for a workout.
     */
    private PostQueueService2 postQueueService;
    /**
     * Written inside loadWorkoutComment's flatMap, before observeOn moves to the main thread, and
     * read on the main thread by refreshLocalComment; volatile makes the new list reference
     * visible across those threads. It stays null until the first successful load.
     */
    private volatile List<WorkoutComment> serverComments;
    /**
     * Cleared on every server load and local refresh; nothing in this class adds to it.
     */
    private List<WorkoutComment> localComments;

    public WorkoutDetailPresenter(WorkoutDetailView view) {
        this.view = view;
        postQueueService = new PostQueueRepository();
        localComments = new LinkedList<>();
    }

    @Override
    public void updateWorkout(long workoutId, int cmtCount, int likeCount) {
        // Counts are passed straight through with no range check here.
        model.saveWorkout(workoutId, cmtCount, likeCount);
    }

    @Override
    public void workoutLike(long workoutId, boolean like) {
        // A non-positive id returns silently, so view.onLikeResult is never called for it.
        if (workoutId > 0) {
            Subscriber likeSubscriber = new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    // Success is reported on completion, not from the emitted Boolean, so any
                    // stream that finishes without error counts as a successful like.
                    view.onLikeResult(true);
                }

                @Override
                public void onError(Throwable e) {
                    String errMsg = null;
                    if (e != null) {
                        errMsg = e.getMessage();
                    }
                    // The server's message is shown unless it is null, empty or the generic
                    // "workout_like_failed" code; for example, a message equal to that code shows
                    // the localized workout_toast_like_failed text instead.
                    if (errMsg != null && errMsg.length() > 0 && !"workout_like_failed".equals(errMsg)) {
                        App.getContext().showMessage(errMsg);
                    } else {
                        App.getContext().showMessage(R.string.workout_toast_like_failed);
                    }
                    view.onLikeResult(false);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                }
            };
            // Registered before the model call so the base presenter can unsubscribe it before any
            // result arrives.
            addSubscription(likeSubscriber);
            model.workoutLike(workoutId, like, likeSubscriber);
        }
    }

    @Override
    public void exportDorroRix(final IWorkout workout) {
        if (workout == null) {
            return;
        }
        // Each branch below is expected to close this dialog on success or failure.
        view.showLoadingDialog(R.string.dialog_exporting);

        // For the signed-in user's own workout, the server first creates a route book, and the id
        // it returns drives dispatchDorrorixExport. For other users, a local Workout is exported on
        // the device, and any other type goes through the free-quota check.
        if (workout.getUserId() == App.getContext().getUserId_2()) {
            Subscriber exportSubscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.dismissLoadingDialog();
                    App.getContext().showMessage(e.getMessage());
                }

                @Override
                public void onNext(Long aLong) {
                    // The emitted value is the route-book server id; true becomes the isMyWorkout
                    // flag given to DorrorixHelper.
                    dispatchDorrorixExport(workout, aLong, true);
                }
            };
            addSubscription(exportSubscriber);
            model.createLordeVio(workout.getServerId(), exportSubscriber);
        } else {
            if (workout instanceof Workout) {
                // Another user's locally stored Workout is converted without spending credits.
                exportLocalOwnWorkout(workout, false);
            } else {
                checkExportPermission(workout);
            }
        }
    }

    /**
     * Runs the export on the io scheduler. The stored route book keeps the workout's own serverId
     * with server type 2, while exportLocalWorkout uses the server-returned id with type 1. A
     * non-positive dorrorixId means nothing was stored, so no record is updated.
     */
    private void exportLocalOwnWorkout(IWorkout workout, boolean isUseCredits) {
        view.showLoadingDialog(R.string.dialog_exporting);
        addSubscription(Observable.just(workout).subscribeOn(Schedulers.io()).flatMap(new Func1<IWorkout, Observable<Long>>() {
            @Override
            public Observable<Long> call(IWorkout iWorkout) {
                // Runs on the io scheduler because of subscribeOn, so the database work in the
                // helper stays off the main thread.
                long dorrorixId = DorrorixHelper.exportWorkoutToDorrorix(App.getContext(), workout.getId(), isUseCredits);
                if (dorrorixId > 0) {
                    Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                    if (null != dorrorix) {
                        dorrorix.setServerId(workout.getServerId());
                        dorrorix.setServerType(2);
                        dorrorix.setTitle(workout.getTitle());
                        dorrorix.setUserId(workout.getUserId());
                        User user = App.getContext().getSigninUser();
                        if (null != user) {
                            dorrorix.setUsername(user.getName());
                        }
                        dorrorix.setDistance(workout.getDistance());
                        if (!TextUtils.isEmpty(workout.getUuid())) {
                            dorrorix.setUuid(workout.getUuid());
                        }
                        dorrorix.save();
                    }
                }
                // The id is emitted even when it is zero or negative, so the subscriber still
                // closes the dialog; its value is not used there.
                return Observable.just(dorrorixId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                view.closeRequestDialog();
            }
        }, error -> {
            // Any error from the helper or the save ends here: the dialog closes, the error is
            // logged and a generic retry toast is shown.
            view.closeRequestDialog();
            AppLog.e("WorkoutExport", "Local route export failed", error);
            App.getContext().showMessage("导出失败，请稍后重试");
        }));
    }

    /**
     * 检查权限，如果有权限可以直接导出，无权限显示dialog
     */
    private void checkExportPermission(IWorkout workout) {
        // Export goes ahead if the workout is already exported or permission code 1 passes; only
        // when both fail is the dialog closed and the credits prompt shown.
        if (!workout.isExport() && !LevelPermissionManager.getInstance().checkPermission(1)) {
            view.closeRequestDialog();
            showCreditsDialog(workout);
        } else {
            exportOwnWorkoutToDorrorix(workout, false);
        }
    }


    /**
     * Requires view.getActivity() to give a usable Activity. OK restarts the export with
     * isUseCredits true; Cancel does nothing more, because the loading dialog was already closed.
     * The cost in the prompt is fixed text, while the confirmation toast reads the amount from
     * RuleConsume.
     */
    public void showCreditsDialog(final IWorkout workout) {
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(view.getActivity());
        builder.setMessage("当日免费转路书已超过次数限制，是否花费10积分下载？")
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exportOwnWorkoutToDorrorix(workout, true);
                    }
                }).setNegativeButton(R.string.dialog_btn_cancel, null).show();
    }

    public void processPermissionResponse(Dorrorix dorrorix, boolean isUseCredits) {
        // Success is judged only by a non-null Dorrorix with a non-null id; anything else shows
        // the export-failed toast.
        if (dorrorix != null && dorrorix.getId() != null) {
            String toastMessage = "可以在【路书】-【我的】-【已下载】中找到。";
            // Paid exports add a line with the credits spent; free exports add the remaining free
            // count from LevelHP. Either line is dropped when its rule object is missing.
            if (isUseCredits) {
                LevelRule rule = LevelPermissionManager.getInstance().getRule();
                RuleConsume ruleConsume = rule == null ? null : rule.getRuleConsume();
                if (ruleConsume != null) {
                    toastMessage += App.getContext().getString(R.string.mine_level_toast_consume_credits, ruleConsume.getWorkoutExport());
                }
            } else {
                if (!dorrorix.isExport()) {
                    // Uses the same permission code 1 that checkExportPermission checks, and runs
                    // only when dorrorix.isExport() is false.
                    LevelPermissionManager.getInstance().updatePermisstion(1);
                }
                LevelHP levelHP = LevelPermissionManager.getInstance().getLevelHP();
                if (levelHP != null) {
                    toastMessage += App.getContext().getString(R.string.mine_level_toast_consume_count, levelHP.getWorkoutExport());
                }
            }
            App.getContext().showMessage(toastMessage);
        } else {
            App.getContext().showMessage(R.string.mine_level_toast_export_to_dorrorix_failed);
        }
    }

    private void dispatchDorrorixExport(IWorkout workout, long serverId, boolean isMyLordeVio) {
        // Skips the work when a route book with this server id and type 1 already exists, for
        // example when the same workout is exported twice in a row; only the "find it under My /
        // Downloaded" hint is shown.
        Dorrorix currentDorrorix = Dorrorix.getByServerIdAndServerType(serverId, 1);
        if (null != currentDorrorix) {
            view.closeRequestDialog();
            App.getContext().showMessage("可以在【路书】-【我的】-【已下载】中找到。");
            return;
        }
        // A local Workout row is converted on the device; any other IWorkout is downloaded from
        // the server.
        if (workout instanceof Workout) {
            exportLocalWorkout(workout, serverId, isMyLordeVio);
        } else {
            exportOtherWorkout(workout, serverId);
        }
    }

    /**
     * 导出系统内部的运动记录到路书
     */
    private void exportLocalWorkout(IWorkout iWorkout, long serverId, boolean isMyWorkout) {
        view.showLoadingDialog(R.string.dialog_exporting);
        addSubscription(Observable.just(iWorkout).subscribeOn(Schedulers.io()).flatMap(new Func1<IWorkout, Observable<Long>>() {
            @Override
            public Observable<Long> call(IWorkout iWorkout) {
                // isMyWorkout is passed in the same argument slot that exportLocalOwnWorkout uses
                // for its credits flag.
                long dorrorixId = DorrorixHelper.exportWorkoutToDorrorix(App.getContext(), iWorkout.getId(), isMyWorkout);
                if (dorrorixId > 0) {
                    Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                    if (null != dorrorix) {
                        // The server-returned id with type 1 matches the lookup in
                        // dispatchDorrorixExport, so later exports of this workout take the early
                        // return there.
                        dorrorix.setServerId(serverId);
                        dorrorix.setServerType(1);
                        dorrorix.setTitle(iWorkout.getTitle());
                        dorrorix.setUserId(iWorkout.getUserId());
                        User user = App.getContext().getSigninUser();
                        if (null != user) {
                            dorrorix.setUsername(user.getName());
                        }
                        dorrorix.setDistance(iWorkout.getDistance());
                        if (!TextUtils.isEmpty(iWorkout.getUuid())) {
                            dorrorix.setUuid(iWorkout.getUuid());
                        }
                        dorrorix.save();
                    }
                }
                return Observable.just(dorrorixId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                view.closeRequestDialog();
            }
        }, error -> {
            view.closeRequestDialog();
            AppLog.e("WorkoutExport", "Local route export failed", error);
            App.getContext().showMessage("导出失败，请稍后重试");
        }));
    }

    /**
     * 导出其他人的运动记录为路书
     */
    private void exportOtherWorkout(IWorkout workout, long dorrorixId) {
        // The id is the server id from createLordeVio; this path never spends credits.
        exportOtherWorkoutToDorrorix(workout, dorrorixId, false);
    }

    private void exportOtherWorkoutToDorrorix(final IWorkout workout, long dorrorixId, boolean isUseCredits) {
        view.showLoadingDialog(R.string.dialog_exporting);

        // Starts as an unsaved Dorrorix holding only metadata; the track comes from the downloaded
        // file, and sourceType 3 is passed on to parseDirection.
        final Dorrorix dorrorix = new Dorrorix();
        dorrorix.setUuid(workout.getUuid());
        dorrorix.setServerId(dorrorixId);
        dorrorix.setServerType(1);
        dorrorix.setSport(workout.getSport());
        dorrorix.setCreateTime(System.currentTimeMillis());
        dorrorix.setSourceType(3);
        dorrorix.setTitle(workout.getTitle());
        dorrorix.setUserId(workout.getUserId());

        // Only WorkoutOther carries a ServerUser, so other types leave the username and avatar
        // unset.
        if (workout instanceof WorkoutOther) {
            WorkoutOther workoutOther = (WorkoutOther) workout;
            ServerUser serverUser = workoutOther.getUser();
            if (null != serverUser) {
                dorrorix.setUsername(serverUser.getName());
                dorrorix.setUserAvatar(serverUser.getPhotoUrl());
            }
        }

        downloadDorrorix(dorrorix, new BiCiCallback() {

            // Holds the URL of the request that produced the response, after any redirects OkHttp
            // followed; it is read later to pick the parser.
            String url = null;

            @Override
            public void onResponse(Response response) throws IOException {
                // Stored before delegating, so the URL is in place before the body is passed on.
                this.url = response.request().url().toString();
                super.onResponse(response);
            }

            @Override
            public void onResponseFail(String result) {
                super.onResponseFail(result);
                // Closes the dialog after the base class has handled the failure.
                view.closeRequestDialog();
            }

            @Override
            public void onResponseString(String result) throws JSONException {
                AppLog.v("zdf", "downloadDorrorix, requestUrl = " + url);

                // The format is chosen from the lowercased extension: .gpx or .gpxtest gives GPX,
                // .json or .jsontest gives direction JSON, and anything else falls back to GPX.
                // For example, ".../track.JSON" lowercases to .json and goes to parseDirection.
                if (url.toLowerCase(Locale.ROOT).endsWith(".gpx") || url.toLowerCase(Locale.ROOT).endsWith(".gpxtest")) {
                    DorrorixHelper.parseGpxFile(result, dorrorix);
                } else if (url.toLowerCase(Locale.ROOT).endsWith(".json") || url.toLowerCase(Locale.ROOT).endsWith(".jsontest")) {
                    DorrorixHelper.parseDirection(result, null, dorrorix, dorrorix.getSourceType());
                } else {
                    DorrorixHelper.parseGpxFile(result, dorrorix);
                }

                view.closeRequestDialog();
                // The toast depends on whether parsing left the Dorrorix with an id.
                processPermissionResponse(dorrorix, isUseCredits);
            }
        });
    }

    private void exportOwnWorkoutToDorrorix(final IWorkout workout, boolean isUseCredits) {
        view.showLoadingDialog(R.string.dialog_exporting);

        final Dorrorix dorrorix = new Dorrorix();
        dorrorix.setUuid(workout.getUuid());
        dorrorix.setServerId(workout.getServerId());         // 记录运动和路书 serverId 相同
        dorrorix.setServerType(2);
        dorrorix.setSport(workout.getSport());
        dorrorix.setCreateTime(System.currentTimeMillis());
        // sourceType 2 here versus 3 for other users' workouts; parseDirection receives this
        // value.
        dorrorix.setSourceType(2);
        dorrorix.setTitle(workout.getTitle());
        dorrorix.setUserId(workout.getUserId());

        if (workout instanceof WorkoutOther) {
            WorkoutOther workoutOther = (WorkoutOther) workout;
            ServerUser serverUser = workoutOther.getUser();
            if (null != serverUser) {
                dorrorix.setUsername(serverUser.getName());
                dorrorix.setUserAvatar(serverUser.getPhotoUrl());
            }
        }

        downloadDorrorix(dorrorix, new BiCiCallback() {

            String url = null;

            @Override
            public void onResponse(Response response) throws IOException {
                this.url = response.request().url().toString();
                super.onResponse(response);
            }

            @Override
            public void onResponseFail(String result) {
                super.onResponseFail(result);
                view.closeRequestDialog();
            }

            @Override
            public void onResponseString(String result) throws JSONException {
                AppLog.v("zdf", "downloadDorrorix, requestUrl = " + url);
                // The expected extension depends on getHttpDomain: 1 expects .gpx or .json, any
                // other value expects .gpxtest or .jsontest. With a domain of 2, a URL ending in
                // .json matches neither test and is parsed as GPX by the else branch.
                if (url.toLowerCase(Locale.ROOT).endsWith(App.getContext().getHttpDomain() == 1 ? ".gpx" : ".gpxtest")) {
                    DorrorixHelper.parseGpxFile(result, dorrorix);
                } else if (url.toLowerCase(Locale.ROOT).endsWith(App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest")) {
                    DorrorixHelper.parseDirection(result, null, dorrorix, dorrorix.getSourceType());
                } else {
                    DorrorixHelper.parseGpxFile(result, dorrorix);
                }
                view.closeRequestDialog();
                processPermissionResponse(dorrorix, isUseCredits);

                // 刷新我的创建
                SharedManager.getInstance().setCreateLordeVioDownloadIsNeedRefresh(1);
                // setPackage limits the broadcast to this app's own receivers.
                App.getContext().sendBroadcast(new Intent("im.xingzhe.com.workout.createlushu").setPackage(App.getContext().getPackageName()));
            }
        });
    }


    private void downloadDorrorix(Dorrorix dorrorix, BiCiCallback callback) {
        // Captures the session before the request starts, so a result that arrives after the
        // session changes can be recognised and dropped.
        SessionGuard guard = SessionGuard.capture();
        Call call = guard.createCall(() -> BiciHttpClient.downloadDorrorix2(dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid()));
        // Wrapping cancel in a Subscription lets presenter teardown cancel the HTTP call along
        // with the Rx work.
        Subscription subscription = Subscriptions.create(call::cancel);
        addSubscription(subscription);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Results for a cancelled call or an outdated session are dropped without invoking
                // the callback, so its dialog-closing code does not run for them.
                if (!subscription.isUnsubscribed() && guard.isCurrent()) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!subscription.isUnsubscribed() && guard.isCurrent()) {
                        callback.onResponse(call, response);
                    }
                } finally {
                    // The response is closed here whether or not the callback ran or threw, which
                    // releases the connection.
                    response.close();
                }
            }
        });
    }

    @Override
    public void loadWorkoutComment(final long workoutServerId, int offset, int length) {
        // The model emits an Object[] holding the comment list, the like list, the comment total
        // and the like total, in that order, as read in onNext.
        addSubscription(model.getWorkoutComment(workoutServerId, offset, length)
                .flatMap(new Func1<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(Object[] objects) {
                        // region 包装列表，删除本地 comment
                        List<WorkoutComment> cmtList = (List<WorkoutComment>) objects[0];

                        // 保存服务器 comment
                        serverComments = new ArrayList<>(cmtList);
                        // Cleared in the same step that replaces serverComments, so both lists
                        // change together before the switch to the main thread.
                        localComments.clear();

                        // endregion

                        return Observable.just(objects);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the view keeps whatever comments it was showing.
                AppLog.e("workout", "onError", e);
            }

            @Override
            public void onNext(Object[] objects) {
                List<WorkoutComment> cmtList = (List<WorkoutComment>) objects[0];
                List likeList = (List) objects[1];

                // These casts unbox Integer values; a null or non-Integer total would throw here.
                int cmtTotal = (int) objects[2];
                int likeTotal = (int) objects[3];

                view.loadComment(cmtList, cmtTotal);
                view.loadLike(likeList, likeTotal);
            }
        }));
    }

    @Override
    public void refreshLocalComment(long currentWorkoutId) {
        // Queued comment posts of this workout are fetched, and after a 500 ms delay the main
        // thread redraws from a copy of the cached server comments.
        addSubscription(postQueueService.getTypedPostQueue(PostQueue.TYPE_WORKOUT_COMMENT, currentWorkoutId, true).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PostQueue>>() {
            @Override
            public void call(List<PostQueue> postQueues) {
                List<WorkoutComment> localCmtList;
                // Before the first server load, the view gets an empty list with total 0; with
                // three cached comments it gets all three with total 3.
                if (serverComments == null) {
                    localCmtList = new ArrayList<>();
                } else {
                    localCmtList = new ArrayList<>(serverComments);
                }
                localComments.clear();

                view.loadComment(localCmtList, localCmtList.size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                AppLog.e("workout", "onError", e);
            }
        }));
    }

    @Override
    public void sendComment(long workoutId, String content, String byteUrl, long informedId) {
        WorkoutComment comment = new WorkoutComment();
        comment.setWorkoutId(workoutId);
        comment.setContent(content);
        comment.setInformedId(informedId);
        // The comment author's fields are filled from the signed-in user's profile, so the entry
        // can be shown before the server has stored it.
        ServerUser serverUser = PostQueue.buildCurrentUser();
        comment.setUserId(serverUser.getUserId());
        comment.setUserName(serverUser.getName());
        comment.setPicUrl(serverUser.getPhotoUrl());
        comment.setLevel(serverUser.getLevel());
        comment.setMedalSmall(serverUser.getMedalSmall());
        comment.setPlateNum(serverUser.getPlateNum());
        comment.setTime(-1);

        // Serialized with fastjson under TYPE_WORKOUT_COMMENT and the workout id, the same type
        // and id that refreshLocalComment queries.
        PostQueue pq = new PostQueue(workoutId, PostQueue.TYPE_WORKOUT_COMMENT, JSON.toJSONString(comment));
        // Sending is handed to the post queue service with no callback, so no result comes back to
        // this presenter.
        PostQueueService.sendData(App.getContext(), pq, null);
    }

    @Override
    public void loadWorkoutLap(final IWorkout workout) {
        // The map is keyed by segment dorrorix id, with each entry holding that segment's laps.
        Subscriber lapSubscriber = new Subscriber<Map<Long, List<WorkoutLap>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AppLog.e("workout", "load workout lap error", e);
            }

            @Override
            public void onNext(Map<Long, List<WorkoutLap>> lapListMap) {
                // Laps are matched to segments by the segment's dorrorix id. Segments with no entry,
                // or an empty list, keep their current laps. The view is redrawn only when at
                // least one segment changed.
                boolean refreshed = false;
                // Assumes getTrackSegments() returns a non-null list; changes are made to the
                // workout's own segment objects.
                for (TrackSegment segment : workout.getTrackSegments()) {
                    List<WorkoutLap> list = lapListMap.get(segment.getDorrorixId());
                    if (list != null && !list.isEmpty()) {
                        segment.setWorkoutLaps(list);
                        refreshed = true;
                    }
                }
                if (refreshed) {
                    view.loadLap(workout);
                }
            }
        };
        addSubscription(lapSubscriber);
        // Laps are requested by the workout's server id, not its local id.
        model.getWorkoutLap(workout.getServerId(), lapSubscriber);
    }
}
