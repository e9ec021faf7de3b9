package im.xingzhe.util.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Radius, padding and text size are given in dp and stored in pixels. The colors are stored as
 * given.
 */
public class LineMarkerDataSet extends LineDataSet {
    //半径
    private float markerRadius;
    //距离顶点的距离
    private float verticalPadding;
    //背景颜色
    private int makerColor;
    //文字颜色
    private int markerTextColor;
    //文字大小
    private float markerTextSize;

    public LineMarkerDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getMarkerRadius() {
        return markerRadius;
    }

    public void setMarkerRadius(float markerRadius) {
        // Stores pixels, so passing the getter's value back into the setter converts it twice.
        this.markerRadius = Utils.convertDpToPixel(markerRadius);
    }

    public float getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(float verticalPadding) {
        this.verticalPadding = Utils.convertDpToPixel(verticalPadding);
    }

    public int getMakerColor() {
        return makerColor;
    }

    public void setMakerColor(int makerColor) {
        this.makerColor = makerColor;
    }

    public int getMarkerTextColor() {
        return markerTextColor;
    }

    public void setMarkerTextColor(int markerTextColor) {
        this.markerTextColor = markerTextColor;
    }

    public float getMarkerTextSize() {
        return markerTextSize;
    }

    public void setMarkerTextSize(float markerTextSize) {
        // Stored in pixels, like the radius and the padding.
        this.markerTextSize = Utils.convertDpToPixel(markerTextSize);
    }
}
