/*
 * View contract that receives the loaded slope point data and a request to exit.
 */
package im.xingzhe.activity.slope;

import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.base.IViewInterface;

public interface ISlopeChartView extends IViewInterface {

    void loadSlopePoint(WorkoutSlopePointBean pointList);

    void exit();
}
