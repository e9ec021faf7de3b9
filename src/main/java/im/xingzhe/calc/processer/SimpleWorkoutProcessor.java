/*
 * Processes points for display only: checked points are calculated and the updated DisplayPoint is
 * returned, but calcWorkout and storePoint are never called, so nothing is persisted.
 */
package im.xingzhe.calc.processer;

import androidx.annotation.Nullable;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;

/**
 * 后台不计算距离、速度等
 */
public class SimpleWorkoutProcessor extends BaseWorkoutProcessor {

    SimpleWorkoutProcessor() {
    }

    @Override
    public void init(@Nullable int[] dataTypes) {
        // initCalc, then initConfigs, then the source data pool with no previous workout.
        initCalc();
        initConfigs();
        initSourceDataPool(dataTypes, null);
    }

    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        if (checkPoint(sourcePoint)) {
            calcPoint(sourcePoint);
        }
        updateDisplayPoint(sourcePoint);
        return displayPoint;
    }

    @Override
    public boolean checkPoint(SourcePoint point) {
        if (point == null) {
            return false;
        }

        // In training mode the pause check comes before the pair update, so a paused point never
        // enters sourcePointPair; no work status is set on either path.
        if (isTrainingMode()) {
            if (isPaused(point)) {
                return false;
            }
            sourcePointPair.update(point);
            return true;
        } else {
            // check same point
            if (isSamePoints(point)) {
                return false;
            }

            // check other point
            if (!checkPointValid(point)) {
                return false;
            }

            // Outside training the pair is updated only with points that are neither repeated nor
            // invalid.
            sourcePointPair.update(point);
        }

        return true;
    }
}
