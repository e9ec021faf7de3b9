/*
 * Draws a badge shape behind its own text. It paints a white shape first, then the badge colour
 * shape inset by the stroke width, which leaves a thin white rim, and then the text on top. The
 * plain dot style sets the text size to 0 so only the coloured dot shows; the circle and rounded
 * rectangle styles set a size and a text for a count. The style methods store the style and set
 * text properties, and onDraw reads the style each time it draws.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import im.xingzhe.util.DensityUtils;

/**
 * Description: Badge
 * <p>
 */
public class SimpleBadgeView extends AppCompatTextView {

    public static final int STYLE_BADGE = 1;
    public static final int STYLE_BADGE_NUMBER_CIRCLE = 2;
    public static final int STYLE_BADGE_NUMBER_ROUNDED_RECT = 3;

    /**
     * Starts as STYLE_BADGE_NUMBER_ROUNDED_RECT in init, then defaultStyle switches it to
     * STYLE_BADGE.
     */
    private int badgeStyle;

    @ColorInt
    private int badgeColor;

    /**
     * Width of the white rim in pixels, set to 1 dp.
     */
    private int strokeWidth;
    private Paint badgePaint;
    private Paint strokePaint;
    private RectF mTempRect;

    public SimpleBadgeView(Context context) {
        this(context, null);
    }

    public SimpleBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        Context context = getContext();
        mTempRect = new RectF();
        badgeColor = Color.RED;
        badgeStyle = STYLE_BADGE_NUMBER_ROUNDED_RECT;
        strokeWidth = DensityUtils.dp2px(context, 1f);

        badgePaint = new Paint();
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setAntiAlias(true);

        strokePaint = new Paint();
        // Also FILL, so the stroke width set on it in onDraw does not change what is drawn; the
        // rim comes from the inset of the coloured shape.
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);

        defaultStyle();

    }

    public void defaultStyle() {
        // setTextSize(float) uses sp, so 0 hides any text and leaves only the dot.
        setTextSize(0);
        setBadgeStyle(STYLE_BADGE);
    }

    public void circleStyleWithText(float textSize, CharSequence text) {
        circleStyleWithText(TypedValue.COMPLEX_UNIT_SP, textSize, text);
    }


    public void circleStyleWithText(int unit, float textSize, CharSequence text) {
        // text在这里设置
        setBadgeStyle(STYLE_BADGE_NUMBER_CIRCLE);
        setTextSize(unit, textSize);
        setText(text);
    }



    public void roundedRectStyleWithText(float textSize, CharSequence text) {
        roundedRectStyleWithText(TypedValue.COMPLEX_UNIT_SP, textSize, text);
    }

    public void roundedRectStyleWithText(int unit, float textSize, CharSequence text) {
        setBadgeStyle(STYLE_BADGE_NUMBER_ROUNDED_RECT);
        setTextSize(unit, textSize);
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        canvas.save();
        // 小红点绘制
        badgePaint.setColor(badgeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        if (badgeStyle == STYLE_BADGE_NUMBER_CIRCLE || badgeStyle == STYLE_BADGE) {
            // The circle fits the shorter side. For example, a 40 by 20 view gives a centre at 20,
            // 10 and an outer radius of 10, and the coloured circle gets 10 minus strokeWidth.
            float radius = Math.min(width, height) / 2f;
            float x = width / 2f;
            float y = height / 2f;
            canvas.drawCircle(x, y, radius, strokePaint);
            canvas.drawCircle(x, y, radius - strokeWidth, badgePaint);
        } else if (badgeStyle == STYLE_BADGE_NUMBER_ROUNDED_RECT) {
            // A corner radius of half the shorter side turns the rectangle into a pill; 40 by 20
            // gives radius 10 and semicircular ends. The inner rect shrinks by strokeWidth on each
            // side and keeps the same radius.
            float radius = Math.min(width, height) / 2f;
            mTempRect.set(0, 0, width, height);
            canvas.drawRoundRect(mTempRect, radius, radius, strokePaint);
            mTempRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
            canvas.drawRoundRect(mTempRect, radius, radius, badgePaint);
        }

        canvas.restore();

        // Called last so the text is painted over the badge.
        super.onDraw(canvas);
    }

    public void setBadgeStyle(int badgeStyle) {
        this.badgeStyle = badgeStyle;
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }
}
