/*
 * A clickable text span painted in one fixed color without underline, forwarding clicks to an
 * optional listener.
 */
package im.xingzhe.util.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * 特定颜色的可点击 Span
 */

public class ColorClickableSpan extends ClickableSpan {

    private int color;
    private View.OnClickListener clickListener;

    public ColorClickableSpan(@ColorInt int color, View.OnClickListener clickListener) {
        this.color = color;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener leaves the span colored but inert.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Turns off the underline ClickableSpan draws by default.
        ds.setUnderlineText(false);
    }
}
