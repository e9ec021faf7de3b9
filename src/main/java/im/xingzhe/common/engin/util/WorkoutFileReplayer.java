/*
 * Replays recorded point files from a directory through a workout processor, one point per
 * main-thread tick. start() initialises the processor and the point sources, then calls
 * pumpPoints(), which reposts itself every 5 ms. Each tick may queue the next file for parsing on
 * a pool thread, then feeds one pending point with its timestamp shifted to the present. A
 * pause/resume point flushes the processor and replaces it with a new one that continues the same
 * workout. When files, queue and parsing are all done, the processor is released, a message is
 * shown and the loop stops.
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
import im.xingzhe.thread.ThreadPoolManager;
import im.xingzhe.util.AppLog;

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
 * 本地Workout重演
 */
public class WorkoutFileReplayer {
    
    private IWorkout workout;
    private int fileIndex;
    private volatile boolean parsing;
    private int locSource;
    private int cadenceSource;
    private int heartSource;
    /**
     * -1 means no point has been replayed yet; the first call to adjustTimestamp sets the real
     * offset.
     */
    private long timeOffset = -1;
    private LinkedList<Pair<Integer, SourcePoint>> pendingPoints;
    private List<File> files;
    private Handler mainHandler;
    private IWorkoutProcessor processor;
    
    WorkoutFileReplayer(String dirPath) {
        this.files = Arrays.asList(new File(dirPath).listFiles());
        // String.compareTo gives lexicographic order, so "p10" replays before "p2".
        Collections.sort(this.files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        this.pendingPoints = new LinkedList<>();
        
        this.mainHandler = new Handler(Looper.getMainLooper());

        processor = ProcessorFactory.create(2);
    }
    
    /**
     * Shifts every point by one fixed offset so the first lands at the current time and later
     * spacing is kept; e.g. first at 1000 with now 50000 gives offset 49000, so a point at 1500
     * becomes 50500.
     */
    private void adjustTimestamp(SourcePoint point) {
        if (timeOffset < 0) {
            // 第一次载入，标记点的时间为当前时间
            long now = System.currentTimeMillis();
            timeOffset = now - point.getTimestamp();
            point.setTimestamp(now);
        } else {
            // 之后重新定位时间
            point.setTimestamp(point.getTimestamp() + timeOffset);
        }
    }
    
    private synchronized void pumpPoints() {
        if (fileIndex >= files.size()) {
            // 没文件了
            if (pendingPoints.isEmpty() && !parsing) {
                // finish
                processor.release();
                Workout w = processor.getWorkout();
                App.getContext().showLongMessage("save finished! " + w.getId() + ":" + w.getTitle());
                
                mainHandler.removeCallbacksAndMessages(null);
                return;
            }
        } else {
            // At most one file is parsed at a time, and only when fewer than 10 points remain
            // buffered.
            if (!parsing && pendingPoints.size() < 10) {
                parsing = true;
                // fileIndex advances before parsing, so a file whose read fails is skipped, not
                // retried.
                final File nextFile = files.get(fileIndex++);
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            parseFile(nextFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Cleared in finally so an IOException cannot leave the pump waiting
                            // for a parse that never ends.
                            parsing = false;
                        }
                    }
                });
            }
        }

        if (!pendingPoints.isEmpty()) {
            Pair<Integer, SourcePoint> pair = pendingPoints.remove();
            // 非0为暂停/恢复点
            if (pair.first != 0) {
                AppLog.info("engin", "workout pause & resume");
                SourcePoint sp = pair.second;
                adjustTimestamp(sp);
                processor.process(sp);
                processor.flushPoint(true);
                // Only type 1 releases the old processor; other non-zero types just flush it
                // before the swap.
                if (pair.first == 1) {
                    processor.release();
                }

                // The new processor is initialised with the previous workout, so later points keep
                // adding to the same record.
                Workout workout = processor.getWorkout();
                processor = ProcessorFactory.create(2);
                processor.filterPoint(false);
                processor.init(null, workout);
            } else {
                SourcePoint sp = pair.second;
                adjustTimestamp(sp);
                processor.process(sp);
            }
        }
        // The finish branch above returns before this repost and clears pending callbacks, which
        // ends the loop.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pumpPoints();
            }
        }, 5);
    }
    
    /**
     * Shares the lock with pumpPoints, so a main-thread tick waits while a file is read and
     * converted.
     */
    private synchronized void parseFile(File file) throws IOException {
        AppLog.info("engin", "parse file=" + file.toString());

        final BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            reader.close();
        }

        JPointPackage jpack = JSON.parseObject(builder.toString(), JPointPackage.class);
        List<JPoint> jpList = jpack.getPoints();
        for (JPoint jp : jpList) {
            pendingPoints.add(new Pair<>(jp.getPointType(), jp.toSourcePoint(locSource, cadenceSource, heartSource)));
        }
    }
    
    void start() {
        processor.filterPoint(false);
        processor.init();
        processor.getWorkout();
        
        // Must be set before pumpPoints, because parseFile reads these sources when converting
        // each point.
        locSource = 1;
        cadenceSource = 2;
        heartSource = 2;
        
        fileIndex = 0;
        pumpPoints();
    }
}
