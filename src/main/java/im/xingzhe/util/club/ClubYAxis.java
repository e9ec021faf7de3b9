/*
 * Keeps the library's axis calculation, then sets the minimum 10% below zero and rounds the
 * maximum with calculateYMaximum, treating dataMax as at least 1; dataMax 25 gives the range -2.5
 * to 28.
 */
package im.xingzhe.util.club;

import com.github.mikephil.charting.components.YAxis;

public class ClubYAxis extends YAxis {

    public ClubYAxis() {
        super();
    }

    public ClubYAxis(AxisDependency position) {
        super(position);
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        dataMax = Math.max(1f, dataMax);
        // 底部留出 10% 的空白
        mAxisMinimum = -(dataMax * 0.1f);
        mAxisMaximum = ClubMemberUtils.calculateYMaximum(dataMax, ClubMemberUtils.LABEL_COUNT);
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
