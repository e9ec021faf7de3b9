/*
 * Re-runs a stored workout, found by a static server id, through a new processor to build a second
 * workout record. setWorkoutServerId must come first; isSimulator reports true while that id is
 * positive. startSimulator copies the source workout's settings into the processor's workout,
 * saves it, and starts a thread running feeder. feeder pages track points from the database and
 * feeds each to the processor, then releases it, resets the id to 0 and runs the finish callback
 * once. getInstance creates the single instance lazily and release drops it.
 */
package im.xingzhe.common.engin.util;

import com.orm.SugarTransactionHelper;

import im.xingzhe.App;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.processer.ProcessorFactory;
import im.xingzhe.calc.processer.i.IWorkoutProcessor;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;

import java.util.LinkedList;
import java.util.List;

public class WorkoutSimulator {
    private static WorkoutSimulator instance;
    private static long workoutServerId;

    private long timeOffset = -1;
    /**
     * Number of track points already fetched, used as the query offset for the next page.
     */
    private int trackPointOffset;
    private Workout workout;
    private LinkedList<ITrackPoint> pendingPoints;
    private Runnable finishCallback;
    private IWorkoutProcessor processor;
    
    public static WorkoutSimulator getInstance() {
        if (instance == null) {
            instance = new WorkoutSimulator();
        }
        return instance;
    }

    private WorkoutSimulator() {
        pendingPoints = new LinkedList<>();
    }

    /**
     * Fetches the next page of up to 5000 points; e.g. 12000 points arrive as 5000, 5000, 2000,
     * then an empty page that leaves the queue unchanged so the feeder loop can drain and end.
     */
    private synchronized void loadTrackPoints() {
        List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPoint(
                workout.getId(), 5000, trackPointOffset);
        if (trackpoints == null || trackpoints.isEmpty()) {
            return;
        }
        pendingPoints.addAll(trackpoints);
        trackPointOffset += trackpoints.size();
    }

    private Runnable feeder = new Runnable() {
        @Override
        public void run() {
            loadTrackPoints();
            while (!pendingPoints.isEmpty()) {
                // Refills when fewer than 10 remain, so a new page is appended behind the last few
                // points of the previous one.
                if (pendingPoints.size() < 10) {
                    loadTrackPoints();
                }
                ITrackPoint ip = pendingPoints.remove();
                if (ip instanceof Trackpoint) {
                    Trackpoint tp = (Trackpoint) ip;
                    tp.setSumCadence(1);
                    // Each point is wrapped together with the source workout before the processor
                    // sees it.
                    processor.process(new SourcePoint(tp, workout));

                } else {
                    // Any other point type ends the thread here, skipping release and the finish
                    // callback.
                    throw new IllegalArgumentException("Point type ["
                            + ip.getClass() + "] not support yet !");
                }
            }

            processor.release();

            Workout w = processor.getWorkout();

            // Resetting the id makes isSimulator return false once the replay has finished.
            workoutServerId = 0;
            App.getContext().showLongMessage("save finished! " + w.getId() + ":" + w.getTitle());
            
            // Runs on the feeder thread, not the main thread, and is cleared so it fires only
            // once.
            if (finishCallback != null) {
                finishCallback.run();
                finishCallback = null;
            }
        }
    };
    
    private void deleteWorkout(final Workout workout) {
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Trackpoint.deleteByWorkout(workout.getId());
                Segment.deleteByWorkout(workout.getId());
                List<PacePoint> paces = WorkoutDatabaseHelper.queryPacePoint(workout.getUuid());
                for (PacePoint pace : paces) {
                    pace.delete();
                }
                workout.delete();
            }
        });
    }
    
    public static boolean isSimulator() {
        return workoutServerId > 0;
    }
    
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
    
    public static void setWorkoutServerId(long workoutServerId) {
        WorkoutSimulator.workoutServerId = workoutServerId;
    }
    
    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }
    
    public boolean startSimulator() {
        workout = Workout.getByServerId(workoutServerId);
        // No stored workout has this server id, so nothing is started.
        if (workout == null) {
            return false;
        }
        
        processor = ProcessorFactory.create(4);
        processor.filterPoint(false);
        processor.init(RemoteSharedPreference.getInstance().getSportTypes());

        Workout dst = processor.getWorkout();
        
        // 新建运动的基本数据
        dst.setSport(workout.getSport());
        dst.setUserId(workout.getUserId());
        dst.setTitle(workout.getTitle());
        dst.setHidden(workout.getHidden());
        dst.setDescription(workout.getDescription());
        dst.setLocSource(workout.getLocSource());
        dst.setCadenceSource(workout.getCadenceSource());
        dst.setHeartSource(workout.getHeartSource());
        dst.setPowerSource(workout.getPowerSource());
        dst.setTypeChangeCount(workout.getTypeChangeCount());
        dst.setUploadStatus(Enums.UploadStatus.NotUpload);
        WorkoutDatabaseHelper.save(dst);
        
        // Resets paging state so a repeated run starts again from the first track point.
        trackPointOffset = 0;
        pendingPoints.clear();
        new Thread(feeder).start();
        return true;
    }
}
