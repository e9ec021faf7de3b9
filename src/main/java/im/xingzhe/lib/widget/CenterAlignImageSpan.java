/*
 * Draws the image span with its drawable centred vertically on the text line, instead of resting
 * on the baseline, by shifting the canvas before drawing.
 */
package im.xingzhe.lib.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义{@link ImageSpan}用来实现ImageSpan文字居中
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Midpoint of ascent and descent around baseline y, minus half the drawable height. For
        // example, y=100, ascent=-30 and descent=10 give a midpoint of 90, and a bounds bottom of
        // 40 gives 70.
        int transY = ((y + metrics.descent + y + metrics.ascent) / 2 - drawable.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }
}
