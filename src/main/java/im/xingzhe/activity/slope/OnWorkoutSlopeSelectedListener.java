/*
 * Callback with a selected slope's index and whether the chart triggered it.
 */
package im.xingzhe.activity.slope;

import im.xingzhe.model.json.WorkoutSlopeBean;

/**
 * 选中事件
 */
public interface OnWorkoutSlopeSelectedListener {

    void onSlopeSelected(int index, WorkoutSlopeBean.SlopesBean slope, boolean fromChart);

}
