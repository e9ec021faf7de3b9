/*
 * Rebuilds workouts by replaying recorded point files through a workout processor. Files are
 * sorted by name and parsed one at a time on a thread pool into a shared queue of (point type,
 * SourcePoint) pairs. dispatchSourcePoint repeats every 10 ms on the main-thread Handler: it
 * starts the next parse when fewer than 10 points are queued and feeds one point per tick to the
 * processor. A nonzero point type flushes the current processor and replaces it with a new one
 * that continues the same workout. The queue and flags are shared between the pool thread and the
 * main thread under this object's lock.
 */
package im.xingzhe.engin.util;

import android.os.Handler;
import android.os.Looper;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.calc.processer.ProcessorFactory;
import im.xingzhe.calc.processer.i.IWorkoutProcessor;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.jsonlocal.JPoint;
import im.xingzhe.model.jsonlocal.JPointPackage;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class WorkoutFileSimulator {

    private List<File> workoutFiles;

    /**
     * Filled by parse on a pool thread and drained by dispatchSourcePoint; both hold this object's
     * lock.
     */
    private LinkedList<Pair<Integer, SourcePoint>> sourcePoints;

    private IWorkout workout;

    private IWorkoutProcessor processor;

    private Handler handler;

    /**
     * Index of the next file to parse; it advances when a parse is scheduled, not when it
     * finishes.
     */
    private int pos;

    /**
     * True while a parse task is pending or running. It keeps at most one file in progress and
     * stops the run from finishing before the last file's points are queued.
     */
    private boolean parsing;

    private int locSource;

    private int cadenceSource;

    private int heartRateSource;

    /**
     * Needs an existing, listable directory, since listFiles returns null otherwise; EnginUtil
     * creates it only after finding entries. Sorting by name fixes the replay order.
     */
    WorkoutFileSimulator (String dir) {
        File workoutDir = new File(dir);
        workoutFiles = Arrays.asList(workoutDir.listFiles());
        Collections.sort(workoutFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        sourcePoints = new LinkedList<>();
        handler = new Handler(Looper.getMainLooper());
        processor = ProcessorFactory.create(2);
    }

    /**
     * Called once after construction: it readies the first processor with point filtering off,
     * resets the file index, and runs the first tick on the caller's thread.
     */
    void startSimulator() {
        processor.filterPoint(false);
        processor.init();
        processor.getWorkout();
        locSource = 1;
        cadenceSource = 2;
        heartRateSource = 2;
        pos = 0;

        dispatchSourcePoint();
    }

    /**
     * Joins the file into one JSON string with line breaks dropped and queues every point with its
     * type. The lock is held throughout, so dispatch ticks wait until the whole file is queued.
     */
    private synchronized void parse(File file) throws IOException {
        Log.i("engin", "parse file=" + file.toString());
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }

        JPointPackage pointPackage = JSON.parseObject(sb.toString(), JPointPackage.class);
        for (JPoint point : pointPackage.getPoints()) {
            sourcePoints.add(new Pair<>(point.getPointType(), point.toSourcePoint(locSource, cadenceSource, heartRateSource)));
        }
    }

    // 处理点的逻辑：工况存在 -> 点存在
    private synchronized void dispatchSourcePoint() {
        // Finishes only after every file has been parsed and the queue is empty. The
        // processor is then released and the saved workout reported.
        if (pos >= workoutFiles.size()) {
            if (sourcePoints.isEmpty() && !parsing) {
                processor.release();
                Workout workout = processor.getWorkout();
                App.getContext().showLongMessage("save finished! " + workout.getId() + ":" + workout.getTitle());
                handler.removeCallbacksAndMessages(null);
                return;
            }
        } else {
            // Loads ahead once fewer than 10 points remain and nothing is parsing. With three
            // files, pos goes 0, 1, 2, 3, and the finish branch is entered only at 3 with an empty
            // queue.
            if (sourcePoints.size() < 10 && !parsing) {
                parsing = true;
                final File file = workoutFiles.get(pos++);
                ThreadPools.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            parse(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Cleared under the lock even when parsing fails, so the next file is
                            // still scheduled; a failed file adds no points.
                            synchronized (WorkoutFileSimulator.this) {
                                parsing = false;
                            }
                        }
                    }
                });
            }
        }

        if (!sourcePoints.isEmpty()) {
            Pair<Integer, SourcePoint> pointPair = sourcePoints.remove();
            if (pointPair.first != 0) { // 存在恢复或结束点
                Log.i("engin", "workout pause & resume");
                // The marker point is processed before the flush, so it belongs to the segment
                // that is ending.
                processor.process(pointPair.second);
                processor.flushPoint(true);
                if (pointPair.first == 1) {
                    processor.release();
                }

                // The replacement processor continues the same workout: it is created with
                // filtering off and initialised with the previous processor's workout.
                Workout workout = processor.getWorkout();
                processor = ProcessorFactory.create(2);
                processor.filterPoint(false);
                processor.init(null, workout);
            }  else {
                processor.process(pointPair.second);
            }
        }

        // Reposted after every tick, including ticks with an empty queue while a parse runs; only
        // the finish branch returns without reposting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchSourcePoint();
            }
        }, 10);
    }
}
