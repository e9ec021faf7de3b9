/*
 * Draws a gauge: a 270° arc, tick marks and labels spread over a 240° sweep, a rotating pointer,
 * and the current value with its unit text. Values are clamped to the start/end range and either
 * drawn at once or animated. While an animation runs, `animValue` holds the pointer's position. At
 * rest it holds a sentinel below `mStartValue`, and the pointer falls back to `mCurrentValue`.
 * `onLayout` works out the radius and centre, then `adjustTextSize` binary-searches the largest
 * value font that fits the padded area. `onDraw` draws the board, the pointer, then the value
 * text. `mBoardAlpha` fades the board and pointer and slides the text toward the centre.
 */
package im.xingzhe.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import im.xingzhe.util.DensityUtils;

import java.text.DecimalFormat;

public class AutoDashboardView extends View {
    //总旋转角度
    private final static float TOTAL_ANGLE = 240f;
    private final static float PADDING_ANGLE = 30f;
    /**
     * Height a gauge of radius r needs: r above the centre plus r·cos45° down to the arc's ends at
     * 45° and 135°. That is r·1.707, so a 341px-high view gets r ≈ 200.
     */
    private final static float RADIUS_FACTOR = (float) (Math.cos(Math.PI / 4) + 1);
    /**
     * Pointer length, width and pivot are all fractions of `mRadius`. A pivot factor of 0.8 puts
     * 80% of the length ahead of the centre and 20% behind it as a tail.
     */
    private final static float POINTER_LENGTH_FACTOR = 0.9f;
    private final static float POINTER_WIDTH_FACTOR = 0.05f;
    private final static float POINTER_CENTER_FACTOR = 0.8f;

    /**
     * Formats `mCurrentValue` both for drawing and for the size test, so both see the same string.
     */
    private DecimalFormat mTextFormat;
    /**
     * Formats each major tick's label. Both formats default to the "0" pattern, which prints whole
     * numbers.
     */
    private DecimalFormat mScaleFormat;
    private int mPointerColor;
    private int mPointerCircleColor;
    private float mTextSize;
    /**
     * Lower bound for the size search, 30% of the size read at construction. `setTextValueSize`
     * changes only the upper bound.
     */
    private float mMinTextSize;
    private float mUnitPadding;
    /**
     * Judges whether a candidate value-text size fits `mAvailableRect`. Used by `binarySearch` as
     * its comparator.
     */
    private TextSizeTester sizeTester;
    private String mUnitTag;
    private int mScaleColor;
    /**
     * With `DST_OUT`, whatever this paint draws clears the pixels under it. `drawPointer` uses it
     * to punch a hole in the hub.
     */
    private Paint mErasePaint;
    private float mStartValue; //起始值
    private float mEndValue; //结束值
    private float mCurrentValue; //当前值
    /**
     * Number of labelled major ticks. Four minor ticks sit between each pair, so the default of 5
     * gives 21 marks, 12° apart.
     */
    private int mScaleCount; //刻度条数
    private int mScaleWidth;
    private int mAnimDuration; //动画时间
    private float mBoardAlpha = 1f; //指针盘透明度
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mTextUnitPaint;
    /**
     * Copy of `mTextPaint` used only to measure trial sizes, so the live paint isn't changed
     * during the search.
     */
    private Paint mTempPaint;

    private float mRadius; //半径
    private PointF mCenterP; //中心点

    private Path mPointerPath;
    /**
     * Bounds of the full circle, used for the background arc.
     */
    private RectF mDashboardRect;
    private RectF mPointerRect;
    /**
     * Scratch rect, reused for each label and then each tick within one loop step.
     */
    private RectF mScaleRect;
    private RectF mValueRect;
    /**
     * The view bounds minus padding. It is the space the value text must fit and the centre it is
     * laid out around.
     */
    private RectF mAvailableRect;

    private ValueAnimator valueChangeAnimator; //值变化的动画
    /**
     * Holds the animated pointer value. Any value below `mStartValue` means no animation is
     * running.
     */
    private float animValue; //当前动画值

    /**
     * Puts `animValue` back to the sentinel when an animation finishes or is cancelled, so the
     * pointer then follows `mCurrentValue`.
     */
    private AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animValue = mStartValue - 1;
        }
    };

    public AutoDashboardView(Context context) {
        this(context, null);
    }

    public AutoDashboardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoDashboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the XML attributes and builds the paints, rects and size tester once. The start and
     * end values both default to 0, so a range must be supplied before the angle math gives finite
     * results.
     */
    private void init(Context context
            , @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray ty = context.obtainStyledAttributes(attrs
                , R2.StyleableRes.AutoDashboardView, defStyleAttr, 0);
        mStartValue = ty.getFloat(R2.StyleableRes.AutoDashboardView_startValue, 0);
        mEndValue = ty.getFloat(R2.StyleableRes.AutoDashboardView_endValue, 0);
        mScaleCount = ty.getInteger(R2.StyleableRes.AutoDashboardView_scaleCount, 5);
        mAnimDuration = ty.getInt(R2.StyleableRes.AutoDashboardView_animDuration, 0);
        mPointerColor = ty.getColor(R2.StyleableRes.AutoDashboardView_pointerColor, Color.BLACK);
        // With no pointer-circle colour given, the hub uses the pointer's colour.
        mPointerCircleColor = ty.getColor(R2.StyleableRes.AutoDashboardView_pointerCircleColor, mPointerColor);
        mScaleColor = ty.getColor(R2.StyleableRes.AutoDashboardView_scaleColor, Color.BLACK);
        String format = ty.getString(R2.StyleableRes.AutoDashboardView_textScaleFormat);
        // An empty or missing pattern falls back to "0".
        if (TextUtils.isEmpty(format)) {
            format = "0";
        }
        mScaleFormat = new DecimalFormat(format);
        format = ty.getString(R2.StyleableRes.AutoDashboardView_textValueFormat);
        if (TextUtils.isEmpty(format)) {
            format = "0";
        }
        mTextFormat = new DecimalFormat(format);
        int defTextScaleSize = DensityUtils.dp2px(context, 10);
        defTextScaleSize = ty.getDimensionPixelSize(R2.StyleableRes.AutoDashboardView_textMarkSize
                , defTextScaleSize);
        mTextSize = ty.getDimensionPixelSize(R2.StyleableRes.AutoDashboardView_textValueSize
                , DensityUtils.dp2px(context, 16));
        int textValueColor = ty.getColor(R2.StyleableRes.AutoDashboardView_textValueColor, Color.BLACK);
        int textUnitSize = ty.getDimensionPixelSize(R2.StyleableRes.AutoDashboardView_textValueUnitSize, DensityUtils.dp2px(context, 12));
        int textUnitColor = ty.getColor(R2.StyleableRes.AutoDashboardView_textValueUnitColor, Color.BLACK);
        mUnitTag = ty.getString(R2.StyleableRes.AutoDashboardView_textValueUnit);
        mUnitPadding = ty.getDimensionPixelSize(R2.StyleableRes.AutoDashboardView_textUnitPadding, 0);
        ty.recycle();
        mScaleWidth = DensityUtils.dp2px(context, 2);
        mCenterP = new PointF();
        mDashboardRect = new RectF();
        mPointerRect = new RectF();
        mScaleRect = new RectF();
        mValueRect = new RectF();
        mAvailableRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(defTextScaleSize);
        mPaint.setDither(true);
        mPaint.setAlpha((int) (255 * mBoardAlpha));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(textValueColor);
        mTextUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextUnitPaint.setTextSize(textUnitSize);
        mTextUnitPaint.setColor(textUnitColor);
        mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint.setColor(Color.BLACK);
        // Copied after the value colour and size are set, so trial measurements start from the
        // same settings.
        mTempPaint = new Paint(mTextPaint);
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mErasePaint.setXfermode(xfermode);
        mPointerPath = new Path();
        // Starts with no animation, so the first draw uses `mCurrentValue`.
        animValue = mStartValue - 1;
        mMinTextSize = mTextSize * 0.3f;
        sizeTester = new TextSizeTester() {
            final RectF textBounds = new RectF();
            @Override
            public int onTestSize(int suggestedSize, RectF availableSpace) {
                mTempPaint.setTextSize(suggestedSize);
                String text = mTextFormat.format(mCurrentValue);
                // Text height is taken as the font size, and width as the measured advance.
                textBounds.bottom = mTempPaint.getTextSize();
                textBounds.right = mTempPaint.measureText(text);
                // Moves the box to the top-left of the space, so `contains` compares only sizes.
                textBounds.offsetTo(availableSpace.left, availableSpace.top);
                boolean fit = availableSpace.contains(textBounds);
                if (fit) {
                    //找刚好合适的，就会差了1px
                    if (availableSpace.height() - textBounds.height() > 1
                            && availableSpace.width() - textBounds.width() > 1) {
                        return -1; //扩大字体
                    } else {
                        return 0;
                    }
                } else {
                    return 1;
                }
            }
        };
    }

    /**
     * Without an exact spec, the ideal size is a square on the smaller spec side plus padding. For
     * example, an AT_MOST spec of 400×300 with 10px padding on every side gives ideal 320, so the
     * width becomes min(320, 400) = 320 and the height min(320, 300) = 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddHorizontal = getPaddingLeft() + getPaddingRight();
        int paddVertical = getPaddingTop() + getPaddingBottom();
        int ideaSize = Math.min(widthSpecSize, heightSpecSize);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            //精确模式：此时父控件希望我们控件的宽就是widthSpecSize
            widthSpecSize = resolveSizeAndState(
                    Math.max(widthSpecSize + paddHorizontal, getSuggestedMinimumWidth())
                    , widthMeasureSpec, 0);
        } else {
            int idealWidth = ideaSize + paddHorizontal;
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                widthSpecSize = Math.min(idealWidth, widthSpecSize);
            }
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightSpecSize = resolveSizeAndState(
                    Math.max(heightSpecSize + paddVertical, getSuggestedMinimumHeight())
                    , heightMeasureSpec, 0);
        } else {
            int idealHeight = ideaSize + paddVertical;
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                heightSpecSize = Math.min(idealHeight, heightSpecSize);
            }
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry and text size are recomputed only when the bounds change.
        if (changed) {
            int w = right - left;
            int h = bottom - top;
            // Largest radius whose gauge fits the full height. If its diameter is wider than the
            // view, the width limits the radius instead.
            float radius = h / RADIUS_FACTOR;
            if (radius * 2 > w) {
                //宽度不够
                mRadius = (w - getPaddingLeft() - getPaddingRight()) / 2f;
                mCenterP.x = (w + getPaddingLeft() - getPaddingRight()) / 2f;
                // Centres the gauge's visible height, not the whole circle, in the padded area.
                // The shape spans cy−r to cy+0.707r, so its midpoint sits r·(2−1.707)/2 above cy;
                // cy is pushed down by that amount.
                mCenterP.y = (h + getPaddingTop() - getPaddingBottom()) / 2f + mRadius * (2 - RADIUS_FACTOR) / 2f;
                // Shrinks the radius by the stroke width so the thick arc stays inside the bounds.
                mRadius -= mScaleWidth;
            } else {
                mCenterP.x = (w + getPaddingLeft() - getPaddingRight()) / 2f;
                // Here the circle's top touches the view's top edge, and the centre sits one
                // radius down.
                mCenterP.y = radius;
                mRadius = radius - mScaleWidth;
            }
            mDashboardRect.set(mCenterP.x - mRadius, mCenterP.y - mRadius
                    , mCenterP.x + mRadius, mCenterP.y + mRadius);
            // The available rect depends on the new size, so the value font is searched again.
            adjustTextSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order sets the stacking: the pointer over the board, and the value text on top of
        // both.
        drawBoard(canvas);
        drawPointer(canvas);
        drawValue(canvas);
    }

    /**
     * 绘制刻度表盘
     * @param canvas
     */
    private void drawBoard(Canvas canvas) {
        // At zero alpha the board is skipped entirely. The value text is still drawn.
        if (mBoardAlpha <= 0)
            return;

        //首先需要画一个基本的表盘
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mScaleWidth * 1.6f);
        mPaint.setColor(mScaleColor);
        mPaint.setAlpha((int) (255 * mBoardAlpha));
        // The 270° arc runs from 135° to 45°, centred on straight up. It spans 15° more on each
        // side than the 240° of tick marks.
        canvas.drawArc(mDashboardRect, 135f, 270f, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);

        // Each tick is drawn pointing straight up from the centre, and the canvas is then turned
        // one step. This restore point undoes all those turns at the end.
        canvas.save();
        // rotate so that the first scale mark sits at the start of the range
        canvas.rotate(-TOTAL_ANGLE / 2f
                , mCenterP.x, mCenterP.y);

        float totalAngle = 0; //相对起始零点竖直向上时的值

        float padding = mScaleWidth * 2;
        // Number of steps between the first and last tick. There are count+1 marks, so a major
        // count of 5 gives 20 steps of 12°.
        int count = 5 * (mScaleCount - 1);

        for (int i = 0; i <= count; i++) {
            float scaleW;
            float scaleH;
            // Every fifth mark is major: wider, taller (7% of the radius versus 5%), and labelled.
            // With start 0 and end 100, the labels read 0, 25, 50, 75 and 100.
            if (i % 5 == 0) {
                scaleW = mScaleWidth;
                scaleH = mRadius * 0.07f;
                //绘制刻度，在绘制刻度之前绘制刻度文本
                float angle = angleToValue(totalAngle);
                String text = mScaleFormat.format(angle);
                float textW = mPaint.measureText(text); //文字宽度
                float textH = mPaint.getTextSize(); //文字高度
                // The label sits just inside the major tick. It starts one tick-height below the
                // tick's inner end.
                float textTop = mCenterP.y - mRadius + scaleH * 2 + padding;
                mScaleRect.set(mCenterP.x - textW / 2f, textTop
                        , mCenterP.x + textW / 2f, textTop + textH);
                //记得旋转文本
                canvas.save();
                // The canvas is currently turned by totalAngle−120°. Turning the label by the
                // opposite amount around its own centre keeps the text upright.
                canvas.rotate(TOTAL_ANGLE / 2f - totalAngle
                        , mScaleRect.centerX()
                        , mScaleRect.centerY());
                canvas.drawText(text, mScaleRect.left, mScaleRect.bottom, mPaint);
                canvas.restore();
            } else {
                scaleW = mScaleWidth * 0.8f;
                scaleH = mRadius * 0.05f;
            }
            float halfW = scaleW / 2f;
            // The tick is a capsule (corner radius of half its width), drawn downward from the top
            // of the circle. It is inset by `padding` so it clears the arc's stroke.
            mScaleRect.set(mCenterP.x - halfW, mCenterP.y - mRadius + padding
                    , mCenterP.x + halfW, mCenterP.y - mRadius + scaleH + padding);
            canvas.drawRoundRect(mScaleRect, halfW, halfW, mPaint);
            // The angle is accumulated so the next label's value can be computed from it.
            totalAngle += TOTAL_ANGLE / (float) count;
            canvas.rotate(TOTAL_ANGLE / (float) count
                    , mCenterP.x, mCenterP.y);
        }

        canvas.restore();
    }

    /**
     * 绘制指针
     *
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
        if (mBoardAlpha <= 0)
            return;

        // Draws into an offscreen layer so the erase paint clears only pointer pixels, not the
        // board below. `mPaint` carries the board alpha set in `drawBoard`, so compositing the
        // layer fades the pointer too.
        int layerId = canvas.saveLayer(0, 0
                , getWidth(), getHeight(), mPaint);

        float value = animValue >= mStartValue ? animValue : mCurrentValue;
        //由于指针默认垂直向上，所以实际的angle为
        float currentAngle = valueToAngle(value) - TOTAL_ANGLE / 2f;
        // The pointer is built pointing up, so 120° is taken off its sweep angle. With a range of
        // 0–100, a value of 25 maps to 60° and a rotation of −60°.
        canvas.rotate(currentAngle, mCenterP.x, mCenterP.y);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPointerColor);
        float pointerLength = mRadius * POINTER_LENGTH_FACTOR;
        float pointerWidth = mRadius * POINTER_WIDTH_FACTOR;
        float circleRadius = pointerWidth * 1.8f;
        // For r = 200: width 10, length 180. The top sits at cy−144 and the bottom at cy+36.
        mPointerRect.left = mCenterP.x - pointerWidth / 2f;
        mPointerRect.right = mCenterP.x + pointerWidth / 2f;
        mPointerRect.top = mCenterP.y - pointerLength * POINTER_CENTER_FACTOR;
        mPointerRect.bottom = mPointerRect.top + pointerLength;

        // `setupPath` reads `mPointerRect`, so the rect must be filled first.
        setupPath();
        canvas.drawPath(mPointerPath, mPaint);

        mPaint.setColor(mPointerCircleColor);
        canvas.drawCircle(mCenterP.x, mCenterP.y
                , circleRadius, mPaint);
        // Clears a smaller disc inside the hub, leaving a ring. The board shows through the hole
        // once the layer is merged.
        canvas.drawCircle(mCenterP.x, mCenterP.y, circleRadius * 0.75f, mErasePaint);

        canvas.restoreToCount(layerId);
    }

    private void drawValue(Canvas canvas) {
        // A missing unit is drawn as empty text, since Paint.measureText rejects null.
        String unit = mUnitTag != null ? mUnitTag : "";
        float unitWidth = mTextUnitPaint.measureText(unit);
        String value = mTextFormat.format(mCurrentValue);
        float valueWidth = mTextPaint.measureText(value);

        // Both lines are centred on the wider of the two strings.
        float width = Math.max(unitWidth, valueWidth);

        float left = mAvailableRect.centerX() - width / 2f;
        float right = mAvailableRect.centerX() + width / 2f;

        // The text block is anchored to the padded bottom edge.
        float bottom = getHeight() - getPaddingBottom();

        // Trims 20% of the value font's line spacing at the top and bottom, tightening the gap to
        // the unit line.
        float padding = 0.2f * mTextPaint.getFontSpacing();

        float top = bottom - (mTextPaint.getFontSpacing() - 2 * padding)
                - mTextUnitPaint.getFontSpacing() - mUnitPadding;

        mValueRect.set(left, top, right, bottom);

        // used to centering text
        float centerY = mValueRect.centerY() * mBoardAlpha + mAvailableRect.centerY() * (1 - mBoardAlpha);
        // `centerY` blends two positions. At alpha 1 the block stays at the bottom, and at 0 it is
        // centred in the padded area, so it glides to the middle as the board fades.
        mValueRect.offset(0, centerY - mValueRect.centerY());

        left = mValueRect.centerX() - unitWidth / 2f;
        // Raising the baseline by the descent keeps descenders inside the block.
        bottom = mValueRect.bottom - mTextUnitPaint.descent();
        canvas.drawText(unit, left, bottom, mTextUnitPaint);

        left = mValueRect.centerX() - valueWidth / 2f;
        // `ascent` is negative, so the baseline lands one ascent below the top, then moves up by
        // the trimmed padding.
        top = mValueRect.top - mTextPaint.ascent() - padding;
        canvas.drawText(value, left, top, mTextPaint);
    }

    /**
     * 值到角度的转换
     * @param value
     * @return 角度
     */
    private float valueToAngle(float value) {
        // Linear map onto the 0–240° sweep. With start 0 and end 100, a value of 50 maps to 120°.
        // It needs end ≠ start.
        return (value - mStartValue) * TOTAL_ANGLE / (mEndValue - mStartValue);
    }

    /**
     * 角度到值的转换
     * @param angle
     * @return 值
     */
    private float angleToValue(float angle) {
        // Inverse of `valueToAngle`, used to label the ticks. With range 0–100, 60° gives 25.
        return angle * (mEndValue - mStartValue) / TOTAL_ANGLE + mStartValue;
    }

    /**
     * Builds the pointer in the unrotated `mPointerRect`. The base is as wide as the rect and
     * narrows to a stick 40% as wide near the tip. The tip and tail are curved, and the path ends
     * back at its starting point, so the fill forms a closed shape.
     */
    private void setupPath() {
        mPointerPath.reset();
        float pointerVarticalOffset = mPointerRect.width() * 2;
        float pointerHorizontalOffset = mPointerRect.width() * 0.6f;
        float pointerStickHorizontalOffset = mPointerRect.width() * 0.4f;

        float pointerWidth = mPointerRect.width();
        // For width 10, the path starts at (cx−5, bottom−6) and rises to the stick at (cx−2,
        // top+20).
        mPointerPath.moveTo(mPointerRect.centerX() - pointerWidth / 2
                , mPointerRect.bottom - pointerHorizontalOffset);
        mPointerPath.lineTo(mPointerRect.centerX() - pointerStickHorizontalOffset / 2
                , mPointerRect.top + pointerVarticalOffset);
        // Rounds the tip, with the control point at the top centre.
        mPointerPath.quadTo(
                mPointerRect.centerX()
                , mPointerRect.top
                , mPointerRect.centerX() + pointerStickHorizontalOffset / 2
                , mPointerRect.top + pointerVarticalOffset);
        mPointerPath.lineTo(mPointerRect.centerX() + pointerWidth / 2
                , mPointerRect.bottom - pointerHorizontalOffset);
        //尾部用二次贝塞尔曲线闭合
        mPointerPath.quadTo(
                mPointerRect.centerX()
                , mPointerRect.bottom
                , mPointerRect.centerX() - pointerWidth / 2
                , mPointerRect.bottom - pointerHorizontalOffset);
    }

    /**
     * Resets the available rect to the current padded bounds, then searches sizes from
     * `mMinTextSize` up to `mTextSize`.
     */
    private void adjustTextSize() {
        int startSize = (int) mTextSize;
        int availableSpaceRight = getWidth() - getPaddingRight();
        int availableSpaceBottom = getHeight() - getPaddingBottom();
        mAvailableRect.set(getPaddingLeft(), getPaddingTop()
                , availableSpaceRight, availableSpaceBottom);
        setTextSize(startSize);
    }

    private void setTextSize(int startSize) {
        // Uses the truncated `mTextSize` as the upper bound.
        int textSize = binarySearch((int) mMinTextSize
                , startSize, sizeTester, mAvailableRect);
        mTextPaint.setTextSize(textSize);
    }

    /**
     * Searches the inclusive range [start, end] using the tester's -1/0/1 answers. A 0 ends the
     * search at once. For example, with 4..16 and fits up to 12: mid 10 fits, lo becomes 11; mid
     * 13 overflows, hi becomes 12; mid 11 and then mid 12 fit; the result is 12.
     */
    private int binarySearch(int start, int end
            , TextSizeTester tester, RectF availableSpace){
        int lastBest = start;
        int lo = start;
        int hi = end;
        int mid = 0;
        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            final int midValCmp = tester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) { //查找高段
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) { //查找低段
                hi = mid - 1;
                lastBest = hi;
            } else { //刚好
                return mid;
            }
        }

        return lastBest;
    }

    /**
     * A change in value can change the text width, so the size is searched again before redrawing.
     */
    private void setCurrentValueInternal(float value) {
        mCurrentValue = value;
        adjustTextSize();
        invalidate();
    }

    public void setCurrentValue(float value) {
        // Clamps to the range. With a range of 0–100, 120 becomes 100 and −5 becomes 0.
        value = value < mStartValue ? mStartValue : value > mEndValue ? mEndValue : value;
        if (value == mCurrentValue)
            return;

        if (mAnimDuration > 0) {
            // Cancelling fires the shared listener, which resets `animValue`. It is set again
            // below, before the new start.
            if (valueChangeAnimator != null && valueChangeAnimator.isRunning()) {
                valueChangeAnimator.cancel();
                valueChangeAnimator = null;
            }

            // Animates from the previously set value to the new one.
            valueChangeAnimator = ValueAnimator.ofFloat(mCurrentValue, value);
            valueChangeAnimator.setDuration(mAnimDuration);
            valueChangeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animValue = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            valueChangeAnimator.addListener(listenerAdapter);
            // Seeds the pointer at the old value; otherwise the first frame would see the sentinel
            // and jump to the target.
            animValue = mCurrentValue;
            // The text shows the new value at once. Only the pointer moves gradually, and each
            // frame posts its own invalidate.
            mCurrentValue = value;
            adjustTextSize();
            valueChangeAnimator.start();
        } else {
            setCurrentValueInternal(value);
        }
    }

    /**
     * Keeps `animValue`'s meaning relative to the new start. A value equal to the old start moves
     * with it, and a sentinel becomes a new sentinel just below.
     */
    public void setStartValue(float startValue) {
        if (animValue == mStartValue)
            animValue = startValue;
        else if (animValue < mStartValue)
            animValue = startValue - 1;
        this.mStartValue = startValue;
        invalidate();
    }

    /**
     * Angles and labels are derived at draw time, so a redraw is enough.
     */
    public void setEndValue(float endValue) {
        this.mEndValue = endValue;
        invalidate();
    }

    /**
     * Alpha is expected in 0..1. It scales the board and pointer and moves the value text (0 hides
     * both and centres the text).
     */
    public void setBoardAlpha(float alpha) {
        this.mBoardAlpha = alpha;
        mPaint.setAlpha((int) (255 * alpha));
        invalidate();
    }

    /**
     * Both paints are updated so trial measurements match what is drawn.
     */
    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        mTempPaint.setTypeface(typeface);
        adjustTextSize();
        invalidate();
    }

    /**
     * Becomes the new upper bound for the size search.
     */
    public void setTextValueSize(float textSize) {
        this.mTextSize = textSize;
        adjustTextSize();
        invalidate();
    }

    /**
     * A null unit is drawn as empty text.
     */
    public void setTextUnit(String textUnit) {
        this.mUnitTag = textUnit;
        adjustTextSize();
        invalidate();
    }

    public void setTextUnitPadding(float textUnitPadding) {
        this.mUnitPadding = textUnitPadding;
        adjustTextSize();
        invalidate();
    }

    /**
     * `Paint` text size is in pixels.
     */
    public void setTextUnitSize(float textUnitSize) {
        this.mTextUnitPaint.setTextSize(textUnitSize);
        adjustTextSize();
        invalidate();
    }
}
