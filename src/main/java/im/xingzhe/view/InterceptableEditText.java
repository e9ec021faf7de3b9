package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field whose owner sees key events before the input method does (the back key that would
 * only close the keyboard, for example) and may consume them.
 */
public class InterceptableEditText extends AppCompatEditText {

    public interface OnKeyPreImeListener {
        /**
         * @return true when the event is consumed
         */
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener onKeyPreImeListener;

    public InterceptableEditText(Context context) {
        super(context);
    }

    public InterceptableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        this.onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (onKeyPreImeListener != null && onKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
