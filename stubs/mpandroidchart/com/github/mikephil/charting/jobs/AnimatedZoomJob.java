/* Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry here serves: zooms a chart
 * over `duration` ms from its scale (xOrigin, yOrigin) and top-left value (zoomOriginX, zoomOriginY) to the
 * scale (scaleX, scaleY) centred on the value (zoomCenterX, zoomCenterY). */
package com.github.mikephil.charting.jobs;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class AnimatedZoomJob implements Runnable, ValueAnimator.AnimatorUpdateListener {
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected View view;
    protected YAxis yAxis;
    protected float xAxisRange;
    protected float scaleX, scaleY, xOrigin, yOrigin;
    protected float zoomCenterX, zoomCenterY, zoomOriginX, zoomOriginY;
    protected ValueAnimator animator;

    public AnimatedZoomJob(ViewPortHandler viewPortHandler, View v, Transformer trans, YAxis axis, float xAxisRange,
                           float scaleX, float scaleY, float xOrigin, float yOrigin, float zoomCenterX,
                           float zoomCenterY, float zoomOriginX, float zoomOriginY, long duration) {
        mViewPortHandler = viewPortHandler;
        view = v;
        mTrans = trans;
        yAxis = axis;
        this.xAxisRange = xAxisRange;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.zoomCenterX = zoomCenterX;
        this.zoomCenterY = zoomCenterY;
        this.zoomOriginX = zoomOriginX;
        this.zoomOriginY = zoomOriginY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
    }

    @Override
    public void run() {
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float phase = (Float) animation.getAnimatedValue();
        float sx = xOrigin + (scaleX - xOrigin) * phase;
        float sy = yOrigin + (scaleY - yOrigin) * phase;
        // the top-left value moves to where the target scale shows the centre value in the middle
        float left = zoomOriginX + (zoomCenterX - xAxisRange / scaleX / 2f - zoomOriginX) * phase;
        float top = zoomOriginY + (zoomCenterY + yAxis.mAxisRange / scaleY / 2f - zoomOriginY) * phase;
        float[] p = {left, top};
        mTrans.getValueMatrix().mapPoints(p);
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        m.postTranslate(-p[0] * sx, -mViewPortHandler.contentHeight() - p[1] * sy);
        mViewPortHandler.refresh(m, view, true);
    }
}
