/*
 * Adds marker colors and sizes to a line data set for MarkerLineChartRenderer to read. Colors are
 * stored as given, while sizes are converted from dp to pixels when set, so the getters return
 * pixels.
 */
package app.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * 添加 maker data set. maker 相关参数:
 * marker color
 * text color
 * text size
 * marker radius
 * vertical padding
 *
 */

public class MarkerLineDataSet extends LineDataSet {

    /**
     * Every field stays 0 until its setter runs, so an unconfigured set draws markers of radius 0
     * with text size 0 in color 0, which is transparent.
     */
    private int markerColor;
    private int markerTextColor;
    private float markerTextSize;
    private float verticalPadding;
    private float markerRadius;

    public MarkerLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public int getMakerColor() {
        return markerColor;
    }

    public float getMarkerRadius() {
        return markerRadius;
    }

    public int getMarkerTextColor() {
        return markerTextColor;
    }

    public float getMarkerTextSize() {
        return markerTextSize;
    }

    public float getVerticalPadding() {
        return verticalPadding;
    }

    public void setMakerColor(int makerColor) {
        this.markerColor = makerColor;
    }

    /**
     * Converted once at set time, so 4 dp at a density of 2 is stored as 8 px; passing a getter's
     * result back into the setter would convert it twice.
     */
    public void setMarkerRadius(float markerRadius) {
        this.markerRadius = Utils.convertDpToPixel(markerRadius);
    }

    public void setMarkerTextColor(int markerTextColor) {
        this.markerTextColor = markerTextColor;
    }

    public void setMarkerTextSize(float markerTextSize) {
        this.markerTextSize = Utils.convertDpToPixel(markerTextSize);
    }

    public void setVerticalPadding(float verticalPadding) {
        this.verticalPadding = Utils.convertDpToPixel(verticalPadding);
    }
}
