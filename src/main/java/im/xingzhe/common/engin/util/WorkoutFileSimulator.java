/*
 * Replays recorded point files from one directory through a workout processor as if a workout were
 * being recorded live. Files are taken in name order, and each is parsed on a pool thread into a
 * shared queue of (point type, SourcePoint) pairs. On the main thread, dispatchSourcePoint removes
 * one point every 5 ms and feeds it to the processor after shifting its timestamp. A point with a
 * non-zero type ends the current processor and starts a new one on the same workout. When every
 * file has been parsed and the queue is empty, the processor is released and the saved workout's
 * id and title are shown.
 */
package im.xingzhe.common.engin.util;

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

/**
 *
 * 旧坐标文件模拟运动文件，测试运动文件数据处理
 */
public class WorkoutFileSimulator {

    private IWorkoutProcessor processor;
    private List<File> workoutFiles;
    private int pos;
    /**
     * Set on the main thread before a parse task is queued and cleared by the pool thread, so it
     * is volatile; while true, no further file is scheduled.
     */
    private volatile boolean parsing;
    private Handler handler;
    private int locSource, cadenceSource, heartRateSource;
    private IWorkout workout;
    /**
     * Shared between the parsing thread (adds) and the dispatch loop (removes); both touch it only
     * inside synchronized methods.
     */
    private LinkedList<Pair<Integer, SourcePoint>> sourcePoints;
    /**
     * Offset added to every recorded timestamp; -1 means no point has been seen yet.
     */
    private long timeDifference = -1;

    WorkoutFileSimulator(String dir) {
        workoutFiles = Arrays.asList(new File(dir).listFiles());
        // Plain string order on file names, so "10.json" sorts before "2.json".
        Collections.sort(workoutFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        sourcePoints = new LinkedList<>();
        // Bound to the main looper, so every dispatch step runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        processor = ProcessorFactory.create(2);
    }

    /**
     * 开始模拟运动
     */
    void startSimulator() {
        processor.filterPoint(false);
        processor.init();
        processor.getWorkout();

        // These source values are passed to each point's conversion in parse, so they must be set
        // before dispatching starts.
        locSource = 1;
        cadenceSource = 2;
        heartRateSource = 2;
        pos = 0;
        dispatchSourcePoint();
    }

    /**
     * 解析一个文件
     * @param file
     * @throws IOException
     */
    private synchronized void parse(File file) throws IOException {
        // Synchronized with dispatchSourcePoint, so points from one file are added while the
        // dispatch loop cannot remove any.
        Log.i("engin", "parse file=" + file.toString());
        BufferedReader br = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the whole file is read as one JSON text.
                sb.append(line);
            }
        } finally {
            br.close();
        }
        JPointPackage jPointPackage = JSON.parseObject(sb.toString(), JPointPackage.class);
        for (JPoint point : jPointPackage.getPoints()) {
            sourcePoints.add(new Pair<Integer, SourcePoint>(point.getPointType(),
                    point.toSourcePoint(locSource, cadenceSource, heartRateSource)));
        }
    }

    /**
     * 轮询分配点，直到所有点分配完成
     */
    private synchronized void dispatchSourcePoint() {
        // The loop ends only when all files are scheduled, the queue is drained and no parse is
        // running; until then it falls through and keeps processing buffered points.
        if (pos >= workoutFiles.size()) {
            if (sourcePoints.isEmpty() && !parsing) {
                processor.release();
                Workout workout = processor.getWorkout();
                App.getContext().showLongMessage("save finished! " + workout.getId() + ":" + workout.getTitle());
                handler.removeCallbacksAndMessages(null);
                return;
            }
        } else if (!parsing && sourcePoints.size() < 10) {
            parsing = true;
            // pos is advanced before the task runs, so the same file is never scheduled twice.
            final File nextFile = workoutFiles.get(pos++);
            ThreadPools.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        parse(nextFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared even when reading fails, so a bad file is skipped instead of
                        // stalling the loop.
                        parsing = false;
                    }
                }
            });
        }

        // 处理点
        if (!sourcePoints.isEmpty()) {
            Pair<Integer, SourcePoint> sourcePoint = sourcePoints.remove();
            // Any non-zero type closes the current segment: the point is processed and flushed,
            // and a fresh processor continues the same workout; type 1 also releases the old
            // processor first.
            if (sourcePoint.first.intValue() != 0) {
                Log.i("engin", "workout pause & resume");
                // 暂停
                SourcePoint sp = sourcePoint.second;
                adjustTime(sp);
                processor.process(sp);
                processor.flushPoint(true);
                if (sourcePoint.first.intValue() == 1) {
                    processor.release();
                }
                Workout workout = processor.getWorkout();
                processor = ProcessorFactory.create(2);
                processor.filterPoint(false);
                processor.init(null, workout);
            } else {
                SourcePoint sp = sourcePoint.second;
                adjustTime(sp);
                processor.process(sp);
            }
        }
        // Reposts itself, so points are fed about one per 5 ms until the finish branch returns
        // without reposting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchSourcePoint();
            }
        }, 5);
    }

    /**
     * Keeps the recorded spacing but moves it to now: if the first point is at 1000 and now is
     * 5000, the offset is 4000, so a later point at 1500 becomes 5500.
     */
    private void adjustTime(SourcePoint sp) {
        if (timeDifference < 0) {
            long currentMills = System.currentTimeMillis();
            timeDifference = currentMills - sp.getTimestamp();
            sp.setTimestamp(currentMills);
        } else {
            sp.setTimestamp(sp.getTimestamp() + timeDifference);
        }
    }
}
