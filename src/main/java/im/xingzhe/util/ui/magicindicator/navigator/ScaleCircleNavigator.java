/*
 * Draws one dot per page in a horizontally centred row and makes the dots follow the pager. The
 * page callbacks store the current index and scroll offset, then invalidate. onDraw turns those
 * two values into each circle's radius and colour. onTouchEvent maps a tap's x back to a circle
 * using the same circleX layout.
 */
package im.xingzhe.util.ui.magicindicator.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import im.xingzhe.util.ui.magicindicator.IPagerNavigator;

/**
 * A row of circles, one a page, centred: the current page's circle is larger and in the
 * selected colour, and grows while the pager slides to it. Tapping a circle reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radii and spacing are fixed at construction: 3, 4 and 8 dp, each multiplied by the screen
     * density.
     */
    private final float minRadius;
    private final float maxRadius;
    private final float spacing;
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private int currentIndex;
    private float offset;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 4 * density;
        spacing = 8 * density;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidate();
    }

    public int getNormalCircleColor() {
        return normalCircleColor;
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
        invalidate();
    }

    public int getSelectedCircleColor() {
        return selectedCircleColor;
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    /**
     * Every circle is placed as if it had the largest radius, so the row never shifts while dots
     * grow. With density 1, three circles span 3×8 + 2×8 = 40 px. In a 100 px view the row starts
     * at 30, giving centres at 34, 50 and 66.
     */
    private float circleX(int index) {
        float width = circleCount * 2 * maxRadius + (circleCount - 1) * spacing;
        float left = (getWidth() - width) / 2;
        return left + maxRadius + index * (2 * maxRadius + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // Weight moves from the page at currentIndex to the next page as offset goes from 0 to
            // 1. At index 2 with offset 0.3, circle 2 gets weight 0.7: radius 3.7 dp in the
            // selected colour. Circle 3 gets weight 0.3: radius 3.3 dp in the normal colour.
            float weight = i == currentIndex ? 1 - offset : i == currentIndex + 1 ? offset : 0;
            paint.setColor(weight >= 0.5f ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(circleX(i), y, minRadius + (maxRadius - minRadius) * weight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null) {
            for (int i = 0; i < circleCount; i++) {
                // The hit zone reaches half a step on each side of a centre, so neighbouring zones
                // meet. The lower index wins on their shared edge, and a tap outside every zone
                // reports nothing.
                if (Math.abs(event.getX() - circleX(i)) <= maxRadius + spacing / 2) {
                    circleClickListener.onClick(i);
                    break;
                }
            }
        }
        // The DOWN event must be consumed for the UP to arrive, so taps are tracked only while a
        // listener is set.
        return circleClickListener != null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentIndex = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }
}
