/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: the chart's size, the content rectangle inside its offsets, and its zoom. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Keeps the chart size, the content rectangle left inside the offsets, and the zoom matrix that
 * refresh clamps and Transformer reads for every mapping.
 */
public class ViewPortHandler {
    protected final Matrix mMatrixTouch = new Matrix();
    protected RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mTransX = 0f;
    private float mTransY = 0f;

    public void setChartDimens(float width, float height) {
        float offsetLeft = offsetLeft(), offsetTop = offsetTop(), offsetRight = offsetRight(), offsetBottom = offsetBottom();
        mChartHeight = height;
        mChartWidth = width;
        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    public boolean hasChartDimens() {
        return mChartHeight > 0 && mChartWidth > 0;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float offsetLeft() { return mContentRect.left; }
    public float offsetRight() { return mChartWidth - mContentRect.right; }
    public float offsetTop() { return mContentRect.top; }
    public float offsetBottom() { return mChartHeight - mContentRect.bottom; }
    public float contentTop() { return mContentRect.top; }
    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public RectF getContentRect() { return mContentRect; }
    public MPPointF getContentCenter() { return MPPointF.getInstance(mContentRect.centerX(), mContentRect.centerY()); }
    public float getChartHeight() { return mChartHeight; }
    public float getChartWidth() { return mChartWidth; }
    public float getSmallestContentExtension() { return Math.min(mContentRect.width(), mContentRect.height()); }
    public Matrix getMatrixTouch() { return mMatrixTouch; }
    public float getScaleX() { return mScaleX; }
    public float getScaleY() { return mScaleY; }
    public float getMinScaleX() { return mMinScaleX; }
    public float getMaxScaleX() { return mMaxScaleX; }
    public float getTransX() { return mTransX; }
    public float getTransY() { return mTransY; }

    /** Takes newMatrix (scale and translation of the content, in content pixels with y up from the
     * bottom edge) as the zoom, kept within the scale limits and so that no space beyond the data shows. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        mScaleX = Math.min(Math.max(mMinScaleX, v[Matrix.MSCALE_X]), mMaxScaleX);
        mScaleY = Math.max(1f, v[Matrix.MSCALE_Y]);
        mTransX = Math.min(Math.max(v[Matrix.MTRANS_X], -contentWidth() * (mScaleX - 1)), 0f);
        mTransY = Math.max(Math.min(v[Matrix.MTRANS_Y], contentHeight() * (mScaleY - 1)), 0f);
        // Unlike the library, the matrix is rebuilt from scale and translation alone, so any skew
        // is dropped, and no drag offsets widen the translation limits.
        mMatrixTouch.setScale(mScaleX, mScaleY);
        mMatrixTouch.postTranslate(mTransX, mTransY);
        newMatrix.set(mMatrixTouch);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }
    /**
     * The library also reapplies the limits to the current zoom at once, but here they apply only
     * at the next refresh.
     */
    public void setMinimumScaleX(float x) { mMinScaleX = Math.max(1f, x); }
    public void setMaximumScaleX(float x) { mMaxScaleX = x == 0 ? Float.MAX_VALUE : x; }

    public boolean isInBoundsX(float x) { return isInBoundsLeft(x) && isInBoundsRight(x); }
    public boolean isInBoundsY(float y) { return isInBoundsTop(y) && isInBoundsBottom(y); }
    public boolean isInBounds(float x, float y) { return isInBoundsX(x) && isInBoundsY(y); }
    public boolean isInBoundsLeft(float x) { return mContentRect.left <= x + 1; }
    public boolean isInBoundsRight(float x) { x = (float) ((int) (x * 100.f)) / 100.f; return mContentRect.right >= x - 1; }
    public boolean isInBoundsTop(float y) { return mContentRect.top <= y; }
    public boolean isInBoundsBottom(float y) { y = (float) ((int) (y * 100.f)) / 100.f; return mContentRect.bottom >= y; }
    public boolean isFullyZoomedOut() { return mScaleX <= 1f && mScaleY <= 1f; }
}
