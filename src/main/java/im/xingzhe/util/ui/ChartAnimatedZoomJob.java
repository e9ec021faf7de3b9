package im.xingzhe.util.ui;

import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.jobs.AnimatedZoomJob;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * An animated zoom of a chart to a scale around a value (the chart library's AnimatedZoomJob),
 * made directly by the altitude and slope charts.
 */
public class ChartAnimatedZoomJob extends AnimatedZoomJob {

    public ChartAnimatedZoomJob(ViewPortHandler viewPortHandler, View view, Transformer transformer, YAxis axis,
                                float xAxisRange, float scaleX, float scaleY, float xOrigin, float yOrigin,
                                float zoomCenterX, float zoomCenterY, float zoomOriginX, float zoomOriginY,
                                long duration) {
        super(viewPortHandler, view, transformer, axis, xAxisRange, scaleX, scaleY, xOrigin, yOrigin,
                zoomCenterX, zoomCenterY, zoomOriginX, zoomOriginY, duration);
    }
}
