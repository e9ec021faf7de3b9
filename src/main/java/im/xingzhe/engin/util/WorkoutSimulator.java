/*
 * Replays a stored workout, looked up by its server id, as if it were being recorded live.
 * startSimulator loads the source workout, creates a processor with point filtering turned off,
 * copies descriptive fields onto the processor's own new workout, saves it and starts a background
 * thread. That thread reads the stored track points in pages of 50 into a queue, shifts each
 * point's time so the first one lands on the current clock, and feeds it to the processor. When
 * the queue runs dry it releases the processor, clears the static server id, shows a message and
 * runs the finish callback. setWorkoutServerId must be called before startSimulator.
 */
package im.xingzhe.engin.util;

import com.orm.SugarTransactionHelper;

import im.xingzhe.App;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.processer.ProcessorFactory;
import im.xingzhe.calc.processer.i.IWorkoutProcessor;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;

import java.util.LinkedList;
import java.util.List;

/**
 * 爬一个存在服务端的轨迹
 * 模拟成实时轨迹回放
 */
public class WorkoutSimulator {

    private static WorkoutSimulator instance;
    /**
     * Static, so release() leaves it in place; only the replay thread resets it to 0 when it
     * finishes.
     */
    private static long workoutServerId;
    private IWorkoutProcessor processor;
    private Workout workout;

    /**
     * Offset of the next page of stored points to read; it grows by the size of each page read.
     */
    private int pos;
    private LinkedList<ITrackPoint> cachePoint;
    /**
     * -1 means the offset is not yet known. Example: if the first point has time 1000 and the
     * clock reads 5000, the offset is 4000, and a later point at 1500 is replayed at 5500.
     */
    private long timeDifference = -1;

    private Runnable finishCallback;

    private WorkoutSimulator() {
        cachePoint = new LinkedList<>();
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    public static WorkoutSimulator getInstance() {
        if (instance == null) {
            instance =  new WorkoutSimulator();
        }
        return instance;
    }

    /**
     * Only drops the singleton reference; workoutServerId and a replay thread already started are
     * left as they are.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static void setWorkoutServerId(long workoutServerId) {
        WorkoutSimulator.workoutServerId = workoutServerId;
    }

    /**
     * True for any positive id, so replay mode lasts from setWorkoutServerId until the thread sets
     * the id back to 0.
     */
    public static boolean isSimulator() {
        return workoutServerId > 0;
    }

    /**
     * Returns false and starts nothing when no local workout has the stored server id.
     */
    public boolean startSimulator() {
        workout = Workout.getByServerId(workoutServerId);

        if (workout != null) {
            processor = ProcessorFactory.create(4);
            //不要做点的过滤
            processor.filterPoint(false);
            processor.init();

            // The processor's workout is the record that receives the replayed points. It is given
            // the source's descriptive fields, marked as not uploaded, and saved before any point
            // arrives.
            Workout newWorkout = processor.getWorkout();
            newWorkout.setSport(workout.getSport());
            newWorkout.setUserId(workout.getUserId());
            newWorkout.setTitle(workout.getTitle());
            newWorkout.setHidden(workout.getHidden());
            newWorkout.setDescription(workout.getDescription());
            newWorkout.setLocSource(workout.getLocSource());
            newWorkout.setCadenceSource(workout.getCadenceSource());
            newWorkout.setHeartSource(workout.getHeartSource());
            newWorkout.setPowerSource(workout.getPowerSource());
            newWorkout.setTypeChangeCount(workout.getTypeChangeCount());
            newWorkout.setUploadStatus(Enums.UploadStatus.NotUpload);

            WorkoutDatabaseHelper.save(newWorkout);

            // Paging and the queue are reset so that every start reads from the first stored
            // point.
            pos = 0;
            cachePoint.clear();

            new Thread(simulatorRun).start();
            return true;
        }
        return false;
    }

    private Runnable simulatorRun = new Runnable() {
        @Override
        public void run() {
            ITrackPoint point;
            // The first page is loaded before the loop; if the workout has no points, the loop
            // never runs and the thread goes straight to release.
            cachePoint();
            while (!cachePoint.isEmpty()) {
                // The queue is refilled while fewer than 10 points remain, so the next page is
                // read before it empties; pos has already moved past the earlier rows, so no point
                // is read twice.
                if (cachePoint.size() < 10) {
                    cachePoint();
                }

                point = cachePoint.remove();
                if (point instanceof Trackpoint) {
                    Trackpoint trackpoint = (Trackpoint) point;
                    trackpoint.setSumCadence(1);

                    if (timeDifference < 0) {
                        long curTime = System.currentTimeMillis();
                        timeDifference = curTime - trackpoint.getTime();
                        trackpoint.setTime(curTime);
                    } else {
                        trackpoint.setTime(trackpoint.getTime() + timeDifference);
                    }

                    processor.process(new SourcePoint(trackpoint, workout));
                } else {
                    // Any point that is not a Trackpoint ends the thread with this exception,
                    // skipping release and the callback.
                    throw new IllegalArgumentException("Point type [" + point.getClass() + "] not support yet !");
                }
            }

            processor.release();

            Workout workout = processor.getWorkout();
            workoutServerId = 0;

            App.getContext().showLongMessage("save finished! " + workout.getId() + ":" + workout.getTitle());

            // The callback is cleared after it runs, so a callback that is set once fires at most
            // once.
            if (finishCallback != null) {
                finishCallback.run();
                finishCallback = null;
            }
        }
    };

    /**
     * Reads up to 50 points starting at pos. A null or empty result leaves the queue and pos
     * unchanged, which lets the loop end once the queue drains.
     */
    private synchronized void cachePoint() {
        List<Trackpoint> points = WorkoutDatabaseHelper.queryTrackPoint(workout.getId(), 50, pos);
        if (points != null && !points.isEmpty()) {
            cachePoint.addAll(points);

            pos += points.size();
        }
    }

    /**
     * Removes the workout's track points, segments and pace points, then the workout itself,
     * inside one transaction. Pace points are found by uuid, while the other rows are deleted by
     * workout id.
     */
    private void deleteWorkout(final Workout workout) {
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {

                Trackpoint.deleteByWorkout(workout.getId());
                Segment.deleteByWorkout(workout.getId());

                List<PacePoint> pacePoints = WorkoutDatabaseHelper.queryPacePoint(workout.getUuid());
                for (PacePoint p : pacePoints) {
                    p.delete();
                }
                workout.delete();
            }
        });
    }
}
