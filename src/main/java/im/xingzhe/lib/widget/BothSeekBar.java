/*
 * Draws a horizontal range slider with two thumbs, start and end, over 0 to max, and lets the user
 * drag either one. A touch first picks the nearer thumb and records it in closeTo, which later
 * move events keep updating and which onDraw uses to enlarge that thumb and draw a translucent
 * halo sized by factor. factor is animated from its current value to 1 through setFactor, and both
 * closeTo and factor are reset when the finger lifts. Layout fixes the vertical centre line, and
 * values map to pixels along a track inset by offset plus three thumb radii on each side.
 */
package im.xingzhe.lib.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import im.xingzhe.util.DensityUtils;

public class BothSeekBar extends View {
    private Paint mPaint;
    private Paint mThumbPaint;

    /**
     * Upper bound of the range; values become pixels as fractions of max, so it is also the
     * divisor in onDraw and convertX.
     */
    private int max;
    private int baseLine;
    private int start;
    private int end;
    /**
     * lineWidth, offset and baseRadius hold dp values here and are turned into pixels in init.
     */
    private int lineWidth = 3;
    private int offset = 2;
    private int thumbColor = 0xFF0091EA;
    private int lineColor = 0xFF00B0FF;
    private int backLineColor = 0x33424242;
    private int maskColor = 0x1A000000;

    private int baseRadius = 5;

    // 大于0是移动右，反之左 。
    private int closeTo;

    private ProgressChangedListener onProgressChangedListener;
    /**
     * Scale of the halo around the dragged thumb, kept within 0 to 1 by setFactor; the halo radius
     * is baseRadius * 3 * factor.
     */
    private float factor;

    public BothSeekBar(Context context) {
        this(context, null);
    }
    public BothSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BothSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BothSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private int convertX(float x) {
        // A touch x within this inset from either edge snaps to 0 or max, matching the track ends
        // drawn in onDraw.
        int bufferBuferToBaseWidth = offset + baseRadius * 3;
        if(x < bufferBuferToBaseWidth) {
            return 0;
        }
        int width = getWidth();
        if(x > width - bufferBuferToBaseWidth) {
            return max;
        }
        // Maps the remaining x linearly onto 0..max and rounds by adding 0.5 before the int cast;
        // e.g. width 400, inset 30, max 100 and x 115 give 100 * 85 / 340 = 25.0, so 25.
        return (int)((max * (x - bufferBuferToBaseWidth) / (width - bufferBuferToBaseWidth * 2)) + 0.5F);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Converted to pixels before the attributes are read, so a line height from XML, already
        // in pixels, replaces the converted default rather than being converted again.
        offset = DensityUtils.dp2px(context, offset);
        baseRadius = DensityUtils.dp2px(context, baseRadius);
        lineWidth = DensityUtils.dp2px(context, lineWidth);
        factor = 0.2F;

        TypedArray array = context.obtainStyledAttributes(attrs, R2.StyleableRes.BothSeekBar, defStyleAttr, defStyleRes);
        max = array.getInt(R2.StyleableRes.BothSeekBar_bsb_max, 100);
        start = array.getInt(R2.StyleableRes.BothSeekBar_bsb_start, 0);
        // The default end uses the max read on the line before, so these reads must stay in this
        // order; with the default max of 100 it is 50.
        end = array.getInt(R2.StyleableRes.BothSeekBar_bsb_end, max/2);
        lineWidth = array.getDimensionPixelSize(R2.StyleableRes.BothSeekBar_bsb_line_height, lineWidth);
        array.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(thumbColor);
        mThumbPaint.setStyle(Paint.Style.FILL);
    }

    public int getEnd() {
        return end;
    }
    public BothSeekBar.ProgressChangedListener getOnProgressChangedListener() {
        return onProgressChangedListener;
    }
    public int getStart() {
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Track ends, the same inset convertX uses; endOffset equals width - startOffset.
        int startOffset = offset + baseRadius * 3;
        int endOffset = width - offset - baseRadius * 3;

        // draw base line
        mPaint.setStrokeWidth(lineWidth / 2);
        mPaint.setColor(backLineColor);
        canvas.drawLine(startOffset, baseLine, endOffset, baseLine, mPaint);

        // draw line
        int startXLine = startOffset + start * (width - startOffset * 2) / max;
        // Clamping keeps the thumbs on the track even for values below 0 or above max.
        startXLine = startXLine < startOffset ? startOffset : startXLine;
        int endXLine = startOffset + end * (width - startOffset * 2) / max;
        endXLine = endXLine <= endOffset ? endXLine : endOffset;

        // The coloured segment is drawn only when it has positive length; the thumbs are drawn
        // either way.
        if(startXLine < endXLine) {
            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(lineColor);
            canvas.drawLine(startXLine, baseLine, endXLine, baseLine, mPaint);
        }
        // draw circle
        mThumbPaint.setColor(thumbColor);
        // 起始点
        float startRadius = closeTo < 0?  baseRadius * 1.6F: baseRadius;
        // The thumb being dragged is drawn 1.6 times larger; with closeTo at 0 both use
        // baseRadius.
        canvas.drawCircle(startXLine, baseLine, startRadius, mThumbPaint);
        // 终点
        float endRadius = closeTo > 0? baseRadius * 1.6F: baseRadius;
        canvas.drawCircle(endXLine, baseLine, endRadius, mThumbPaint);

        // draw mask
        if(factor > 0) {
            mThumbPaint.setColor(maskColor);
            float radius = baseRadius * 3 * factor;
            if(closeTo < 0) {
                canvas.drawCircle(startXLine, baseLine, radius, mThumbPaint);
            } else if(closeTo > 0) {
                canvas.drawCircle(endXLine, baseLine, radius, mThumbPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // calculate baseLine
        if (changed){
            // baseLine is the vertical centre of the view, recomputed only when the bounds change.
            baseLine = (bottom - top) / 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度为 AT_MOST 时，按滑块半径和线宽计算高度
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // baseRadius * 6 is the diameter of the largest halo, so the wrapped height fits it
            // plus offset above and below; the width is taken straight from the spec.
            int height = offset * 2 + Math.max(baseRadius * 6, lineWidth) + 10;
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Once a thumb is chosen on ACTION_DOWN, later events move only that thumb, even
                // if the finger passes the other one.
                if(closeTo > 0) {
                    // 大于0是移动右，反之左 。
                    end = convertX(x);
                    // end may not fall below start; a touch left of start puts end at start + 1.
                    end = end >= start ? end: start + 1;
                    if(onProgressChangedListener != null) {
                        onProgressChangedListener.onEndChanged(end);
                    }
                } else if(closeTo < 0) {
                    start = convertX(x);
                    // start may not pass end; a touch beyond end puts it at end - 1, while start
                    // equal to end is allowed.
                    start = start > end ? end - 1: start;
                    if(onProgressChangedListener != null) {
                        onProgressChangedListener.onStartChanged(start);
                    }
                } else {
                    int transferX = convertX(x);
                    // Picks the nearer thumb: with start 20, end 60 and a touch at 30 this is 10 -
                    // 30 = -20, so the start thumb moves. A tie gives 0, which moves end but
                    // leaves closeTo at 0, so the next event chooses again.
                    closeTo = Math.abs(transferX - start) - Math.abs(transferX - end);
                    if(closeTo < 0) {
                        start = transferX;
                        start = start > end ? end - 1: start;
                        if(onProgressChangedListener != null) {
                            onProgressChangedListener.onStartChanged(start);
                        }
                    } else {
                        end = transferX;
                        end = end >= start ? end: start + 1;
                        if(onProgressChangedListener != null) {
                            onProgressChangedListener.onEndChanged(end);
                        }
                    }
                    // Animates the halo from its current size to full over 400 ms through
                    // setFactor; it starts only when a thumb is newly chosen.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(this, "factor",
                            new float[]{factor, 1F});
                    animator.setDuration(400L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                }
                // Listeners are called on every down and move event with the clamped value, even
                // when it has not changed.
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing closeTo makes the next touch choose a thumb afresh and removes the
                // enlarged thumb and the halo.
                closeTo = 0;
                factor = 0.2F;
                invalidate();
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the move and up events of the
        // gesture coming to this view.
        return true;
    }

    public void setEnd(int end) {
        end = end > max ? max: end;
        // Clamps to max first, then raises an end below start to start + 1; the setters call no
        // listener. postInvalidate lets them be called off the UI thread.
        this.end = end < start ? start + 1: end;

        postInvalidate();
    }
    /**
     * Setter driven by the ObjectAnimator in onTouchEvent through the property name factor; each
     * call redraws.
     */
    public void setFactor(float factor) {
        this.factor = factor < 0? 0F: factor;
        this.factor = this.factor > 1F? 1F: this.factor;
        invalidate();
    }
    public void setOnProgressChangedListener(ProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }
    public void setStart(int start) {
        start = start < 0 ? 0: start;
        // Clamps to 0 first, then lowers a start above end to end - 1.
        this.start = start > end ? end - 1: start;

        postInvalidate();
    }

    public interface ProgressChangedListener {
        void onEndChanged(int progress);
        void onStartChanged(int progress);
    }

}
