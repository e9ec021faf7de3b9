package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text editor of the edit dialogs (route description, workout title): below the text it counts
 * the characters against the given maximum, in red once the text is longer. Longer text is not
 * cut here; the dialogs cut it when they read it.
 */
public class MaterialEditText extends AppCompatEditText {

    private static final int ERROR_COLOR = 0xFFE7483E;

    private final Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxCharacters;
    private int bottomSpace;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        counterPaint.setTextSize(getTextSize() * 0.75f);
        counterPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
        invalidate();
    }

    /**
     * The text's padding; the counter is drawn inside the bottom one.
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        bottomSpace = bottom;
        setPadding(left, top, right, bottom + (int) counterPaint.getTextSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxCharacters <= 0) {
            return;
        }
        int length = getText() != null ? getText().length() : 0;
        counterPaint.setColor(length > maxCharacters ? ERROR_COLOR : Color.GRAY);
        float x = getScrollX() + getWidth() - getPaddingRight();
        float y = getScrollY() + getHeight() - bottomSpace;
        canvas.drawText(length + " / " + maxCharacters, x, y, counterPaint);
    }
}
