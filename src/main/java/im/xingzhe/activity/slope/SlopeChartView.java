/*
 * View contract: dialog handling, closing the screen, and receiving loaded slope points.
 */
package im.xingzhe.activity.slope;

import im.xingzhe.model.json.WorkoutSlopePointBean;

import dialog.DialogView;

public interface SlopeChartView extends DialogView{

    void exit();

    void loadSlopePoint(WorkoutSlopePointBean slopePointBean);

}
