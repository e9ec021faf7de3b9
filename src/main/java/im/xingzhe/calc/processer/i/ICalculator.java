/*
 * A calculation contract: setup and release, a validity check for each point, and per-point and
 * per-workout calculation.
 */
package im.xingzhe.calc.processer.i;

import im.xingzhe.calc.data.SourcePoint;

public interface ICalculator {

    void initCalc();

    void releaseCalc();

    void calcPoint(SourcePoint point);

    void calcWorkout(SourcePoint point);

    boolean checkPoint(SourcePoint point);

}
