/*
 * Tracks whether any of the app's activities is started and tells registered listeners when that
 * foreground state flips. init registers Application lifecycle callbacks. Each start stores the
 * activity by hash code as a weak reference, each stop removes it, and both post a debounced check
 * 300 ms later on the main looper. That check drops collected or finishing activities and
 * recomputes foreground from whether any remain. Resume and pause set a separate visible-to-user
 * flag, and the last started activity is kept as the top one. get returns null until init runs and
 * again after release, which unregisters the callbacks and drops the listeners.
 */
package im.xingzhe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.SparseArray;

import im.xingzhe.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

public class AppLifecycleMonitor {

    private static final String TAG = "AppLifecycle";

    /**
     * onForeground fires when the count of live started activities goes from zero to at least one.
     * onBackground fires on the reverse and says whether the screen was off at that moment.
     */
    public interface ForegroundListener {

        public void onForeground();

        public void onBackground(boolean isScreenOff);

    }

    /**
     * Set only by init and cleared by release.
     */
    private static AppLifecycleMonitor instance;

    /**
     * Copy-on-write, so a listener can register or unregister while the state check is iterating
     * over the list without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ForegroundListener> listeners;

    /**
     * Keyed by Activity.hashCode(). SparseArray keeps the keys sorted ascending, so iteration
     * order is hash order, not start order.
     */
    private SparseArray<WeakReference<Activity>> activities;

    private Handler handler;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Written only by stateCheckTask, so it lags the real start/stop events by up to 300 ms.
     */
    private boolean foreground;

    /**
     * Follows the most recent resume or pause. Moving from A to B pauses A and then resumes B, so
     * it ends up true.
     */
    private boolean visibleToUser;

    /**
     * Not reset on stop, so once that activity is removed the lookup in getTopActivity finds
     * nothing and returns null.
     */
    private int topActivityKey;

    private Runnable stateCheckTask;

    private AppLifecycleMonitor(Application application) {
        // Main-looper handler, so the state check runs on the same thread as the lifecycle
        // callbacks that modify activities.
        handler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
        activities = new SparseArray<>();
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppLog.v(TAG, "onActivityCreated: " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppLog.v(TAG, "onActivityDestroyed: " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLog.v(TAG, "onActivityPaused: " + activity.getClass().getName());
                visibleToUser = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLog.v(TAG, "onActivityResumed: " + activity.getClass().getName());
                visibleToUser = true;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                AppLog.v(TAG, "onActivitySaveInstanceState: " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                AppLog.v(TAG, "onActivityStarted: " + activity.getClass().getName());
                topActivityKey = activity.hashCode();
                activities.put(activity.hashCode(), new WeakReference<>(activity));
                scheduleStateCheck();
            }

            @Override
            public void onActivityStopped(final Activity activity) {
                AppLog.v(TAG, "onActivityStopped: " + activity.getClass().getName());
                activities.remove(activity.hashCode());
                scheduleStateCheck();
            }
        };
        // Rebuilds the map into a new SparseArray rather than removing entries while indexing
        // through the old one.
        stateCheckTask = new Runnable() {
            @Override
            public void run() {
                SparseArray<WeakReference<Activity>> tmp = new SparseArray<>();
                for (int i = 0; i < activities.size(); i++) {
                    int key = activities.keyAt(i);
                    WeakReference<Activity> reference = activities.get(key);

                    Activity activity = reference.get();
                    if (activity != null && !activity.isFinishing()) {
                        tmp.put(key, reference);
                    }
                }
                activities = tmp;

                boolean oldState = foreground;
                // For example, switching from A to B posts checks on B's start and A's stop within
                // 300 ms. The one check that survives sees B, so foreground stays true and no
                // listener is called.
                foreground = activities.size() > 0;

                if (foreground != oldState) {
                    for (ForegroundListener listener : listeners) {
                        if (foreground) {
                            listener.onForeground();
                        } else {
                            // The screen state is read once per listener when the app goes to
                            // background.
                            boolean isScreenOff = !isScreenOn();
                            listener.onBackground(isScreenOff);
                        }
                    }
                }
            }
        };
    }

    public static AppLifecycleMonitor get() {
        return instance;
    }

    private void scheduleStateCheck() {
        // Removing the pending task first collapses a burst of start/stop events into a single
        // check, 300 ms after the last one.
        handler.removeCallbacks(stateCheckTask);
        handler.postDelayed(stateCheckTask, 300);
    }

    public static void init(Application application) {
        // Later calls are ignored while an instance exists, even with a different Application.
        if (instance == null) {
            instance = new AppLifecycleMonitor(application);
            application.registerActivityLifecycleCallbacks(instance.lifecycleCallbacks);
        }
    }

    /**
     * 将Task移动到前台
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void moveToFront(@Nonnull Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Every running task whose base activity's short component string contains the package
        // prefix is moved to front in list order, along with home.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < runningTaskInfoList.size(); i++) {
            if (runningTaskInfoList.get(i).baseActivity.toShortString().indexOf("im.xingzhe") > -1) {
                activityManager.moveTaskToFront(runningTaskInfoList.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
            }

        }

    }

    public static void release(Application app) {
        if (instance != null) {
            app.unregisterActivityLifecycleCallbacks(instance.lifecycleCallbacks);
            instance.listeners.clear();
            instance = null;
        }
    }

    public Activity getTopActivity() {
        // Returns null when the key is absent, e.g. before any start, while topActivityKey is
        // still its default 0.
        WeakReference<Activity> ref = activities.get(topActivityKey);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * 查看 class 对应的 activity 在队列中的位置
     */
    public int indexOf(Class<?> clazz) {
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < activities.size(); i++) {
            int key = activities.keyAt(i);
            // The key comes from keyAt, so get returns the stored reference. Only the referent can
            // be null.
            Activity activity = activities.get(key).get();
            // The class must match exactly; subclasses of clazz do not count.
            if (activity != null && !activity.isFinishing() &&
                    activity.getClass().equals(clazz)) {
                // The position is within the hash-sorted map of live started activities, not a
                // back-stack position.
                return i;
            }
        }
        return -1;
    }

    /**
     * 查看 class 对应的 activity 是否存在
     */
    public boolean isActivityExist(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        for (int i = 0; i < activities.size(); i++) {
            int key = activities.keyAt(i);
            // Same scan as indexOf, so this equals indexOf(clazz) >= 0.
            Activity activity = activities.get(key).get();
            if (activity != null && !activity.isFinishing() &&
                    activity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 包含屏幕关闭的情况
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * 屏幕是否打开
     */
    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
        // Reads PowerManager.isInteractive() on each call, with no caching.
        return powerManager.isInteractive();
    }

    /**
     * 屏幕打开并且Activity为Resumed状态
     */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public boolean registerOnStatueChangedListener(ForegroundListener listener) {
        // Duplicates are allowed. A listener added twice is notified twice, and each unregister
        // removes one copy.
        return listeners.add(listener);
    }

    public boolean unregisterOnStatueChangedListener(ForegroundListener listener) {
        return listeners.remove(listener);
    }

}
