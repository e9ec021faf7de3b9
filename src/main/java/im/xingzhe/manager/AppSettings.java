package im.xingzhe.manager;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.model.database.Workout;

/**
 * The sport state as the older screens (activity/HistoryActivity) read it, from the workout
 * service that records the sport.
 */
public class AppSettings {

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * The uuid of the workout being recorded; null while no sport is recorded.
     */
    public String getCurrentWorkoutUuid() {
        RemoteServiceManager manager = RemoteServiceManager.getInstance();
        DisplayPoint point = manager.isSporting() ? manager.getDisplayPoint() : null;
        Workout workout = point != null ? Workout.getById(point.getWorkoutId()) : null;
        return workout != null ? workout.getUuid() : null;
    }
}
