/*
 * Tracks which of the application's activities are started and not yet stopped, and turns that set
 * into a foreground/background state for registered listeners. init registers a lifecycle
 * callback; its start and stop events add or remove weak references keyed by hashCode, then
 * reschedule one debounced check on the main looper. That check drops collected or finishing
 * activities and notifies every listener only when the foreground flag flips. Visibility is
 * tracked separately from resume and pause, and the last started activity is remembered as the top
 * one. get returns null before init and after release.
 */
package im.xingzhe;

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

import im.xingzhe.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

public class AppLifecycle {

    private static final String TAG = "AppLifecycle";

    /**
     * True while at least one tracked activity is alive and not finishing, as of the last
     * debounced check, so it lags start and stop events by about 300 ms.
     */
    private boolean isForeground;
    /**
     * Set by any resume and cleared by any pause, so it reflects only the latest of those events,
     * not a count of visible activities.
     */
    private boolean isVisibleToUser;
    /**
     * Not cleared on stop, so getTopActivity returns null once this key's entry has been removed
     * from mActivities.
     */
    private int keyForTopActivity;
    /**
     * Keyed by Activity.hashCode(); weak references let finished activities be collected, and
     * activityTrack replaces the whole map.
     */
    private SparseArray<WeakReference<Activity>> mActivities = new SparseArray<>();
    /**
     * Copy-on-write, so listeners may register or unregister while activityTrack iterates over
     * them.
     */
    private CopyOnWriteArrayList<OnStatueChangedListener> listeners;

    /**
     * Created by init and cleared by release; one instance at a time.
     */
    private static AppLifecycle instance;

    private Application.ActivityLifecycleCallbacks lifeCircleCallback
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.v(TAG, "onActivityCreated: " +activity.getClass().getName());

        }

        @Override
        public void onActivityStarted(final Activity activity) {
            Log.v(TAG, "onActivityStarted: " +activity.getClass().getName());

            keyForTopActivity = activity.hashCode(); // 记录栈顶Activity key
            // Added before the check is scheduled, so this activity counts toward the foreground
            // state when the check runs.
            mActivities.put(activity.hashCode(), new WeakReference<>(activity));
            onActivityChanged();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.v(TAG, "onActivityResumed: " +activity.getClass().getName());
            isVisibleToUser = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.v(TAG, "onActivityPaused: " +activity.getClass().getName());
            isVisibleToUser = false;
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            Log.v(TAG, "onActivityStopped: " +activity.getClass().getName());

            // Removing on stop means an activity hidden behind another full-screen one no longer
            // counts; if no other started activity remains, the next check switches to background.
            mActivities.remove(activity.hashCode());
            onActivityChanged();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.v(TAG, "onActivitySaveInstanceState: " +activity.getClass().getName());

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.v(TAG, "onActivityDestroyed: " +activity.getClass().getName());

        }
    };

    private Runnable activityTrack = new Runnable() {
        @Override
        public void run() {
            // Builds a fresh map of live, non-finishing entries instead of removing entries from
            // mActivities while iterating over it.
            SparseArray<WeakReference<Activity>> modifyList = new SparseArray<>();
            for (int i = 0; i < mActivities.size(); i++) {
                int key = mActivities.keyAt(i);
                WeakReference<Activity> ref = mActivities.get(key);
                Activity a = ref.get();
                if (a != null && !a.isFinishing()) {
                    modifyList.put(key, ref);
                }
            }
            mActivities = modifyList;

            // newState holds the previous value, which is compared with the recomputed one. For
            // example, stopping the last activity leaves size 0, so isForeground goes from true to
            // false and each listener gets onBackground with whether the screen is off.
            boolean newState = isForeground;
            isForeground = mActivities.size() > 0;
            if (isForeground != newState) {
                for (OnStatueChangedListener l : listeners) {
                    if (isForeground) {
                        l.onForeground();
                    } else {
                        l.onBackground(!isScreenOn());
                    }
                }
            }
        }
    };

    /**
     * Main-looper handler, so activityTrack runs on the UI thread, the same thread the lifecycle
     * callbacks arrive on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Debounces: each start or stop cancels the pending check and schedules a new one 300 ms
     * later. When one activity stops and the next starts within that window, there is a single
     * check and no background/foreground pair.
     */
    private void onActivityChanged() {
        handler.removeCallbacks(activityTrack);
        handler.postDelayed(activityTrack, 300);
    }

    /**
     * Matches only an exact class, not a subclass, and skips collected or finishing activities;
     * returns false for null.
     */
    public boolean isActivityExist(Class<?> targetClazz) {
        if (targetClazz == null) {
            return false;
        }
        for (int i = 0; i < mActivities.size(); i++) {
            int key = mActivities.keyAt(i);
            WeakReference<Activity> ref = mActivities.get(key);
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                if (activity.getClass().equals(targetClazz)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the SparseArray position of the first live match. Positions follow ascending
     * hashCode keys, not start order; -1 means null input or no match.
     */
    public int indexOf(Class<?> targetClazz) {
        if (targetClazz == null) {
            return -1;
        }
        for (int i = 0; i < mActivities.size(); i++) {
            int key = mActivities.keyAt(i);
            WeakReference<Activity> ref = mActivities.get(key);
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                if (activity.getClass().equals(targetClazz)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null when the last started activity has stopped or been collected, even if other
     * activities are still tracked.
     */
    public Activity getTopActivity() {
        WeakReference<Activity> ref = mActivities.get(keyForTopActivity);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * A listener hears only about later state changes; the current state is not delivered when it
     * registers.
     */
    public boolean registerOnStatueChangedListener(OnStatueChangedListener l) {
        return listeners.add(l);
    }

    public boolean unregisterOnStatueChangedListener(OnStatueChangedListener l) {
        return listeners.remove(l);
    }

    /**
     * A second call while an instance exists does nothing; get() returns null until this has run.
     */
    public static void init(Application app) {
        if (instance == null) {
            instance = new AppLifecycle(app);
            app.registerActivityLifecycleCallbacks(instance.lifeCircleCallback);
        }
    }

    /**
     * Unregisters the callback, drops all listeners and clears the instance, so get() returns null
     * afterwards.
     */
    public static void release(Application app) {
        if (instance != null) {
            app.unregisterActivityLifecycleCallbacks(instance.lifeCircleCallback);
            instance.listeners.clear();
            instance = null;
        }
    }

    public static AppLifecycle get() {
        return instance;
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Uses isInteractive from API 20 on, where isScreenOn is deprecated, and isScreenOn below
     * that.
     */
    public boolean isScreenOn() {
        Context ctx = App.getContext();
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isScreenOn();
        } else {
            return pm.isInteractive();
        }
    }

    /**
     * The Application argument is not stored; only the listener list is created.
     */
    private AppLifecycle(Application app) {
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * onBackground receives true when isScreenOn reports the screen off at the moment of the
     * transition.
     */
    public interface OnStatueChangedListener {
        void onForeground();
        void onBackground(boolean isScreenOff);
    }

    /**
     * On API 11 and above, brings to front every running task whose base activity's short string
     * contains the same prefix as this package; below API 11 it does nothing. On newer platform
     * versions getRunningTasks may return only the caller's own tasks.
     */
    public static void moveToFront(@Nonnull Context appContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).baseActivity.toShortString().indexOf("im.xingzhe") > -1) {
                    activityManager.moveTaskToFront(tasks.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }
}
