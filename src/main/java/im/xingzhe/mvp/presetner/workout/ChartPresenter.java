package im.xingzhe.mvp.presetner.workout;

/**
 * Both loaders are keyed by the local workoutId as a long, and destroy comes from BasePresenter.
 */
public interface ChartPresenter extends BasePresenter{

    /**
     * 载入图表信息.
     * @param workoutId Workout ID.
     */
    void loadChart(final long workoutId);

    /**
     * 载入坡度信息.
     * @param workoutId Workout ID.
     */
    void loadSlope(final long workoutId);
}
