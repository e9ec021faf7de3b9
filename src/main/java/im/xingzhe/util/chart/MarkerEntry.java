/*
 * Wraps a chart point with a string value that either constructor sets and getValue returns, so it
 * can travel with the point's x, y and optional data.
 */
package im.xingzhe.util.chart;

import com.github.mikephil.charting.data.Entry;

public class MarkerEntry extends Entry {

    private String value;

    public MarkerEntry(float xVal, float yVal, String value) {
        super(xVal, yVal);
        this.value = value;
    }

    public MarkerEntry(float xVal, float yVal, Object data, String value) {
        super(xVal, yVal, data);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
