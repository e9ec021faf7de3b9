/*
 * An IllegalArgumentException that carries an int code, shown in its message and returned by
 * getCode.
 */
package im.xingzhe.workout.detail;

public final class WorkoutDetailUnavailable extends IllegalArgumentException {
    public WorkoutDetailUnavailable(int code) {
        super("Workout request failed (" + code + ")");
        this.code = code;
    }

    private final int code;

    public final int getCode() {
        return this.code;
    }
}
