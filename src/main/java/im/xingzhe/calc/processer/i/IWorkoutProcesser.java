/*
 * Declares a workout processor that turns each SourcePoint into a DisplayPoint, adding the config,
 * calculator and storage contracts it extends.
 */
package im.xingzhe.calc.processer.i;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;
import im.xingzhe.model.database.Workout;

public interface IWorkoutProcesser extends IConfig, ICalculator, IStoreDB{

    void init(Workout workout);

    void init();

    DisplayPoint process(SourcePoint point);

    Workout getWorkout();

    void release();

}
