/*
 * Drives a segment detail screen and its comment and like list. loadData fetches the segment,
 * makes sure a local workout row exists for it, and then loads laps and track points, taking
 * points from local storage or from the server and pushing each result to the view.
 * getWorkoutComment merges server comments with comments still waiting in the post queue.
 * refreshLocalComment and sendComment rebuild the shown list from the cached server comments plus
 * those queued ones. A queued comment is marked with time -1, or -2 when its queue entry failed.
 */
package im.xingzhe.mvp.presetner;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.mvp.model.PostQueueRepository;
import im.xingzhe.mvp.model.SegmentModel;
import im.xingzhe.mvp.model.SegmentWorkoutModel;
import im.xingzhe.mvp.presetner.workout.WorkoutCommentPresenter;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.service.api.PostQueueService2;
import app.service.api.SegmentDataService;
import app.service.api.SegmentService;
import app.contract.WorkoutSocialView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SegmentInfoPresenter implements WorkoutCommentPresenter {

    /**
     * Holds the server comments from the last getWorkoutComment. It is copied before queued
     * comments are appended, so it never contains local ones. It is written inside flatMap and
     * read on the main thread by refreshLocalComment and sendComment. It stays null until the
     * first load arrives.
     */
    private volatile List<WorkoutComment> comments;
    /**
     * Holds the comments still in the post queue, newest first. getWorkoutComment and
     * refreshLocalComment clear and rebuild it, and sendComment adds to its front. The list is
     * synchronized because it is touched from the flatMap thread as well as the main thread.
     */
    private List<WorkoutComment> pendingComments;
    /**
     * Holds the segment set by loadData's onNext. loadRemotePointsById reads this field rather
     * than taking a parameter, so it only works after loadData has stored a segment.
     */
    private TrackSegment segment;
    private SegmentService infoModel;
    private SegmentDataService dataModel;
    private PostQueueService2 queueModel;
    private WorkoutSocialView view;

    public SegmentInfoPresenter(WorkoutSocialView segmentInfoView) {

        this.view = segmentInfoView;
        this.infoModel = new SegmentModel();
        this.dataModel = new SegmentWorkoutModel();
        this.queueModel = new PostQueueRepository();
        this.pendingComments = Collections.synchronizedList(new LinkedList<WorkoutComment>());
    }

    /**
     * Each emission replaces the segment's point list, and the view is refreshed only on
     * completion. An error is only logged and leaves the view without a refresh.
     */
    private void loadLocalPoints(final TrackSegment segment) {

        infoModel.loadLocalPoints(segment, new Subscriber<List<ITrackPoint>>() {
            @Override
            public void onCompleted() {

                view.refreshPoint(segment);
            }

            @Override
            public void onError(Throwable e) {

                AppLog.e("segment", "load local point onError", e);
            }

            @Override
            public void onNext(List<ITrackPoint> points) {

                segment.setPointList(points);
            }
        });
    }

    /**
     * Requests every point of the whole workout, then keeps just the slice that belongs to the
     * stored segment. The view is refreshed in onNext, and onCompleted does nothing.
     */
    private void loadRemotePointsById(Long workoutId, final long workoutServerId) {

        dataModel.requestSegmentPoints(workoutId, workoutServerId, new Subscriber<List<TrackPointOther>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                AppLog.e("segment", "request Point onError", e);
            }

            @Override
            public void onNext(List<TrackPointOther> points) {

                // keep only the points between the segment's start and end index
                ArrayList<ITrackPoint> pointList = new ArrayList<>(segment.getEnd() - segment.getStart() + 1);
                // Both indices are inclusive, and indices outside the fetched list are skipped.
                // For example, start 5 and end 8 over 7 points keeps points 5 and 6, in a list
                // sized for 4.
                for (int i = segment.getStart(); i <= segment.getEnd(); i++) {
                    if (i >= 0 && i < points.size()) {
                        pointList.add(points.get(i));
                    }
                }
                segment.setPointList(pointList);
                view.refreshPoint(segment);
            }
        });
    }

    /**
     * The emitted array holds the comment list at [0], the like users at [1], the comment count at
     * [2] and the like count at [3]. observeOn comes after flatMap, so the synchronous queue read
     * runs on whatever thread the request emits on, not the main thread.
     */
    @Override
    public void getWorkoutComment(final long workoutId, int page, int limit) {

        dataModel.getWorkoutComment(workoutId, page, limit)
                .flatMap(new Func1<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(Object[] objects) {

                        List<WorkoutComment> comment = (List<WorkoutComment>) objects[0];
                        comments = new ArrayList<>(comment);

                        List<PostQueue> postQueueList = queueModel.getTypedPostQueueSync(
                                PostQueue.TYPE_WORKOUT_COMMENT, workoutId, true);

                        // The list is cleared first, so loading again does not duplicate the
                        // queued entries.
                        pendingComments.clear();
                        if (postQueueList != null && !postQueueList.isEmpty()) {
                            for (int i = 0; i < postQueueList.size(); i++) {
                                PostQueue postQueue = postQueueList.get(i);
                                WorkoutComment localComment = JSON.parseObject(postQueue.getContent(), WorkoutComment.class);
                                localComment.setTime(
                                        postQueue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                                // Queued comments go to the end of the emitted list in queue
                                // order, but to the front of pendingComments. For example, a queue
                                // of A then B gives a list ending "A, B" and a pending list of "B,
                                // A".
                                comment.add(localComment);
                                pendingComments.add(0, localComment);
                            }
                        }

                        return Observable.just(objects);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failure is only printed, and the view is not told.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object[] objects) {

                        List<WorkoutComment> commentList = (List<WorkoutComment>) objects[0];
                        List likeUserList = (List) objects[1];
                        int comment_count = (int) objects[2];
                        int like_count = (int) objects[3];
                        // The count passed is the server's count from [2], not the list size, so
                        // comments that are only queued are not counted.
                        view.loadComment(commentList, comment_count);
                        view.loadLike(likeUserList, like_count);
                    }
                });
    }

    /**
     * The request dialog closes on both completion and error. A null segment returns without
     * touching the view or the stored field.
     */
    @Override
    public void loadData(long dorrorixId, final long workoutServerId) {

        view.showRequestDialog();
        infoModel.requestSegmentInfo(dorrorixId, workoutServerId, new Subscriber<TrackSegment>() {
            @Override
            public void onCompleted() {

                view.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {

                view.closeRequestDialog();
                AppLog.e("segment", "load Data onError", e);
            }

            @Override
            public void onNext(final TrackSegment item) {

                if (item == null) {
                    return;
                }
                SegmentInfoPresenter.this.segment = item;

                WorkoutOther dbWorkout = WorkoutOther.getByServerId(workoutServerId);
                WorkoutOther serverWorkout = item.getWorkout();
                // The row already stored for this server id is reused by its id and left as it is.
                if (dbWorkout != null) {
                    serverWorkout.setId(dbWorkout.getId());
                }
                // 保存一份时间与距离清零的副本，并沿用它的本地id
                // Only when no row is stored yet: a stored row keeps its own times and distance.
                if (dbWorkout == null) {
                    // Cloning keeps serverWorkout's own times and distance for display, so only
                    // the saved row is zeroed.
                    WorkoutOther continueWorkout = serverWorkout.clone();
                    continueWorkout.setStartTime(0);
                    continueWorkout.setEndTime(0);
                    continueWorkout.setAvgSpeed(0);
                    continueWorkout.setDistance(0);
                    continueWorkout.setDuration(0);
                    continueWorkout.save();
                    serverWorkout.setId(continueWorkout.getId());
                }

                view.refreshSegment(item);
                // Laps are requested only when the segment has more than one lap.
                if (item.getLapCount() > 1) {
                    loadLap(item);
                }

                // With no point count on the server workout, points are fetched remotely using the
                // local row id set above. Otherwise they come from local storage for this segment.
                if (serverWorkout.getPointCounts() <= 0) {
                    loadRemotePointsById(serverWorkout.getId(), workoutServerId);
                } else {
                    loadLocalPoints(item);
                }
            }
        });
    }

    /**
     * Works on the segment passed in rather than the field. Errors are ignored, and a null or
     * empty lap list leaves both the segment and the view unchanged.
     */
    @Override
    public void loadLap(final TrackSegment segment) {

        infoModel.requestWorkoutLap(segment.getWorkoutId(), segment.getDorrorixId(),
                new Subscriber<List<WorkoutLap>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<WorkoutLap> workoutLaps) {

                        if (workoutLaps == null || workoutLaps.isEmpty()) {
                            return;
                        }
                        segment.setWorkoutLaps(workoutLaps);
                        view.loadLaps(segment);
                    }
                });
    }

    /**
     * Rebuilds the shown list from the cached server comments plus the current post queue,
     * delivering the result 500 ms later on the main thread. Unlike getWorkoutComment, the count
     * passed is the full list size, queued comments included.
     */
    @Override
    public void refreshLocalComment(long workoutId) {

        queueModel.getTypedPostQueue(PostQueue.TYPE_WORKOUT_COMMENT, workoutId, true)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostQueue>>() {
                    @Override
                    public void call(List<PostQueue> postQueues) {

                        ArrayList<WorkoutComment> newCommentList;
                        if (comments == null) {
                            newCommentList = new ArrayList<>();
                        } else {
                            newCommentList = new ArrayList<>(comments);
                        }
                        pendingComments.clear();
                        if (postQueues != null && !postQueues.isEmpty()) {
                            for (int i = 0; i < postQueues.size(); i++) {
                                PostQueue postQueue = postQueues.get(i);
                                WorkoutComment comment = JSON.parseObject(postQueue.getContent(), WorkoutComment.class);
                                comment.setTime(
                                        postQueue.getState() == PostQueue.STATE_FAILED ?
                                                -2 : -1);
                                // Each queued comment is inserted at the front, so a queue of A
                                // then B shows as "B, A" ahead of the server comments.
                                newCommentList.add(0, comment);
                                pendingComments.add(0, comment);
                            }
                        }
                        view.loadComment(newCommentList, newCommentList.size());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Builds the comment from the current user's profile and queues it as JSON for posting. It
     * then shows it immediately, without waiting for the server.
     */
    @Override
    public void sendComment(long workoutId, String content, String photoUrl, long informedUserId) {

        WorkoutComment comment = new WorkoutComment();
        comment.setWorkoutId(workoutId);
        comment.setContent(content);
        comment.setInformedId(informedUserId);

        ServerUser currentUser = PostQueue.buildCurrentUser();
        comment.setUserId(currentUser.getUserId());
        comment.setUserName(currentUser.getName());
        comment.setPicUrl(currentUser.getPhotoUrl());
        comment.setLevel(currentUser.getLevel());
        comment.setMedalSmall(currentUser.getMedalSmall());
        comment.setPlateNum(currentUser.getPlateNum());
        // Time -1 marks the comment as local and pending, the same mark queued comments get when
        // they are reloaded.
        comment.setTime(-1);

        final PostQueue postQueue = new PostQueue(workoutId,
                PostQueue.TYPE_WORKOUT_COMMENT,
                JSON.toJSONString(comment));
        PostQueueService.sendData(App.getContext(), postQueue, null);

        ArrayList<WorkoutComment> newCommentList;
        if (comments == null) {
            newCommentList = new ArrayList<>();
        } else {
            newCommentList = new ArrayList<>(comments);
        }
        // The shown order is the new comment, then the earlier pending ones (newest first), then
        // the server comments. With pending [B] and server [S1], the view gets [new, B, S1] and a
        // count of 3.
        newCommentList.addAll(0, pendingComments);
        newCommentList.add(0, comment);
        // The new comment is added to pendingComments only after the list has been built, so it
        // appears in the list once.
        pendingComments.add(0, comment);

        view.loadComment(newCommentList, newCommentList.size());
    }

    /**
     * The Boolean emitted is ignored, so the view hears success whenever the request completes and
     * failure only on error.
     */
    @Override
    public void workoutLike(long workoutId, boolean like) {

        dataModel.workoutLike(workoutId, like, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

                view.onLikeResult(true);
            }

            @Override
            public void onError(Throwable e) {

                view.onLikeResult(false);
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }
}
