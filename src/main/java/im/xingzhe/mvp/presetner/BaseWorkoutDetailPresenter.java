/*
 * Exports a workout into a locally stored route book (Dorrorix) and feeds the comment, like and
 * lap sections of the detail view. Export branches on ownership. For the signed-in user's own
 * workout, the workout model first returns a route book id; the workout is then either copied from
 * local storage through DorrorixUtil on an io thread or downloaded and parsed from the server. For
 * other users' workouts, a local Workout is copied directly, while a server-only one goes through
 * a permission check with a credits dialog as fallback. Comment loading keeps the last server page
 * and the queued, unsent comments as shared state, so refreshLocalComment and sendComment can
 * rebuild the shown list without a network call.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.LevelPermissionMgr;
import im.xingzhe.manager.SharedManager;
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
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.mvp.model.PostQueueModelImpl;
import im.xingzhe.mvp.model.i.IPostQueueModel;
import im.xingzhe.mvp.model.i.IWorkoutModel;
import im.xingzhe.mvp.presetner.i.IWorkoutDetailPresenter;
import im.xingzhe.mvp.view.i.IWorkoutDetailView;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the workout detail screen. It exports a workout to a route book (Dorrorix), loads
 * comments, likes and laps, and merges comments still waiting in the post queue on top of the
 * server ones.
 */
public abstract class BaseWorkoutDetailPresenter extends BasePresenter implements IWorkoutDetailPresenter {

    /**
     * Not assigned in this class, so it must be set before the own-workout export, comment, like,
     * update or lap methods run, since each calls it.
     */
    IWorkoutModel workoutModel;
    IWorkoutDetailView workoutDetailView;
    /**
     * Source of queued comment posts; created in the constructor, so it is never null here.
     */
    private IPostQueueModel postQueueModel;

    /**
     * Copy of the last server comment page, without any queued entries. It can be written inside
     * the flatMap of loadWorkoutComment and read on the main thread, and volatile makes the new
     * reference visible. It stays null until the first load, and readers treat null as an empty
     * list.
     */
    private volatile List<WorkoutComment> serverComments;
    /**
     * Queued comments, newest first, with negative times marking them as unsent. It is cleared and
     * refilled by both load methods and prepended to by sendComment.
     */
    private List<WorkoutComment> localComments;

    public BaseWorkoutDetailPresenter(IWorkoutDetailView workoutDetailView) {
        this.workoutDetailView = workoutDetailView;
        this.postQueueModel = new PostQueueModelImpl();
        // The synchronized wrapper guards the list while it is filled inside a stream callback and
        // read on the main thread.
        this.localComments = Collections.synchronizedList(new LinkedList<WorkoutComment>());
    }

    @Override
    public void exportDorroRix(final IWorkout workout) {
        // A null workout returns before any loading dialog is shown, so nothing needs closing.
        if (workout == null) {
            return;
        }
        workoutDetailView.showLoadingDialog(R.string.dialog_exporting);
        // Ownership is decided by comparing user ids. Only the owner's path asks the model for a
        // route book id, and that id becomes the Dorrorix server id with server type 1.
        if (workout.getUserId() == App.getContext().getUserId_2()) {
            //自己的运动记录
            workoutModel.createLordeVio(workout.getServerId(), new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the dialog is closed here and the error text is shown.
                    // onCompleted does nothing, so on success the export path that follows must
                    // close the dialog itself.
                    workoutDetailView.dismissLoadingDialog();
                    App.getContext().showMessage(e.getMessage());
                }

                @Override
                public void onNext(Long dorrorixId) {
                    // The true flag reaches DorrorixUtil as its isMyWorkout argument only when the
                    // workout is a local Workout; the server download branch drops it.
                    exportLocalLordeVio(workout, dorrorixId, true);
                }
            });
        } else {
            // A Workout instance is a locally stored record and is copied with isMyWorkout false.
            // Any other IWorkout has to be downloaded and is subject to the export permission
            // check.
            if (workout instanceof Workout) {
                //本地运动记录
                exportFromLocalWorkout(workout, false);
            } else {
                downloadFromServerWorkoutWithCheck(workout);
            }
        }
    }

    /**
     * If a Dorrorix with this route book id and server type 1 already exists locally, nothing is
     * exported.
     */
    private void exportLocalLordeVio(IWorkout workout, long dorrorixId, boolean updateCount) {
        // Looking up the route book id with server type 1 stops the same route book from being
        // exported twice.
        Dorrorix dorrorix = Dorrorix.getByServerIdAndServerType(dorrorixId, 1);
        if (dorrorix != null) {
            workoutDetailView.dismissLoadingDialog();
            // The same text as a successful export is shown, so an existing copy reads as success.
            // Nothing is charged or counted.
            App.getContext().showMessage("可以在【路书】-【我的】-【已下载】中找到。");
            return;
        }
        if (workout instanceof Workout) {
            //本地运动记录
            exportFromLocalWorkout(workout, dorrorixId, updateCount);
        } else {
            // Unlike the overload taking only the workout, this path runs no permission check and
            // always downloads with needCredits false.
            downloadFromServerWorkoutWithCheck(workout, dorrorixId);
        }
    }

    /**
     * Links the exported Dorrorix to the route book id with server type 1. The overload below uses
     * the workout's own server id with type 2 instead.
     */
    private void exportFromLocalWorkout(IWorkout workout, long lordevioId, boolean isMyWorkout) {
        // The dialog stays up until the subscriber below calls closeRequestDialog on the main
        // thread.
        workoutDetailView.showLoadingDialog(R.string.dialog_exporting);
        // The export and database writes run on the io scheduler, and only the dialog call returns
        // to the main thread.
        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(IWorkout workout) {
                        // The returned value is the local row id of the new Dorrorix, which is why
                        // it is looked up again by getById.
                        long dorrorixId = DorrorixUtil.exportWorkoutToDorrorix(workoutDetailView.getActivity(), workout.getId(), isMyWorkout);
                        // A non-positive id means the export produced no Dorrorix. The record is left
                        // alone, but the dialog is still closed below.
                        if (dorrorixId > 0) {
                            Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                            if (dorrorix != null) {
                                // Storing the route book id with type 1 lets exportLocalLordeVio
                                // find this row on the next export and skip it.
                                dorrorix.setServerId(lordevioId);
                                dorrorix.setServerType(1);
                                dorrorix.setTitle(workout.getTitle());
                                dorrorix.setUserId(workout.getUserId());//save user id
                                // The username comes from the signed-in user, not from the
                                // workout's owner.
                                User signinUser = App.getContext().getSigninUser();
                                if (signinUser != null) {
                                    dorrorix.setUsername(signinUser.getName());//save username
                                }
                                dorrorix.setDistance(workout.getDistance());
                                // The uuid is only overwritten when the workout has a non-empty
                                // one.
                                if (!TextUtils.isEmpty(workout.getUuid())) {
                                    dorrorix.setUuid(workout.getUuid());
                                }
                                dorrorix.save();
                            }
                        }
                        // The id is emitted whether or not the export succeeded. The subscriber
                        // only closes the dialog, so this path shows no result message.
                        return Observable.just(dorrorixId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long dorrorixId) {
                        workoutDetailView.closeRequestDialog();
                    }
                });
    }

    /**
     * Same as the overload above, except the Dorrorix is keyed by the workout server id with server
     * type 2.
     */
    private void exportFromLocalWorkout(IWorkout workout, boolean isMyWorkout) {
        workoutDetailView.showLoadingDialog(R.string.dialog_exporting);
        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<IWorkout, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(IWorkout workout) {
                        long dorrorixId = DorrorixUtil.exportWorkoutToDorrorix(workoutDetailView.getActivity(), workout.getId(), isMyWorkout);
                        // A non-positive id skips the update, but the id is still emitted and the
                        // dialog still closes.
                        if (dorrorixId > 0) {
                            Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                            if (dorrorix != null) {
                                // Keyed by the workout's own server id with type 2, not by a route
                                // book id.
                                dorrorix.setServerId(workout.getServerId());
                                dorrorix.setServerType(2);
                                dorrorix.setTitle(workout.getTitle());
                                dorrorix.setUserId(workout.getUserId());
                                User signinUser = App.getContext().getSigninUser();
                                if (signinUser != null) {
                                    dorrorix.setUsername(signinUser.getName());
                                }
                                dorrorix.setDistance(workout.getDistance());
                                if (!TextUtils.isEmpty(workout.getUuid())) {
                                    dorrorix.setUuid(workout.getUuid());
                                }
                                dorrorix.save();
                            }
                        }
                        return Observable.just(dorrorixId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long dorrorixId) {
                        workoutDetailView.closeRequestDialog();
                    }
                });
    }

    private void downloadFromServerWorkoutWithCheck(final IWorkout workout) {
        // A workout already marked as exported skips the permission check. Otherwise permission 1
        // must still allow a free export, or the user is offered the paid path.
        if (workout.isExport() || LevelPermissionMgr.getInstance().checkPermission(1)) {//已下载的随时可以导出
            downloadFromServerWorkout(workout, false);
        } else {
            // The loading dialog is closed before the credits dialog appears, so the two are never
            // shown together.
            workoutDetailView.closeRequestDialog();
            showCreditsDialog(workout);
        }
    }

    private void downloadFromServerWorkoutWithCheck(final IWorkout workout, long lordevioId) {
        // needCredits false means processPermissionResponse takes the free-count branch for this
        // download.
        downloadFromServerWorkout(workout, lordevioId, false);
    }

    /**
     * Builds the Dorrorix in memory. The parse step fills in the track. Source type 3 marks a
     * download by route book id; the workout-id path uses 2.
     */
    private void downloadFromServerWorkout(final IWorkout workout, long lordevioId, final boolean needCredits) {
        workoutDetailView.showLoadingDialog(R.string.dialog_exporting);
        // This object is only built in memory here. It gets an id only if the parse step stores
        // it, and processPermissionResponse tests that id.
        final Dorrorix dorrorix = new Dorrorix();
        dorrorix.setUuid(workout.getUuid());
        dorrorix.setServerId(lordevioId);
        dorrorix.setServerType(1);
        dorrorix.setSport(workout.getSport());
        // The creation time is the moment of export, not the time of the workout.
        dorrorix.setCreateTime(System.currentTimeMillis());
        dorrorix.setSourceType(3);
        dorrorix.setTitle(workout.getTitle());
        dorrorix.setUserId(workout.getUserId());
        // For another user's workout, the name and avatar come from the attached ServerUser. If
        // that user is null, both stay unset.
        if (workout instanceof WorkoutOther) {
            //若是他人的运动记录，存储他人的用户信息
            ServerUser user = ((WorkoutOther) workout).getUser();
            if (user != null) {
                dorrorix.setUsername(user.getName());
                dorrorix.setUserAvatar(user.getPhotoUrl());
            }
        }
        // The server is asked by server type, server id and uuid. For this overload that is type 1
        // with the route book id.
        BiciHttpClient.downloadDorrorix2(new BiCiCallback() {
            // Holds the URL of the response, because the file extension decides which parser runs.
            String requestUrl = null;

            @Override
            public void onResponse(Response response) throws IOException {
                // The URL is stored before delegating to the base callback, and onResponseString
                // reads it to pick a parser.
                requestUrl = response.request().url().toString();
                super.onResponse(response);
            }

            @Override
            public void onResponseFail(String errMsg) {
                // On failure the dialog is closed without a result message from this class.
                super.onResponseFail(errMsg);
                workoutDetailView.closeRequestDialog();
            }

            @Override
            public void onResponseString(String response) throws JSONException {
                Log.v("zdf", "downloadDorrorix, requestUrl = " + requestUrl);
                // Matching is case-insensitive through toLowerCase. For example, a URL ending in
                // .GPX or .gpxtest uses the GPX parser, one ending in .json or .jsontest uses the
                // direction parser, and any other ending falls back to GPX.
                if (requestUrl.toLowerCase().endsWith(".gpx") || requestUrl.toLowerCase().endsWith(".gpxtest")) {
                    DorrorixUtil.parseGpxFile(response, dorrorix);
                } else if (requestUrl.toLowerCase().endsWith(".json") || requestUrl.toLowerCase().endsWith(".jsontest")) {
                    // The source type passed here is 3, the value set above for downloads by route
                    // book id.
                    DorrorixUtil.parseDirection(response, null, dorrorix, dorrorix.getSourceType());
                } else {
                    DorrorixUtil.parseGpxFile(response, dorrorix);
                }
                // processPermissionResponse treats a Dorrorix with an id as a success, so the parse
                // step decides the message shown.
                workoutDetailView.closeRequestDialog();
                //打印导出路书的信息
                processPermissionResponse(dorrorix, needCredits);
            }
        }, dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
    }

    private void downloadFromServerWorkout(final IWorkout workout, final boolean needCredits) {
        workoutDetailView.showLoadingDialog(R.string.dialog_exporting);
        // Built the same way as in the route book overload, but keyed by the workout server id
        // with server type 2 and source type 2.
        final Dorrorix dorrorix = new Dorrorix();
        dorrorix.setUuid(workout.getUuid());
        dorrorix.setServerId(workout.getServerId());
        dorrorix.setServerType(2);
        dorrorix.setSport(workout.getSport());
        dorrorix.setCreateTime(System.currentTimeMillis());
        dorrorix.setSourceType(2);
        dorrorix.setTitle(workout.getTitle());
        dorrorix.setUserId(workout.getUserId());
        if (workout instanceof WorkoutOther) {
            //若是他人的运动记录，存储他人的用户信息
            ServerUser user = ((WorkoutOther) workout).getUser();
            if (user != null) {
                dorrorix.setUsername(user.getName());
                dorrorix.setUserAvatar(user.getPhotoUrl());
            }
        }
        BiciHttpClient.downloadDorrorix2(new BiCiCallback() {
            String requestUrl = null;

            @Override
            public void onResponse(Response response) throws IOException {
                requestUrl = response.request().url().toString();
                super.onResponse(response);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                workoutDetailView.closeRequestDialog();
            }

            @Override
            public void onResponseString(String response) throws JSONException {
                Log.v("zdf", "downloadDorrorix, requestUrl = " + requestUrl);
                // Here the expected suffix depends on the HTTP domain setting. Domain 1 accepts
                // only .gpx and .json, and any other domain accepts only the test suffixes. For
                // example, with domain 1 a URL ending in .jsontest matches neither and goes to the
                // GPX parser.
                if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".gpx" : ".gpxtest")) {
                    DorrorixUtil.parseGpxFile(response, dorrorix);
                } else if (requestUrl.toLowerCase().endsWith(App.getContext().getHttpDomain() == 1 ? ".json" : ".jsontest")) {
                    DorrorixUtil.parseDirection(response, null, dorrorix, dorrorix.getSourceType());
                } else {
                    DorrorixUtil.parseGpxFile(response, dorrorix);
                }
                workoutDetailView.closeRequestDialog();
                //打印导出路书的信息
                processPermissionResponse(dorrorix, needCredits);
                // Only this path flags the downloaded route book list for refresh and broadcasts
                // the new Dorrorix.
                SharedManager.getInstance().setCreateLordeVioDownloadIsNeedRefresh(1);
                // Other components listening for this action string learn that a new route book
                // was created.
                App.getContext().sendBroadcast(new Intent("im.xingzhe.com.workout.createlushu"));
            }
        }, dorrorix.getServerType(), dorrorix.getServerId(), dorrorix.getUuid());
    }

    /**
     * Shows the result of an export. A Dorrorix with a non-null id counts as success. A paid export
     * reports the credits charged. A free one uses up export permission 1, but only when the Dorrorix
     * is not already marked exported, and then reports the remaining free count.
     */
    public void processPermissionResponse(Dorrorix dorrorix, boolean needCredits) {
        // A null Dorrorix, or one that was never stored and so has no id, shows the failure
        // message instead.
        if (dorrorix != null && dorrorix.getId() != null) {
            String message = "可以在【路书】-【我的】-【已下载】中找到。";
            if (needCredits) {
                // The credits figure comes from the consume rule. If no rule is present, the
                // message is shown without a credit count.
                RuleConsume consume = LevelPermissionMgr.getInstance().getRule().getRuleConsume();
                if (consume != null) {
                    int credits = consume.getWorkoutExport();
                    message += App.getContext().getString(R.string.mine_level_toast_consume_credits, credits);
                }
            } else {
                if (!dorrorix.isExport()) {
                    //接口返回的isExport为0(false)时需要更新
                    LevelPermissionMgr.getInstance().updatePermisstion(1);
                }
                // The count is read after the possible permission update, so the message reflects
                // the remaining free exports.
                LevelHP levelHP = LevelPermissionMgr.getInstance().getLevelHP();
                if (levelHP != null) {
                    message += App.getContext().getString(R.string.mine_level_toast_consume_count, levelHP.getWorkoutExport());
                }
            }
            App.getContext().showMessage(message);
        } else {
            App.getContext().showMessage(R.string.mine_level_toast_export_to_dorrorix_failed);
        }
    }

    @Override
    public void loadWorkoutComment(final long workoutId, int offset, int limit) {
        // The result array carries the comment list at index 0, likes at 1, the comment total at 2
        // and the like count at 3, matching the casts in onNext.
        workoutModel.getWorkoutComment(workoutId, offset, limit)
                .flatMap(new Func1<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(Object[] params) {
                        List<WorkoutComment> nets = (List<WorkoutComment>) params[0];
                        // The copy is taken before queued comments are inserted into nets, so
                        // serverComments holds only server entries.
                        BaseWorkoutDetailPresenter.this.serverComments = new ArrayList<WorkoutComment>(nets);

                        // Only unsent comment posts for this workout are read, synchronously,
                        // inside the stream.
                        List<PostQueue> localPostQueue = postQueueModel.getTypedPostQueueSync(PostQueue.TYPE_WORKOUT_COMMENT, workoutId, true);
                        // Clearing first keeps a reload from adding the same queued comments
                        // twice.
                        BaseWorkoutDetailPresenter.this.localComments.clear();
                        if (localPostQueue != null && !localPostQueue.isEmpty()) {
                            for (int i = 0; i < localPostQueue.size(); ++i) {
                                PostQueue item = localPostQueue.get(i);
                                WorkoutComment local = JSON.parseObject(item.getContent(), WorkoutComment.class);
                                // Queued entries get a negative time, -2 when the queue state is 2
                                // and -1 otherwise, which sets them apart from server comments.
                                local.setTime(item.getState() == 2 ? -2 : -1);
                                // Inserting at index 0 each time reverses queue order. For
                                // example, queue [A, B] followed by server [S] gives [B, A, S].
                                nets.add(0, local);
                                BaseWorkoutDetailPresenter.this.localComments.add(0, local);
                            }
                        }

                        // The same array is passed on, now with queued comments prepended to the
                        // server list it holds.
                        return Observable.just(params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the view keeps whatever it showed before.
                        Log.e("workout", "onError", e);
                    }

                    @Override
                    public void onNext(Object[] results) {
                        List<WorkoutComment> comments = (List<WorkoutComment>) results[0];
                        List likes = (List) results[1];
                        int count = (int) results[2];
                        int likeCommentCount = (int) results[3];
                        // The count passed is the server total at index 2, not the length of the
                        // merged list.
                        workoutDetailView.loadComment(comments, count);
                        workoutDetailView.loadLike(likes, likeCommentCount);
                    }
                });
    }

    @Override
    public void refreshLocalComment(long workoutServerId) {
        // The queued posts are read asynchronously, and the list is rebuilt 500 ms later on the
        // main thread.
        postQueueModel.getTypedPostQueue(PostQueue.TYPE_WORKOUT_COMMENT, workoutServerId, true)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostQueue>>() {
                    @Override
                    public void call(List<PostQueue> localPostQueue) {
                        List<WorkoutComment> nets;
                        // If no server page has loaded yet, only queued comments are shown.
                        if (BaseWorkoutDetailPresenter.this.serverComments == null) {
                            nets = new ArrayList<>();
                        } else {
                            nets = new ArrayList<>(BaseWorkoutDetailPresenter.this.serverComments);
                        }

                        // localComments is rebuilt from the queue each time, so entries that were
                        // sent or removed in the meantime drop out.
                        BaseWorkoutDetailPresenter.this.localComments.clear();
                        if(localPostQueue != null && !localPostQueue.isEmpty()){
                            for (int i = 0; i < localPostQueue.size(); ++i) {
                                PostQueue item = localPostQueue.get(i);
                                WorkoutComment local = JSON.parseObject(item.getContent(), WorkoutComment.class);
                                local.setTime(item.getState() == 2 ? -2 : -1);
                                nets.add(0, local);
                                BaseWorkoutDetailPresenter.this.localComments.add(0, local);
                            }
                        }

                        // Here the count is the merged list size. For example, 20 server comments
                        // and 2 queued ones give 22, unlike the server total used by
                        // loadWorkoutComment.
                        workoutDetailView.loadComment(nets, nets.size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e("workout", "onError", e);
                    }
                });
    }

    /**
     * Shows a new comment right away and queues it for upload under type 16. The list shown is the
     * new comment, then earlier queued ones, then server comments. localComments keeps the new
     * comment too, so a second send still shows it.
     */
    @Override
    public void sendComment(long localWorkoutId, String content, String serverImageId, long informedUserId) {
        WorkoutComment localComment = new WorkoutComment();
        localComment.setWorkoutId(localWorkoutId);
        localComment.setContent(content);
        localComment.setInformedId(informedUserId);
        // The author fields come from the current user, so the pending comment renders like a real
        // one.
        ServerUser serverUser = PostQueue.buildCurrentUser();
        localComment.setUserId(serverUser.getUserId());
        localComment.setUserName(serverUser.getName());
        localComment.setPicUrl(serverUser.getPhotoUrl());
        localComment.setLevel(serverUser.getLevel());
        localComment.setMedalSmall(serverUser.getMedalSmall());
        localComment.setPlateNum(serverUser.getPlateNum());
        // A time of -1 marks the comment as unsent, the same marker the load methods give queued
        // entries.
        localComment.setTime(-1);

        // The comment is stored as JSON content, the same form loadWorkoutComment and
        // refreshLocalComment decode back.
        PostQueue localPostQueue = new PostQueue(localWorkoutId, PostQueue.TYPE_WORKOUT_COMMENT, JSON.toJSONString(localComment));
        PostQueueService.sendData(App.getContext(), localPostQueue, null);

        List<WorkoutComment> nets;
        if (serverComments == null) {
            nets = new ArrayList<>();
        } else {
            nets = new ArrayList<>(serverComments);
        }
        nets.addAll(0, localComments);
        nets.add(0, localComment);
        // Recording the new comment keeps it in later rebuilds until a load method refreshes the
        // list from the queue.
        localComments.add(0, localComment);
        workoutDetailView.loadComment(nets, nets.size());
    }

    @Override
    public void workoutLike(long workoutId, boolean like) {
        // A non-positive id is ignored, and the view gets no callback at all.
        if (workoutId > 0) {
            workoutModel.workoutLike(workoutId, like, new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    // Success is reported on completion, not in onNext, so the Boolean from the
                    // model is not used.
                    workoutDetailView.onLikeResult(true);
                }

                @Override
                public void onError(Throwable e) {
                    workoutDetailView.onLikeResult(false);
                }

                @Override
                public void onNext(Boolean aBoolean) {

                }
            });
        }
    }

    @Override
    public void updateWorkout(long workoutId, int commentCount, int likeCount) {
        // Delegates to the model to store the new comment and like counts for the workout.
        workoutModel.saveWorkout(workoutId, commentCount, likeCount);
    }

    @Override
    public void loadWorkoutLap(final IWorkout workout) {
        // Laps are requested by the workout's server id and come back grouped by segment key.
        workoutModel.getWorkoutLap(workout.getServerId(), new Subscriber<Map<Long, List<WorkoutLap>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("workout", "load workout lap error", e);
            }

            @Override
            public void onNext(Map<Long, List<WorkoutLap>> lapMap) {
                boolean showLap = false;
                // Laps are matched to segments by the segment's dorrorixId. The view reloads only if
                // at least one segment received laps.
                for (TrackSegment segment : workout.getTrackSegments()) {
                    // A segment with no matching key, or with an empty list, keeps its current
                    // laps.
                    List<WorkoutLap> laps = lapMap.get(segment.getDorrorixId());
                    if (laps != null && !laps.isEmpty()) {
                        segment.setWorkoutLaps(laps);
                        showLap = true;
                    }
                }
                if (showLap) {
                    workoutDetailView.loadLap(workout);
                }
            }
        });
    }

    /**
     * Confirming calls the download with needCredits true, so processPermissionResponse reports
     * the credits charged instead of using up a free export. Cancel only closes the dialog.
     */
    public void showCreditsDialog(final IWorkout workout) {
        new BiciAlertDialogBuilder(workoutDetailView.getActivity())
                .setMessage("当日免费转路书已超过次数限制，是否花费10积分下载？")
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This call skips the permission check, because the user has agreed to
                        // pay.
                        downloadFromServerWorkout(workout, true);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

}
