/*
 * Joins the configuration, calculation and storage contracts with init overloads taking optional
 * settings and a workout. It adds release, per-point processing that yields a display point,
 * workout access and a point-filter toggle.
 */
package im.xingzhe.calc.processer.i;

import androidx.annotation.Nullable;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.database.Workout;

public interface IWorkoutProcessor extends IConfig, ICalculator, IStoreDB {

    void init();

    void init(@Nullable int[] settings);

    void init(@Nullable int[] settings, Workout workout);

    void release();

    DisplayPoint process(SourcePoint point);

    Workout getWorkout();

    void filterPoint(boolean filterPoint);
}
