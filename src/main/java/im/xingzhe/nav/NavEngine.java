/*
 * Drives turn-by-turn navigation along a route made of steps. A route comes from an object, a
 * compressed route file or a stored track; setup finds its end point, and each location fix is
 * then matched against step polylines to detect step changes, distance prompts, leaving and
 * rejoining the route, and arrival. Route parsing and position calculation run on one worker
 * thread, and every listener callback is posted to the main thread. A generation counter, bumped
 * by stopNavigation, tags each queued task so that work and callbacks from an older session are
 * dropped. A route must be set up before fixes are processed, and the first accepted fix
 * initializes the step state.
 */
package im.xingzhe.nav;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RoutePoint;
import im.xingzhe.nav.json.RoutePolyline;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.map.PolylineCodec;
import im.xingzhe.util.map.DistanceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 导航引擎
 */
public class NavEngine {

    private static final String TAG = "NavEngine";

    /**
     * 当前位置距所规划路线超过该值(m)
     * 则认为不在路线上
     */
    private static final int ON_ROUTE_THRESHOLD = 50;

    /**
     * 判断是否到达下一步骤时
     * 当前位置在下一step的距离阈值(m)
     * 如果小于该值(m)
     * 则认为到达下一step
     */
    private static final int ON_NEXT_ROUTE_THRESHOLD = 20;

    /**
     * Used in two ways: as the radius around the end point that counts as arrival, and as the gap
     * between the last step's length and its remaining distance beyond which that step is
     * rewritten as going straight to the end.
     */
    private static final int CLOSE_DESTINATION_THRESHOLD = 50;

    /**
     * Error codes passed to onNavFailed; ERROR_NULL_POINT and ERROR_NULL_STEP are posted by the
     * route setup and step initialization code in this class.
     */
    public static final int ERROR_NULL_POINT = 40;
    public static final int ERROR_BREAK_NAV = 50;
    public static final int ERROR_NULL_STEP = 51;

    /**
     * Single shared instance, created on demand by getInstance and dropped by release.
     */
    private static NavEngine instance;

    /**
     * Volatile because it is set from the caller's thread and read inside tasks run on the main
     * thread; each callback reads it once into a local and skips a null listener.
     */
    private volatile NavigationStatueListener navigationStatueListener;

    /**
     * Route, end point and step state below are written on the worker thread by setup,
     * initialization, position calculation and clearing, which the single worker looper runs one
     * at a time.
     */
    private Route route;
    private LatLng endPoint;
    /**
     * Every step of the route in order; curIndex points into it, and passedSteps holds the steps
     * before curIndex.
     */
    private ArrayList<RouteStep> list;
    private ArrayList<RouteStep> passedSteps;
    /**
     * Step the fix is matched to; its polyline is the first test for each fix.
     */
    private RouteStep curStep;

    private int curIndex = 0;

    /**
     * 上一次语音播报距离当前路段结束点的距离(km)
     */
    private int lastVoiceDistance;

    /**
     * True once the first distance prompt for the current step has been posted; after that only
     * the thresholds left in forecastList are announced. Reset on each step change.
     */
    private boolean hasForecast;
    /**
     * Set when a step becomes current and cleared once its non-forecast step-change callback is
     * posted, so that callback fires at most once per step.
     */
    private boolean onNewStep;
    /**
     * True only for the step chosen by initSteps, so the starting step gets no deferred
     * step-change callback; cleared on the first real step change.
     */
    private boolean firstStep;

    /**
     * 初始化标志，初始化后直接进行位置计算
     */
    private boolean initialized = false;

    /**
     * True after an off-route report, so the next match back onto a step posts onYawBack instead
     * of a normal step change.
     */
    private boolean locYaw;
    /**
     * Consecutive fixes that matched no step; five in a row trigger onYaw.
     */
    private int yawCount;

    /**
     * Worker thread whose looper runs calHandler; handler posts to the main looper.
     */
    private HandlerThread handlerThread;
    private NavHandler calHandler;
    private Handler handler;

    /**
     * Recent fixes, newest first, capped at LAST_PATH_LENGTH; treated as a polyline to tell
     * whether the end point has been passed nearby.
     */
    private LinkedList<LatLng> lastPath;

    // 坐标位置更新时间戳
    private long lastLocatedTime;

    /**
     * Gates location updates. stopNavigation clears it at once, but it is set true only on the
     * main thread after setup finishes.
     */
    private volatile boolean isNavigating;
    /**
     * Bumped by every stopNavigation; a task carries the value current when it was queued and is
     * dropped if the counter has moved on.
     */
    private volatile long navigationGeneration;
    /**
     * Holds the generation of the task running on the worker thread, so posts made from inside it
     * inherit that task's generation rather than the latest one.
     */
    private final ThreadLocal<Long> workerGeneration = new ThreadLocal<>();

    /**
     * 路段播报距离阈值单位m
     */
    private static final Integer[] FORECAST_THRESHOLD = {500, 200, 50};

    private static final int LAST_PATH_LENGTH = 100;

    /**
     * Prompt thresholds still to be announced for the current step, largest first; rebuilt from
     * FORECAST_THRESHOLD on every step change or relocation and consumed from the head.
     */
    private LinkedList<Integer> forecastList;

    /**
     * handlerThread is always null while constructing, so each instance starts its own worker
     * thread; calHandler is bound to that thread's looper and handler to the main looper.
     */
    private NavEngine() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("nav-calculate");
            handlerThread.start();
            calHandler = new NavHandler(handlerThread.getLooper(), this);
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Stopping first bumps the generation and queues the state clear under it; a setup task queued
     * next with the returned value therefore runs after that clear on the same looper.
     */
    private synchronized long beginNavigationSession() {
        stopNavigation();
        return navigationGeneration;
    }

    /**
     * Runs on the worker thread for each accepted fix once initialized. A fix within
     * CLOSE_DESTINATION_THRESHOLD of the end point ends the calculation before it is added to
     * lastPath.
     */
    private void calCurrentPosition(final LatLng currentLoc, final float speed) {
        if (DistanceUtil.computeDistanceBetween(endPoint, currentLoc) < CLOSE_DESTINATION_THRESHOLD) {
            closeToDestination();
            AppLog.debugTagged(TAG, "close to end point.");
            return;
        }

        // Newest fix goes to the front; once the list grows past 100 entries the oldest is
        // dropped.
        lastPath.addFirst(currentLoc);

        if (lastPath.size() > LAST_PATH_LENGTH) {
            lastPath.removeLast();
        }

        // On-route branch: the fix is within ON_ROUTE_THRESHOLD of the current step's polyline.
        // The else branch searches every step instead.
        if (onPolyline(currentLoc, curStep.getPolyPath())) {
            if (locYaw) {
                locYaw = false;
                // Copied into a local so the main-thread callback sees the step as it was at this
                // fix, not a value the worker thread writes later.
                final RouteStep curStep = this.curStep;
                runOnMainThread(() -> {
                    NavigationStatueListener listener = navigationStatueListener;
                    if (listener != null) {
                        listener.onYawBack(curStep);
                    }
                });
            }

            // Arrival is also detected when the end point lies within ON_ROUTE_THRESHOLD of the
            // recent track, which covers passing the end point between fixes.
            if (onPolyline(endPoint, lastPath)) {
                closeToDestination();
                AppLog.debugTagged(TAG, "end points on the latest path.");
            } else if (!list.isEmpty()) {
                AppLog.debugTagged(TAG, "curIndex == " + curIndex);
                AppLog.debugTagged(TAG, "list size == " + list.size());

                // curStep is re-read from list at curIndex. On the last step nextStep is the same
                // object, so isNewStep can never be true there.
                curStep = list.get(curIndex);
                boolean isTheLastStep = isLastIndex(list, curIndex);
                if (isTheLastStep) {
                    AppLog.debugTagged(TAG, "isTheLastStep == true" + " and " + curStep.getHtmlInstruction());
                }
                final RouteStep nextStep = isTheLastStep ? curStep : list.get(curIndex + 1);

                // Reaching the next step uses the tighter 20 m tolerance on the next step's
                // polyline.
                final boolean arriveToNext = onPolyline(currentLoc, nextStep.getPolyPath(), ON_NEXT_ROUTE_THRESHOLD);
                AppLog.debugTagged(TAG, "arriveToNext == " + arriveToNext);
                final boolean isNewStep = arriveToNext && !isTheLastStep;

                AppLog.debugTagged(TAG, "curStep instruction is " + curStep.getHtmlInstruction());
                AppLog.debugTagged(TAG, "nextStep instruction is" + nextStep.getHtmlInstruction());

                // The step end goes through common2Earth before it is measured against the fix;
                // the remaining distance is a straight line, not a length along the polyline.
                final LatLng curStepEndPoint = CoordinateTransform.common2Earth(curStep.getEndLoc().toLatLng());

                double curPoint2EndDistance = DistanceUtil.computeDistanceBetween(currentLoc, curStepEndPoint);

                // Deferred step-change callback for a step entered through a real step change. It
                // waits until the remaining distance is at least 10 m less than the step's
                // straight-line length. Example: for a 300 m step, 295 m left waits, while 289 m
                // left posts onStepChanged with forecasting false and clears onNewStep.
                if (onNewStep && !firstStep) {
                    double curStepDistance = DistanceUtil.computeDistanceBetween(CoordinateTransform.common2Earth(curStep.getStartLoc().toLatLng()), curStepEndPoint);

                    AppLog.error(TAG, "new step distance = " + curPoint2EndDistance + " step distance = " + curStepDistance);

                    if (curPoint2EndDistance + 10 < curStepDistance) {
                        final RouteStep curStepInside = curStep;
                        final RouteStep nextStepInside = nextStep;
                        runOnMainThread(() -> {
                            NavigationStatueListener listener = navigationStatueListener;
                            if (listener != null) {
                                listener.onStepChanged(curStepInside, nextStepInside, false);
                            }
                        });
                        onNewStep = false;
                    }
                }

                // For the plan source tested here the current step feeds onUpdateInfo; for any
                // other source the next step does.
                RouteStep stepForUpdateInfo = route.getPlanSource() == Route.PlanSource.Baidu ? curStep : nextStep;

                // 最后一个路段剩余距离与路段距离相差过大时，改为直行到达终点
                if (isTheLastStep && (stepForUpdateInfo.getDistance().getValue() - curPoint2EndDistance > CLOSE_DESTINATION_THRESHOLD)) {
                    stepForUpdateInfo.setManeuver("straight");
                    stepForUpdateInfo.setHtmlInstruction("继续直行到达终点");
                }
                final RouteStep finalStepForUpdateInfo = stepForUpdateInfo;
                runOnMainThread(() -> {
                    NavigationStatueListener listener = navigationStatueListener;
                    if (listener != null) {
                        listener.onUpdateInfo(finalStepForUpdateInfo, curPoint2EndDistance);
                    }
                });

                // After the first prompt, each further threshold fires when the remaining distance
                // drops below the threshold plus the speed allowance, and is then removed.
                if (hasForecast) {
                    if (!forecastList.isEmpty()
                            && curPoint2EndDistance < calcForecastDistance(forecastList.peek(), speed)) {
                        final RouteStep curStepInside = curStep;
                        final RouteStep nextStepInside = nextStep;
                        runOnMainThread(() -> {
                            NavigationStatueListener listener = navigationStatueListener;
                            if (listener != null) {
                                listener.onStepChanged(curStepInside, nextStepInside, true);
                            }
                        });
                        forecastList.remove();
                    }
                } else {
                    // Before the first prompt, a keep-going callback fires when the rounded
                    // remaining kilometres have fallen by exactly 2 since the last one, because
                    // the integer difference must be above 1 and at most 2. Example:
                    // lastVoiceDistance 5 and 3.2 km left, which rounds to 3, so it fires and
                    // lastVoiceDistance becomes 3.
                    int curPoint2EndDistanceFormatKM = formatDistance2KM(curPoint2EndDistance);

                    AppLog.debugTagged(TAG, "curPointToCurStepEndPointDistance="
                            + curPoint2EndDistance + " lastVoiceDistance=" +lastVoiceDistance);

                    if ((lastVoiceDistance - curPoint2EndDistanceFormatKM) > 1
                            && (lastVoiceDistance - curPoint2EndDistanceFormatKM) <= 2) {
                        lastVoiceDistance = curPoint2EndDistanceFormatKM;
                        final RouteStep curStepInside = curStep;
                        runOnMainThread(() -> {
                            NavigationStatueListener listener = navigationStatueListener;
                            if (listener != null) {
                                listener.onKeepGoing(curStepInside, curPoint2EndDistance);
                            }
                        });
                    }
                    int curRemindDistance = forecastList.peek();
                    float forecastDistance = calcForecastDistance(curRemindDistance, speed);
                    RouteStep.IntValuePair curStepDistance = curStep.getDistance();

                    // The prompt distance is capped at half the step length. Example: threshold
                    // 500 at 5 m/s gives 510, but a 300 m step caps it to 150 through integer
                    // division.
                    if (curStepDistance.getValue() / 2 < forecastDistance) {
                        forecastDistance = curStepDistance.getValue() / 2;
                    }

                    // The first prompt fires on entering the next step or once the remaining
                    // distance is inside the prompt distance.
                    if (!hasForecast && (isNewStep || curPoint2EndDistance < forecastDistance)) {
                        hasForecast = true;
                        final RouteStep curStepInside = curStep;
                        final RouteStep nextStepInside = nextStep;
                        runOnMainThread(() -> {
                            NavigationStatueListener listener = navigationStatueListener;
                            if (listener != null) {
                                listener.onStepChanged(curStepInside, nextStepInside, true);
                            }
                        });
                        forecastList.remove();
                        AppLog.debugTagged(TAG, "After forecast, forecastList's size is" + forecastList.size());
                        // Thresholds already passed, or within 40 m of the one just used, are
                        // dropped so they are not announced later. Example: list [500, 200, 50]
                        // with a prompt at 500 and 180 m left removes 500, then 200 because 200 >=
                        // 180; 50 stays, since 50 < 180 and it is 450 from 500.
                        while (!forecastList.isEmpty()) {
                            if (forecastList.peek() >= curPoint2EndDistance
                                    || Math.abs(forecastList.peek() - curRemindDistance) < 40) {
                                forecastList.remove();
                            } else {
                                break;
                            }
                        }
                    }
                }

                // Advances one step. The old step joins passedSteps, the kilometre baseline and
                // prompt state reset for the new step, onNewStep arms the deferred step-change
                // callback, and onUpdateInfo reports ON_NEXT_ROUTE_THRESHOLD as the distance at
                // the switch.
                if (isNewStep) {
                    curIndex++;
                    passedSteps.add(curStep);
                    curStep = nextStep;
                    lastVoiceDistance = formatDistance2KM(nextStep.getDistance().getValue());
                    forecastList = new LinkedList<>(Arrays.asList(FORECAST_THRESHOLD));
                    AppLog.debugTagged(TAG, "into new step,forecastList rebuild, forecastList's size is" + forecastList.size());
                    onNewStep = true;
                    firstStep = false;
                    hasForecast = false;

                    RouteStep nextStepForUpdateInfo = route.getPlanSource() == Route.PlanSource.Baidu ? curStep : nextStep;

                    runOnMainThread(() -> {
                        NavigationStatueListener listener = navigationStatueListener;
                        if (listener != null) {
                            listener.onUpdateInfo(nextStepForUpdateInfo, ON_NEXT_ROUTE_THRESHOLD);
                        }
                    });
                }
            }
            // Any fix on the current step ends an off-route streak.
            yawCount = 0;
        } else {
            // Off the current step: searching all steps can move the match backward or forward,
            // and it rebuilds passedSteps and prompt state.
            boolean hasPos = searchCurrentSteps(currentLoc);
            final RouteStep curStepInside = curStep;
            if (hasPos) {
                yawCount = 0;
                final boolean locYawBack = locYaw;
                locYaw = false;
                // Last passed step, or null when there is none, is sent as the previous step of
                // onStepChanged.
                final RouteStep passedStep = (passedSteps != null && !passedSteps.isEmpty()) ? passedSteps.get(passedSteps.size() - 1) : null;
                runOnMainThread(() -> {
                    NavigationStatueListener listener = navigationStatueListener;
                    if (listener != null) {
                        if (locYawBack) {
                            listener.onYawBack(curStepInside);
                        } else {
                            listener.onStepChanged(passedStep, curStepInside, false);
                        }
                    }
                });
            } else {
                // Five consecutive unmatched fixes, spaced at least one second apart by
                // refreshLocation, post onYaw. The counter then restarts, so another onYaw follows
                // after five more misses.
                ++yawCount;
                if (yawCount >= 5) {
                    yawCount = 0;
                    locYaw = true;
                    runOnMainThread(() -> {
                        NavigationStatueListener listener = navigationStatueListener;
                        if (listener != null) {
                            listener.onYaw(curStepInside);
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds two seconds of travel at the current speed, clamped to 0–12 m/s, to a threshold in
     * metres. Example: 200 at 8 m/s gives 216; at 20 m/s the clamp gives 224; a negative speed
     * gives 200.
     */
    private float calcForecastDistance(int forecastList, float currentSpeed) {
        currentSpeed = currentSpeed < 0 ? 0 : currentSpeed;
        currentSpeed = currentSpeed > 12 ? 12 : currentSpeed;
        return forecastList + (currentSpeed * 2);
    }

    /**
     * Creates the instance on first call; after release a new instance with a new worker thread is
     * built.
     */
    public static NavEngine getInstance() {
        if (instance == null) {
            instance = new NavEngine();
        }
        return instance;
    }

    /**
     * Stops the session, then quits the worker looper. Quitting discards queued tasks, including
     * the state clear just posted, and the instance is dropped so the next getInstance starts
     * fresh.
     */
    public static void release() {
        if (instance != null) {
            instance.stopNavigation();
            if (instance.handlerThread != null) {
                instance.handlerThread.quit();
            }
            instance.handlerThread = null;
            instance = null;
        }
    }

    /**
     * Runs on the worker thread under the generation set by stopNavigation. lastLocatedTime
     * returns to 0 so the next fix passes the throttle, and initialized false makes that fix rerun
     * initSteps.
     */
    private void clearNavigationState() {
        if (list != null) {
            AppLog.debugTagged(TAG, "stopNavigation: 清理路段列表，共 " + list.size() + " 个路段");
            list.clear();
        }
        if (passedSteps != null) {
            AppLog.debugTagged(TAG, "stopNavigation: 清理已走过路段列表，共 " + passedSteps.size() + " 个路段");
            passedSteps.clear();
        }

        route = null;
        curStep = null;
        endPoint = null;
        if (lastPath != null) {
            lastPath.clear();
        }

        initialized = false;
        hasForecast = false;
        onNewStep = false;
        firstStep = false;
        locYaw = false;
        yawCount = 0;
        lastLocatedTime = 0;
        curIndex = 0;
        if (forecastList != null) {
            forecastList.clear();
        }
        AppLog.debugTagged(TAG, "stopNavigation: 导航已停止，所有数据已清理");
    }

    /**
     * Rounds metres to whole kilometres, half up: 1499 gives 1, 1500 gives 2, 2400 gives 2.
     */
    private int formatDistance2KM(double distance) {
        return Math.round((float) distance / 1000f);
    }

    /**
     * Called on the first accepted fix. It picks the step whose calMinDistance to the fix is
     * smallest; on a tie the earlier step wins because the comparison is strict. A fix beyond
     * ON_ROUTE_THRESHOLD only logs a warning, and the nearest step is still used.
     */
    private void initSteps(Route route, LatLng currentLoc) {
        AppLog.debugTagged(TAG, "initSteps: 开始初始化导航路段，当前位置: " + currentLoc);
        
        List<RouteStep> steps = route.getAllSteps();
        // With no steps, ERROR_NULL_STEP is posted and initialized stays false, so the next
        // accepted fix calls initSteps again.
        if (steps == null || steps.isEmpty()) {
            AppLog.error(TAG, "initSteps: 路段数据为空，无法初始化导航");
            runOnMainThread(() -> {
                NavigationStatueListener listener = navigationStatueListener;
                if (listener != null) {
                    listener.onNavFailed(ERROR_NULL_STEP);
                }
            });
            return;
        }
        
        AppLog.debugTagged(TAG, "initSteps: 路线包含 " + steps.size() + " 个路段");
        passedSteps = new ArrayList<>();
        list = new ArrayList<>();

        int index = 0;
        int distance = Integer.MAX_VALUE;

        AppLog.debugTagged(TAG, "initSteps: 开始搜索最近的路段...");
        for (int i = 0; i < steps.size(); i++) {
            int minDistance = steps.get(i).calMinDistance(currentLoc);
            AppLog.verbose(TAG, "initSteps: 路段[" + i + "]距离: " + minDistance + "m, 指令: " + steps.get(i).getHtmlInstruction());
            if (minDistance < distance) {
                distance = minDistance;
                index = i;
            }
        }
        
        AppLog.debugTagged(TAG, "initSteps: 找到最近路段 - 索引:" + index + ", 距离:" + distance + "m");
        
        if (distance > ON_ROUTE_THRESHOLD) {
            AppLog.warning(TAG, "initSteps: 当前位置距离路线较远，最小距离: " + distance + "m (阈值: " + ON_ROUTE_THRESHOLD + "m)");
        } else {
            AppLog.debugTagged(TAG, "initSteps: 当前位置在路线上，距离: " + distance + "m");
        }

        this.curStep = steps.get(index);
        this.curIndex = index;
        this.lastVoiceDistance = formatDistance2KM(this.curStep.getDistance().getValue());
        this.hasForecast = false;
        // Because firstStep is also true, the starting step gets no deferred step-change callback
        // until a real step change clears firstStep.
        this.onNewStep = true;
        this.firstStep = true;
        this.forecastList = new LinkedList<>(Arrays.asList(FORECAST_THRESHOLD));
        AppLog.debugTagged(TAG, "initSteps: 初始化语音播报距离队列: " + Arrays.toString(FORECAST_THRESHOLD));
        
        // Steps before the chosen one count as passed; list receives every step, so curIndex
        // indexes the full route.
        for (int i = 0; i < index; i++) {
            passedSteps.add(steps.get(i));
        }
        this.list.addAll(steps);
        this.initialized = true;
        
        AppLog.debugTagged(TAG, "initSteps: 导航初始化完成!");
        AppLog.debugTagged(TAG, "initSteps: 当前路段索引: " + index + ", 最小距离: " + distance + "m");
        AppLog.debugTagged(TAG, "initSteps: 当前路段指令: " + (this.curStep != null ? this.curStep.getHtmlInstruction() : "null"));
        AppLog.debugTagged(TAG, "initSteps: 总路段数: " + this.list.size() + ", 已走过: " + passedSteps.size() + ", 剩余: " + (this.list.size() - this.curIndex - 1));
    }

    public boolean isNavigating() {
        return isNavigating;
    }

    /**
     * Compared with the volatile counter at each check, so a stop from any thread invalidates
     * queued work.
     */
    private boolean isCurrentGeneration(long generation) {
        return generation == navigationGeneration;
    }

    /**
     * Inside a gated worker task this returns that task's generation; on any other thread it
     * returns the current counter.
     */
    private long currentTaskGeneration() {
        Long generation = workerGeneration.get();
        return generation != null ? generation : navigationGeneration;
    }

    /**
     * True for the last index; for an empty list the target is -1, so no index matches.
     */
    private boolean isLastIndex(ArrayList<RouteStep> list, int index) {
        return index == list.size() - 1;
    }

    /**
     * Posts with the caller's generation, so a nested post from a worker task keeps that task's
     * generation and is dropped if the session was stopped meanwhile.
     */
    private synchronized void runOnBgThread(Runnable runnable) {
        runOnBgThread(runnable, currentTaskGeneration());
    }

    /**
     * Checked twice: before posting, and again when the task runs, since stopNavigation may bump
     * the counter while the task waits. The ThreadLocal is set for the task's run and removed in
     * finally, even if the task throws.
     */
    private synchronized void runOnBgThread(Runnable runnable, long generation) {
        if (isCurrentGeneration(generation) && calHandler != null) {
            calHandler.post(() -> {
                if (!isCurrentGeneration(generation)) {
                    return;
                }
                workerGeneration.set(generation);
                try {
                    runnable.run();
                } finally {
                    workerGeneration.remove();
                }
            });
        }
    }

    /**
     * Captures the generation of the posting context and drops the callback if it is stale now or
     * when the main looper runs it; removeCallbacksAndMessages in stopNavigation also clears
     * callbacks already queued.
     */
    private void runOnMainThread(Runnable runnable) {
        synchronized (this) {
            long generation = currentTaskGeneration();
            if (!isCurrentGeneration(generation) || handler == null) {
                return;
            }
            handler.post(() -> {
                if (isCurrentGeneration(generation)) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Callbacks already queued read whichever listener is set at the moment they run.
     */
    public void setNavigationStatueListener(NavigationStatueListener navigationStatueListener) {
        this.navigationStatueListener = navigationStatueListener;
    }

    public NavigationStatueListener getNavigationStatueListener() {
        return navigationStatueListener;
    }

    /**
     * A null route is ignored without stopping the current session. Otherwise the current session
     * is stopped and setup runs on the worker thread under the new generation.
     */
    public synchronized void setupRoute(Route route) {
        if (route == null) {
            return;
        }
        long generation = beginNavigationSession();
        runOnBgThread(() -> this.setupRoute(route, generation), generation);
    }

    /**
     * Resolves the end point and resets lastPath and initialized. Then, on the main thread, it
     * sets isNavigating and calls onSetup; location fixes are ignored until that post runs.
     */
    private void setupRoute(final Route route, final long generation) {
        if (!isCurrentGeneration(generation)) {
            return;
        }
        AppLog.debugTagged(TAG, "setupRoute: 开始设置路线对象");
        
        if (route == null) {
            AppLog.warning(TAG, "setupRoute: 路线对象为空");
            return;
        }
        
        this.route = route;

        // 获取终点，支持 OverviewPath 或 OverviewPolyline
        RoutePoint[] overviewPath = route.getOverviewPath();
        RoutePolyline overviewPolyline = route.getOverviewPolyline();
        
        // End point order: last point of OverviewPath, else last point of OverviewPolyline, else
        // the last step's end. Only the step fallback passes through common2Earth.
        if (overviewPath != null && overviewPath.length > 0) {
            // 使用 OverviewPath 的最后一个点作为终点
            RoutePoint endPointObj = overviewPath[overviewPath.length - 1];
            endPoint = new LatLng(endPointObj.getLat(), endPointObj.getLng());
            AppLog.debugTagged(TAG, "setupRoute: 从 OverviewPath 获取终点: " + endPoint);
        } else if (overviewPolyline != null && !overviewPolyline.getPolyPath().isEmpty()) {
            // 使用 OverviewPolyline 的最后一个点作为终点
            List<LatLng> polylinePoints = overviewPolyline.getPolyPath();
            endPoint = polylinePoints.get(polylinePoints.size() - 1);
            AppLog.debugTagged(TAG, "setupRoute: 从 OverviewPolyline 获取终点: " + endPoint);
        } else {
            AppLog.warning(TAG, "setupRoute: 无法从 OverviewPath 或 OverviewPolyline 获取终点，尝试从路段获取");
            if (!isCurrentGeneration(generation)) {
                return;
            }
            
            List<RouteStep> steps = route.getAllSteps();
            // On this early return this.route is already set, but isNavigating stays false, so
            // location fixes are still ignored.
            if (steps == null || steps.isEmpty()) {
                AppLog.error(TAG, "setupRoute: 路段数据为空，无法初始化导航");
                // ERROR_NULL_POINT is posted only when the step fallback also finds no end point.
                runOnMainThread(() -> {
                    NavigationStatueListener listener = navigationStatueListener;
                    if (listener != null) {
                        listener.onNavFailed(ERROR_NULL_POINT);
                    }
                });
                // ERROR_NULL_STEP follows as a second post on the same looper, so the listener
                // receives both codes in this order.
                runOnMainThread(() -> {
                    NavigationStatueListener listener = navigationStatueListener;
                    if (listener != null) {
                        listener.onNavFailed(ERROR_NULL_STEP);
                    }
                });
                return;
            }
            
            // 使用最后一个路段的终点作为导航终点
            endPoint = CoordinateTransform.common2Earth(steps.get(steps.size() - 1).getEndLoc().toLatLng());
            AppLog.debugTagged(TAG, "setupRoute: 从最后一个路段获取终点: " + endPoint);
        }

        // A fresh track for the new session. initialized false makes the first fix run initSteps.
        this.lastPath = new LinkedList<>();

        initialized = false;
        
        AppLog.debugTagged(TAG, "setupRoute: 路线设置完成，等待GPS定位初始化");
        AppLog.debugTagged(TAG, "setupRoute: 路线信息 - " + route.toString());
        
        // isNavigating is set inside the monitor after a generation check, so a stop that raced
        // with this post leaves it false.
        runOnMainThread(() -> {
            synchronized (this) {
                if (!isCurrentGeneration(generation)) {
                    return;
                }
                isNavigating = true;
            }
            NavigationStatueListener listener = navigationStatueListener;
            if (listener != null) {
                listener.onSetup(route);
            }
        });
    }

    /**
     * Both overloads test whether location lies within a tolerance in metres of the path through
     * PolylineCodec.isLocationOnEdge; this one uses ON_ROUTE_THRESHOLD.
     */
    private static boolean onPolyline(LatLng location, List<LatLng> path) {
        return PolylineCodec.isLocationOnEdge(location, path, true, ON_ROUTE_THRESHOLD);
    }

    private static boolean onPolyline(LatLng location, List<LatLng> path, double tolerance) {
        return PolylineCodec.isLocationOnEdge(location, path,
                true, tolerance);
    }

    /**
     * Scans every step and keeps the highest matching index, because later matches overwrite
     * earlier ones. On a match curStep, curIndex, passedSteps, the kilometre baseline and the
     * prompt thresholds are reset for that step; onNewStep and firstStep keep their values.
     */
    private boolean searchCurrentSteps(LatLng location) {
        long start = System.currentTimeMillis();

        if (list.size() == 0) {
            AppLog.warning(TAG, "searchCurrentSteps: all steps is empty ! exit !");
            return false;
        }

        int curSearchIndex = -1;
        for (int index = 0; index < list.size(); ++index) {
            if (onPolyline(location, list.get(index).getPolyPath())) {
                curSearchIndex = index;
            }
        }
        
        if (curSearchIndex >= 0) {
            curStep = list.get(curSearchIndex);
            curIndex = curSearchIndex;
            lastVoiceDistance = formatDistance2KM(curStep.getDistance().getValue());
            hasForecast = false;
            passedSteps.clear();
            forecastList = new LinkedList<>(Arrays.asList(FORECAST_THRESHOLD));
            for (int i = 0; i < curSearchIndex; i++) {
                passedSteps.add(list.get(i));
            }

            AppLog.debugTagged(TAG, "search current steps cost = " + (System.currentTimeMillis() - start));
            return true;
        }

        if (list.isEmpty()) {
            lastPath.clear();
            lastPath.add(location);
        }

        AppLog.debugTagged(TAG, "search current steps cost = " + (System.currentTimeMillis() - start));
        return false;
    }

    /**
     * The generation is captured from the calling worker task. isNavigating is cleared on the main
     * thread only if no stop or new setup has happened since, and then onArrived is called; fixes
     * keep being processed until that post runs.
     */
    private void closeToDestination() {
        long generation = currentTaskGeneration();
        runOnMainThread(() -> {
            synchronized (this) {
                if (!isCurrentGeneration(generation)) {
                    return;
                }
                isNavigating = false;
            }
            NavigationStatueListener listener = navigationStatueListener;
            if (listener != null) {
                listener.onArrived();
            }
        });
    }

    /**
     * Every call to these methods in this class is posted to the main thread through
     * runOnMainThread and runs only while its generation is current.
     */
    public interface NavigationStatueListener {

        void onInitialized(RouteStep currentStep, RouteStep nextStep);

        void onSetup(Route route);

        /**
         * forecasting true marks a distance-based prompt ahead of the turn; false marks the step
         * actually changing, or a relocation found by searching all steps.
         */
        void onStepChanged(RouteStep currentStep, RouteStep nextStep,
                           boolean forecasting);

        void onKeepGoing(RouteStep currentStep, double distance);

        /**
         * distance is the straight-line metres to the step end, or ON_NEXT_ROUTE_THRESHOLD right
         * after a step switch.
         */
        void onUpdateInfo(RouteStep currentStep, double distance);

        void onArrived();

        void onYaw(RouteStep currentStep);

        void onYawBack(RouteStep currentStep);

        void onNavFailed(int errCode);
    }

    /**
     * 根据路线规划算法计算当前位置
     */
    public synchronized void onRefreshLocation(final double lat, final double lon, final float gpsSpeed) {
        // Dropped on the caller's thread when not navigating; the worker checks again, since a
        // stop may arrive before the task runs.
        if (!isNavigating) {
            return;
        }
        runOnBgThread(() -> refreshLocation(lat, lon, gpsSpeed));
    }

    private void refreshLocation(final double lat, final double lon, final float gpsSpeed) {
        if (!isNavigating) {
            AppLog.verbose(TAG, "onRefreshLocation: 导航未开始，忽略位置更新");
            return;
        }
        long now = System.currentTimeMillis();
        // A fix arriving less than 1000 ms after the last accepted one is dropped, so calculation
        // runs at most once per second.
        if (now - lastLocatedTime < 1000) {
            AppLog.verbose(TAG, "onRefreshLocation: 位置更新太频繁，忽略本次更新");
            return;
        }
        lastLocatedTime = now;
        AppLog.debugTagged(TAG, "onRefreshLocation: 接收到GPS位置更新 - 纬度:" + lat + ", 经度:" + lon + ", 速度:" + gpsSpeed + "m/s");
        
        if (initialized) {
            // 已完成路线初始化, 直接计算
            AppLog.verbose(TAG, "onRefreshLocation: 导航已初始化，进行位置计算");
            calCurrentPosition(new LatLng(lat, lon), gpsSpeed);
        } else {
            // 首次计算
            AppLog.debugTagged(TAG, "onRefreshLocation: 导航未初始化，开始初始化路段");
            // initSteps uses the route kept from setup. onInitialized follows only if
            // initialization succeeded, and passes the same step twice when it is the last one.
            initSteps(route, new LatLng(lat, lon));
            if (initialized && list != null && !list.isEmpty()) {
                final RouteStep curStep = this.curStep;
                final RouteStep nextStep = isLastIndex(list, curIndex) ? curStep : list.get(curIndex + 1);
                runOnMainThread(() -> {
                    NavigationStatueListener listener = navigationStatueListener;
                    if (listener != null) {
                        listener.onInitialized(curStep, nextStep);
                    }
                });
            }
        }
    }

    /**
     * A missing file returns before anything is stopped. Otherwise the current session is stopped,
     * and the file is read and parsed on the worker thread.
     */
    public void setupRoute(final File routeFile, final int dataSource) {
        AppLog.debugTagged(TAG, "setupRoute: file=" + (routeFile != null ? routeFile.getPath() : "null") + ", source=" + dataSource);
        
        if (routeFile == null || !routeFile.exists()) {
            AppLog.warning(TAG, "setupRoute: 路线文件不存在或为空");
            return;
        }
        long generation = beginNavigationSession();
        runOnBgThread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (FileInputStream fis = new FileInputStream(routeFile)) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // Source 0 is parsed with fastjson and uses the first entry of the top-level
                // routes array. Sources 3 and 4 are parsed with org.json and converted by
                // BaiduNavConvert.parseRoute.
                if (dataSource == 0) {
                    // Google
                    AppLog.debugTagged(TAG, "setupRoute: 解析Google路线数据");
                    String stringRoute = FileUtils2.decryptGZIP(baos.toByteArray());
                    JSONObject jsonObject = JSON.parseObject(stringRoute);
                    String routes = jsonObject.getString("routes");
                    List<Route> routeList = JSON.parseArray(routes, Route.class);
                    if (routeList != null && !routeList.isEmpty()) {
                        AppLog.debugTagged(TAG, "setupRoute: Google路线解析成功，路线数量: " + routeList.size());
                        NavEngine.this.setupRoute(routeList.get(0), generation);
                    } else {
                        AppLog.warning(TAG, "setupRoute: Google路线数据为空");
                    }
                } else if (dataSource == 3) {
                    // Baidu
                    AppLog.debugTagged(TAG, "setupRoute: 解析百度路线数据");
                    try {
                        String stringRoute = FileUtils2.decryptGZIP(baos.toByteArray());
                        org.json.JSONObject jsonRoute = new org.json.JSONObject(stringRoute);
                        Route route = BaiduNavConvert.parseRoute(jsonRoute);
                        if(route != null) {
                            AppLog.debugTagged(TAG, "setupRoute: 百度路线解析成功");
                            NavEngine.this.setupRoute(route, generation);
                        } else {
                            AppLog.warning(TAG, "setupRoute: 百度路线解析结果为空");
                        }
                    } catch (JSONException e) {
                        AppLog.errorWithThrowable(TAG, "setupRoute: 百度路线数据解析失败", e);
                        e.printStackTrace();
                    }
                } else if (dataSource == 4) {
                    // HUAWEI
                    AppLog.debugTagged(TAG, "setupRoute: 解析华为路线数据");
                    try {
                        String stringRoute = FileUtils2.decryptGZIP(baos.toByteArray());
                        org.json.JSONObject jsonRoute = new org.json.JSONObject(stringRoute);
                        Route route = BaiduNavConvert.parseRoute(jsonRoute);
                        if(route != null) {
                            AppLog.debugTagged(TAG, "setupRoute: 华为路线解析成功");
                            NavEngine.this.setupRoute(route, generation);
                        } else {
                            AppLog.warning(TAG, "setupRoute: 华为路线解析结果为空");
                        }
                    } catch (JSONException e) {
                        AppLog.errorWithThrowable(TAG, "setupRoute: 华为路线数据解析失败", e);
                        e.printStackTrace();
                    }
                } else {
                    AppLog.error(TAG, "setupRoute: 未知的路线数据源: " + dataSource);
                    // Thrown inside the worker task after the previous session was already
                    // stopped, so the caller of setupRoute does not receive it.
                    throw new IllegalArgumentException("unknown route data source: " + dataSource);
                }
            }
        }, generation);
    }

    /**
     * Builds a route from a stored track's points. An id of 0 or less only logs a warning and
     * leaves the current session running.
     */
    public void setupRoute(final long dorrorixId) {
        AppLog.debugTagged(TAG, "setupRoute: 从本地轨迹生成导航路线，轨迹ID: " + dorrorixId);
        
        if (dorrorixId > 0) {
            long generation = beginNavigationSession();
            runOnBgThread(new Runnable() {
                @Override
                public void run() {
                    AppLog.debugTagged(TAG, "setupRoute: 开始从数据库加载轨迹点数据");
                    List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorixId);
                    if (dorrorixPoints == null || dorrorixPoints.isEmpty()) {
                        AppLog.warning(TAG, "setupRoute: 轨迹点数据为空，无法生成导航路线");
                        return;
                    }
                    
                    AppLog.debugTagged(TAG, "setupRoute: 加载到 " + dorrorixPoints.size() + " 个轨迹点，开始转换为导航路线");
                    List<LatLng> latlngs = new ArrayList<>(dorrorixPoints.size());
                    for (DorrorixPoint point : dorrorixPoints) {
                        latlngs.add(point.getLatLng());
                    }
                    
                    // The generation is checked after analysis, so a session stopped during it
                    // neither saves a file nor sets up a route.
                    PolyAnalyzer routeSearch = new PolyAnalyzer();
                    Route route = routeSearch.analyse(latlngs);
                    if (route != null) {
                        if (!isCurrentGeneration(generation)) {
                            return;
                        }
                        AppLog.debugTagged(TAG, "setupRoute: 轨迹转换为导航路线成功");
                        Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                        // The generated route is written to disk before setup, in the layout the
                        // source 0 branch of the file loader reads.
                        saveRouteToFile(route, dorrorix);
                        NavEngine.this.setupRoute(route, generation);
                    } else {
                        AppLog.error(TAG, "setupRoute: 轨迹转换为导航路线失败");
                    }
                }
            }, generation);
        } else {
            AppLog.warning(TAG, "setupRoute: 无效的轨迹ID: " + dorrorixId);
        }
    }

    /**
     * Wraps the route as a one-element routes array, the shape setupRoute(File, 0) parses. It
     * compresses this with buildGZIPFile to the track uuid plus .xz under the dorrorix/direction/
     * external directory and logs the returned md5.
     */
    private void saveRouteToFile(Route route, Dorrorix dorrorix) {
        JSONObject genJsonObject = new JSONObject();
        Route[] routes = new Route[1];
        routes[0] = route;
        genJsonObject.put("routes", routes);
        String routeContent = genJsonObject.toJSONString();

        String fileName = dorrorix.getUuid() + ".xz";
        String directionFilePath = FileUtils2.buildExternalDirectoryPath("dorrorix/direction/")+ fileName;
        String md5 = FileUtils2.buildGZIPFile(routeContent, directionFilePath);
        AppLog.debugTagged("zdf", "saveDirectionFile, filePath = " + directionFilePath + ", md5 = " + md5);
    }

    /**
     * 停止导航
     */
    public synchronized void stopNavigation() {
        // Bumps the generation first, so queued tasks and any later posts from a running one are
        // dropped. It then clears isNavigating, removes every pending post on both loopers, and
        // queues clearNavigationState under the new generation so state is wiped on the worker
        // thread in sequence with other work.
        AppLog.debugTagged(TAG, "stopNavigation: 请求停止导航");
        navigationGeneration++;
        isNavigating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (calHandler != null) {
            calHandler.removeCallbacksAndMessages(null);
        }
        runOnBgThread(() -> {
            clearNavigationState();
        }, navigationGeneration);
    }
}
