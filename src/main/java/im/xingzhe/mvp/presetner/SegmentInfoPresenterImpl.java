/*
 * Presents one segment workout: its details, track points, laps, likes and comments. loadData
 * fetches the segment and makes sure a local WorkoutOther row exists for its server id. It then
 * reads points from storage or downloads them and cuts them to the segment's index range. Comments
 * shown are the server list merged with comments still waiting in the local PostQueue. Those are
 * marked by time -1 for pending and -2 for failed sends. The fields segment, serverComments and
 * localComments are shared between callbacks. Until getWorkoutComment has run, sendComment and
 * refreshLocalComment show only local comments.
 */
package im.xingzhe.mvp.presetner;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLap;
import im.xingzhe.mvp.model.PostQueueModelImpl;
import im.xingzhe.mvp.model.SegmentWorkoutModel;
import im.xingzhe.mvp.model.TrackSegmentModelImpl;
import im.xingzhe.mvp.model.i.IPostQueueModel;
import im.xingzhe.mvp.model.i.ISegmentWorkoutModel;
import im.xingzhe.mvp.model.i.ITrackSegmentModel;
import im.xingzhe.mvp.presetner.i.ISegmentInfoPresenter;
import im.xingzhe.mvp.view.i.ISegmentInfoView;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SegmentInfoPresenterImpl implements ISegmentInfoPresenter {

    private ISegmentInfoView segmentInfoView;

    private ITrackSegmentModel trackSegmentModel;

    private ISegmentWorkoutModel segmentWorkoutModel;

    private IPostQueueModel postQueueModel;

    /**
     * Set in loadData's onNext and read by requestPoint, which is only started from there after
     * the assignment.
     */
    private TrackSegment segment;

    /**
     * Written in getWorkoutComment's flatMap before the switch to the main thread and read by
     * sendComment and refreshLocalComment; volatile makes the new list reference visible across
     * threads. Null until the first comment load.
     */
    private volatile List<WorkoutComment> serverComments;

    /**
     * Local copies of queued comments, newest first; a synchronized list because it is cleared and
     * refilled from getWorkoutComment, refreshLocalComment and sendComment.
     */
    private List<WorkoutComment> localComments;

    public SegmentInfoPresenterImpl(ISegmentInfoView segmentInfoView) {
        this.segmentInfoView = segmentInfoView;
        this.trackSegmentModel = new TrackSegmentModelImpl();
        this.segmentWorkoutModel = new SegmentWorkoutModel();
        this.postQueueModel = new PostQueueModelImpl();
        this.localComments = Collections.synchronizedList(new LinkedList<WorkoutComment>());
    }
    
    @Override
    public void loadData(long segmentId, final long serverId) {
        // The dialog closes on completion or error; a null segment only skips processing and still
        // reaches onCompleted.
        segmentInfoView.showRequestDialog();
        trackSegmentModel.requestSegmentInfo(segmentId, serverId, new Subscriber<TrackSegment>() {
            @Override
            public void onCompleted() {
                segmentInfoView.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {
                segmentInfoView.closeRequestDialog();
                Log.e("segment", "load Data onError", e);
            }

            @Override
            public void onNext(final TrackSegment trackSegment) {
                if (trackSegment == null) {
                    return;
                }
                segment = trackSegment;
                
                WorkoutOther workoutOther1 = WorkoutOther.getByServerId(serverId);
                WorkoutOther workoutOther2 = trackSegment.getWorkout();
                
                // A stored workout with this serverId is reused by its id and left as it is.
                if (workoutOther1 != null) {
                    workoutOther2.setId(workoutOther1.getId());
                }
                
                // Without one, a clone is stored with its times, speed, distance and duration
                // zeroed. The original keeps its values and takes the clone's id afterwards.
                if (workoutOther1 == null) {
                    WorkoutOther workoutOther = workoutOther2.clone();
                    workoutOther.setStartTime(0);
                    workoutOther.setEndTime(0);
                    workoutOther.setAvgSpeed(0);
                    workoutOther.setDistance(0);
                    workoutOther.setDuration(0);
                    workoutOther.save();
                    
                    workoutOther2.setId(workoutOther.getId());
                }
                
                segmentInfoView.refreshSegment(trackSegment);
                // Laps are requested only when the segment was ridden more than once.
                if (trackSegment.getLapCount() > 1) {
                    loadLap(trackSegment);
                }

                WorkoutOther workout = trackSegment.getWorkout();
                // A point count of zero or less means no points are stored for this workout, so
                // they are downloaded under the id set just above.
                if (workout.getPointCounts() <= 0) {
                    requestPoint(workout.getId(), serverId);
                } else {
                    loadPoint(trackSegment);
                }
            }
        });
    }

    private void loadPoint(final TrackSegment trackSegment) {
        // The list is attached in onNext but the view is refreshed only in onCompleted; on error
        // the point view is not refreshed.
        trackSegmentModel.loadLocalPoints(trackSegment, new Subscriber<List<ITrackPoint>>() {
            @Override
            public void onCompleted() {
                segmentInfoView.refreshPoint(trackSegment);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("segment", "load local point onError", e);
            }

            @Override
            public void onNext(List<ITrackPoint> trackPoints) {
                trackSegment.setPointList(trackPoints);
            }
        });
    }

    private void requestPoint(Long workoutId, final long accessId) {
        segmentWorkoutModel.requestSegmentPoints(workoutId, accessId, new Subscriber<List<TrackPointOther>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("segment", "request Point onError", e);
            }

            @Override
            public void onNext(List<TrackPointOther> trackPointOthers) {
                // Keeps indices start through end inclusive of the full track and skips any
                // outside the downloaded list; e.g. start 10, end 12 on a 100-point track keeps
                // indices 10, 11 and 12. The capacity needs end >= start - 1, since a negative
                // capacity throws.
                ArrayList<ITrackPoint> points = new ArrayList<>(segment.getEnd() - segment.getStart() + 1);
                for (int i = segment.getStart(); i <= segment.getEnd(); i++) {
                    if (i >= 0 && i < trackPointOthers.size()) {
                        points.add(trackPointOthers.get(i));
                    }
                }
                segment.setPointList(points);
                segmentInfoView.refreshPoint(segment);
            }
        });
    }

    @Override
    public void workoutLike(long serverId, boolean isLike) {
        // The emitted Boolean is not read; the view gets true on completion and false on error.
        segmentWorkoutModel.workoutLike(serverId, isLike, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                segmentInfoView.onLikeResult(true);
            }

            @Override
            public void onError(Throwable e) {
                segmentInfoView.onLikeResult(false);
            }

            @Override
            public void onNext(Boolean result) {

            }
        });
    }

    @Override
    public void sendComment(long workoutServerId, String commentContent, String mentionList, long toUserId) {
        WorkoutComment comment = new WorkoutComment();
        comment.setWorkoutId(workoutServerId);
        comment.setContent(commentContent);
        comment.setInformedId(toUserId);
        ServerUser sender = PostQueue.buildCurrentUser();
        comment.setUserId(sender.getUserId());
        comment.setUserName(sender.getName());
        comment.setPicUrl(sender.getPhotoUrl());
        comment.setLevel(sender.getLevel());
        comment.setMedalSmall(sender.getMedalSmall());
        comment.setPlateNum(sender.getPlateNum());
        // Time -1 marks the comment as local and pending, the same mark getWorkoutComment gives
        // queued comments that have not failed.
        comment.setTime(-1);

        String commentString = JSON.toJSONString(comment);
        PostQueue postQueue = new PostQueue(workoutServerId, PostQueue.TYPE_WORKOUT_COMMENT, commentString);
        // The comment is queued for sending in the background and shown at once without waiting
        // for the server.
        PostQueueService.sendData(App.getContext(), postQueue, null);
        // Display order is the new comment, then earlier local comments, then server comments,
        // with the count being this list's size rather than a server total.
        List<WorkoutComment> comments;
        if (serverComments == null) {
            comments = new ArrayList<>();
        } else {
            comments = new ArrayList<>(serverComments);
        }
        comments.addAll(0, localComments);
        comments.add(0, comment);
        // Kept in localComments so later sends still show it first until a refresh rebuilds the
        // local list.
        localComments.add(0, comment);
        segmentInfoView.loadComment(comments, comments.size());
    }

    @Override
    public void getWorkoutComment(final long serverId, int offset, int limit) {
        // The emitted array holds the comment list, the like list, the comment total and the like
        // total in that order, as read in onNext.
        segmentWorkoutModel.getWorkoutComment(serverId, offset, limit).flatMap(new Func1<Object[], Observable<Object[]>>() {
            @Override
            public Observable<Object[]> call(Object[] params) {
                List<WorkoutComment> comments = (List<WorkoutComment>) params[0];
                // Server comments are copied before the local ones are appended, so serverComments
                // holds only server entries.
                serverComments = new ArrayList<>(comments);
                List<PostQueue> postQueueList = postQueueModel.getTypedPostQueueSync(PostQueue.TYPE_WORKOUT_COMMENT, serverId, true);
                localComments.clear();
                if (postQueueList != null && !postQueueList.isEmpty()) {
                    for (int i = 0; i < postQueueList.size(); i++) {
                        PostQueue postQueue = postQueueList.get(i);
                        WorkoutComment comment = JSON.parseObject(postQueue.getContent(), WorkoutComment.class);
                        comment.setTime(postQueue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                        // This appends to the same list object held in params[0], so the comments
                        // shown in onNext include the local ones at the end, while sumTotal stays
                        // the server's figure.
                        comments.add(comment);
                        localComments.add(0, comment);
                    }
                }
                return Observable.just(params);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object[] params) {
                List<WorkoutComment> comments = (List<WorkoutComment>) params[0];
                List<WorkoutLike> likes = (List<WorkoutLike>) params[1];
                int sumTotal = (int) params[2];
                int likeTotal = (int) params[3];
                segmentInfoView.loadComment(comments, sumTotal);
                segmentInfoView.loadLike(likes, likeTotal);
            }
        });
    }

    @Override
    public void refreshLocalComment(long serverId) {
        // The queue results are held back 500 ms before being used; the handler then runs on the
        // main thread.
        postQueueModel.getTypedPostQueue(PostQueue.TYPE_WORKOUT_COMMENT, serverId, true).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<PostQueue>>() {
            @Override
            public void call(List<PostQueue> postQueues) {
                List<WorkoutComment> comments;
                if (serverComments == null) {
                    comments = new ArrayList<>();
                } else {
                    comments = new ArrayList<>(serverComments);
                }
                localComments.clear();
                if (postQueues != null && !postQueues.isEmpty()) {
                    for (int i = 0; i < postQueues.size(); i++) {
                        PostQueue postQueue = postQueues.get(i);
                        WorkoutComment comment = JSON.parseObject(postQueue.getContent(), WorkoutComment.class);
                        comment.setTime(postQueue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                        // Each queued comment is inserted at the front, so a queue of a then b is
                        // shown as b, a, followed by the server comments; localComments gets the
                        // same order.
                        comments.add(0, comment);
                        localComments.add(0, comment);
                    }
                }
                segmentInfoView.loadComment(comments, comments.size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void loadLap(final TrackSegment trackSegment) {
        // Errors are dropped silently, and a null or empty lap list leaves the view unchanged.
        trackSegmentModel.requestWorkoutLap(trackSegment.getWorkoutId(), trackSegment.getDorrorixId(), new Subscriber<List<WorkoutLap>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<WorkoutLap> workoutLapList) {
                if (workoutLapList != null && !workoutLapList.isEmpty()) {
                    trackSegment.setWorkoutLaps(workoutLapList);
                    segmentInfoView.loadLaps(trackSegment);
                }
            }
        });
    }


}
