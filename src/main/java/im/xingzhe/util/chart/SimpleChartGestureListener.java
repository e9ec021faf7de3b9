/*
 * Implements every OnChartGestureListener callback with an empty body. A subclass then overrides
 * only the gestures it handles, and all the others are ignored.
 */
package im.xingzhe.util.chart;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * A chart gesture listener that does nothing, for overriding only the gestures needed.
 */
public abstract class SimpleChartGestureListener implements OnChartGestureListener {

    /**
     * Start and end come around each touch gesture; lastPerformedGesture tells which gesture it
     * was.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    /**
     * me1 is the touch that began the fling and me2 the one that ended it.
     */
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    /**
     * dX and dY are the distance the chart was dragged.
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }
}
