/*
 * Signals a start, stop or automatic stop through the OPTION constants, optionally carrying a
 * Workout.
 */
package im.xingzhe.model.event;

import im.xingzhe.model.database.Workout;

public class SportOptionEvent {

    public static final int OPTION_START = 1;
    public static final int OPTION_STOP = 2;
    public static final int OPTION_STOP_AUTO = 3;

    private int option;
    private Workout lastWorkout;

    /**
     * Leaves lastWorkout null, so receivers must check it before use.
     */
    public SportOptionEvent(int option) {
        this(option, null);
    }

    public SportOptionEvent(int option, Workout lastWorkout) {
        this.option = option;
        this.lastWorkout = lastWorkout;
    }

    public int getOption() {
        return option;
    }

    public Workout getLastWorkout() {
        return lastWorkout;
    }
}
