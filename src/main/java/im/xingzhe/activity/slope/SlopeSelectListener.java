/*
 * Callback for a chosen slope, its list index, and whether the chart triggered it.
 */
package im.xingzhe.activity.slope;

import im.xingzhe.model.json.WorkoutSlopeBean;

public interface SlopeSelectListener {
    void onSlopeSelected(int index, WorkoutSlopeBean.SlopesBean clickSlope, boolean fromChart);
}
