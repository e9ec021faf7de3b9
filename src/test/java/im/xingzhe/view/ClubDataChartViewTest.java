/*
 * Gives the chart three months of contributions and an empty active series, selects the active
 * chart type, then measures, lays out and draws it on a 600 by 400 bitmap. After drawing, the
 * chart must hold one data set and one highlight.
 */
package im.xingzhe.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.model.json.club.ClubStatistic;
import im.xingzhe.util.club.ChartType;

/** The club statistic screen's two-series chart (ClubDataStatisticAdapter's active chart). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClubDataChartViewTest {

    @Test
    public void activeChartWithAnEmptySecondSeriesIsDrawn() {
        ClubStatistic.ClubChartData contributions = new ClubStatistic.ClubChartData();
        contributions.setTitle("Contributions");
        contributions.setTimeType(ClubStatistic.CHART_TIME_TYPE_MONTH);
        contributions.setTime(Arrays.asList("1月", "2月", "3月"));
        contributions.setValue(Arrays.asList(3f, 5f, 4f));
        ClubStatistic.ClubChartData active = new ClubStatistic.ClubChartData();
        active.setTitle("Active");
        active.setTimeType(ClubStatistic.CHART_TIME_TYPE_MONTH);
        // These are empty lists rather than null, so the second series has no time labels and no
        // values.
        active.setTime(Collections.<String>emptyList());
        active.setValue(Collections.<Float>emptyList());

        ClubDataChartView chart = new ClubDataChartView(RuntimeEnvironment.getApplication());
        chart.setChartType(ChartType.ACTIVE);
        chart.setChartData(contributions, active);
        // Exact specs fix the size at 600 by 400 px, so layout and draw run with real bounds.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));

        assertEquals(1, chart.getData().getDataSetCount());
        // Exactly one highlight must be set even though the second series is empty.
        assertEquals(1, chart.getHighlighted().length);
    }
}
