/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: a pie slice. */
package com.github.mikephil.charting.data;

/**
 * The inherited copy() returns a plain Entry and drops the label, while the library's returns a
 * PieEntry.
 */
public class PieEntry extends Entry {
    private String label;

    public PieEntry(float value) {
        super(0f, value);
    }

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
