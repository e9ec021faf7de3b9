/*
 * Computes display points without recording: accepted points only feed calcPoint, and
 * updateDisplayPoint runs on every call, so the workout is neither recalculated nor stored.
 * checkPoint never changes the workout's status. In training mode it rejects paused points, and
 * otherwise it rejects repeated or invalid ones.
 */
package im.xingzhe.calc.processer;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.data.SourcePoint;

public class SimpleWorkoutProcesser extends BaseWorkoutProcesser {

    /**
     * 1. 初始化所有计算变量
     * 2. 初始化所有配置
     */
    @Override
    public void init() {
        // Calculation state is set up before the configs are read.
        initCalc();
        initConfigs();
    }

    @Override
    public boolean checkPoint(SourcePoint sourcePoint) {
        boolean ret = false;
        if(sourcePoint != null) {
            if (isTrainingMode()) {
                if(!isPaused(sourcePoint)) {
                    sourcePointPair.update(sourcePoint);
                    ret = true;
                }
            }else {
                if (!isSamePoints(sourcePoint)) {
                    if(checkPointValid(sourcePoint)) {
                        sourcePointPair.update(sourcePoint);
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 1. 检查本次点是否可用
     * 2. 计算本次 KPoint
     * 3. 设置要显示的点
     */
    @Override
    public DisplayPoint process(SourcePoint sourcePoint) {
        if (checkPoint(sourcePoint)) {//可用
            calcPoint(sourcePoint);
        }
        updateDisplayPoint(sourcePoint);
        return displayPoint;
    }
}
