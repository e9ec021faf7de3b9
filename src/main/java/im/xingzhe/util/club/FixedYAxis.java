/*
 * Y axis that overrides the library's range: the minimum sits 10% of the data maximum below zero,
 * and the maximum comes from ClubUtils.calculateYMaximum over 4 steps.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.YAxis;

/**
 * 固定Y轴的最小值和最大值
 */
public class FixedYAxis extends YAxis {

    public FixedYAxis() {
        super();
    }

    public FixedYAxis(AxisDependency position) {
        super(position);
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);

        // A maximum below 1 is raised to 1, so all-zero data gives the range -0.1 to 4.
        dataMax = Math.max(1, dataMax);
        mAxisMinimum = -(dataMax * 0.1f);
        mAxisMaximum = ClubUtils.calculateYMaximum(dataMax, 4);
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
