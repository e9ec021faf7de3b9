/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the legend's settings (the stand-in charts draw no legend). */
package com.github.mikephil.charting.components;

/**
 * This stub has no constructor, so the x and y offsets stay at the base's unconverted 5. The
 * library's Legend constructor sets 5 dp and 3 dp, converted to pixels.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside = false;
    private float mFormSize = 8f;
    private boolean mWordWrapEnabled = false;

    public void setForm(LegendForm shape) { mShape = shape; }
    public LegendForm getForm() { return mShape; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { mHorizontalAlignment = value; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { mVerticalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setOrientation(LegendOrientation value) { mOrientation = value; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setDrawInside(boolean value) { mDrawInside = value; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setFormSize(float size) { mFormSize = size; }
    public float getFormSize() { return mFormSize; }
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }
    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }
}
