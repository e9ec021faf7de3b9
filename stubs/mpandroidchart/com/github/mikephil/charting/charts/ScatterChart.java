/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a scatter chart; every shape is drawn as a dot. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;

public class ScatterChart extends BarLineChartBase<ScatterData> implements ScatterDataProvider {

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Unlike the library, whose init here also sets the x axis space min and max to 0.5, this
        // stub leaves both at 0.
        mRenderer = new ScatterChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }

    @Override public ScatterData getScatterData() { return mData; }
    @Override public ScatterData getData() { return mData; }
}
